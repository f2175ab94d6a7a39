/*
 * Contract for the comparators in this package: negative, zero or positive as left sorts before,
 * with or after right.
 */
package app.collect;

public interface ObjComparator {
   int compare(Object left, Object right);
}
