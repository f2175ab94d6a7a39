/*
 * Computes SHA-256 on top of Sha32Base. reset loads the eight-word starting state, and compress
 * folds one block, read from words 0 to 15 of the words array, into that state.
 */
package app.net;

public final class Sha256Digest extends Sha32Base
{
    /**
     * The 64 additive round constants, one used in each round of compress.
     */
    private static final int[] ROUND_CONSTANTS =
    {
        1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998
    };

    @Override
    final void compress()
    {
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int f = this.h5;
        int g = this.h6;
        int h = this.h7;

        // Extend the first 16 words into the full message schedule
        for (int t = 16; t < 64; ++t)
        {
            // For t = 16 this mixes words 1 and 14 and adds words 0 and 9, so each new word
            // depends only on earlier ones.
            int s0 = rotr(words[t - 15], 7) ^ rotr(words[t - 15], 18) ^ (words[t - 15] >>> 3);
            int s1 = rotr(words[t - 2], 17) ^ rotr(words[t - 2], 19) ^ (words[t - 2] >>> 10);
            words[t] = s0 + words[t - 16] + words[t - 7] + s1;
        }

        // In each of the 64 rounds the eight working variables shift down one place, and new
        // values for a and e are computed from that round's word and constant.
        for (int t = 0; t < 64; ++t)
        {
            int sum0 = rotr(a, 2) ^ rotr(a, 13) ^ rotr(a, 22);
            int maj = a & b ^ a & c ^ b & c;
            int temp2 = sum0 + maj;
            int sum1 = rotr(e, 6) ^ rotr(e, 11) ^ rotr(e, 25);
            int ch = e & f ^ ~e & g;
            // Int addition wraps modulo 2^32, which is the arithmetic these sums require.
            int partial = h + sum1 + ch + ROUND_CONSTANTS[t];
            int temp1 = words[t] + partial;
            int nextE = d + temp1;
            int nextA = temp1 + temp2;
            h = g;
            g = f;
            f = e;
            e = nextE;
            d = c;
            c = b;
            b = a;
            a = nextA;
        }

        // Adding the working variables back into the state chains this block onto the blocks
        // before it.
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.h5 += f;
        this.h6 += g;
        this.h7 += h;
    }

    @Override
    public final void reset()
    {
        // The base reset runs first, and then the fixed starting values overwrite h0 to h7.
        this.reset2();
        this.h0 = 1779033703;
        this.h1 = -1150833019;
        this.h2 = 1013904242;
        this.h3 = -1521486534;
        this.h4 = 1359893119;
        this.h5 = -1694144372;
        this.h6 = 528734635;
        this.h7 = 1541459225;
    }

    private Sha256Digest()
    {
        super(64, 32);
    }

    public Sha256Digest(byte ignored)
    {
        this();
    }
}
