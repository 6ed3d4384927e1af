/*
 * Splits exposure details so that each upload stays near a length budget, sizeHint.
 * splitExposureDetail cuts one ExposureDetail with a long info list into several details, each
 * copying the parent's step, timestamp, layout id and layout time. splitExposureDetailList first
 * replaces each over-budget detail in the list with its pieces, then groups all details into
 * packages by running length. Both use the same greedy cut: sum lengths until the total passes
 * sizeHint, close the chunk before the current element, and start the next chunk with that
 * element.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String TAG = "ExposureUtils";

    /**
     * Returns a one-element list holding the original detail when it has no info list or its
     * length is below sizeHint.
     */
    public static List<ExposureDetail> splitExposureDetail(ExposureDetail exposureDetail, int sizeHint) {
        ExposureFrameLog.LOG.i(TAG, "huge ExposureDetail found, length: " + exposureDetail.getLength());
        List<ExposureDetailInfo> detailList;
        List<ExposureDetail> dfs = new ArrayList<>();
        detailList = exposureDetail.getDetailInfos();
        if (detailList == null || exposureDetail.getLength() < sizeHint) {
            dfs.add(exposureDetail);
            return dfs;
        } else {
            int curLen = 0;
            // With sizeHint 100 and info lengths 40, 50, 30: sums reach 40, 90, then 120, so infos
            // 0-1 form one piece, curLen restarts at 30, and the last-element step emits info 2 as
            // a second piece.
            for (int i = 0, j = 0; i < detailList.size(); ++i) {
                int curDetailLen = detailList.get(i).getLength();
                curLen += curDetailLen;
                if (curLen > sizeHint) {
                    // subList(j, i) excludes the element that overflowed; it opens the next chunk,
                    // which is why curLen restarts at its own length and j moves to i.
                    ArrayList<ExposureDetailInfo> cur = new ArrayList<>(detailList.subList(j, i));
                    ExposureDetail exposureDetailTemp = new ExposureDetail(cur);
                    exposureDetailTemp.setStep(exposureDetail.getStep());
                    exposureDetailTemp.setTs_(exposureDetail.getTs_());
                    exposureDetailTemp.setLayoutId_(exposureDetail.getLayoutId_());
                    exposureDetailTemp.setLayoutTime(exposureDetail.getLayoutTime());
                    dfs.add(exposureDetailTemp);
                    curLen = curDetailLen;
                    j = i;
                }
                // The final element always flushes whatever remains from j through i.
                if (i == detailList.size() - 1) {
                    ArrayList<ExposureDetailInfo> cur = new ArrayList<>(detailList.subList(j, i + 1));
                    ExposureDetail exposureDetailTemp = new ExposureDetail(cur);
                    exposureDetailTemp.setStep(exposureDetail.getStep());
                    exposureDetailTemp.setTs_(exposureDetail.getTs_());
                    exposureDetailTemp.setLayoutId_(exposureDetail.getLayoutId_());
                    exposureDetailTemp.setLayoutTime(exposureDetail.getLayoutTime());
                    dfs.add(exposureDetailTemp);
                }
            }
            return dfs;
        }
    }
    /**
     * Changes the caller's list in place: oversized details are swapped for their pieces before
     * packaging.
     */
    public static List<List<ExposureDetail>> splitExposureDetailList(List<ExposureDetail> list,
            int sizeHint) {
        // 把Length超过sizeHint的元素拆分后追加到列表末尾
        List<List<ExposureDetail>> packages = new ArrayList<>();

        int l = list.size();
        for (int i = 0; i < l; ++i) {
            if (list.get(i).getLength() > sizeHint) {
                // Pieces go to the end; after removing the original, i -= 1 revisits the element
                // that shifted into slot i, and l -= 1 keeps the scan to the original elements so
                // appended pieces are not checked again.
                list.addAll(splitExposureDetail(list.get(i), sizeHint));
                list.remove(list.get(i));
                i -= 1;
                l -= 1;
            }
        }
        // 把list分成package，累计Length超过sizeHint时开始新的package
        int curLen = 0;
        // With sizeHint 100 and detail lengths 60, 30, 50: sums reach 60, 90, then 140, giving
        // packages [60, 30] and, at the last element, [50].
        for (int i = 0, j = 0; i < list.size(); ++i) {
            int curDetailLen = list.get(i).getLength();
            curLen += curDetailLen;
            if (curLen > sizeHint) {
                ArrayList<ExposureDetail> cur = new ArrayList<>(list.subList(j, i));
                packages.add(cur);
                curLen = curDetailLen;
                j = i;
            }
            // The last detail flushes the open package so no trailing details are dropped.
            if (i == list.size() - 1) {
                ArrayList<ExposureDetail> cur = new ArrayList<>(list.subList(j, i + 1));
                packages.add(cur);
            }
        }
        return packages;
    }
}
