package com.huawei.appgallery.foundation;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the CardFrame module: all its lines carry the "CardFrame" tag.
 */
public class CardFrameLog extends LogAdaptor {

    public static final CardFrameLog LOG = new CardFrameLog();

    private CardFrameLog() {
        super("CardFrame", 1);
    }
}
