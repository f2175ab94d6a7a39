package app.net;

import app.platform.Platform;
import app.platform.PlatformServices;
import app.util.ArrayUtil;
import app.util.BinaryReader;
import app.util.BitUtil;
import app.util.ChecksumAccumulator;
import app.util.CharArray;
import app.util.DecodeException;
import app.util.EndOfBufferException;
import app.util.OctoBuffer;
import app.util.TextUtils2;
import app.util.ValueParser;

import java.net.UnknownHostException;

/**
 * Utilities for parsing IP address literals, formatting them for user display,
 * and a few operations on the 16-byte internal format for mixed case IPv4/IPv6 addresses.
 * 
 */
public class IpAddresses {
    /**
     * Parses a 4-byte or 16-byte IP address from its string representation.
     * Throws a DecodeException if the text is not an IP literal.
     */
    public static byte[] parseAddress(String text) throws DecodeException {
        // Only "localhost" is accepted as a name; it maps to the IPv4 loopback.
        if (text.equalsIgnoreCase("localhost")) {
            return IpAddress.LOOPBACK4.bytes;
        }
        // Brackets are stripped only when they are both leading and trailing, as in "[::1]".
        boolean bracketed =
                (text.startsWith("[") && text.endsWith("]"));
        if (bracketed) {
            text = text.substring(1, text.length() - 1);
        }
        int colon = text.lastIndexOf(':');
        // Any colon marks the text as IPv6; otherwise it must be dotted-decimal IPv4.
        if (colon >= 0) {
            // This is probably an IPv6 address.
            if (text.indexOf('.') > colon) {
                // IPv4-mapped or compatible address
                int v4 = toInt(parseAddress(text.substring(colon + 1)));
                text = text.substring(0, colon + 1)
                        + Integer.toHexString(v4 >>> 16)
                        + ":" + Integer.toHexString(v4 & 0xffff);
            }
            if (text.startsWith("::")) {
                if (text.length() == 2) {
                    return new byte[16];
                }
                // Only one of the two leading colons is removed, so the split still yields an
                // empty field that marks the "::" gap.
                text = text.substring(1);
            } else if (text.startsWith(":")) {
                throw (new DecodeException("An IP address cannot start with colon"));
            }
            else if (text.endsWith("::")) {
                // One trailing colon is removed so that "a::" leaves a single empty field for the
                // gap.
                text = text.substring(0, text.length() - 1);
            }
            String[] strings = TextUtils2.splitString(text, ':', true);
            if (strings.length > 8) {
                throw (new DecodeException(
                        "\"" + text + "\" has too many colons to be an IPv6 address"));
            }
            byte[] bytes = new byte[16];
            // This is the number of groups that "::" must stand for; each one takes two zero
            // bytes.
            int zeroGroups = 8 - strings.length;
            int pos = 0;
            String last = null;
            try {
                for (int j = 0; j < strings.length; j++) {
                    last = strings[j];
                    if (last.length() == 0) {
                        // The empty field skips its own group plus the missing ones, e.g. "1::2"
                        // has 3 fields, so 6 groups, 12 bytes, are skipped.
                        pos += 2 * (zeroGroups + 1);
                        zeroGroups = 0;
                        continue;
                    }
                    int value = Integer.parseInt(strings[j], 16);
                    // Integer.parseInt accepts a sign, so a value range check is needed in
                    // addition to the hex check.
                    if (value < 0 || value > 0xffff) {
                        throw (new DecodeException("\"" + last + "\" has too many bits"));
                    }
                    bytes[pos++] = (byte) (value >> 8);
                    bytes[pos++] = (byte) value;
                }
            } catch (NumberFormatException ex) {
                throw (new DecodeException("\"" + last + "\" is not a valid hex number"));
            }
            // If no empty field soaked up the missing groups, the address has fewer than 8 groups.
            if (zeroGroups != 0) {
                throw (new DecodeException(
                        text + " is too short for an IPv6 address"));
            }
            // An IPv4-mapped address comes back as 4 bytes, so a v4 and a mapped v6 parse to the
            // same result.
            if (ArrayUtil.prefixEquals(bytes, ipv4MappedPrefix, 12)) {
                // Return only the IPv4 half of an IPv4-mapped v6 address.
                byte[] result = new byte[4];
                System.arraycopy(bytes, 12, result, 0, 4);
                return result;
            }
            return bytes;
        }
        // This is an IPv4 address.
        byte[] result = new byte[4];
        String[] strings = TextUtils2.splitString(text, '.', true);
        // Exactly four dotted parts are required; shorter forms like "10.1" are rejected.
        if (strings.length != 4) {
            throw (new DecodeException(
                    "\nWhile parsing \"" + text + "\":\n"
                    + "A dotted-decimal IP adress must have 4 components."));
        }
        for (int j = 0; j < 4; j++) {
            int byteValue = ValueParser.parseInt(strings[j]);
            if (byteValue < 0 || byteValue > 255) {
                throw (new DecodeException(
                        "\nWhile parsing \"" + text + "\":\n"
                        + "Dotted-decimal component '" + strings[j]
                        + "' is not a byte"));
            }
            result[j] = (byte) byteValue;
        }
        return result;
    }

