/*
 * Extends the dialog params so that whenever buttons are set, the first button falls back to the
 * ok text and color and the second to the cancel text and color, while values already set on a
 * button are kept.
 */
package com.huawei.fastapp.webapp.module.prompt;

import com.huawei.fastapp.dialog.DialogButton;
import com.huawei.fastapp.dialog.DialogParams;

/**
 * Dialog params that fill in default text and colors for the first two buttons.
 */
public class ButtonDialogEntity extends DialogParams {
    private String okText = "";

    private String cancelText = "";

    private String okColor = "#576B95";

    private String cancelColor = "#000000";

    ButtonDialogEntity(String okText, String cancelText) {
        this.okText = okText;
        this.cancelText = cancelText;
    }

    @Override
    public void setButtons(DialogButton[] buttons) {
        super.setButtons(buttons);
        if (getButtons().length > 0) {
            getButtons()[0].text = textOrDefault(getButtons()[0].text, okText);
            getButtons()[0].color = getButtons()[0].color == null ? okColor : getButtons()[0].color;
            if (getButtons().length >= 2) {
                getButtons()[1].text = textOrDefault(getButtons()[1].text, cancelText);
                getButtons()[1].color =
                        getButtons()[1].color == null ? cancelColor : getButtons()[1].color;
            }
        }
    }

    ButtonDialogEntity() {

    }

    private String textOrDefault(String curText, String defText) {
        if (curText == null) {
            return defText;
        }
        // A null text takes the default, an empty string becomes a single space, and any other
        // text is kept; for example, null with default "OK" gives "OK", while "" gives " ".
        return "".equals(curText) ? " " : curText;
    }
}
