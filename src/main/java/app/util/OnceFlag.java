package app.util;

import app.net.Monitor;

/**
 * A one-way flag that stays true once set.
 */
public final class OnceFlag extends Monitor {
   private boolean flag = false;
   
   /**
    * Atomically set the flag and return its previous value.
    */
   public final synchronized boolean testAndSet() {
      // Because the method is synchronized, exactly one caller ever sees false.
      final boolean val = flag;
      flag = true;
      return val;
   }
}