    public static String formatAddress(byte[] bytes) {
        CharArray result = new CharArray(40);
        if (bytes.length == 4) {
            result.appendInt2(bytes[0] & 0xff).appendChar2('.');
            result.appendInt2(bytes[1] & 0xff).appendChar2('.');
            result.appendInt2(bytes[2] & 0xff).appendChar2('.');
            result.appendInt2(bytes[3] & 0xff);
        } else if (bytes.length == 16) {
            // Format IPv6 address. Use :: for a single run of all-zero bytes.
            int[] words = new int[8];
            for (int j = 0; j < words.length; j++) {
                words[j] = ((bytes[j * 2] & 255) << 8) + (bytes[j * 2 + 1] & 255);
            }
            boolean startedCompression = false;
            boolean finishedCompression = false;
            for (int j = 0; j < words.length; j++) {
                // The first and last words are never compressed, so a zero there is printed as
                // "0".
                if (words[j] == 0 && j != 0 && j != 7) {
                    if (startedCompression) {
                        continue;
                    } else if (!finishedCompression && j != 7 && words[j + 1] == 0) {
                        result.appendString("::");
                        startedCompression = true;
                        continue;
                    }
                }
                // The word that ends the compressed run follows "::" directly, without another
                // colon.
                if (startedCompression) {
                    startedCompression = false;
                    finishedCompression = true;
                } else if (j != 0) {
                    result.appendChar2(':');
                }
                result.appendString(Integer.toHexString(words[j]));
            }
        }
        return result.toString();
    }
    private static PlatformServices defaultResolverCache = null;
    private static PlatformServices resolver = null;
    private static final Monitor addressLock = Monitor.monitorFor("IP");
    /**
     * This holds ten zero bytes followed by two 0xff bytes, the prefix of an IPv4-mapped IPv6
     * address.
     */
    private static final byte[] ipv4MappedPrefix = new byte[12];

    static {
        System.arraycopy(new byte[] {-1, -1}, 0, ipv4MappedPrefix, 10, 2);
    }

    /**
     * Creates a 16-byte, IPv4-mapped IPv6 address from a 4-byte IPv4 address.
     * @param a an IPv4 address
     * @return the corresponding 16-byte IPv6 address
     * @see #toBytes(int) 
     */
    static byte[] toIpv4Mapped(byte[] a) {
        byte[] b = new byte[16];
        System.arraycopy(ipv4MappedPrefix, 0, b, 0, 12);
        System.arraycopy(a, 0, b, 12, 4);
        return b;
    }

    private static PlatformServices getResolver() {
        // The resolver is created lazily under a lock, so all callers share one instance.
        synchronized (addressLock) {
            if (resolver == null) {
                if (defaultResolverCache == null) {
                    defaultResolverCache = Platform.current();
                }
                resolver = defaultResolverCache;
            }
            return resolver;
        }
    }
    
