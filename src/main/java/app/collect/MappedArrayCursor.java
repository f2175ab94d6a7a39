/*
 * Passes array elements through a mapper: key() advances the cursor, and value() then remaps that
 * same element.
 */
package app.collect;

public final class MappedArrayCursor extends ArrayCursor implements MapCursor {
  final Mapper function;
  
  public MappedArrayCursor(Object[] array, Mapper function) {
    super(array);
    this.function = function;
  }
  
  @Override
  public final Object key() {return function.apply(next());}
  
  @Override
  public final Object value() {return function.apply(array[index - 1]);}
}
