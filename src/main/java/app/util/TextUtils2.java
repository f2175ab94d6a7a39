/*
 * Static helpers that render lists, arrays, maps, byte arrays and numbers as display text, quote
 * strings with escapes, and join and split strings. Most formatters build into a CharArray and
 * return its string, and several turn a null input into "(null)". Grouped numbers use apostrophes
 * as digit separators, and formatInt, formatLong and formatByteSize all share this through
 * groupDigits.
 */
package app.util;

import app.base.Encodings;
import app.collect.MapCursor;
import app.collect.ObjectMap;
import app.collect.RingBuffer;

public final class TextUtils2 extends TextBase {

    public static final String ENCODING_UTF8 = Encodings.resolve("UTF8");
    public static final String ENCODING_LATIN1 = Encodings.resolve("ISO-8859-1");

    // Formatting methods
    // ------------------

    public static String formatList(RingBuffer list){
        // Elements are read by index up to the list's size field and written with appendObject,
        // giving e.g. {a,b,c}; an empty list gives {}.
        if (list == null) return "(null)";
        CharArray string = new CharArray();

        string.appendChar2('{');
        for (int i = 0; i < list.size; i++) {
            if (i != 0) {
                string.appendChar2(',');
            }
            string.appendObject(list.elementAt(i));
        }
        string.appendChar2('}');

        return string.toString();
    }



    public static String formatArray(Object[] array) {
        if (array == null) return "(null)";
        return formatArrayPrefix(array, array.length);
    }
    
    /**
     * Only the first elements entries are written, so elements must not exceed array.length.
     */
    public static String formatArrayPrefix(Object[] array, int elements) {
        if (array == null) return "(null)";
        CharArray string = new CharArray();

        string.appendChar2('{');
        for (int i = 0; i < elements; i++) {
            if (i != 0) string.appendChar2(',');
            string.appendObject(array[i]);
        } 
        string.appendChar2('}');
        
        return string.toString();
    }

    public static String formatMap(ObjectMap map){
        MapCursor entries = map.keyCursor();
        CharArray string = new CharArray();
        entries.hasNext();

        // Each entry is written as key=value. hasNext is checked before appending, so entries are
        // separated by newlines with none after the last.
        while (entries.hasNext()) {
            Object key = entries.next();
            Object value = entries.value();
            boolean more = entries.hasNext();
            string.appendObject(key).appendChar('=').appendObject(value);
            if (more) {
                string.appendString("\n");
            }
        }

        return string.toString();
    }

    // Return a HEX string with lowercase letters
    public static String formatBytes(byte[] data, int offset, int length) {
        // Each byte is masked to 0..255 and written as unpadded hex, so 0x0a gives "a" and -1
        // gives "ff". The capacity allows up to two digits plus a comma per byte, and the braces.
        if (data == null) return "(null)";
        CharArray string = new CharArray(3 * length + 2);

        string.appendChar2('{');
        for (int i = offset ; i < offset + length ; i++) {
            if (i != offset) string.appendChar2(',');
            string.appendString(Integer.toHexString(data[i] & 0xff));
        }
        string.appendChar2('}');

        return string.toString();
    }

    public static String formatByteSize(long value) {
        int i = 0;
        // Divides by 1000 only while the division is exact and the value is at least 10000 in
        // magnitude: 5000000 becomes 5000 with i = 1, then stops and formats as "5'000 k"; 12345
        // is left as "12'345".
        while ((value >= 10000 || value <= -10000) && value % 1000 == 0) {
            value /= 1000;
            i++;
        }
        return formatLong(value) + (i > 0 ? " " + ".kMGTPEZY".charAt(i) : "");
    }

    public static String quote(String string) {
        return quoteEscaped('"', string);
    }

    public static String quoteChar(char c) {
        return quoteEscaped('\'', String.valueOf(c));
    }

    // 20'123'456'789
    public static String formatInt(int value) {
        String string = Integer.toString(value);
        // Magnitudes below 1000 have at most three digits and need no grouping.
        return value <= -1000 || value >= 1000 ? groupDigits(string) : string;
    }
    
    public static String formatLong(long value) {
        String string = Long.toString(value);
        return value <= -1000 || value >= 1000 ? groupDigits(string) : string;
    }

    private static String groupDigits(String digitString) {
        CharArray result = new CharArray(digitString.length() * 4 / 3 + 1);
        // The sign is written first and stripped, so that only digits are counted into groups.
        if (digitString.startsWith("-")) {
            result.appendChar2('-');
            digitString = digitString.substring(1);
        }
        int length = digitString.length();
        if (length > 3) {
            // The first group takes the leftover one to three digits: for "1234567", tail starts
            // at 1, giving "1", then "234" and "567", joined as 1'234'567.
            int tail = (length - 1) % 3 + 1;
            int head = 0;

            while (tail <= length) {
                if (head != 0) {
                    result.appendChar2('\'');
                }
                result.appendRange(digitString, head, tail);
                head = tail;
                tail += 3;
            }
            return result.toString();
        } else {
            return result.appendString(digitString).toString();
        }
    }

