/*
 * SHA-1 hasher on top of Sha32Base: reset loads the five chaining words, and compress, run for
 * each full 16-word block, expands it to 80 words and runs four 20-round stages before adding the
 * result into h0 to h4.
 */
package app.net;

public final class Sha1 extends Sha32Base
{
  public final void reset()
  {
    reset2();
    this.h0 = 1732584193;
    this.h1 = -271733879;
    this.h2 = -1732584194;
    this.h3 = 271733878;
    this.h4 = -1009589776;
  }

  final void compress() {
    int a = this.h0;
    int b = this.h1;
    int c = this.h2;
    int d = this.h3;
    int e = this.h4;
    for (int t = 16; t < 80; t++) {
      // Each scheduled word is the XOR of the words 3, 8, 14 and 16 places back, rotated left by
      // one.
      this.words[t] = rotl(this.words[(t - 3)] ^ this.words[(t - 8)] ^ this.words[(t - 14)] ^ this.words[(t - 16)], 1);
    }

    int temp;
    int next;
    for (int round = 0; round < 80; round = next) {
      // Each 20-round stage has its own mixing function and fixed constant; here not-b is written
      // as b ^ 0xFFFFFFFF.
      if (round < 20)
        temp = (b & c | (b ^ 0xFFFFFFFF) & d) + 1518500249;
      else if (round < 40)
        temp = (b ^ c ^ d) + 1859775393;
      else if (round < 60)
        temp = (b & c | b & d | c & d) - 1894007588;
      else {
        temp = (b ^ c ^ d) - 899497514;
      }
      temp += rotl(a, 5) + e + this.words[round];

      e = d;
      d = c;
      c = rotl(b, 30);
      b = a;
      a = temp;

      next = round + 1;
    }
    // Adding the working variables back into the chaining state carries this block's effect into
    // the next block.
    this.h0 += a;
    this.h1 += b;
    this.h2 += c;
    this.h3 += d;
    this.h4 += e;
  }

  public Sha1() {
    super(80, 20);
  }
}
