/*
 * Opens a pull session on the peer and waits for its isopen reply. execute2 makes this the
 * exclusive receiver of the PullSession2, so until release every incoming packet arrives at
 * handlePacket instead of other receivers or handleCommand. It builds one open message from fixed
 * attributes, the optional variant, extraParams and the extraOptions collected by the constructor
 * and applyOptions. It then sends the message at once or queues it on the session's xmlSink. An
 * isopen with protocol2=true completes the operation, and any other isopen fails it.
 */
package app.stream;

import app.net.AsyncOperation;
import app.collect.MapCursor;
import app.collect.MapIterator;
import app.collect.ObjectHashMap;
import app.collect.ObjectMap;
import app.util.EventQueue;
import app.util.RemoveTask;
import app.util.TaskWrapper;
import app.util.TextUtils2;
import util.xml.XmlElement;
import app.seldelix.ByteTable;
import app.seldelix.PacketListener;
import app.seldelix.status.StatusFactory;

public final class PullSession extends AsyncOperation implements ByteTable,
                                                                 PacketListener
   {
   
   private final String variant;
   private final XmlElement extraOptions;
   private final String link;
   private PullSession2 session;
   String authId=null;
   /**
    * Filled by addExtraParams and copied onto the open message in execute2; later calls are merged
    * into earlier ones with putAll.
    */
   private final ObjectHashMap extraParams=new ObjectHashMap();
   /**
    * Millisecond times at which open was sent and isopen received; -1 until then.
    */
   long openedAt = -1L;
   long isOpenAt = -1L;
   /**
    * When true, the open message also requests playerreq=true.
    */
   boolean protocol2=false;
   boolean managed;

   public final void addExtraParams(final ObjectHashMap extras) {

      if(extras!=null){

         this.extraParams.putAll(extras);
         
      }

   }

   protected final void execute2() {

      PrironoSystem.log("Pull session open message is taking all xml input for the session.",
                          15,
                          this.session.logTag);
      // Exclusive attachment bypasses the SeldeLix fallback to handleStatusUpdate and
      // handleCommand, so handlePacket must cover statusupdate itself.
      super.onFinish(session.attachReceiver(this, true));

      XmlElement xeMsg=new XmlElement("e");

      xeMsg.setAttribute("cmd", "open");
      xeMsg.setAttribute("type", "pull");

      xeMsg.setAttribute("protocol2", "true");

      xeMsg.setAttribute("unexpandedoctolink", link);

      xeMsg.setAttribute("externalplayer", "false");

      if(variant!=null){

         xeMsg.setAttribute("variant", variant);

      }
      if(protocol2){

         xeMsg.setAttribute("playerreq", "true");

      }
      // Each extra param becomes an attribute; keys and values must be Strings, or the casts throw
      // ClassCastException.
      MapIterator smi=extraParams.entryIterable();

      while(smi.hasNext()){

         xeMsg.setAttribute((String)(smi.next()), (String)(smi.value()));

      }

      String tempString="v332";

      if("v332".equalsIgnoreCase("head")){

         final String[] s=TextUtils2.splitString(
            "1603210@v332", '@', false);

         if(s.length==2){

            tempString=s[1];

         }

         else{

            tempString=null;

         }

      }
      final String versionOfCurrentProtocol=(tempString==null)?
                                            "head":tempString;

      xeMsg.setAttribute("osaversion", "1603210@v332");
      xeMsg.setAttribute("protocolversion", 
                         versionOfCurrentProtocol);

      // extraOptions attributes are added after the fixed ones, so statid and applyOptions entries
      // reach the peer.
      xeMsg.addAttributes(this.extraOptions.getAttributes());
      // Taken before the message is sent or queued; with isOpenAt, it spans the open round trip.
      this.openedAt=System.currentTimeMillis();

      final SeldeLix target=this.session;
      final Runnable act=new OpenTask(this, xeMsg);
      TaskWrapper task;

      // Without an event queue the message is sent synchronously, and OpenTask still checks for
      // shutdown first.
      if(target.xmlSink==null){

         act.run();
         task=null;

      }

      else{

         // queue the open message on the session's event queue
         final EventQueue queue=target.xmlSink;

         // The wrapper is queued as a listener with a RemoveTask posted to it, then the pump is
         // scheduled; attaching the wrapper ties it to this operation.
         task=new TaskWrapper(queue, queue.host, act);
         task.post(new RemoveTask(queue, task));
         queue.listeners.add(task);
         queue.host.scheduleSafe(queue.pump);

      }
      if(task!=null){

         attach(task);

      }

   }

   /**
    * Copies each option into extraOptions; only options applied before execute2 reach the open
    * message, because execute2 builds it.
    */
   public final void applyOptions(final ObjectMap options) {

      if(options!=null){

         MapCursor smi=options.keyCursor();

         while(smi.hasNext()){

            final String k=(String)(smi.next());
            final String v=(String)(smi.value());

            extraOptions.setAttribute(k, v);

         }
         
      }

   }

   /**
    * statid, when given, travels as an extraOptions attribute.
    */
   public PullSession(final PullSession2 session, final String u, 
                      final String variant, final String statid) {
      super(session.component);
      this.session=session;
      this.variant=variant;
      this.link=u;
      this.extraOptions=new XmlElement("extralinkoptions");
      if(statid!=null){

         this.extraOptions.setAttribute("statid", statid);

      }

   }

   /**
    * While this receiver is exclusive, every packet lands here: isopen completes or fails the
    * operation, statusupdate goes to the session's handler, and anything else is logged and
    * dropped.
    */
   public final void handlePacket(final XmlElement xeMsg) {

      if(isShutdown()){

         PrironoSystem.log("(open) Got xml, but we are shut down.", 
                             15, session.logTag);

         return;

      }
      final String cmd=xeMsg.getAttribute("cmd", "");

      if(cmd.equals("isopen")){

         PrironoSystem.log("Pull session got isopen cmd.", 
                             15,
                             session.logTag);
         this.isOpenAt = System.currentTimeMillis();
         // authId stays null when isopen has no authid.
         this.authId=xeMsg.getAttribute("authid", null);

         final String p2String=xeMsg.getAttribute("protocol2", "false");

         // Compared without case, so "TRUE" is accepted; a missing attribute counts as false.
         if(p2String.equalsIgnoreCase("true")){

            setStatusCode(40001);

         }

         else{

            shutdown(StatusFactory.failProtocol(
               "isopen had no protocol2=true attribute"));

         }

      } else if (!session.handleStatusUpdate(xeMsg)) {

         PrironoSystem.log(session + "got cmd " + cmd + " while waiting for isopen",15, session.logTag);

      }
      
   }

   static PullSession2 getSessionOf( PullSession x )
   {
      return x.session;
   }

}
