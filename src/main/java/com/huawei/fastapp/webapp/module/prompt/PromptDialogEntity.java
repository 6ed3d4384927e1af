/*
 * Fills in default text and colour for the first two dialog buttons after the base class stores
 * them, treating button 0 as the OK button and button 1 as the cancel button. The defaults come
 * from the constructor and stay fixed for the entity's life.
 */
package com.huawei.fastapp.webapp.module.prompt;

import com.huawei.fastapp.ButtonStyle;
import com.huawei.fastapp.DialogCallbackInfo;

/**
 * prompt entity
 *
 */
public class PromptDialogEntity extends DialogCallbackInfo {

    private String okText;

    private String cancelText;

    private String okColor;

    private String cancelColor;

    /**
     * With the no-argument form both default texts are empty, so a null button text ends up as an
     * empty string.
     */
    PromptDialogEntity() {
        this.okText = "";
        this.cancelText = "";
        this.okColor = "#576B95";
        this.cancelColor = "#000000";
    }

    PromptDialogEntity(String okText, String cancelText) {
        this.okText = okText;
        this.cancelText = cancelText;
        this.okColor = "#576B95";
        this.cancelColor = "#000000";
    }

    /**
     * A null text takes the given default, an empty string becomes a single space, and anything
     * else is kept; for example, null with okText "OK" gives "OK".
     */
    private String textOrDefault(String text, String ok) {
        if (text == null) {
            return ok;
        } else if ("".equals(text)) {
            return " ";
        } else {
            return text;
        }
    }

    /**
     * set params
     *
     * @param list list
     */
    @Override
    public void setParams(ButtonStyle[] list) {
        super.setParams(list);
        // Buttons past the second are left as given, and a colour is replaced only when it is
        // null.
        if (getParams().length > 0) {
            getParams()[0].text = textOrDefault(getParams()[0].text, this.okText);
            getParams()[0].color = getParams()[0].color == null ? this.okColor : getParams()[0].color;
            if (getParams().length >= 2) {
                getParams()[1].text = textOrDefault(getParams()[1].text, this.cancelText);
                getParams()[1].color = getParams()[1].color == null ? this.cancelColor : getParams()[1].color;
            }
        }
    }
}
