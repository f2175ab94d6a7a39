/*
 * Builds Status values: one from a caller's name, which fills all three text fields, and two with
 * fixed texts.
 */
package app.seldelix.status;

/**
 * Statuses by name.
 */
public final class StatusValue {
  /**
   * The numeric code is the same whatever name is passed.
   */
  public static Status fromName(String name) {
    return new Status(40099, name, name, name);
  }

  public static Status defaultValue() {
    return new Status(40001, "normal", "normal", "ok");
  }

  public static Status alternateValue() {
    return new Status(40128, "retry", "retry", "should retry");
  }
}
