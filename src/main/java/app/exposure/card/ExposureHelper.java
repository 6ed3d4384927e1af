/*
 * Builds ExposureDetail records for cards, nodes and raw ids, and hands each one to the
 * ExposureDataProvider singleton with a service type. For BaseCardBean beans a card entry uses the
 * key detailId#$#trace, and for other beans it uses the bare detail id; buildDetailKey produces
 * the same key. When bound to a PullUpListView, startExposure creates and schedules a
 * ListExposureTask. That task scans the visible rows, collects ids from each row's BaseNode tag
 * and its visible cards, and returns them as details. stopExposure only resets the start time that
 * the task reads through getLastScrollTime, and the static methods report without any list or
 * task.
 */
package app.exposure.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.gamecenter.GameCenterTaskTracker;
import app.memory.util.ListUtils;
import app.video.VideoUtil;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;
import com.huawei.appmarket.sdk.util.StringUtils;
import com.huawei.appmarket.service.exposure.bean.ExposureDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for reporting card exposure.
 */
public class ExposureHelper {
	/**
	 * Joins a detail id and its trace into one key; for example, detail id "A" with trace "t"
	 * gives "A#$#t".
	 */
	private static final String DETAIL_SEPARATOR = "#$#";
    /**
     * Kept when no list is supplied; the list constructor replaces it with the service type of the
     * list's activity.
     */
    private int serviceType = AppStoreType.getDefaultServiceType();
    private PullUpListView listView;
    /**
     * Replaced by a new task on each startExposure call.
     */
    private ListExposureTask exposureTask;
	/**
	 * Set by startExposure and zeroed by stopExposure; the task returns it from getLastScrollTime.
	 */
	private long exposureStartTime;

    /**
     * @param listView list whose visible cards are reported.
     */
    public ExposureHelper(PullUpListView listView) {
        this.listView = listView;
        if (this.listView != null) {
            // The list's context must be an Activity because it is cast here; a null list keeps
            // the default service type.
            serviceType = GameCenterTaskTracker.getServiceType((Activity) this.listView.getContext());
        }
    }
    
    /**
	 * Constructor
	 * @param serviceType The service type used for statistics
	 */
	public ExposureHelper(int serviceType) {
		// With this constructor listView stays null, so reports use this fixed type and the task's
		// visible range is {-1, -1}.
		this.serviceType = serviceType;
	}

	/**
     * Start exposure.
     */
    public void startExposure() {
    	exposureStartTime = System.currentTimeMillis();
        // The task copies the helper's current service type and reads rows through this helper's
        // listView.
        exposureTask = new ListExposureTask(serviceType);
        exposureTask.scheduleTask();
    }

    /**
     * Stop exposure.
     */
    public void stopExposure() {
        this.exposureStartTime = 0;
    }
    
    /**
     * Reports the exposure of a single card bean.
     * 
     * @param bean
     *            the card bean that was exposed.
     */
    public void reportCardExposure(BaseCardBean bean) {
    	// The bean must be non-null, and a bean with an empty detail id produces no report.
    	if (StringUtils.isEmpty(bean.getDetailId_())) {
    		return;
    	}
    	ExposureDataProvider provider = ExposureDataProvider.getInstance();
        ExposureDetail detail = new ExposureDetail();
        detail.setTs(System.currentTimeMillis());
        detail.setLayoutId(bean.getLayoutID());
        ArrayList<String> detailList = new ArrayList<String>();
        detailList.add(bean.getDetailId_() + DETAIL_SEPARATOR + bean.getTrace_());
        detail.setDetailIdList(detailList);
        // The service type is looked up again from the list's activity on every report, and the
        // field is used only when there is no list.
        int servicetype = serviceType;
        if (listView != null) {
        	servicetype = GameCenterTaskTracker.getServiceType((Activity) listView.getContext());
        }
        provider.addDetail(detail, servicetype);
    }
    
