/*
 * Builds digest, DSA and RSA engines from a numeric key type, reading any key material from a
 * BinaryReader in fixed-size, big-endian, unsigned chunks. createEngine picks the engine with a
 * switch. The private helpers turn byte arrays into BigIntegers and wrap them in a DsaSigner, a
 * DsaVerifier or an RsaKey. writeBigInteger writes such a value back at a fixed width.
 */
package app.net;

import app.util.BinaryReader;
import app.util.ByteSink;
import app.util.EndOfBufferException;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class KeyTypeFactory extends OctoRandom {
    
    /**
     * Writes exactly length bytes: shorter values are left-padded with zeros and longer ones lose
     * their leading bytes. For example, 255 gives toByteArray {00, FF}; length 1 writes FF, and
     * length 4 writes 00 00 00 FF (two pad bytes, then both array bytes from offset 0).
     */
    static void writeBigInteger(ByteSink writer, int length, BigInteger value) {

        byte[] bytes = value.toByteArray();
        while (length > bytes.length) {
            writer.writeByte(0);
            length--;
        }
        writer.writeRange(bytes, bytes.length - length, length);

    }

    private static ReusableHasher2 makeDsaKeyFromBytes(byte[] keyBytes, DSAParams params) {
        
        // Signum 1 reads the bytes as an unsigned magnitude, so a set top bit never gives a
        // negative value; the public-key helper below does the same.
        BigInteger key = new BigInteger(1, keyBytes);
        DsaSigner signer = new DsaSigner(params, key);
        return signer;
    }

    private static ReusableHasher2 makeDsaPublicKey(byte[] keyBytes, DSAParams params) {
        BigInteger y = new BigInteger(1, keyBytes);
        DsaVerifier result = new DsaVerifier(params, y);
        return result;
        
    }

     
     
    @Override
    protected final ReusableHasher2 createEngine(short keyType, BinaryReader reader) throws EndOfBufferException {
        // Cases that read key bytes read them from the given reader.
        ReusableHasher2 result = null;
        // Any key type without a case returns null. Each case consumes only the bytes it reads, so
        // the reader's position afterwards depends on the type. A reader that is too short throws
        // EndOfBufferException.
        switch (keyType) {
        case 276:
            result = new Sha1();
            break;
        case 288:
            result = new Sha256Digest((byte) 0);
            break;
        case 12294:
            result = new PassThroughEngine();
            break;
        case -16080: {
            RsaKey params = readDomainParams(reader);
            result = new RsaPremasterGenerator(params);
            break;
        }
        case -30699:
            result =
                    makeDsaKeyFromBytes(reader.readBytesOf(20), GroupParams.PARAMS_A);
            break;       
        case -31467:
            result =
                makeDsaKeyFromBytes(reader.readBytesOf(20), GroupParams.PARAMS_B);
        break;
         case -30142: {
            RsaKey params = readDomainParams(reader);
            result =
                    new RsaEncryptingStream(new Sha1(), params);
            break;
        }
        case -30079: {
            // 256 modulus bytes followed by 4 exponent bytes, 260 bytes in all.
            BigInteger modulus = new BigInteger(1, reader.readBytesOf(256));
            BigInteger exponent = new BigInteger(1, reader.readBytesOf(4));
            BigIntegerPair parameters =
                    new BigIntegerPair(modulus, exponent);
            result =
                    new ReadOnlyStream(new Sha1(), parameters);
            break;
        }
        case -30680:
             result = makeDsaPublicKey(reader.readBytesOf(128),
                     GroupParams.PARAMS_A);
             break;
         case -31448:
             result = makeDsaPublicKey(reader.readBytesOf(64),
                     GroupParams.PARAMS_B);
         break;
        default:
            break;
        }
        return result;
    }

    /**
     * Reads eight values in this fixed order: a 256-byte modulus, a 4-byte exponent, then six
     * 256-byte values. That is 7 * 256 + 4 = 1796 bytes, passed to RsaKey in the same order.
     */
    private static RsaKey readDomainParams(BinaryReader reader) throws EndOfBufferException {
        
        BigInteger modulus = new BigInteger(1, reader.readBytesOf(256));
        BigInteger exponent = new BigInteger(1, reader.readBytesOf(4));
        BigInteger privateModulus = new BigInteger(1, reader.readBytesOf(256));
        BigInteger privateExponent = new BigInteger(1, reader.readBytesOf(256));
        BigInteger p = new BigInteger(1, reader.readBytesOf(256));
        BigInteger q = new BigInteger(1, reader.readBytesOf(256));
        BigInteger fp = new BigInteger(1, reader.readBytesOf(256));
        BigInteger fq = new BigInteger(1, reader.readBytesOf(256));
        RsaKey params = new RsaKey(
        		modulus, exponent, privateModulus, privateExponent, p, q, fp, fq);
		return params;
        
    }

   
}
