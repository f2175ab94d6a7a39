/*
 * Central state of the socket system for one ComponentHost, built on the host's main component.
 * The constructor reads the socket configuration and creates an Ipv6Detector, and
 * Ipv6Detector.setPrefix later writes ipv6Prefix here. Sockets read config, for example its
 * logEnabled switch.
 */
package app.net;

import app.ComponentHost;
import app.collect.ObjectHashMap;
import app.net.build.BuildFlags;
import app.util.DecodeException;

public final class SocketSystemCore implements TaskOwner {

   /**
    * Shared fallback config used until one is read, and kept when parsing fails.
    */
   private static final SocksConfig DEFAULT_CONFIG = new SocksConfig((byte)0);
   /**
    * Null until setPrefix first stores a prefix.
    */
   IPv6PrefixInfo ipv6Prefix;

   public SocksConfig config = SocketSystemCore.DEFAULT_CONFIG;
   public final ObjectHashMap dispatchers = new ObjectHashMap();
   /** The TCP factory of the system, which makes the connections and listeners. */
   public ConnectionFactory timer;
   public final Monitor dispatchersMonitor = Monitor.monitorFor("prefixstream dispatchers");
   public boolean flag = false;
   public final ComponentHost environment;
   public final SyncComponent component;
   public final PrefixResolver prefixResolver;
   public final DnsLookupFactory dnsLookups;
   public final FactoryDefaults defaults;
   private final boolean factoryPresent;
   public final BlockingOperation blocking;
   public final KvStore store;
   public final EventSource events;
   public final Ipv6Detector ipv6Detector;

   public SocketSystemCore(ComponentHost environment, DnsLookupFactory dnsLookups, PrefixResolver prefixResolver, Marker factory, BlockingOperation blocking) {
      this.environment = environment;
      this.component = environment.mainComponent();
      this.prefixResolver = prefixResolver;
      this.dnsLookups = dnsLookups;
      BuildFlags.ensureLoaded();
      this.defaults = FactoryDefaults.DEFAULT;
      // Whether a factory was given is passed on to SocksConfig.
      this.factoryPresent = factory != null;
      this.blocking = blocking;

      // A DecodeException is logged as a warning and config stays at DEFAULT_CONFIG, so a bad
      // configuration doesn't stop construction.
      try {
         this.config = new SocksConfig(environment.config(), this.factoryPresent);
      } catch (DecodeException e) {
         Log2.warn(e.getMessage() + "\nDefault values will be used for all settings", "Bad socket system configuration", "socksys");
      }

      // store and events are left null.
      this.store = null;
      BuildFlags.ensureLoaded();
      this.events = null;
      this.ipv6Detector = new Ipv6Detector(this.component);
   }

   static SocksConfig getDefaultConfig() {
      return DEFAULT_CONFIG;
   }



}
