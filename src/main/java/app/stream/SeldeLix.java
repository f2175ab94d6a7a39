/*
 * Base for an XML conversation over one Connection: it trims the URL, becomes the connection's
 * listener, and routes each incoming packet. An attached exclusive receiver gets every packet.
 * Otherwise shared receivers are tried in turn until one marks the packet hasBeenHandled, and
 * unclaimed packets go to handleStatusUpdate, then to the subclass's handleCommand. sendToPeer
 * logs outgoing packets and passes them to the connection; sendXml adds extraAttributes first.
 */
package app.stream;

import app.net.AsyncOperation;
import app.net.IntCallback;
import app.net.SyncComponent;
import app.collect.ObjectHashMap;
import app.collect.ObjectSet;
import app.collect.RingBuffer;
import app.util.DecodeException;
import app.util.EventQueue;
import app.util.ValueParser;
import util.xml.XmlElement;
import app.seldelix.ByteTable;
import app.seldelix.Connection;
import app.seldelix.PacketListener;
import app.seldelix.status.StatusFactory;

public abstract class SeldeLix extends AsyncOperation implements ByteTable,
                                                                   PacketListener
   {
   
   /**
    * Receives the permille of each statusupdate; when null, statusupdates are consumed with no
    * notification.
    */
   public IntCallback statusListener;
   private final Connection connection;
   protected final String url;
   /**
    * Event queue that PullSession uses to queue its open message; when null, the message is sent
    * directly.
    */
   EventQueue xmlSink;
   RingBuffer pendingQueue;
   long startTime=-1;

   private final ObjectHashMap extraAttributes=new ObjectHashMap();

   /**
    * At most one exclusive receiver; while it is set, receivers is not consulted.
    */
   private PacketListener receiver=null;

   private ObjectSet receivers;
   protected final String logTag;




   public abstract boolean isOpenState();

   /**
    * An exclusive attach replaces any earlier exclusive receiver. The returned ReceiverReleaseTask
    * is built from the same flag and listener, and callers here hand it to onFinish.
    */
   protected final Runnable attachReceiver(final PacketListener ph, 
                                      final boolean exclusive) {

      if(exclusive){

         PrironoSystem.log("XmlReceiver is taking all input.", 
                             15, this.logTag);
         receiver=ph;
         
      }

      else{

         receivers.add(ph);
         
      }

      return new ReceiverReleaseTask(this, exclusive, ph);

   }

   static void clearReceiver( SeldeLix x )
   {
      x.receiver=null;
   }

   /**
    * Returns true for any statusupdate, even with no listener or an unparsable permille, so
    * callers stop processing it; a parse failure shuts this operation down through reportError.
    */
   protected final boolean handleStatusUpdate(final XmlElement xeMsg) {

      if(!xeMsg.getAttribute("cmd", "").equals("statusupdate"))

         { return false;

      }


      if(statusListener!=null){

         try{

            final int permille=ValueParser.parseInt(xeMsg.getAttribute("permille", ""));
            statusListener.accept(permille);
            
         }

         catch(final DecodeException xce){

            reportError("Could not get permille from statusupdate: "
                        +xeMsg.toXmlString());
            
         }
         
      }
      return true;
      
   }

   public SeldeLix(final String url, final SyncComponent ef,
                     final Connection connection, 
                     final String logTag) {
      
      super(ef);
      int cur = 0;
      final String prefix="prirono://";
      if(url.toLowerCase().startsWith(prefix)){

         cur+=prefix.length();

      }
      final int pos = url.indexOf("?");
      String fixedUrl;

      if(cur==0&&(pos==-1)){

         fixedUrl=url;
      
      } else if(pos == -1) {
      
         fixedUrl=url.substring(cur);
      
      } else {
      
         fixedUrl=url.substring(cur,pos);
         
      }
      this.url=fixedUrl;

      this.connection=connection;

      attach(this.connection);
      // receivers is created before setListener, so a packet delivered through the listener never
      // meets a null set in handlePacket.
      this.receivers=new ObjectSet();
      this.connection.setListener(this);
      
      this.logTag=logTag;

      super.onFinish(new ShutdownDoneTask(this));
      
   }

   protected final void sendXml(final XmlElement elem) {

      elem.addAttributes(extraAttributes);
      sendToPeer(elem);

   }

   public String toString() {
      return connection.toString();
   }

   public final void handlePacket(final XmlElement xeMsg) {

      PrironoSystem.log("xml-protocol SUA -> OSA:\n"+xeMsg.toPrettyString(), 
                          15, logTag);

      // Shared receivers are tried in array order, and dispatch stops at the first one that sets
      // hasBeenHandled to true, compared without case.
      if(receiver==null){
         Object[] snapshot=receivers.toArray();
         for(int i=0;i<snapshot.length;i++){

            final PacketListener current=(PacketListener)snapshot[i];

            current.handlePacket(xeMsg);

            if(xeMsg.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")){

               return;

            }
         }
         // Reached only when no shared receiver claimed the packet.
         if(!handleStatusUpdate(xeMsg)){

            handleCommand(xeMsg);
            
         }
         return;
         
      }

      // The exclusive receiver gets the packet directly, with no statusupdate or handleCommand
      // fallback.
      receiver.handlePacket(xeMsg);

   }

   protected final void reportError(final String reason) {

      shutdown(StatusFactory.fail(reason));

   }

   /**
    * Unlike sendXml, this sends the element without adding extraAttributes.
    */
   protected final void sendToPeer(final XmlElement elem) {

      PrironoSystem.log("xml-protocol OSA -> SUA:\n"+elem.toPrettyString(), 
                          15, 
                          this.logTag);
      connection.handlePacket(elem);

   }

   static PacketListener getReceiver( SeldeLix x )
   {
      return x.receiver;
   }

   static ObjectSet getReceivers( SeldeLix x )
   {
      return x.receivers;
   }

   protected abstract void handleCommand(final XmlElement xeMsg);

}
