/*
 * Holds a name string; the file field is always null.
 */
package app.util;

import java.io.File;

public final class FileRef {
   public final File file = null;
   public final String name;

   private FileRef(final String p) {
      name = p;
   }

   public FileRef(final String p, final byte b) {
      this(p);
   }
}
