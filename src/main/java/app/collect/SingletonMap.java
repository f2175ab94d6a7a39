/*
 * A one-entry map: SingletonSet holds the key, this class holds the value, and every cursor is a
 * key cursor over the one-element array.
 */
package app.collect;

/** A map with one entry. */
public final class SingletonMap extends SingletonSet implements ObjectMap {
  private final Object value;

  public SingletonMap(Object key, Object value) {
    super(key);
    this.value = value;
  }

  /**
   * Uses the parent's null-aware equality.
   */
  @Override
  public final Object apply(Object k) {return contains(k) ? value : null;}

  @Override
  public final MapCursor keyCursor() {return new MappedArrayCursor(toArray(), this);}

  @Override
  public final MapCursor entryCursor() {return keyCursor();}

  @Override
  public final Cursor iterator() {return keyCursor();}

  @Override
  public final String toString() {return "{" + key + "=" + value + "}";}
}
