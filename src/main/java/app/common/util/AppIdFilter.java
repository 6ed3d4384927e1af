/*
 * Singleton that works out which app ids are on screen in the registered PullUpListViews. Callers
 * add and remove views; getAllExposedAppIds walks each view's visible rows and drops an edge row
 * when less than half of it shows. It collects exposure strings from each row's BaseNode tag
 * (composite detail, visible cards' ids, non-card exposure and the recommend node), then keeps the
 * id part of entries shaped "app|<id>_...". buildFilterString joins those ids that match C
 * followed by digits into a single separated string.
 */
package app.common.util;

import android.text.TextUtils;
import android.view.View;

import app.memory.util.ListUtils;
import app.video.VideoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppIdFilter {
    private ArrayList<PullUpListView> views;
    public static final String TAG = "AppIdFilter";

    /**
     * volatile together with the second null check under LOCK means concurrent first calls build
     * only one instance.
     */
    private static volatile AppIdFilter INSTANCE = null;
    private static final Object LOCK = new Object();

    private AppIdFilter() {
        views = new ArrayList<>();
    }

    public static AppIdFilter getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppIdFilter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The separator written after an id is ';' when that id equals kindFilterKey and ','
     * otherwise; a null key always gives ','. Invalid ids are skipped, and the list's last element
     * gets no separator. Example: ["C1", "x", "C2"] with key "C1" gives "C1;C2".
     */
    public String buildFilterString(String kindFilterKey) {
        ArrayList<String> appIdList = this.getAllExposedAppIds();
        if (ListUtils.isEmpty(appIdList)) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < appIdList.size(); i++) {
            String appId = appIdList.get(i);
            if (!this.isAppIdValid(appId)) {
                continue;
            }

            buf.append(appId);
            if (i == appIdList.size() - 1) {
                continue;
            }
            if (appId.equals(kindFilterKey)) {
                buf.append(";");
            } else {
                buf.append(",");
            }
        }
        int length = buf.length();
        // Only needed when the last list element was invalid. Example: ["C1", "C2", "x"] builds
        // "C1,C2," and is trimmed to "C1,C2". Only one trailing character is removed.
        if (length > 0 && (buf.charAt(length - 1) == ',' || buf.charAt(length - 1) == ';')) {
            buf.setLength(length - 1);
        }
        String appIdFilterString = buf.toString();
        HiAppLogger.debug2(TAG, "getAppIdFilterString = " + appIdFilterString);
        return appIdFilterString;
    }

    public void removeView(PullUpListView pullUpListView) {
        views.remove(pullUpListView);
    }

    public void addView(PullUpListView pullUpListView) {
        views.add(pullUpListView);
    }

    private boolean isAppIdValid(String appId) {
        try {
            // Case-insensitive, so "C123" and "c123" pass, while "C" and "C12a" fail. A null appId
            // makes matcher throw, which is caught and gives false.
            Pattern p = Pattern.compile("^[C]\\d+$",
                    Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(appId);
            return m.find();
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "catch a Exception");
            return false;
        }
    }

    /**
     * A row counts when VideoUtil.getVisiblePercent reports at least 50. A position with no child
     * view counts as not visible.
     */
    private boolean isItemVisibleEnough(int viewVisibleIndex, PullUpListView pullUpListView) {
        View itemView = this.getChildAtPosition(viewVisibleIndex, pullUpListView);
        if (itemView == null) {
            return false;
        }

        int percent = VideoUtil.getVisiblePercent(itemView);
        return percent >= 50;
    }

    private ArrayList<String> getRecommendExposure(BaseNode baseNode) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        BaseNode recommendNode = baseNode.getRecommendNode();
        if (recommendNode != null) {
            return recommendNode.getExposureDetail();
        }
        return stringArrayList;
    }

    public ArrayList<String> getAllExposedAppIds() {
        ArrayList<String> strings = new ArrayList<>();
        for (PullUpListView listView : views) {
            strings.addAll(getViewExposedIds(listView));
        }
        return strings;
    }

    /**
     * Positions are adapter positions, and a negative first or last position means there is
     * nothing to report.
     */
    public ArrayList<String> getViewExposedIds(PullUpListView pullUpListView) {
        ArrayList<String> result = new ArrayList<>();
        if (pullUpListView == null) {
            HiAppLogger.error(TAG, "pullUpListView == null");
            return result;
        }

        int firstVisible = pullUpListView.getFirstVisiblePosition();
        int lastVisible = pullUpListView.getLastVisiblePosition();
        if (firstVisible < 0 || lastVisible < 0) {
            return result;
        }

        // A single row that is under half visible gives an empty list.
        if (firstVisible == lastVisible && !this.isItemVisibleEnough(firstVisible, pullUpListView)) {
            return result;
        }

        // items at the edges only count when they are visible enough
        if (!this.isItemVisibleEnough(firstVisible, pullUpListView)) {
            firstVisible++;
        }

        if (!this.isItemVisibleEnough(lastVisible, pullUpListView)) {
            lastVisible--;
        }

        ArrayList<String> strings = new ArrayList<>();
        // i is an offset from the possibly advanced firstVisible. getChildAtPosition turns the
        // adapter position back into a child index.
        for (int i = 0; i + firstVisible <= lastVisible; i++) {
            View childAt = this.getChildAtPosition(i + firstVisible, pullUpListView);
            if (childAt == null) {
                continue;
            }
            // Rows are expected to carry their BaseNode as the view tag; rows without a tag are
            // skipped.
            BaseNode baseNode = (BaseNode) childAt.getTag();
            if (baseNode == null) {
                continue;
            }

            // A composite node reports its exposure detail as a whole; other nodes are read card
            // by card.
            if (baseNode.isCompositeComponent()) {
                ArrayList<String> exposureString = baseNode.getExposureDetail();
                if (!ListUtils.isEmpty(exposureString)) {
                    strings.addAll(exposureString);
                }
            } else {
                collectCardIds(strings, baseNode);
            }

            ArrayList<String> baseNodes = this.getNonCardExposure(baseNode);
            ArrayList<String> recommends = this.getRecommendExposure(baseNode);
            strings.addAll(baseNodes);
            strings.addAll(recommends);
        }

        extractAppIds(result, strings);

        return result;
    }

    /**
     * Only cards whose container is VISIBLE add entries: the bean id, plus the detail id when the
     * bean is a BaseCardBean.
     */
    private void collectCardIds(ArrayList<String> strings, BaseNode baseNode) {
        int count = baseNode.getCardSize();
        for (int j = 0; j < count; ++j) {
            AbsCard absCard = baseNode.getCard(j);
            if (isCardVisible(absCard)) {
                CardBean bean = absCard.getBean();
                if (bean != null) {
                    strings.add(bean.getId());
                    if (bean instanceof BaseCardBean) {
                        strings.add(((BaseCardBean) bean).getDetailId_());
                    }
                }
            }
        }
    }

    /**
     * Example: "app|C100_abc" has type "app" and detail "C100_abc", which yields "C100".
     * "app|C100" has no '_' and yields nothing. An entry without '|' keeps type "" and is skipped.
     * Duplicates are kept.
     */
    private void extractAppIds(ArrayList<String> result, ArrayList<String> strings) {
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }

            String type = "";
            String detail = "";

            // entries look like "type|detail"; for type "app" the id is the detail up to the first '_'
            int separatorIndex = string.indexOf('|');
            if (separatorIndex != -1) {
                type = string.substring(0, separatorIndex);
                detail = string.substring(separatorIndex + 1);
            }

            String appId = "";
            if (type.equals("app")) {
                int underLineIndex = detail.indexOf('_');
                if (underLineIndex != -1) {
                    appId = detail.substring(0, underLineIndex);
                }
            }

            if (!TextUtils.isEmpty(appId)) {
                result.add(appId);
            }
        }

        HiAppLogger.error(TAG, "current showing appIdList size = " + result.size());
    }

    /**
     * A null or empty result becomes a new empty list, so callers can addAll it.
     */
    private ArrayList<String> getNonCardExposure(BaseNode node) {
        ArrayList<String> strings = node.getExposureExceptCard();
        if (ListUtils.isEmpty(strings)) {
            return new ArrayList<>();
        }
        return strings;
    }

    private View getChildAtPosition(int index, PullUpListView pullUpListView) {
        // Turns an adapter position into a child index. Example: with first visible position 10,
        // position 12 is child 2.
        return pullUpListView.getChildAt(index - pullUpListView.getFirstVisiblePosition());
    }

    private boolean isCardVisible(AbsCard card) {
        if (card == null) {
            return false;
        }

        View container = card.getContainer();
        if (container == null) {
            return false;
        }

        // INVISIBLE and GONE both count as not visible.
        return container.getVisibility() == View.VISIBLE;
    }
}
