/*
 * Sends a prepared open message through the PullSession2 of a PullSession, unless that PullSession
 * has been shut down by the time it runs.
 */
package app.stream;

import util.xml.XmlElement;

public final class OpenTask implements Runnable
   {
   
   final PullSession owner;
   private final XmlElement element;

   public final void run() {

      if(!owner.isShutdown()){

         PullSession.getSessionOf(owner).sendXml(this.element);
         
      }

   }

   OpenTask(final PullSession pullSession, final XmlElement xeMsg) {
      super();
      this.owner=pullSession;
      this.element=xeMsg;
   }

}
