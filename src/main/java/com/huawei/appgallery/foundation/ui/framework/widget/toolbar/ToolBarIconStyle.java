/*
 * Holds the static style hook that ToolBarIcon calls for its tooltype attribute, together with the
 * ButtonType ids that the attribute's integer maps to.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.toolbar;

public class ToolBarIconStyle {
    private static final String TAG = "ToolBarIconStyle";

    /**
     * A package-visible static; the last call to setToolBarIconStyle replaces any earlier hook for
     * every ToolBarIcon.
     */
    static ToolBarIcon.IToolBarIconStyle toolBarIconStyle;

    public enum ButtonType {
        REFRESH(0),
        CLEAN(1),
        UNINSTALL(2),
        SELECTALL(3),
        UNSELECTALL(4),
        UNINSTALLALL(5),
        DELETE(6),
        INSTALL(7),
        INSTALL_BATCH(8),
        CLEAN_BATCH(9),
        EMPTY(10),
        SPACECLEAN(11);
        
        int id;

        private ButtonType(int id) {
            this.id = id;
        }

        /**
         * A linear scan over the unique ids 0 to 11. For example, 7 returns INSTALL, while 12 or
         * -1 throws IllegalArgumentException.
         */
        static ButtonType fromId(int id) {
            ButtonType[] values = values();
            for (ButtonType buttonType : values) {
                if (buttonType.id == id) {
                    return buttonType;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public static void setToolBarIconStyle(ToolBarIcon.IToolBarIconStyle iToolBarIconStyle) {
        toolBarIconStyle = iToolBarIconStyle;
    }
}
