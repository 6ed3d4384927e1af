/*
 * Groups the fixed strings and defaults used by input components: element tag names, type values,
 * event names, attribute and style keys, enter-key actions, text directions and default text
 * styling. Each group is a nested interface, so its fields are implicitly public static final
 * constants.
 */
package com.huawei.quickcard.input;

/**
 * custom view component refer 属性的一些定义
 *
 */
public class InputConstants {
    /**
     * Each specific tag is the base tag input joined by an underscore to a kind, such as
     * input_email.
     */
    public interface InputTagNames {
        String tagInput = "input";

        String tagButton = "input_button";

        String tagRadio = "input_radio";

        String tagCheckbox = "input_checkbox";

        String tagEmail = "input_email";

        String tagDate = "input_date";

        String tagTime = "input_time";

        String tagNumber = "input_number";

        String tagPassword = "input_password";

        String tagText = "input_text";
    }

    public interface InputTypes {
        String text = "text";

        String date = "date";

        String time = "time";

        String email = "email";

        String number = "number";

        String password = "password";

        String tel = "tel";
    }

    public interface InputEventNames {
        String checkedEvent = "checked";

        String enterKeyClickEvent = "enterkeyclick";

        String selectionChangeEvent = "selectionchange";

        String changeEvent = "change";
    }

    /**
     * Keys mix lowercase attribute names such as maxlength and enterkeytype with camelCase style
     * names such as fontSize; they are kept exactly as spelled.
     */
    public interface AttributeNames {
        String typeKey = "type";

        String checkedKey = "checked";

        String nameKey = "name";

        String valueKey = "value";

        String contentKey = "content";

        String placeholderKey = "placeholder";

        String maxLengthKey = "maxlength";

        String enterKeyTypeKey = "enterkeytype";

        String colorKey = "color";

        String placeholderColorKey = "placeholderColor";

        String fontSizeKey = "fontSize";

        String fontWeightKey = "fontWeight";

        String fontFamilyKey = "fontFamily";

        String caretColorKey = "caretColor";

        String fontStyleKey = "fontStyle";

        String textAlignKey = "textAlign";

        String lineHeightKey = "lineHeight";

        String dirKey = "dir";

        String directionKey = "direction";

        String backgroundKey = "background";

        String backgroundColorKey = "backgroundColor";

        String backgroundImageKey = "backgroundImage";
    }

    public interface EnterKeyTypes {
        String next = "next";

        String go = "go";

        String done = "done";

        String send = "send";

        String search = "search";

        /**
         * Named defaultType because default is a Java keyword, but its value is still the string
         * default.
         */
        String defaultType = "default";
    }

    public interface TextDirection {
        String ltr = "ltr";

        String rtl = "rtl";
    }

    /**
     * Default text look: size 15, rgba color strings for normal and disabled text, and integer
     * alpha values 128 and 70 for the normal and disabled states.
     */
    public interface TextStyle {
        int textSize = 15;
        String textColorHigh = "rgba(0,0,0,0.87)";
        String textColorDisabled = "rgba(0,0,0,0.38)";
        int alpha = 128;
        int alphaDisabled = 70;
    }
}
