/*
 * Collects the IDs of apps shown in list rows that are at least half on screen, across every
 * registered PullUpListView, and joins the app-format IDs into one delimited string.
 * getAppIdFilterString calls getAllExposedAppIds, which runs getExposedAppIds on each view in
 * registration order. That method trims the visible row range, gathers raw exposure strings per
 * row through addPositionExposure, and turns them into app IDs with parseAppIds. The only shared
 * state is the singleton's list of views, so a view must be registered before its rows can appear
 * in the result.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppIdFilter {
    public static final String TAG = "AppIdFilter";

    private static final Object LOCK = new Object();

    /**
     * Volatile, together with the second null check under LOCK in getInstance, keeps two racing
     * threads from each building an instance.
     */
    private static volatile AppIdFilter mInstance;

    /**
     * Kept in registration order, which sets the order of IDs in the final string; registering a
     * view twice makes its IDs appear twice.
     */
    private ArrayList<PullUpListView> listViews = new ArrayList<>();

    private AppIdFilter() {
        super();
    }

    public static AppIdFilter getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new AppIdFilter();
                }
            }
        }
        return mInstance;
    }

    public void registerListView(PullUpListView pullUpListView) {
        this.listViews.add(pullUpListView);
    }

    public void unregisterListView(PullUpListView pullUpListView) {
        this.listViews.remove(pullUpListView);
    }

    /**
     * Returns an empty list for a null view or negative positions. Otherwise it drops the first
     * and last visible rows if less than 50% of each shows. For example, first=3 at 40% and last=7
     * at 80% gives rows 4 to 7.
     */
    public ArrayList<String> getExposedAppIds(PullUpListView pullUpListView) {
        ArrayList<String> appIdList = new ArrayList<>();
        if (pullUpListView == null) {
            AppLogger.traceLog(TAG, "pullUpListView == null");
            return appIdList;
        }
        // 获取当前屏的可见范围
        int firstVisiblePosition = pullUpListView.getFirstVisiblePosition();
        int lastVisiblePosition = pullUpListView.getLastVisiblePosition();
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return appIdList;
        }

        // 只有一个可见ListItem且其可见部分低于50%时，返回空列表
        if ((firstVisiblePosition == lastVisiblePosition) && (!isItemMostlyVisible(firstVisiblePosition, pullUpListView))) {
            return appIdList;
        }

        // 去除首尾显示低于50%的ListItem
        if (!isItemMostlyVisible(firstVisiblePosition, pullUpListView)) {
            firstVisiblePosition++;
        }
        if (!isItemMostlyVisible(lastVisiblePosition, pullUpListView)) {
            lastVisiblePosition--;
        }
        ArrayList<String> tempExposeIds = new ArrayList<>();
        // Raw exposure strings from every kept row go into one list before any parsing.
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            addPositionExposure(pullUpListView, tempExposeIds, position);
        }
        // 解析当前屏的曝光id
        parseAppIds(appIdList, tempExposeIds);
        return appIdList;
    }

    /**
     * Lists from each view are concatenated, and IDs shared by several views are not removed.
     */
    public ArrayList<String> getAllExposedAppIds() {
        ArrayList<String> totalAppIdList = new ArrayList<>();
        for (PullUpListView lstView : listViews) {
            ArrayList<String> exposedAppIds = getExposedAppIds(lstView);
            if (!ListUtils.isEmpty(exposedAppIds)) {
                totalAppIdList.addAll(exposedAppIds);
            }
        }
        return totalAppIdList;
    }

    /**
     * 曝光id过滤算法
     * @param clickAppId 点击跳转的id
     * 当前方法暂时只考虑注入appId的情况，如果不是appId，直接不返回
     * @return 返回算法过滤之后的appId列表
     */
    public String getAppIdFilterString(String clickAppId) {
        // Separators depend on the index in the full list, not among valid IDs. ["C12","x","C34"]
        // with click "C12" gives "C12" then ";", skips "x" with no separator, and adds "C34" last
        // with none, giving "C12;C34". A null clickAppId never equals an ID, so only commas are
        // used.
        ArrayList<String> appIdList = getAllExposedAppIds();
        if (ListUtils.isEmpty(appIdList)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < appIdList.size(); index++) {
            String appId = appIdList.get(index);
            if (isAppIdFormat(appId)) {
                builder.append(appId);
                if (index != appIdList.size() - 1) {
                    if (appId.equals(clickAppId)) {
                        builder.append(";");
                    } else {
                        builder.append(",");
                    }
                }
            }
        }
        int length = builder.length();
        // Needed when the last list entry fails the format check. ["C1","x"] builds "C1," and is
        // trimmed to "C1".
        if (length > 0 && (builder.charAt(length - 1) == ',' || builder.charAt(length - 1) == ';')) {
            builder.setLength(length - 1);
        }
        String appIdFilterString = builder.toString();
        AppLogger.infoLog(TAG, "getAppIdFilterString = " + appIdFilterString);
        return appIdFilterString;
    }

    /**
     * Matches a whole string of one letter C in either case followed by one or more digits, so
     * "c42" passes while "C" or "C4a" fail. Any exception, such as from a null input, yields
     * false.
     */
    private boolean isAppIdFormat(String appId) {
        try {
            Pattern pattern = Pattern.compile("^[C]\\d+$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(appId);
            return matcher.find();
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "catch a Exception");
            return false;
        }
    }

    /**
     * Returns the node's own list, or a new empty list when that list is null or empty.
     */
    private ArrayList<String> getExceptCardExposure(BaseNode baseNode) {
        ArrayList<String> exposureExceptCard = baseNode.getExposureExceptCard();
        if (ListUtils.isEmpty(exposureExceptCard)) {
            return new ArrayList<>();
        }
        return exposureExceptCard;
    }

    /**
     * With no recommend node, an empty list is returned.
     */
    private ArrayList<String> getRecommendExposure(BaseNode baseNode) {
        ArrayList<String> recommendCardIds = new ArrayList<>();
        BaseNode recommendNode = baseNode.getRecommendNode();
        if (recommendNode == null) {
            return recommendCardIds;
        }
        // May be null. Callers test it with ListUtils.isEmpty before use.
        return recommendNode.getExposureDetail();
    }

    /**
     * List children are indexed from the first visible row, so position 12 with first visible 10
     * reads child 2. An out-of-range index gives null from getChildAt.
     */
    private View getChildView(int position, PullUpListView pullUpListView) {
        return pullUpListView.getChildAt(position - pullUpListView.getFirstVisiblePosition());
    }

    /**
     * 判断是否超过ListItem的50%可见
     * @param position listView中item所在位置
     * @param pullUpListView listView
     * @return true：超过50%可见，false：没有超过50%可见
     */
    private boolean isItemMostlyVisible(int position, PullUpListView pullUpListView) {
        View itemView = getChildView(position, pullUpListView);
        if (itemView == null) {
            return false;
        }
        // Exactly 50% counts as mostly visible, and a missing row view counts as not visible.
        return (VideoUtil.getVisiblePercent(itemView) >= 50);
    }

    /**
     * 解析曝光的id列表
     * @param appIdList 返回算法筛选后最终曝光的appId列表
     * @param tmpExposeIds 原始的曝光id列表
     */
    private void parseAppIds(ArrayList<String> appIdList, ArrayList<String> tmpExposeIds) {
        // Only strings of the form "app|<id>_<rest>" yield an ID. "app|C123_abc" gives "C123",
        // while "app|C123" without '_', "card|C1_x" and strings without '|' give nothing. Results
        // are appended to appIdList, which is not cleared first.
        for (String exposeId : tmpExposeIds) {
            if (TextUtils.isEmpty(exposeId)) {
                continue;
            }
            String prefix;
            String splitId;
            int index = exposeId.indexOf('|');
            if (index != -1) {
                prefix = exposeId.substring(0, index);
                splitId = exposeId.substring(index + 1);
            } else {
                prefix = "";
                splitId = "";
            }

            String appId = "";
            if (prefix.equals("app")) {
                index = splitId.indexOf('_');
                if (index != -1) {
                    appId = splitId.substring(0, index);
                }
            }

            if (!TextUtils.isEmpty(appId)) {
                appIdList.add(appId);
            }
        }

        AppLogger.traceLog(TAG, "current showing appIdList size = " + appIdList.size());
    }

    /**
     * The row's tag must be a BaseNode or null; another tag type makes the cast throw. A composite
     * node adds its whole exposure list, and any other node adds IDs per visible card. Both kinds
     * then add the except-card and recommend lists.
     */
    private void addPositionExposure(PullUpListView pullUpListView, ArrayList<String> exposureDetailIds, int position) {
        View childAt = getChildView(position, pullUpListView);
        if (childAt == null) {
            return;
        }
        BaseNode node = (BaseNode) childAt.getTag();
        if (node == null) {
            return;
        }
        if (node.isCompositeComponent()) {
            ArrayList<String> exposureDetails = node.getExposureDetail();
            if (!ListUtils.isEmpty(exposureDetails)) {
                exposureDetailIds.addAll(exposureDetails);
            }
        } else {
            addCardIds(exposureDetailIds, node);
        }

        ArrayList<String> exceptCardExposure = getExceptCardExposure(node);
        ArrayList<String> recommendExposure = getRecommendExposure(node);
        if (!ListUtils.isEmpty(exceptCardExposure)) {
            exposureDetailIds.addAll(exceptCardExposure);
        }
        if (!ListUtils.isEmpty(recommendExposure)) {
            exposureDetailIds.addAll(recommendExposure);
        }
    }

    /**
     * The card ID and, for BaseCardBean, the detail ID are added even when null or empty;
     * parseAppIds drops those later.
     */
    private void addCardIds(ArrayList<String> exposureDetailIds, BaseNode baseNode) {
        int cardCount = baseNode.getCardSize();
        for (int k = 0; k < cardCount; k++) {
            AbsCard absCard = baseNode.getCard(k);
            if (isCardVisible(absCard)) {
                CardBean cardBean = absCard.getBean();
                if (cardBean != null) {
                    exposureDetailIds.add(cardBean.getId());
                    if (cardBean instanceof BaseCardBean) {
                        exposureDetailIds.add(((BaseCardBean) cardBean).getDetailId_());
                    }
                }
            }
        }
    }

    /**
     * Only View.VISIBLE counts, so INVISIBLE and GONE containers, a null card and a null container
     * all return false.
     */
    private boolean isCardVisible(AbsCard absCard) {
        if ((absCard != null) && (absCard.getContainer() != null)) {
            return absCard.getContainer().getVisibility() == View.VISIBLE;
        }
        return false;
    }
}