    public static String firstLine(String string){
        if (string == null) return null;
        int i = string.indexOf('\n');
        if (i < 0) {
            return string;
        } else {
            return string.substring(0, i);
        }
    }

    private static String quoteEscaped(char quoteChar, String raw) {
        CharArray chars = new CharArray();
        chars.appendChar2(quoteChar);

        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);

            if (c == '\t') {
                chars.appendString("\\t");
            } else if (c == '\n') {
                chars.appendString("\\n");
            } else if (c == '\r') {
                chars.appendString("\\r");
            } else if (c == quoteChar || c == '\\') {
                chars.appendChar2('\\').appendChar2(c);
            } else if (c < 127 && isPrintable(c)) {
                chars.appendChar2(c);
            } else {
                chars.appendString("\\u");
                // Shifts of 12, 8, 4 and 0 take the four nibbles, highest first.
                for (int shift = 12; shift >= 0; shift = shift - 4) {
                    chars.appendChar2(Character.forDigit((c >> shift) & 0xF, 16));
                }
            }
        }

        chars.appendChar2(quoteChar);

        return chars.toString();
    }

    public static boolean isPrintable(int c) {
        // Up to 0xa0, only 0x20 through 0x7e count as printable.
        if (c <= 0xa0) return c >= 0x20 && c < 0x7f;
        // Rejects every char from 0xfff0 to 0xffff.
        if ((c | 0x0f) == 0xffff) return false;
        // Above that, the Unicode category from Character.getType is turned into a one-bit mask
        // and tested against fixed category sets.
        int type = 1 << Character.getType(c);
        if (type == 0x40) return c < 0xf000;
        return (type & 0xdf001) == 0;
    }
    
    public static String toHex(byte[] data) {
        // Two uppercase, zero-padded digits per byte: {0x0a, 0xff} gives "0AFF".
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int value = (int) data[i] & 0xff;
            text[i * 2] = HEX_DIGITS[value / 16];
            text[i * 2 + 1] = HEX_DIGITS[value % 16];
        }
        return new String(text);
    }
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String joinDotted(String[] parts) {
        if (parts.length == 0) {
            return "";
        }
        if (parts.length == 1) {
            return parts[0];
        }
        
        // Starts with one slot per separator, then adds each part's length: {"a","bc"} needs 1 + 3
        // = 4 chars, giving "a.bc".
        int length = parts.length - 1;

        for (int i = 0 ; i < parts.length ; i++) {
            length += parts[i].length();
        }

        char[] result = new char[length];
        int j = 0;

        for (int i = 0 ; i < parts.length ; i++) {
            if (i != 0) {
                result[j++] = '.';
            }

            int plen = parts[i].length();
            parts[i].getChars(0, plen, result, j);

            j += plen;
        }

        return new String(result);
    }

    public static boolean isAscii(String string){
        for (int i = 0; i < string.length(); i++) {
            // Any char above 0x7f makes the string non-ASCII; an empty string counts as ASCII.
            if (string.charAt(i) > 0x7f) return false;
        }
        return true;
    }
    
    // Splitting strings
    // -----------------

    // Split at each separator; empty cells are kept only if keepEmpty is set
    public static String[] splitString(String string, char separator, boolean keepEmpty) {
        int strlen = string.length();

        // Two passes with the same rules: the first counts cells to size the array and the second
        // fills it, so both loops must stay in step.
        int cols = 0;
        int split = 0;
        int i = 0;
        // The loop runs while i <= strlen, so the segment that ends at the string's end is also
        // considered; when no separator is found, the last segment ends at strlen.
        while (i <= strlen) {
            split = string.indexOf(separator, i);
            if (split < 0) {
                split = strlen;
            }

            // For "a,,b" this counts two cells without keepEmpty and three with it. A leading or
            // trailing separator adds an empty cell only with keepEmpty.
            if (keepEmpty || split > i) {
                cols++;
            }

            i = split + 1;
        }

        i = 0;
        String[] cells = new String[cols];
        int cell = 0;
        while (i <= strlen) {
            split = string.indexOf(separator, i);
            if (split < 0) {
                split = strlen;
            }

            if (keepEmpty || split > i) {
                cells[cell] = string.substring(i, split);
                cell++;
            }

            i = split + 1;
        }

        return cells;
    }

}
