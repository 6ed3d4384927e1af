package com.huawei.quickcard.action;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ElementLookup;
import com.huawei.fastapp.CardRoot;
import com.huawei.fastapp.CardContext;

public class JsFunctionAction extends CardAction {

    /**
     * getElementById
     *
     * @param rootObj rootObj
     * @param idy idy
     * @return the node which has a div id
     */
    public Object getElementById(CardRoot rootObj, @Nullable String idy) {
        // A non-null root takes precedence. Otherwise the lookup falls back to the root of the
        // current card context.
        if (rootObj != null) {
            return ElementLookup.findElementById(idy, rootObj);
        }
        return getElementById(idy);
    }

    /**
     * getElementById
     *
     * @param idy idy
     * @return the node which has a div id
     */
    public Object getElementById(String idy) {
        CardContext cardView = getCardContext();
        if (cardView != null) {
            return ElementLookup.findElementById(idy, cardView.getRoot());
        }

        // A null result covers both a missing card context and an id that is not found.
        return null;
    }

    /**
     * getTime
     *
     * @return current time
     */
    public long getTime() {
        return System.currentTimeMillis();
    }
}
