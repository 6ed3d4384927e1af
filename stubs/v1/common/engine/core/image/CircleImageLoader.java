// Stands in for the maker's module-binding framework (v1 core): v1.common.engine.core.image.CircleImageLoader, with only the members this project calls.
package v1.common.engine.core.image;

import android.widget.ImageView;

public class CircleImageLoader {
    public static void loadCircleImage(ImageView a0, String a1, String a2) {
    }
}
