package app.collect;

/** Stands for the null key inside a hash map; equal only to itself. */
final class NullMarker {
  /**
   * Package-private, so only maps in this package create markers.
   */
  NullMarker() {}
}
