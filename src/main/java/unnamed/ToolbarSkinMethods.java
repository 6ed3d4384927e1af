/*
 * Holds only annotations. They map the titleTextColor and subtitleTextColor attributes to the
 * setters of the same role on the platform android.widget.Toolbar; the class body is empty.
 */
package unnamed;

import android.widget.Toolbar;

import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(attribute = "titleTextColor", method = "setTitleTextColor", type = Toolbar.class), @SkinMethod(attribute = "subtitleTextColor", method = "setSubtitleTextColor", type = Toolbar.class)})
public class ToolbarSkinMethods {
}
