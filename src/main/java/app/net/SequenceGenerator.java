package app.net;

/**
 * The ports a bind tries in turn: port 0, which lets the system choose a free one, up to three
 * times.
 */
public final class SequenceGenerator
{
   private int tries = 3;

   public final boolean hasNext()
   {
      return tries > 0;
   }

   public final int next()
   {
      // Three calls use it up; each returns 0, never a fixed port.
      tries--;
      return 0;
   }
}
