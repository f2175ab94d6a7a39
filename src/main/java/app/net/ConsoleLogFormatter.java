/*
 * Concrete LogFormatter that adds nothing and inherits all of its formatting.
 */
package app.net;

public final class ConsoleLogFormatter extends LogFormatter {

}
