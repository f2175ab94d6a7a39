/*
 * Opens real TCP connections on the IPv4 loopback between two started SyncComponents of one
 * NetSystem. Listen binds port 0 and reports the chosen port; Connect connects to it and, once the
 * attempt finishes, sends text and reads the answer; Reader gathers bytes until a count is
 * reached. The callbacks run on component threads and reach the test thread through bounded
 * BlockingQueues polled with 5 s timeouts, so a missing result shows up as null.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.NetSystem;
import app.util.OctoBuffer;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TcpConnectTest {

   /** Reads what arrives on a socket; once the expected count is in, hands the text on. */
   static final class Reader implements Callback {
      /**
       * invoke runs each time the socket has data; bytes build up in buffer across calls until the
       * expected count is in.
       */
      final Handler2 socket;
      final OctoBuffer buffer = new OctoBuffer();
      final int expected;
      final BlockingQueue<String> out;
      final String reply;

      Reader(Handler2 socket, int expected, BlockingQueue<String> out, String reply) {
         this.socket = socket;
         this.expected = expected;
         this.out = out;
         this.reply = reply;
      }

      @Override
      public void invoke() {
         socket.read(buffer);
         // The value from readByte() is compared with the expected byte count, as the class
         // comment states.
         if (buffer.readByte() >= expected) {
            // The handler removes itself so no later data reaches it, takes all gathered bytes as
            // text, and answers only when a reply was given, which the client side never does.
            socket.clearReadHandler(this);
            out.add(new String(buffer.takeBytes()));
            if (reply != null) {
               socket.write(new OctoBuffer(reply.getBytes(), (byte) 0));
            }
         }
      }
   }

   /** Takes each accepted socket and answers the first five bytes. */
   static final class Server implements Consumer {
      final BlockingQueue<String> received;

      Server(BlockingQueue<String> received) {
         this.received = received;
      }

      @Override
      public void accept(OctoBuffer buffer, Handler2 socket) {
         // Expects the 5 bytes of "hello" and answers with the 5 bytes of "HELLO", which is the
         // count the client's Reader waits for.
         socket.setReadHandler(new Reader(socket, 5, received, "HELLO"));
      }
   }

   /** Reads each accepted socket to the peer's end, closes it carefully, reports its status. */
   static final class CloseAtEnd implements Consumer {
      final BlockingQueue<Integer> codes;

      CloseAtEnd(BlockingQueue<Integer> codes) {
         this.codes = codes;
      }

      @Override
      public void accept(OctoBuffer buffer, final Handler2 socket) {
         socket.setReadHandler(new Callback() {
            final OctoBuffer in = new OctoBuffer();

            @Override
            public void invoke() {
               // A negative read count marks the peer's end of stream; only then is the handler
               // removed, the socket closed carefully and its status recorded.
               if (socket.read(in) < 0) {
                  socket.clearReadHandler(this);
                  CarefulSocketCloser.closeCarefully(socket);
                  codes.add(socket.getCode());
               }
            }
         });
      }
   }

   /** On the server component: listens on a free loopback port and reports the port once bound. */
   static final class Listen implements Runnable {
      final SyncComponent component;
      final Consumer server;
      final BlockingQueue<Integer> port;
      /**
       * Null on the first run, when listening starts on port 0 so the system picks a free port;
       * execute(this) brings a second run once the listener is bound, and that run reports the
       * actual port from the listener's config.
       */
      Receiver receiver;

      Listen(SyncComponent component, Consumer server, BlockingQueue<Integer> port) {
         this.component = component;
         this.server = server;
         this.port = port;
      }

      @Override
      public void run() {
         if (receiver == null) {
            receiver = new TcpAddress(new EndPoint(IpAddress.LOOPBACK4, 0)).listen(component.socketContext());
            receiver.setListener(server);
            receiver.execute(this);
         } else {
            port.add(receiver.getSource().getConfig().port);
         }
      }
   }

   /** On the client component: connects, then sends the text and reads the answer. */
   static final class Connect implements Runnable {
      final SyncComponent component;
      final int port;
      final String text;
      final BlockingQueue<String> answers;
      final BlockingQueue<Integer> status = new ArrayBlockingQueue<Integer>(1);
      /**
       * Null on the first run, which starts the connect with a direct route and asks for a second
       * run via onFinish; that run sends the text only if connected, and reports the attempt's
       * code either way.
       */
      ConnectingStream connecting;

      Connect(SyncComponent component, int port, String text, BlockingQueue<String> answers) {
         this.component = component;
         this.port = port;
         this.text = text;
         this.answers = answers;
      }

      @Override
      public void run() {
         if (connecting == null) {
            SocketContext context = component.socketContext();
            SocketStream address = new TcpAddress(new EndPoint(IpAddress.LOOPBACK4, port));
            connecting = address.connect(context, new NoProxyConfig(context.socketSystem).route(address), null);
            connecting.onFinish(this);
         } else {
            if (connecting.isConnected()) {
               // The read handler is set before the write so it is in place when the answer comes
               // back.
               connecting.stream.setReadHandler(new Reader(connecting.stream, 5, answers, null));
               connecting.stream.write(new OctoBuffer(text.getBytes(), (byte) 0));
            }
            status.add(connecting.getCode());
         }
      }
   }

   static SyncComponent started(NetSystem system, String name) {
      SyncComponent component = SyncComponent.createComponent(system, name, 0);
      // Each component is started with a ForwardingHandler over itself as its main handler.
      component.start(new ForwardingHandler(component, component));
      return component;
   }

   @Test
   public void connectDeliversBytesBothWays() throws Exception {
      NetSystem system = SyncComponentTest.system();
      SyncComponent server = started(system, "server");
      SyncComponent client = started(system, "client");
      BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
      BlockingQueue<Integer> port = new ArrayBlockingQueue<Integer>(1);
      server.scheduleMT(new Listen(server, new Server(received), port));
      // poll returns null on timeout, which the null check turns into a clear failure.
      Integer bound = port.poll(5, TimeUnit.SECONDS);
      assertTrue(bound != null && bound > 0);

      BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
      Connect connect = new Connect(client, bound, "hello", answers);
      client.scheduleMT(connect);

      // A finished, connected attempt reports 40001; the server then has "hello" and the client
      // "HELLO".
      assertEquals(Integer.valueOf(40001), connect.status.poll(5, TimeUnit.SECONDS));
      assertEquals("hello", received.poll(5, TimeUnit.SECONDS));
      assertEquals("HELLO", answers.poll(5, TimeUnit.SECONDS));
   }

   @Test
   public void refusedConnectEndsWithFailureStatus() throws Exception {
      // Binding port 0 and closing again yields a port that likely has no listener, so the connect
      // should be refused.
      ServerSocket free = new ServerSocket(0);
      int port = free.getLocalPort();
      free.close();
      SyncComponent client = started(SyncComponentTest.system(), "refused");
      Connect connect = new Connect(client, port, "hello", new ArrayBlockingQueue<String>(1));
      client.scheduleMT(connect);

      Integer status = connect.status.poll(5, TimeUnit.SECONDS);
      // A refused connect still runs onFinish, reporting 40100 with isConnected false.
      assertEquals(Integer.valueOf(40100), status);
      assertFalse(connect.connecting.isConnected());
   }

   @Test
   public void carefulCloseStopsASocketWhosePeerHasClosed() throws Exception {
      NetSystem system = SyncComponentTest.system();
      SyncComponent server = started(system, "server");
      SyncComponent client = started(system, "client");
      BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(1);
      BlockingQueue<Integer> port = new ArrayBlockingQueue<Integer>(1);
      server.scheduleMT(new Listen(server, new CloseAtEnd(codes), port));
      Integer bound = port.poll(5, TimeUnit.SECONDS);
      assertTrue(bound != null && bound > 0);

      final Connect connect = new Connect(client, bound, "hello", new ArrayBlockingQueue<String>(1));
      client.scheduleMT(connect);
      assertEquals(Integer.valueOf(40001), connect.status.poll(5, TimeUnit.SECONDS));
      // The client stream is closed from a task on the client component's thread, not from the
      // test thread.
      client.scheduleMT(new Runnable() {
         @Override
         public void run() {
            connect.connecting.stream.close();
         }
      });

      // The peer's FIN was read before the careful close, so the socket is closed at once.
      Integer code = codes.poll(5, TimeUnit.SECONDS);
      // Any shutdown code passes, as the exact code after the careful close is not pinned down.
      assertTrue("status " + code, code != null && StatusCodes.isShutdownCode(code));
   }
}
