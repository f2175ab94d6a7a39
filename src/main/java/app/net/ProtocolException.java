/*
 * Checked IOException subtype that adds no members.
 */
package app.net;

import java.io.IOException;

public final class ProtocolException extends IOException {

}
