/*
 * Single-method contract for objects that release their resources when dispose is called.
 */
package app.net;

public interface Disposable
{
    void dispose();
}