    /**
     * Works like reportCardExposure, except that a non-empty detailKey, for example one from
     * buildDetailKey, is sent as given instead of the built key; an empty detail id on the bean
     * still suppresses the report even when detailKey is set.
     */
    public void reportCardExposureWithDetail(BaseCardBean bean, String detailKey) {
    	if (StringUtils.isEmpty(bean.getDetailId_())) {
    		return;
    	}
    	ExposureDataProvider provider = ExposureDataProvider.getInstance();
        ExposureDetail detail = new ExposureDetail();
        detail.setTs(System.currentTimeMillis());
        detail.setLayoutId(bean.getLayoutID());
        ArrayList<String> detailList = new ArrayList<String>();
		if (StringUtils.isEmpty(detailKey)) {
			detailList.add(bean.getDetailId_() + DETAIL_SEPARATOR + bean.getTrace_());
		} else {
			detailList.add(detailKey);
        }
        detail.setDetailIdList(detailList);
        int servicetype = serviceType;
        if (listView != null) {
        	servicetype = GameCenterTaskTracker.getServiceType((Activity) listView.getContext());
        }
        provider.addDetail(detail, servicetype);
    }
    
    /**
     * Needs no helper instance; non-Activity contexts and empty detail ids are ignored, and the
     * detail id is sent as given with no trace suffix.
     */
    public static void reportExposure(Context context, String layoutId, String detailId) {
    	if (!(context instanceof Activity) || TextUtils.isEmpty(detailId)) {
    		return;
    	}
    	ExposureDataProvider provider = ExposureDataProvider.getInstance();
        ExposureDetail detail = new ExposureDetail();
        detail.setTs(System.currentTimeMillis());
        detail.setLayoutId(layoutId);
        ArrayList<String> detailList = new ArrayList<String>();
        detailList.add(detailId);
        detail.setDetailIdList(detailList);
        int servicetype = GameCenterTaskTracker.getServiceType((Activity) context);
        provider.addDetail(detail, servicetype);
    }

    public static void setExposureEnabled(boolean exposureEnabled) {
        ExposureController.setOobeCompleted(exposureEnabled);
    }
    
    /**
     * Reports the exposure details carried by a node.
     */
    public static void reportNodeExposure(BaseDistNode baseDistNode, int serviceType) {
        // A null node, or a node whose exposure id list is empty, sends nothing; the layout id
        // comes from the node.
        if (baseDistNode == null) {
            return;
        }
        ExposureDataProvider provider = ExposureDataProvider.getInstance();
        ExposureDetail detail = new ExposureDetail();
        ArrayList<String> detailIds = baseDistNode.getExposureDetail();
        if (!ListUtils.isEmpty(detailIds)) {
            detail.setDetailIdList(detailIds);
            detail.setLayoutId(String.valueOf(baseDistNode.layoutId));
            detail.setTs(System.currentTimeMillis());
            provider.addDetail(detail, serviceType);
        }
    }

    /**
     * Returns the key in the same format the reporters build, or null when the card has no bean or
     * the detail id is empty; beans that are not BaseCardBean yield the bare id.
     */
    public static String buildDetailKey(@NonNull BaseCard card) {
        CardBean cardBean = card.getBean();
        if (cardBean == null || TextUtils.isEmpty(cardBean.getDetailId_())) {
            return null;
        }
        if (cardBean instanceof BaseCardBean) {
            return cardBean.getDetailId_() + DETAIL_SEPARATOR + ((BaseCardBean) cardBean).getTrace_();
        }
        return cardBean.getDetailId_();
    }

    /**
     * Periodic exposure task for simple lists.
     */
    private class ListExposureTask extends ExposureTask {

        /**
         * Shadows the outer serviceType and is fixed when the task is created.
         */
        private int serviceType;

        public ListExposureTask(int servicetype) {
            serviceType = servicetype;
        }

        @Override
        protected int[] getExposedPositions() {
            // With no list, the range stays {-1, -1}.
            int[] positions = new int[] { -1, -1 };
            if (listView == null) {
                return positions;
            }
            positions[0] = listView.getFirstVisiblePosition();
            positions[1] = listView.getLastVisiblePosition();
            return positions;
        }

        @Override
        protected boolean isViewVisible(int position) {
            View view = getExposureView(position);
            if (view == null) {
                return false;
            }
            Object tag = view.getTag();
            // Rows whose view tag is not a BaseNode never count as visible.
            BaseNode baseNode = tag instanceof BaseNode ? (BaseNode) tag : null;
            if (baseNode == null) {
                return false;
            }
            // Nodes flagged by isCalculateChild count as visible without the check made in
            // super.isViewVisible.
            if (baseNode.isCalculateChild()) {
                return true;
            }
            return super.isViewVisible(position);
        }

        @Override
        protected long getLastScrollTime() {
            return exposureStartTime;
        }

