/*
 * Gathers what the player API needs to know about the stream and reports it once. execute2
 * registers this as a shared receiver and sends cmd=listen. handlePacket parses the listeninfo
 * reply, initStream records the chosen StreamSettings and seek abilities, and setResolvedDuration
 * can supply a missing on-demand duration. Each of these calls tryResolve, which proceeds only
 * after both listeninfo and initStream have arrived and while no URL duration is still awaited.
 * Resolving notifies the stats and message listeners, makes one playerEvents callback, then runs
 * the tasks queued by runWhenResolved.
 */
package app.stream;

import app.net.AsyncOperation;
import app.collect.Cursor;
import app.collect.InsertionOrderSet;
import app.collect.Object2LongHashMap;
import app.stream.api.MessageListener;
import app.stream.api.PlayerEvents;
import app.stream.api.StatsListener;
import app.util.TextUtils2;
import app.util.TimeFormat;
import app.util.ValueParser;
import util.xml.XmlElement;
import util.xml.XmlNode;
import app.seldelix.ByteTable;
import app.seldelix.PacketListener;
import app.seldelix.status.StatusFactory;

public final class ListenInfoSession extends AsyncOperation implements ByteTable,PacketListener
   {
   

   /**
    * The userconfig child of listeninfo, or null; when present, its text goes to messageListener
    * on resolve.
    */
   private XmlNode userConfig;

   private boolean hasCuePoints;

   /**
    * Chosen by initStream; its url is passed to every playerEvents callback, which is why
    * tryResolve waits for playerIdSet.
    */
   StreamSettings dvrPlayer;

   /**
    * Live latency bounds from listeninfo, -1 when absent; both must be set for the DVR branch, and
    * their difference is the window reported.
    */
   private long maxLatency;

   private long minLatency;

   /**
    * Peer wallclock minus local time at receipt, left at -1 when listeninfo carries no wallclock.
    */
   private long wallclockOffset=-1L;

   private boolean nativeSeek;

   /**
    * Once true, runWhenResolved runs tasks at once and canResolve returns false.
    */
   boolean resolved=false;

   private final InsertionOrderSet pendingRunnables=new InsertionOrderSet(5);

   /**
    * Set from the listeninfo type attribute, live or ond.
    */
   boolean live=false;

   boolean onDemand=false;

   private String thumbnailUrl=null;

   private int thumbnailInterval=-1;

   private final StatsListener statsListener;

   private final PullSession2 session;

   private final PlayerEvents playerEvents;

   private final MessageListener messageListener;

   /**
    * Alias-to-bitrate map from the multistream child, or null for a single base stream.
    */
   private Object2LongHashMap multiStreams;


   /**
    * Set by initStream; tryResolve does not proceed without it.
    */
   private boolean playerIdSet;

   /**
    * Duration from listeninfo or setResolvedDuration; -1 means unknown.
    */
   long durationMs;

   /**
    * True once setResolvedDuration supplied the duration, which also ends the wait in canResolve.
    */
   private boolean durationFromUrl;

   private boolean osaSeek;


   /**
    * Proceeds only when not shut down, listeninfo was accepted, initStream has run and canResolve
    * is false. Otherwise it logs what is missing and returns, to be retried by the next
    * handlePacket, initStream or setResolvedDuration call.
    */
   private void tryResolve() {

      if(!isShutdown()) {

         if(infoOk&&playerIdSet&&!canResolve()){

            PrironoSystem.log("listeninfo: Resolving now.",15,
                                session.logTag);

         } else {

            PrironoSystem.log("listeninfo: Can not report result (yet?). Got "+
                                   "listeninfo ok: "+infoOk+", got player-id: "+playerIdSet,
                                15,session.logTag);

            return;

         }
         // Aliases and bitrates are filled index by index from one toArray pass, so bitrates[i]
         // belongs to aliases[i]; each stored long is narrowed to int.
         if(multiStreams!=null){

            final String[] aliases=new String[multiStreams.size];

            final int[] bitrates=new int[multiStreams.size];

            final Object[] aliasobjects=multiStreams.toArray();

            for(int i=0;i<aliasobjects.length;i++){

               aliases[i]=((String)aliasobjects[i]);

               bitrates[i]=((int)multiStreams.get(aliases[i]));

            }
            statsListener.notifyValues(aliases, bitrates);

         }
         if(userConfig!=null){

            messageListener.onMessage(userConfig.toString());

         }
         // For live streams with both latencies known, native seek takes precedence over osa seek;
         // with neither, a DVR stream is reported as plain live through onFlag.
         if(live){

            if(runFinishers()){

               if(nativeSeek){

                  PrironoSystem.log("listeninfo: Initializing live stream with native DVR ("
                                      +TimeFormat.formatShort(tryFinish())
                                      +"). Player-id: "+playerIdSet,
                                      15,session.logTag);
                  playerEvents.onToggle(true, dvrPlayer.url);
                  
               }

               else if(osaSeek){

                  PrironoSystem.log("listeninfo: Initializing live stream with "
                                         +"osa DVR: "+TimeFormat.formatShort(tryFinish())
                                         +" (minLat: "
                                         +TimeFormat.formatShort(minLatency)
                                         +", maxLat: "
                                         +TimeFormat.formatShort(maxLatency)
                                         +"). (cue points?: "+hasCuePoints+
                                         "). Player-id: "+playerIdSet,
                                      15, session.logTag);
                  // onFlagLong receives the DVR window from tryFinish; minlatency 2000 and
                  // maxlatency 62000 give 60000.
                  playerEvents.onFlagLong(true, tryFinish(), dvrPlayer.url);
                  
               }

               else {

                  PrironoSystem.log("listeninfo: Listeninfo says that there is DVR, "
                                         +"but selplayertype says that neither native-seek "
                                         +"nor osa-seek is possible. (minLat: "
                                         +TimeFormat.formatShort(minLatency)
                                         +", maxLat: "
                                         +TimeFormat.formatShort(maxLatency)
                                         +"). We tell the api-user that it is a "
                                         +"non-DVR live stream.", 
                                      10,session.logTag);

                  playerEvents.onFlag(true, dvrPlayer.url);
               
                  
               }

            } else {

               PrironoSystem.log("listeninfo: Initializing live stream (without DVR). "
                                      +"Player-id: "+playerIdSet, 
                                   15,session.logTag);
                
               playerEvents.onFlag(true, dvrPlayer.url);
               
            }

         } else {

            // On-demand: native seek uses onToggle, osa seek uses onFlagLong when a duration is
            // known, and anything else falls back to onFlag.
            if(nativeSeek){

               PrironoSystem.log("listeninfo: Initializing on-demand native seek "
                                      +"stream. Player-id: "+playerIdSet,
                                   15,session.logTag);
               playerEvents.onToggle(false, dvrPlayer.url);
               
            }

            else if(osaSeek){

               // With a -1 duration, canResolve normally keeps tryResolve waiting, so this else
               // branch follows a setResolvedDuration call that passed -1.
               if(durationMs!=-1L){

                  PrironoSystem.log("listeninfo: Initializing on-demand osa seek "
                                         +"stream. Duration: "
                                         +TimeFormat.formatShort(durationMs)
                                         +"(is from url:"+durationFromUrl+") . "
                                         +"Player-id: "+playerIdSet, 
                                      15,session.logTag);

                  playerEvents.onFlagLong(false, durationMs, dvrPlayer.url);
                  
               }

               else{

                  PrironoSystem.log("listeninfo: Neither listeninfo nor the first "
                                         +"url had a duration for this on-demand "
                                         +"stream, but selplayertype says that osa"
                                         +"seek is possible. ", 
                                      10,session.logTag);

                  playerEvents.onFlag(false, dvrPlayer.url);
                  
               }

            } else {

               PrironoSystem.log("listeninfo: Selplayertype says that neither "
                                      +"native-seek nor osa-seek nor cue-points "
                                      +"is possible for this ondemand stream. "
                                      +"(minLat: "+TimeFormat.formatShort(minLatency)
                                      +", maxLat: "
                                      +TimeFormat.formatShort(maxLatency)
                                      +"). We tell the api-user that it is a "
                                      +"non-DVR live stream.", 
                                   10,session.logTag);

               playerEvents.onFlag(false, dvrPlayer.url);
               
            }

         }
         // resolved is set before draining, so a drained task that calls runWhenResolved runs at
         // once instead of being queued into the set being cleared.
         resolved=true;
         if(!pendingRunnables.isEmpty()){

            // The set is copied and cleared before any task runs, and the tasks then run from the
            // copy.
            final Runnable[] opr=new Runnable[pendingRunnables.size];

            pendingRunnables.copyInto(opr);
            pendingRunnables.clear();

            for(int i=0;i<opr.length;i++){

               opr[i].run();

            }

         }
         // The status code is set only after every listener call and queued task has run.
         setStatusCode(40001);

      }

   }

   /**
    * Accepts a duration only while canResolve says one is awaited. For an on-demand osa-seek
    * stream with no listeninfo duration, setResolvedDuration(90000) ends the wait, and tryResolve
    * calls onFlagLong(false, 90000, url). At any other time the value is ignored.
    */
   public final void setResolvedDuration(final long durationMs) {

      if(canResolve()){

         PrironoSystem.log("listeninfo: Setting resolved duration from url: "
                             +durationMs,15,session.logTag);

         this.durationMs=durationMs;
         this.durationFromUrl=true;
         tryResolve();
         
      }

   }

   /**
    * Records the player choice and may resolve at once if listeninfo has already arrived. Because
    * canResolve reads nativeSeek and osaSeek, this call also decides whether a URL duration must
    * be awaited.
    */
   public final void initStream(final StreamSettings selectedSubtype, 
                                final boolean hasNativeSeek, 
                                final boolean hasOsaSeek, 
                                final boolean hasCuePoints) {

      this.playerIdSet=true;
      this.dvrPlayer=selectedSubtype;
      this.nativeSeek=hasNativeSeek;
      this.osaSeek=hasOsaSeek;
      this.hasCuePoints=hasCuePoints;
      tryResolve();
      
   }

   /**
    * Reacts only to cmd=listeninfo; other packets are left unmarked for the next receiver.
    */
   public final void handlePacket(final XmlElement xeMsg) {

      if(xeMsg.getAttribute("cmd", "").equals("listeninfo")){

         // Read before parsing, so wallclockOffset is measured at the moment of receipt.
         long now=System.currentTimeMillis();

         // Marking the message stops SeldeLix from passing it to further receivers.
         xeMsg.setAttribute("hasBeenHandled", "true");

         final String type=xeMsg.getAttribute("type", null);

         if("live".equals(type)){

            live=true;
            
         }

         else if("ond".equals(type)){

            onDemand=true;

         }

         else{

            PrironoSystem.log("listeninfo: Got unknown type in listeninfo: "
                                +type,5,session.logTag);

            // The message is already marked handled, so an unknown type is dropped here, never
            // sets infoOk and never reaches other receivers.
            return;

         }
         this.userConfig=xeMsg.findChild("userconfig");

         // Live messages carry latency bounds and on-demand messages a duration; absent attributes
         // default to the string -1, matching the -1 sentinels.
         if(this.live){

            this.minLatency=ValueParser.parseLongOrDefault
                               (xeMsg.getAttribute("minlatency", "-1"));
            this.maxLatency=ValueParser.parseLongOrDefault
                               (xeMsg.getAttribute("maxlatency", "-1"));
            
         }

         else{

            this.durationMs=ValueParser.parseLongOrDefault
                               (xeMsg.getAttribute("duration", "-1"));
            
         }

         final long wallclock=ValueParser.getLongAttribute(xeMsg, 
                                                        "wallclock");

         if(wallclock!=-1L){

            wallclockOffset = wallclock - now;

         }

         final XmlNode nodeMultistream=xeMsg.findChild("multistream");

         // A multistream child gets a fresh map, and each basestream must have both a name and a
         // bitrate.
         if(nodeMultistream!=null){

            multiStreams=new Object2LongHashMap((byte)0);

            final Cursor children=nodeMultistream.getChildrenNamed("basestream").iterator();

            while(children.hasNext()){

               final XmlNode current=(XmlNode)children.next();

               final String alias=current.getAttribute("name", null);

               if((alias==null)||!current.hasAttribute
                                     ("bitrate")){

                  // A malformed basestream shuts the operation down and returns before infoOk is
                  // set, so nothing is reported.
                  shutdown(StatusFactory.fail("Basestream node of listeninfo error: "
                                               +xeMsg.toXmlString()));
                  return;

               }

               final int bitrate=ValueParser.getIntAttribute(current, 
                                                             "bitrate", -1);

               multiStreams.put(alias,bitrate);

            }

         }

         final XmlNode nodeThumbnails=xeMsg.findChild
                                         ("thumbnails");

         // A thumbnails child must carry url and interval; each one that is missing triggers a
         // failure shutdown.
         if(nodeThumbnails!=null){

            this.thumbnailUrl=nodeThumbnails.getAttribute
                                 ("url", null);
            if(thumbnailUrl==null){

               shutdown(StatusFactory.fail(
                  "listeninfo message thumbnails child node had no 'url' attribute. "
                  +nodeThumbnails.toString()));

            }

            this.thumbnailInterval=ValueParser.getIntAttribute(nodeThumbnails, 
                                                               "interval", 
                                                               -1);

            if(thumbnailInterval==-1){

               shutdown(StatusFactory.fail(
                  "listeninfo message thumbnails child node had no 'interval' attribute. "
                  +nodeThumbnails.toString()));

            }

         }

         // Reached only for a known type; together with playerIdSet, this lets tryResolve proceed.
         infoOk=true;

         tryResolve();
         
      }

   }

   /**
    * Set when a listeninfo message has been parsed; toString, tryResolve and canResolve read it.
    */
   private boolean infoOk=false;

   /**
    * Runs on the session's component, and every numeric field starts at the -1 sentinel.
    */
   public ListenInfoSession(final PullSession2 session, 
                            final PlayerEvents playerEvents, 
                            final MessageListener messageListener, 
                            final StatsListener statsListener) {
      super(session.component);
         
      
      this.session=session;
      this.playerEvents=playerEvents;
      this.messageListener=messageListener;
      this.statsListener=statsListener;
      this.live=false;
      this.onDemand=false;
      this.userConfig=null;
      this.maxLatency=-1L;
      this.minLatency=-1L;
      this.durationMs=-1L;
      this.multiStreams=null;

   }

   /**
    * True when listeninfo gave both latency bounds; tryResolve uses it to choose between DVR and
    * plain live.
    */
   final boolean runFinishers() {

      return (maxLatency!=-1L)&&(minLatency!=-1L);

   }

   /**
    * Summarises parsed listeninfo for logging, for example "live, minLatency: 2000, maxLatency:
    * 62000, basestream, ", keeping the trailing separator.
    */
   public final String toString() {

      if(!infoOk){

         return "no data";

      }
      String ret="";

      if(live){

         ret+="live, minLatency: "+minLatency+", maxLatency: "
                 +maxLatency+", ";

      }

      else if(onDemand){

         ret+="ond, duration: "+durationMs+", ";

      }
      ret+=(multiStreams==null)?"basestream, ":"multistream ("
                                               +TextUtils2.formatArray(multiStreams.toArray())+"), ";

      if(userConfig!=null){

         ret+=userConfig.toXmlString()+", ";

      }

      return ret;

   }

   /**
    * Width of the live DVR window; with both bounds unset it yields 0.
    */
   final long tryFinish() {

      return maxLatency-minLatency;

   }

   /**
    * True while a URL duration is still awaited: the stream is unresolved and on-demand, has osa
    * seek without native seek, and has no duration from listeninfo or setResolvedDuration.
    */
   public final boolean canResolve() {

      return !resolved&&infoOk&&onDemand&&!nativeSeek&&osaSeek&&(durationMs==-1L) &&! 
      durationFromUrl;
   }




   /**
    * Attaches as a shared receiver before sending cmd=listen, so the reply finds this listener
    * registered; the release task from attachReceiver goes to onFinish.
    */
   protected final void execute2(){

      super.onFinish(session.attachReceiver(this, false));

      XmlElement xeMsg=new XmlElement("e");

      xeMsg.setAttribute("cmd", "listen");

      session.sendToPeer(xeMsg);


   }

   /**
    * After resolution opr runs immediately; before it, opr waits in pendingRunnables and runs
    * inside tryResolve after the playerEvents callback.
    */
   public final void runWhenResolved(final Runnable opr) {

      if(resolved){

         opr.run();

      }

      else{

         pendingRunnables.add(opr);

      }

   }

}
