/*
 * Sends one probetime request tagged with a fresh tid and accepts the matching timeinfo reply. pid
 * must be set before the operation starts, or execute2 fails it. handleTimeInfo claims only a
 * timeinfo whose tid matches, parses it into a live or on-demand TimeInfo, and logs it through the
 * PlaySession.
 */
package app.stream;

import app.net.AsyncOperation;
import app.util.DecodeException;
import app.util.ValueParser;
import util.xml.XmlElement;
import util.xml.XmlNode;
import java.util.concurrent.atomic.AtomicLong;
import app.seldelix.ByteTable;
import app.seldelix.status.StatusFactory;

public final class ProbeTimeSession extends AsyncOperation implements ByteTable
   {
   

   private PlaySession owner;

   public boolean logEnabled;

   String pid;

   private String tid;

   /**
    * Shared by all instances, so each request in the process gets a distinct tid.
    */
   private static final AtomicLong nextTid=new AtomicLong();

   /**
    * Returns false so that other handlers can see any message that is not this reply. Returns true
    * once the reply is claimed, even when parsing fails and the operation shuts down. Before
    * execute2, tid is null, so no message matches.
    */
   public final boolean handleTimeInfo(final XmlElement xeMsg) {

      if(isShutdown()){

         return false;

      }
      if(!xeMsg.getAttribute("cmd", "").equals("timeinfo")){

         return false;

      }
      if(!xeMsg.getAttribute("tid", "").equals(
         tid)){

         return false;

      }

      xeMsg.setAttribute("hasBeenHandled", "true");

      final TimeInfo timeInfo;
      try{

         timeInfo=parseTimeInfo(xeMsg);
         
      }

      catch(final DecodeException e){

         shutdown(StatusFactory.fail(
            "Could not parse timeinfo message: "
            +e.getMessage()));

         setStatusCode(40099);

         return true;

      }

      owner.logWithPid("timeinfo: Got "+timeInfo, 15);
      setStatusCode(40001);

      return true;

   }

   protected static TimeInfo parseTimeInfo(final XmlElement xeMsg) throws
                                                                  DecodeException {

      final long wc=ValueParser.getLongAttribute(xeMsg, 
                                               "wallclock");

      // A VOD child selects on-demand parsing of that child; otherwise the whole message is parsed
      // as live.
      final XmlNode xeVod=xeMsg.findChild("VOD");

      return (xeVod==null)?(TimeInfo)new LiveTimeInfo(wc, xeMsg):
             (TimeInfo)new OndemandTimeInfo(wc, xeVod);

   }

   protected final void execute2() {

      if(pid==null){

         shutdown(StatusFactory.failState("Pid of probetime must be set before calling start."));

      } else {

         XmlElement xeMsg=new XmlElement("e");

         tid=Long.toString(nextTid.incrementAndGet());
         xeMsg.setAttribute("cmd", "probetime");
         xeMsg.setAttribute("tid", this.tid);

         if(logEnabled == false) {
            
            xeMsg.setAttribute("logsua", "false");
            xeMsg.setAttribute("logpm", "false");
            
         }

         owner.sendXml(xeMsg);
         
      }

   }

   /**
    * Has no component of its own; requests go out through the owner's sendXml.
    */
   protected ProbeTimeSession(final PlaySession owner) {
      super(null);
      this.owner = owner;
   }

}
