package app.net;

/**
 * Named object with indexed sub-objects, each with a name and a start and end value.
 */

public interface Info
{
   /**
    * Number of indexed entries.
    */
   int count();

   String name();

   String nameAt(final int index);

   long startAt(final int index);

   long endAt(final int index);
}
