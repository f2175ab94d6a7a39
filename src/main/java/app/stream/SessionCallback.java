/*
 * Marker interface that adds no members to ConnectionProtocol.
 */
package app.stream;

import app.net.ConnectionProtocol;

public interface SessionCallback extends ConnectionProtocol
{
  // No members
}
