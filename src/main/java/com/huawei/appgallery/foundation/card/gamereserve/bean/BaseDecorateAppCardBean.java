/*
 * Holds a card's list of reserved or preinstalled content items and hands out only the usable
 * ones. getDecorateContentList walks the list received from the network once. It drops null
 * entries and entries whose own filter rejects them. It stamps each kept item with this card's
 * layout name and ID, then caches the result in decorateInfoList. AppDecorateInfo.filter decides
 * validity from name, package, detail ID and content type before deferring to the superclass
 * filter. Position, offset, name and style type are plain fields with accessors.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示预留或者预装内容的卡片Bean基类
 **/
public class BaseDecorateAppCardBean extends NormalCardBean {

    public static final int GIFT_TYPE = 7;
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 4648100284224582286L;
    /**
     * 推荐位的位置
     */
    private int decoratePosition = 0;

    /**
     * 推荐级别
     */
    private int decorateOffset = 0;

    /**
     * 预装卡片名称
     */
    private String decorateName_;

    /**
     * 卡片样式类型
     */
    private int styleType_;

    /**
     * 预装/预留内容列表
     */
    @NetworkTransmission
    private List<AppDecorateInfo> decorateContentList;

    /**
     * 过滤后的内容列表，首次获取时生成
     */
    private List<AppDecorateInfo> decorateInfoList;

    /**
     * @return 过滤掉无效项后的内容列表，原列表为空时返回原列表
     */
    public List<AppDecorateInfo> getDecorateContentList() {
        // A source list that ListUtils reports empty is returned as is, so the caller may get null
        // or an empty list, never the cached one.
        if (ListUtils.isEmpty(this.decorateContentList)) {
            return decorateContentList;
        }
        if (decorateInfoList == null) {
            decorateInfoList = new ArrayList<AppDecorateInfo>();
            for (AppDecorateInfo decorateInfo : decorateContentList) {
                // An item is kept only when filter(0) returns false. A null entry or any entry
                // that filter rejects is skipped. For example, a source of [null, validItem,
                // itemWithEmptyName] yields [validItem].
                if (decorateInfo != null && !decorateInfo.filter(0)) {
                    // Kept items carry this card's layout name and ID so they render with the
                    // parent card's layout.
                    decorateInfo.setLayoutName(getLayoutName());
                    decorateInfo.setLayoutID(getLayoutID());
                    decorateInfoList.add(decorateInfo);
                }
            }
        }
        return decorateInfoList;
    }

    /**
     * 预装内容详情bean
     */
    public static class AppDecorateInfo extends BaseDistCardBean {

        /**
         * Values intended for decorateType. Nothing in this class checks that a received value is
         * one of them.
         */
        public interface DecorateType {

            int DECORATE_FAST_APP = 0;
            int DECORATE_TOPIC = 1;
            int DECORATE_THEME = 2;
            int DECORATE_ACTIVITY = 3;
            int DECORATE_GIFT = 4;
        }

        private static final long serialVersionUID = -7478756363040473559L;

        /**
         * 预装内容类型，取值见 DecorateType
         */
        @NetworkTransmission
        private int decorateType;

        @NetworkTransmission
        private String packageName;

        /**
         * @return decorateType
         */
        public int getDecorateType() {
            return decorateType;
        }

        /**
         * @return packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * @param decorateType decorateType
         */
        public void setDecorateType(int decorateType) {
            this.decorateType = decorateType;
        }

        /**
         * @param packageName packageName
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean filter(int adSceneId) {
            // Any item with an empty name is rejected before the type-specific checks.
            if (TextUtils.isEmpty(getName_())) {
                return true;
            }
            // When getCtype_() is 3, an item is rejected if it has neither a package (getPackage_
            // and getPackageName both empty), or if it is not an H5 fast app and has no detail ID.
            // For example, package_ empty and packageName set makes the first clause false. The
            // item then survives only if isH5FastApp() is true or detailId_ is non-empty.
            if (3 == getCtype_()) {
                if (TextUtils.isEmpty(getPackage_()) && TextUtils.isEmpty(getPackageName())
                        || !isH5FastApp() && TextUtils.isEmpty(getDetailId_())) {
                    return true;
                }
            } else if (TextUtils.isEmpty(getDetailId_())) {
                return true;
            }
            // Items that pass these local checks are still subject to the superclass rules for the
            // same ad scene ID.
            return super.filter(adSceneId);
        }
    }

    /**
     * @return decoratePosition
     */
    public int getDecoratePosition() {
        return decoratePosition;
    }

    /**
     * @return decorateOffset
     */
    public int getDecorateOffset() {
        return decorateOffset;
    }

    /**
     * @param decoratePosition decoratePosition
     */
    public void setDecoratePosition(int decoratePosition) {
        this.decoratePosition = decoratePosition;
    }

    /**
     * @param decorateOffset decorateOffset
     */
    public void setDecorateOffset(int decorateOffset) {
        this.decorateOffset = decorateOffset;
    }

    /**
     * @return decorateName_
     */
    public String getDecorateName_() {
        return decorateName_;
    }

    public int getStyleType_() {
        return styleType_;
    }

    /**
     * @param decorateName_ decorateName_
     */
    public void setDecorateName_(String decorateName_) {
        this.decorateName_ = decorateName_;
    }

    public void setStyleType_(int styleType_) {
        this.styleType_ = styleType_;
    }

    /**
     * @param decorateContentList decorateContentList
     */
    public void setDecorateContentList(List<AppDecorateInfo> decorateContentList) {
        this.decorateContentList = decorateContentList;
    }

    /**
     * hashCode and equals delegate to the superclass, so the fields declared here do not affect
     * equality.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
