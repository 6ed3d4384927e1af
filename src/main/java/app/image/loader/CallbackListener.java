/*
 * Request listener that passes a ready resource to an optional ObjectCallback, then lets the
 * ImageRequestListener base class handle the event and supply the return value.
 */
package app.image.loader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

public class CallbackListener extends ImageRequestListener {
    private ObjectCallback callback;

    public CallbackListener(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (callback != null) {
            callback.onObjectReady(resource);
        }
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
    }
}
