/*
 * Callback that takes a buffer and a Handler2 in one accept call.
 */
package app.net;

import app.util.OctoBuffer;

public interface Consumer
{
   void accept(OctoBuffer buffer, Handler2 handler);
}
