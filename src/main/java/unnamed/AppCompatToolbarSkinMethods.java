/*
 * Maps two skin attributes to setter methods on the androidx Toolbar. The mapping lives entirely
 * in the annotations, so the class body stays empty.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
        @SkinMethod(attribute = "titleTextColor", type = Toolbar.class, method = "setTitleTextColor"),
        @SkinMethod(attribute = "subtitleTextColor", type = Toolbar.class, method = "setSubtitleTextColor")
})
public class AppCompatToolbarSkinMethods {
}
