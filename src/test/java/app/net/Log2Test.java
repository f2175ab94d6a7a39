/*
 * Swaps System.out or System.err for an in-memory stream, drives Log2 and checks the exact text
 * written. Each captured stream is restored in a finally block so a failing call leaves later
 * tests printing normally.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class Log2Test {

   @Test
   public void writesAFormattedLine() {
      PrintStream stdout = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The autoflush PrintStream writes each println straight into the byte buffer the assertion
      // reads.
      System.setOut(new PrintStream(out, true));
      try {
         Log2.log("first line\nsecond line", 15, "tagged");
         // flush comes before System.out is restored, so whatever Log2 still holds lands in the
         // captured stream.
         Log2.flush();
      } finally {
         System.setOut(stdout);
      }
      // The tag is padded to 10 characters, then the thread context ("defbr" outside engine
      // threads) follows; each line of the value gets the prefix.
      String prefix = "[tagged    defbr]  ";
      assertEquals(prefix + "first line\n" + prefix + "second line\n", out.toString());
   }

   @Test
   public void errorsGoToStderrWithTheirStackTrace() {
      PrintStream stderr = System.err;
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      System.setErr(new PrintStream(err, true));
      try {
         Log2.error(new IllegalStateException("boom"), "While testing", "tagged");
      } finally {
         System.setErr(stderr);
      }
      String text = err.toString();
      // An error writes a "Desc:" line, then the exception's text, each behind the same prefix as
      // normal log lines.
      assertTrue(text, text.startsWith("[tagged    defbr]  Desc: While testing\n[tagged    defbr]  java.lang.IllegalStateException: boom\n"));
      // Stack frames are prefixed too, so a tab-indented frame naming this test method follows the
      // "]  " of the prefix.
      assertTrue(text, text.contains("]  \tat app.net.Log2Test.errorsGoToStderrWithTheirStackTrace"));
   }
}