        @Override
        protected View getExposureView(int position) {
            // Converts an adapter position to a child index: if the first visible position is 10,
            // position 12 maps to child 2.
            return listView.getChildAt(position - listView.getFirstVisiblePosition());
        }

        @Override
        protected List<ExposureDetail> getExposureDetails(int firstPosition, int lastPosition) {
        	// report only when at least half of the list is visible
        	boolean exposureEnabled = VideoUtil.getVisiblePercent(listView) >= 50;
        	
            // Returned empty, not null, when the visible-percent gate fails.
            List<ExposureDetail> details = new ArrayList<ExposureDetail>();
            if (!exposureEnabled) {
                return details;
            }
            for (int i = firstPosition; i <= lastPosition; i++) {
                View view = getExposureView(i);
                if (view == null) {
                    continue;
                }
                // Rows with no node or with exposure disabled on their node add no entry.
                BaseNode baseNode = (BaseNode) view.getTag();
                if (baseNode == null || !baseNode.isExposureEnabled()) {
                    continue;
                }
                ExposureDetail detail = new ExposureDetail();
                
                ArrayList<String> detailIdList = new ArrayList<String>();
                
                // A composite node supplies its own id list; any other node contributes one key
                // for each card whose container is VISIBLE.
                if (baseNode.isCompositeComponent()) {
                    detailIdList = baseNode.getExposureDetail();
                } else {
                	int count = baseNode.getCardSize();
                	for (int j = 0; j < count; j++) {
	                    AbsCard card = baseNode.getCard(j);
	                    if (isCardVisible(card)) {
	                    	CardBean cardBean = card.getBean();
	                        if (cardBean != null) {
	                            if (cardBean instanceof BaseCardBean) {
									detailIdList.add(cardBean.getDetailId_() + DETAIL_SEPARATOR
											+ ((BaseCardBean) cardBean).getTrace_());
	                            } else {
	                                detailIdList.add(cardBean.getDetailId_());
	                            }

	                        }
	                    }
	                }
	            }
				// The recommend node's ids go into a separate detail placed before this node's own
				// detail, even when this node has no ids.
				addRecommendDetail(details, baseNode);
                ArrayList<String> detailList = mergeExposureDetails(detailIdList, baseNode);
                // The node's entry is added only when the merged list is non-empty, and it is
                // stamped with the node's layoutId and the current time.
                if (!ListUtils.isEmpty(detailList)) {
                    detail.setDetailIdList(detailList);
                    detail.setLayoutId(String.valueOf(baseNode.layoutId));
                    detail.setTs(System.currentTimeMillis());
                    details.add(detail);
                }
            }
            return details;
        }
        
        /**
         * Returns null when both lists are empty, returns the non-empty one when only one is, and
         * otherwise appends the cached ids to processed, so [a] and [b] give [a, b].
         */
        private ArrayList<String> mergeExposureDetails(ArrayList<String> processed, BaseNode baseNode) {
        	ArrayList<String> cacheExposureDetailList = baseNode.getExposureExceptCard();
			if (ListUtils.isEmpty(processed) && ListUtils.isEmpty(cacheExposureDetailList)) {
        		return null;
        	} else if (ListUtils.isEmpty(processed)) {
        		return cacheExposureDetailList;
        	} else if (ListUtils.isEmpty(cacheExposureDetailList)) {
        		return processed;
        	} else {
        		processed.addAll(cacheExposureDetailList);
        		return processed;
        	}
        }
        
        @Override
        protected int getServiceType() {
            return this.serviceType;
        }
        
        /**
         * Checks only the container's visibility flag, not whether the container lies on screen.
         */
        private boolean isCardVisible(AbsCard card) {
			if (card != null && card.getContainer() != null
					&& card.getContainer().getVisibility() == View.VISIBLE) {
				return true;
			}
			return false;
		}

		/**
		 * Uses the recommend node's own layoutId, not the layoutId of the row's node.
		 */
		private void addRecommendDetail(List<ExposureDetail> details, BaseNode baseNode) {
			BaseDistNode node = baseNode.getRecommendNode();
			if (null == node) {
				return;
			}
			ArrayList<String> recommendDetailIds = node.getExposureDetail();
			if (!ListUtils.isEmpty(recommendDetailIds)) {
				ExposureDetail detail = new ExposureDetail();
				detail.setDetailIdList(recommendDetailIds);
				detail.setLayoutId(String.valueOf(node.layoutId));
				detail.setTs(System.currentTimeMillis());
				details.add(detail);
			}
		}
    }
}
