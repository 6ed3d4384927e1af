/*
 * Receives the resource object that CallbackListener gets when a request succeeds.
 */
package app.image.loader;

public interface ObjectCallback {
    void onObjectReady(Object resource);
}
