/*
 * Combines ConnectionProtocol and Responder without adding members.
 */
package app.net;

public abstract interface Protocol extends ConnectionProtocol, Responder
{
}
