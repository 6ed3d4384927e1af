/*
 * Holds one card's JSON-mapped display data (icons, name, intro, package, detail and layout ids,
 * packing type) with flags for where the card falls within its page and chunk. It also carries
 * runtime-only state set from outside after parsing: component data, display config, show time,
 * layout name and analytic step. Subclasses can override getComponentDataClass and
 * getDisplayConfigClass to name their own data types; here both return null. getId joins the
 * layout id and detail id into one key.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IDisplayConfig;
import com.huawei.appgallery.jsonkit.api.JsonBean;

public class CardBean extends JsonBean {
    private String gifIcon_;
    private String icon_;
    private String name_;
    private String intro_;
    private String package_;
    private String detailId_;
    private String layoutID;
    private int packingType_;
    private boolean isPageLast;
    private boolean isChunkLast;
    /**
     * Starts true, so a card counts as on the selected page until setPageSelected(false) is
     * called.
     */
    private boolean isPageSelected = true;
    /**
     * Starts false; only setFirstChunk changes it.
     */
    private boolean isFirstChunk = false;

    private String pageUri;

    private IDisplayConfig displayConfig;

    /**
     * Marked transient, so Java serialization leaves it out; it stays null until setComponentData
     * is called.
     */
    private transient IComponentData componentData;

    public String getDetailId_() {
        return detailId_;
    }

    public IDisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public String getGifIcon_() {
        return gifIcon_;
    }

    public String getIcon_() {
        return icon_;
    }

    public String getId() {
        // Joins layout id and detail id with a pipe, e.g. layoutID "L1" and detailId_ "d9" give
        // "L1|d9"; a null part is appended as the text "null", giving "null|d9".
        StringBuilder builder = new StringBuilder();
        builder.append(getLayoutID()).append("|").append(getDetailId_());
        return builder.toString();
    }

    public String getIntro_() {
        return intro_;
    }

    public String getLayoutID() {
        return layoutID;
    }

    public String getName_() {
        return name_;
    }

    public String getPackage_() {
        return package_;
    }

    /**
     * Is 0 until set, since nothing in this class gives it another default.
     */
    public int getPackingType_() {
        return packingType_;
    }

    public String getPageUri() {
        return pageUri;
    }

    public boolean isChunkLast() {
        return isChunkLast;
    }

    public boolean isFirstChunk() {
        return isFirstChunk;
    }

    public boolean isPageLast() {
        return isPageLast;
    }

    public boolean isPageSelected() {
        return isPageSelected;
    }

    public void setChunkLast(boolean chunkLast) {
        isChunkLast = chunkLast;
    }

    public void setDetailId_(String detailId) {
        detailId_ = detailId;
    }

    public void setDisplayConfig(IDisplayConfig config) {
        displayConfig = config;
    }

    /**
     * The card's component data, built from its JSON through getComponentDataClass.
     */
    public IComponentData getComponentData() {
        return componentData;
    }

    public void setComponentData(IComponentData componentData) {
        this.componentData = componentData;
    }

    /**
     * The class of this card's component data; a plain card has none.
     */
    public Class<? extends IComponentData> getComponentDataClass() {
        // Returning null tells callers no component data type exists; a subclass overrides this to
        // name its IComponentData class.
        return null;
    }

    public void setFirstChunk(boolean firstChunk) {
        isFirstChunk = firstChunk;
    }

    public void setGifIcon_(String gifIcon) {
        gifIcon_ = gifIcon;
    }

    public void setIcon_(String icon) {
        icon_ = icon;
    }

    public void setIntro_(String intro) {
        intro_ = intro;
    }

    public void setLayoutID(String id) {
        layoutID = id;
    }

    public void setName_(String name) {
        name_ = name;
    }

    public void setPackage_(String packageName) {
        package_ = packageName;
    }

    public void setPackingType_(int packingType) {
        packingType_ = packingType;
    }

    public void setPageLast(boolean pageLast) {
        isPageLast = pageLast;
    }

    public void setPageSelected(boolean pageSelected) {
        isPageSelected = pageSelected;
    }

    public void setPageUri(String uri) {
        pageUri = uri;
    }

    public String toString() {
        // The 128 is only the starting capacity; the builder grows for longer values.
        StringBuilder sb = new StringBuilder(128);
        // Prints the runtime class name, so a subclass shows its own name, followed by six text
        // fields, each on a tab-indented line; null fields print as "null". Flags, ids other than
        // detailId_, and the transient fields are not included.
        sb.append(getClass().getName()).append(" {\n");
        sb.append("	icon_: ").append(icon_).append("\n");
        sb.append("	gifIcon_: ").append(gifIcon_).append("\n");
        sb.append("	name_: ").append(name_).append("\n");
        sb.append("	intro_: ").append(intro_).append("\n");
        sb.append("	package_: ").append(package_).append("\n");
        sb.append("	detailId_: ").append(detailId_).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public Class<? extends IDisplayConfig> getDisplayConfigClass() {
        // Like getComponentDataClass, null means this card has no display config type unless a
        // subclass overrides it.
        return null;
    }

    /**
     * When the card was last shown (ms), 0 while it is not shown; kept out of the json.
     */
    private transient long cardShowTime;

    public long getCardShowTime() {
        return cardShowTime;
    }

    /**
     * Stores the value as given, with no check; callers pass 0 to mark the card as no longer
     * shown.
     */
    public void setCardShowTime(long cardShowTime) {
        this.cardShowTime = cardShowTime;
    }

    /**
     * Layout name of the card (lower case), set from the layout data when the page is parsed;
     * exposure reports use it as the exposure type. Kept out of the json.
     */
    private transient String layoutName;

    /**
     * Analytic step current when the card was shown (AnalyticStepManager.getStep()); 0 means not
     * set. Kept out of the json.
     */
    private transient int step;

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public int getStep() {
        return step;
    }

    /**
     * Stores the step unchanged; passing 0 puts the card back in the not-set state.
     */
    public void setStep(int step) {
        this.step = step;
    }
}
