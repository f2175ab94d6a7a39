/*
 * Marker interface that makes implementing types Serializable without adding methods.
 */
package app.net;

import java.io.Serializable;

public interface Persistable extends Serializable {
}
