/*
 * Unchecked exception declaring no fields, constructors or methods of its own.
 */
package app.util;

public final class DecodeRuntimeException extends RuntimeException {
   
}
