package com.huawei.appgallery.foundation.ui.framework.filter;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

/**
 * A distribution card bean whose events (clicks, exposure) may be filtered by the filters named in
 * its filter type.
 */
public class BaseEventCardBean extends BaseDistCardBean {
}
