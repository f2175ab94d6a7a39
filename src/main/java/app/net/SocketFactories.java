/*
 * Builds the UDP and TCP socket factories, choosing a path from the UseJavaSockets attribute of
 * the XML config. The choice is read once and kept in static fields, so later calls ignore the
 * config they pass. Both paths construct the same factory types, UdpSocketFactory or
 * TcpSocketFactory, and log the result.
 */
package app.net;

import app.platform.Platform;
import app.util.ValueParser;
import util.xml.XmlNode;

public final class SocketFactories {
   private static boolean checkedJava;
   private static boolean useJava;

   /**
    * The value is passed with the config into the UdpBufferConfig of the new factory.
    */
   public static ProxyMarker createUdpFactory(XmlNode config, int value) {
      ProxyMarker factory;
      if (shouldUseJava(config)) {
         factory = new UdpSocketFactory(new UdpBufferConfig(config, value));
         if (factory == null) {
            Log2.log("We want to use Java UDP sockets but they are not available", 15, "Factory");
            Platform.current();
            factory = null;
         }
      } else {
         Platform.current();
         Log2.log("We want to use platform UDP sockets but they are not available", 15, "Factory");
         factory = new UdpSocketFactory(new UdpBufferConfig(config, value));
      }

      Log2.log("UDP factory is " + factory, 15, "Factory");
      return factory;
   }

   public static ConnectionFactory createTcpFactory(XmlNode config) {
      ConnectionFactory factory;
      if (shouldUseJava(config)) {
         factory = new TcpSocketFactory(new NioSocketFactory());
         if (factory == null) {
            Log2.log("We want to use Java TCP sockets but they are not available", 15, "Factory");
            Platform.current();
            factory = null;
         }
      } else {
         Platform.current();
         Log2.log("We want to use platform TCP sockets but they are not available", 15, "Factory");
         factory = new TcpSocketFactory(new NioSocketFactory());
      }

      Log2.log("TCP factory is " + factory, 15, "Factory");
      return factory;
   }

   /**
    * Without the attribute the answer is true. Only the first call reads the config; checkedJava
    * is set after useJava.
    */
   private static boolean shouldUseJava(XmlNode config) {
      boolean isJava;
      // For example, a later config with UseJavaSockets=false still gets the first call's answer.
      if (checkedJava) {
         isJava = useJava;
      } else {
         Platform.current();
         useJava = true;
         if (config.hasAttribute("UseJavaSockets")) {
            useJava = ValueParser.getBooleanAttributeOr(config, "UseJavaSockets", useJava);
            Log2.log("Config says UseJavaSockets=" + useJava, 15, "Factory");
         }

         checkedJava = true;
         isJava = useJava;
      }

      return isJava;
   }
}