    /**
     * Returns the length of the common prefix of a and b.
     * @return -1 if one address is IPv4 and the other IPv6.
     */
    public static int commonPrefixLength(IpAddress a, IpAddress b) {
        // An IPv4 and an IPv6 address give -1; two addresses of the same family are compared bit
        // by bit.
        if (a.isIpv6() == b.isIpv6()) {
            if (a.isIpv4()) {
                int xor = a.asInt() ^ b.asInt();
                // BitUtil.highestBitIndex gives the highest differing bit's index, so this
                // counts the matching bits; equal addresses give 32.
                return 31 - BitUtil.highestBitIndex(xor);
            }
            byte[] ba = a.bytes;
            byte[] bb = b.bytes;
            int j = 0;
            while (j < ba.length) {
                if (ba[j] == bb[j]) {
                    j++;
                    continue;
                }
                int xor = (ba[j] ^ bb[j]) & 0xff;
                // The first differing byte adds its own leading equal bits, e.g. j=2 with xor=0x10
                // gives 23-4=19.
                int len = j * 8 + 7;
                len -= BitUtil.highestBitIndex(xor);
                return len;
            }
            // Equal byte arrays give the full length in bits, 128 for IPv6.
            return j * 8;
        } else {
            return -1; // IPv4 and IPv6 cannot be compared.
        }
    }

    /**
     * Compresses an IP address to 32 bits.
     * 
     * @param bytes A byte array which is an IP address. 
     * @return the value of a 4-byte IPv4 address; for other addresses a
     * checksum of the bytes, or 0 if all bytes are zero.
     */
    public static int toInt(byte[] bytes) {
        int result = 0;
        
        if (bytes.length == 4) {
            // Adding 256 has no effect after the & 0xff mask; each byte ends up unsigned in its
            // big-endian position.
            result = ((256 + bytes[0] & 0xff) << 24)
                     + ((256 + bytes[1] & 0xff) << 16)
                     + ((256 + bytes[2] & 0xff) << 8)
                     + (256 + bytes[3] & 0xff);
        } else if (!IpAddress.isAllZero(bytes)) {
            ChecksumAccumulator csa = new ChecksumAccumulator();
            BinaryReader read = new OctoBuffer(bytes, (byte) 0);
            try {
                int length = read.readByte();
                // Accumulate unaligned bytes.
                csa.add(length);
                while (length >= 4 && csa.fill != 0) {
                    csa.add(read.readInt4());
                    length -= 4;
                }
                
                // Three lanes consume 12 bytes per round, so a 16-byte address takes one round
                // plus one 4-byte add.
                while (length >= 12) {
                    csa.lane0 += read.readInt4();
                    csa.lane1 += read.readInt4();
                    csa.lane2 += read.readInt4();
                    csa.mix();
                    length -= 12;
                }
                while (length >= 4) {
                    csa.add(read.readInt4());
                    length -= 4;
                }
                // With 2 or 3 bytes left, the short is read first and then the odd byte.
                if (length >= 2) {
                    csa.add((char) read.readShort2());
                }
                if ((length & 1) != 0) {
                    csa.add((char) read.readByte3());
                }
            }
            catch (EndOfBufferException ex) {
                // Reading cannot run past the end because length tracks what remains.
                throw new RuntimeException(ex);
            }
            result = csa.value();
        }
        return result;
    }

    /**
     * Converts an int representing an IPv4 address to bytes.
     */
    public static byte[] toBytes(int a) {
        // Big-endian order: the highest byte of the int comes first.
        return new byte[] {
            (byte) ((a >> 24) & 0xff),
            (byte) ((a >> 16) & 0xff),
            (byte) ((a >> 8) & 0xff),
            (byte) (a & 0xff)
        };
    }

    /**
     * Resolves a name and returns all address that exist for that name.
     */
    public static IpAddress[] resolveAll(String net) throws UnknownHostException {
        return getResolver().resolveAddresses(net);
    }

    /**
     * Tells if the name of an IP address as a String looks like an IP literal,
     * for example "192.168.0.1".
     * 
     * @return true if value is an IP literal.
     */
    public static boolean isIpLiteral(String s) {
        // It suffices to check for a colon, to find IPv6.
        if (s.indexOf(':') >= 0) {
            // Any colon is enough, so a host:port string also counts as a literal.
            return true;
        }
        // An IPv4 literal ends with a digit and contains a dot.
        return s.length() > 0 && Character.isDigit(s.charAt(s.length() - 1))
                && s.indexOf('.') != -1;
    }
}
