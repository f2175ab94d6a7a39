package app.collect;

/** A function from one object to another. */
public interface Mapper {
  Object apply(Object key);
}
