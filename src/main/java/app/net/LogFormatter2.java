package app.net;

/**
 * Formatter of the "drift" log kind: it writes no text.
 */
public final class LogFormatter2 extends BaseLogFormatter
{
}
