/*
 * Monitor whose toString names the guarded object and, when one is given, a label.
 */
package app.net;

/**
 * Monitor labelled with what it guards.
 */
public final class NamedMonitor extends Monitor
{
   private final Object owner;
   private final String label;

   public NamedMonitor(Object owner, String label)
   {
      this.owner = owner;
      this.label = label;
   }

   @Override
   public final String toString()
   {
      // A null label drops the comma, giving Monitor(x) rather than Monitor(x,y).
      return "Monitor(" + owner + (label == null ? ")" : "," + label + ")");
   }
}
