package app.net;

import app.util.CharArray;

/**
 * Renderer that leaves the text as it is.
 */
public final class DefaultRenderer implements Renderer
{
   @Override
   public final CharArray render(CharArray text)
   {
      // Returns the same array, so a change to the result changes the caller's text.
      return text;
   }
}
