/*
 * Message example: offset 10, length 5 and limits 0-12 give "Interval 10-15 are not within indexes
 * 0-12"; the end is computed as a long.
 */
package app.util;

public final class IntervalOutOfBoundsException extends
      ArrayIndexOutOfBoundsException {

   /**
    * Constructor.
    */
   public IntervalOutOfBoundsException(final long offset, final int length,
         final long lowerLimit, final long upperLimit) {
      super("Interval " + offset + "-" + (length + offset)
            + " are not within indexes " + lowerLimit + "-" + upperLimit);

   }

}
