/*
 * ValueSource whose four string fields are always null and whose reads return zero.
 */
package app.net;

public final class NullRecord
  implements ValueSource
{
  public final String nullB;
  public final String nullD;
  public final String nullA;
  public final String nullC;

  public final int readInt()
  {
    return 0;
  }

  public final short readShort() {
    return 0;
  }

  public NullRecord() {
    this.nullA = null;
    this.nullB = null;
    this.nullC = null;

    this.nullD = null;
  }
}
