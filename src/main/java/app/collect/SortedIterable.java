package app.collect;

/** A peek iterator over the elements of a list, in list order. */
public interface SortedIterable extends PeekIterator {
}
