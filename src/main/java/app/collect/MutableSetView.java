package app.collect;

/** A collection that elements can be put into. */
public interface MutableSetView extends ValueCollection {
  /** Puts the element into the collection. */
  boolean add(Object o);
  /** Puts every element of the given collection into this one. */
  boolean addAll(ValueCollection c);
}
