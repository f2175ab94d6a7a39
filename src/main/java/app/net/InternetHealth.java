package app.net;

import app.util.ByteArrayHolder;

/**
 * Connectivity probe state: its clock and the last probe packet built.
 */
public final class InternetHealth
{
   final TimeSource clock;
   /**
    * Null until a probe packet is built; the constructor sets only the clock.
    */
   ByteArrayHolder packet;

   InternetHealth(TimeSource clock)
   {
      this.clock = clock;
   }
}
