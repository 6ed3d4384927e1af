/*
 * Holds a list of app entries plus an integer topSelectNumber_, as a JsonBean. Each entry is a
 * OneAppInfoBean, which extends AppInfoBean with a loaded icon bitmap, a processed icon string and
 * two local flags for existence and selection.
 */
package com.huawei.fastapp.app.bean;

import android.graphics.Bitmap;

import app.memory.util.ListUtils;
import com.huawei.appgallery.foundation.card.base.bean.AppInfoBean;
import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * Class for essential top bean.
 */

public class EssentialAppDataBean extends JsonBean {
    private List<OneAppInfoBean> topApps_;

    private int topSelectNumber_;

    public void setTopApps(List<OneAppInfoBean> topApps_) {
        this.topApps_ = topApps_;
    }

    public List<OneAppInfoBean> getTopApps() {
        return topApps_;
    }

    public int getTopSelectNumber() {
        return topSelectNumber_;
    }

    /**
     * Delegates the emptiness check on topApps_ to ListUtils.isEmpty. getTopApps() returns the
     * same list reference that setTopApps stored.
     */
    public boolean isTopAppsEmpty() {
        return ListUtils.isEmpty(this.topApps_);
    }

    public void setTopSelectNumber(int topSelectNumber_) {
        this.topSelectNumber_ = topSelectNumber_;
    }

    public static class OneAppInfoBean extends AppInfoBean {
        private Bitmap iconBitmap;

        private String iconProcessString;

        /**
         * Starts false until setExist is called; selected is a primitive and also starts false.
         */
        private boolean isExist = false;

        private boolean selected;

        public boolean isExist() {
            return isExist;
        }

        public void setExist(boolean exist) {
            isExist = exist;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public Bitmap getIconBitmap() {
            return iconBitmap;
        }

        public void setIconBitmap(Bitmap appIconBitmap) {
            this.iconBitmap = appIconBitmap;
        }

        public String getIconProcessString() {
            return iconProcessString;
        }

        public void setIconProcessString(String iconProcessString) {
            this.iconProcessString = iconProcessString;
        }
    }
}
