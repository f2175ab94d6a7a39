/*
 * A shared constant byte table inherited by connections, sessions and exchanges.
 */
package app.seldelix;

public interface ByteTable {
  public static final byte[] tableBytes = {
      15, -48, -46, -87, -51, 84, -97, -123, -14, -120, 68, 55, 15, -69, 113, -79, -90, 5, -17,
      -47};
}
