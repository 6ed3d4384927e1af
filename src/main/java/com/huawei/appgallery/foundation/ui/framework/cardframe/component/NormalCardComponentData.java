package com.huawei.appgallery.foundation.ui.framework.cardframe.component;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * Component data of a normal app card, read from the card's "componentData" json: which field the
 * card shows in its custom display line (one of NormalCardBean's COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_
 * values; COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT when the server sends none).
 */
public class NormalCardComponentData extends JsonBean implements IComponentData {

    private int customDisplayField_ = NormalCardBean.COMPONENT_DATA_CUSTOM_DISPLAY_FIELD_DEFAULT;

    public int getCustomDisplayField() {
        return customDisplayField_;
    }

    public void setCustomDisplayField(int customDisplayField) {
        this.customDisplayField_ = customDisplayField;
    }
}
