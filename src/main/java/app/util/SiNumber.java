package app.util;

// Parsed form of a number that may have a sign, a 0x prefix, an SI or
// binary suffix and apostrophes grouping its digits.
public final class SiNumber {

    final boolean negative;
    final int radix;
    final int exponent;
    final String digits;
    final int overflowLimit;

    private static int unitPower(char c) {
        int i = "KkMGTPEZY".indexOf(c);
        // K and k both map to power 1; other letters use their position in the string, so M is 2
        // and Y is 8.
        if (i < 0) return 0; else if (i == 0) return 1; else return i;
    }

    SiNumber(String string) throws DecodeException {
        if (string == null) throw new DecodeException("null string");

        string = string.trim();

        negative = string.startsWith("-");
        if (negative) {
            string = string.substring(1).trim();
        }
        
        boolean apostrophe = string.indexOf('\'') >= 0;

        int offset = 0;
        // Position of the decimal point, taken before it becomes an apostrophe
        int dot = -1;

        if (string.startsWith("0x") || string.startsWith("0X")) {
            radix = 16;
            overflowLimit = 0x10000000;
            string = string.substring(2);
            offset = 0;
        } else {
            radix = 10;
            overflowLimit = 0x19999999 + 1;

            // Parse the SI digit
            int length = string.length();

            if (length == 0) {
                throw new DecodeException("Empty string");
            }

            if (length == 1) {
                // Pass through single character
            } else if (string.charAt(length - 1) == 'i' && length >= 3){
                // Binary suffix such as Ki or Mi
                char prefix = string.charAt(length-2);
                int power = unitPower(prefix);
                // For binary suffixes exponent holds 100 plus ten times the power, e.g. Mi gives
                // 120; 100 alone means no recognised unit.
                offset = power*10 + 10*10;

                if (offset != 100) {
                    string = string.substring(0, length-2).trim();
                }
            } else {
                // If character is an SI digit suffix
                char suffix = string.charAt(length - 1);
                // SI suffixes scale by thousands: exponent is three times the power, so M gives 6.
                offset = unitPower(suffix) * 3;

                if (offset != 0) {
                    string = string.substring(0, length - 1).trim();
                }

                // Adjust SI-exponent for the number of fraction digits
                dot = string.indexOf('.');
                if (dot >= 0) {
                    String fracts = string.substring(dot+1);
                    for (int i = 0 ; i < fracts.length() ; i++) {
                        if (Character.isDigit(fracts.charAt(i))) {
                            // Each fraction digit lowers the decimal exponent by one, so "1.5k"
                            // ends with digits "1'5" and exponent 2.
                            offset--;
                        }
                    }
                    // The dot is replaced by an apostrophe so the grouping check below treats it
                    // as a boundary at index dot.
                    string = string.substring(0, dot) + "'" + fracts;
                }
            }
        }
        exponent = offset;

        // Without apostrophes the period 0x100 keeps the check from demanding any; with them a
        // separator is required every 4 characters (3 digits plus apostrophe), or every 5 for hex.
        int requiredApostrophe =
                ! apostrophe ? 0x100
                        : radix == 16 ? 5 : 4;

        int length = string.length();
        if (dot < 0) {
            dot = length;
        }

        for (int i = 1 ; i < length ; i++) {
            // Each character must be an apostrophe exactly when its distance from the dot is a
            // multiple of the group period.
            if ((((dot-i) % requiredApostrophe) == 0) != (string.charAt(i) == '\'')) {
                throw new DecodeException("Missing or misplaced apostrophe");
            }
        }

        digits = string;
    }
}
