/*
 * The class annotations map the thumbTint and trackTint attributes to the SwitchCompat setters of
 * the same role. The two adapters replace the thumb or track drawable and then set the switch's
 * current tint list again.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.SwitchCompat;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(attribute = "thumbTint", method = "setThumbTintList", type = SwitchCompat.class), @SkinMethod(attribute = "trackTint", method = "setTrackTintList", type = SwitchCompat.class)})
public class SwitchSkinAdapter {
    @SkinAdapter("thumb")
    public static void setSwitchThumbDrawable(SwitchCompat switchCompat, Drawable drawable) {
        switchCompat.setThumbDrawable(drawable);
        // Setting the list it already has makes SwitchCompat apply that tint to the new thumb
        // drawable.
        switchCompat.setThumbTintList(switchCompat.getThumbTintList());
    }

    @SkinAdapter("track")
    public static void setSwitchTrackDrawable(SwitchCompat switchCompat, Drawable drawable) {
        switchCompat.setTrackDrawable(drawable);
        // Same re-set as for the thumb, so the new track drawable carries the existing track tint.
        switchCompat.setTrackTintList(switchCompat.getTrackTintList());
    }
}
