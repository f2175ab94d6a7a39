package app.seldelix;

public interface SessionFactory {
  /**
   * Used as a map key by the exchange.
   */
  public static final Object version = Integer.valueOf(6);

  /**
   * Creates a new connection given the passed connection type.
   *
   * @param type the type of connection we are requesting.
   * @return a new connection.
   */
  Connection createConnection(String type);
}
