/*
 * Singleton holding queued exposure details in four in-memory lists chosen by service type, and
 * handing them out in batches. addDetails, addDetail and pollDetails run under one ReentrantLock,
 * while getDetailCount and hasEnoughDetails read the list size without it. Each list stops
 * accepting additions once it holds 10000 entries, and one poll removes at most 50.
 * buildExposureJson wraps a batch with a session id looked up from RandomKeyCache by service type.
 */
package app.exposure.card;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appmarket.service.exposure.bean.ExposureBean;
import com.huawei.appmarket.service.exposure.bean.ExposureDetail;

import app.cache.RandomKeyCache;
import app.memory.util.ListUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 负责缓存曝光数据并转换为上报的json。
 */
public class ExposureDataProvider {
    /**
     * 存在内存支持的最大卡片数
     */
    private static final int MAX_CACHE_SIZE = 10000;


    /**
     * Minimum queued count at which hasEnoughDetails is true and ExposureController uploads
     * without waiting.
     */
    private static final int MIN_REPORT_COUNT = 20;

    /**
     * 上报一次数据最多只能有50个卡片
     */
    private static final int MAX_BATCH_SIZE = 50;

    private static final String TAG = "ExposureDataProvider";

    private static final ExposureDataProvider s_provider = new ExposureDataProvider();
    private volatile List<ExposureDetail> defaultList = new ArrayList<ExposureDetail>();
    private volatile List<ExposureDetail> essentialList = new ArrayList<ExposureDetail>();
    private volatile List<ExposureDetail> splashList = new ArrayList<ExposureDetail>();
    private volatile List<ExposureDetail> roamList = new ArrayList<ExposureDetail>();

    private ReentrantLock lock = new ReentrantLock();

    private ExposureDataProvider() {
    }

    public static ExposureDataProvider getInstance() {
        return s_provider;
    }


    private List<ExposureDetail> getDetailsByType(int serviceType) {
        // The default service type is tested first, so if it equals 18, 17 or 1 those types share
        // defaultList; any other unknown type also falls back to defaultList.
        if (serviceType == AppStoreType.getDefaultServiceType()) {
            return defaultList;
        } else if (serviceType == 18) {
            return splashList;
        } else if (serviceType == 17) {
            return essentialList;
        } else if (serviceType == 1) {
            return roamList;
        } else {
            return defaultList;
        }
    }

    /**
     * 添加ExposureDetail到上报队列
     *
     * @param details exposureDetails
     */
    public void addDetails(List<ExposureDetail> details, int serviceType) {
        lock.lock();
        try {
            List<ExposureDetail> cachedDetails = getDetailsByType(serviceType);
            // The limit is checked before addAll, so a batch can push a list past it: 9990 cached
            // plus 50 added gives 10040.
            if (cachedDetails != null && details != null && cachedDetails.size() < MAX_CACHE_SIZE) {
                cachedDetails.addAll(details);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAppLogger.info2(TAG, "insertDetail error:" + e.toString());
        } finally {
            lock.unlock();
        }
    }

    /**
     * 返回上报类型对应的字符串，用于插入到json中
     *
     * @param type 上报类型
     * @return 上报类型对应的字符串
     */
    public String getTypeName(int type) {
        return RandomKeyCache.getInstance().getValue(type);
    }

    /**
     * 判断报告上限
     *
     * @return boolean 如果有足够的数量可以上报 返回true
     */
    public boolean hasEnoughDetails(int serviceType) {
        return getDetailCount(serviceType) >= MIN_REPORT_COUNT;
    }

    /**
     * 添加单个ExposureDetail到上报队列
     *
     * @param exposureDetail ExposureDetail
     */
    public void addDetail(ExposureDetail exposureDetail, int serviceType) {
        lock.lock();
        try {
            // A single add is refused at 10000, so this path never grows a list past the limit.
            if (getDetailsByType(serviceType).size() < MAX_CACHE_SIZE) {
                getDetailsByType(serviceType).add(exposureDetail);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * getDetailCount 获取ExposureDetail 数量
     *
     * @return int ExposureDetail 数量
     */
    public int getDetailCount(int serviceType) {
        // Read without the lock, so the value may already be stale when callers compare it with
        // the threshold.
        return getDetailsByType(serviceType).size();
    }

    /**
     * 获取json串
     *
     * @param list       ExposureDetail 列表
     * @param serviceType 上报类型
     * @return 报告生成的json串
     */
    public String buildExposureJson(List<ExposureDetail> list, int serviceType) {
        if (ListUtils.isEmpty(list)) {
            // Callers treat the empty string as nothing to send.
            return "";
        }

        ExposureBean exposureBean = new ExposureBean();
        exposureBean.setSessionId(getTypeName(serviceType));
        exposureBean.setExposureDetailList(list);
        try {
            // A reflection failure in toJson is logged and also yields an empty string.
            return exposureBean.toJson();
        } catch (IllegalAccessException e) {
            HiAppLogger.info2(TAG, "getExposureJson error:" + e.toString());
        }

        return "";
    }

    /**
     * 从缓存获取ExposureDetail并从缓存删除
     *
     * @param serviceType 上报类型
     * @return list
     */
    public List<ExposureDetail> pollDetails(int serviceType) {
        List<ExposureDetail> sendList;
        lock.lock();
        try {
            List<ExposureDetail> list = getDetailsByType(serviceType);
            if (ListUtils.isEmpty(list)) {
                // Returns null rather than an empty list when nothing is queued, so callers must
                // handle null.
                return null;
            }

            if (list.size() > MAX_BATCH_SIZE) {
                // The first 50 entries are copied out; removeAll then removes every entry equal to
                // one of them. With 60 distinct entries, 50 are returned and 10 stay queued.
                sendList = new ArrayList<ExposureDetail>(list.subList(0, MAX_BATCH_SIZE));
                list.removeAll(sendList);//移除前MAX_BATCH_SIZE个需要上报的卡片
            } else {
                // At 50 or fewer, the whole list is returned as a copy and the cache is emptied.
                sendList = new ArrayList<ExposureDetail>(list);
                list.clear();
            }
        } finally {
            lock.unlock();
        }

        return sendList;
    }
}
