package app.util;

/**
 * Helper interface that provides a length for a given target.
 * 
 */
public interface LengthProvider {

   /**
    * Return the length for the given target.
    */
   public abstract int measure(ByteSink target);

}
