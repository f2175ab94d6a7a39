package app.util;

import app.collect.ObjComparator;

/**
 * Compares arrays of Objects by their first element, which must be a String.
 * 
 * @see ObjComparator
 */
public final class FirstElementComparator implements ObjComparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Object[] e1 = (Object[]) o1;
        Object[] e2 = (Object[]) o2;

        // Both arguments must be Object arrays whose first element is a non-null String, or a cast
        // exception occurs.
        return ((String) e1[0]).compareTo((String) e2[0]);
    }
}
