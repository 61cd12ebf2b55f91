/*
 * Contract for objects that release their own resources when dispose() is called.
 */
package app.buffer;

public interface Disposable {
    void dispose();
}
