/*
 * ValueSource whose fields are all null or false and whose reads always return zero.
 */
package app.net;

public final class EmptyResult
  implements ValueSource
{
  public final String tag;
  public final String name;
  public final String value;
  public final boolean enabled;

  public final int readInt()
  {
    return 0;
  }

  public final short readShort() {
    return 0;
  }

  public EmptyResult() {
    this.enabled = false;
    this.name = null;
    this.value = null;
    this.tag = null;
  }
}
