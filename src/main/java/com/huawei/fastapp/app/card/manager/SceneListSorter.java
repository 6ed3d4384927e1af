/*
 * Gathers per-scene results for one task id, then runs in the background to build a single ordered
 * scene list from them. Callers set the task id, the pending scene ids and the update flag, then
 * feed onSubResult once per scene id; the call that empties the pending list starts execute(). The
 * background step may compare against a comparator shared by every instance, drops scenes that
 * repeat a card link by keeping one picked by weight, and interleaves the groups using a weighted
 * shuffle. The shared comparator and the arrival checks are guarded by the class lock, and
 * onPostExecute empties the groups again.
 */
package com.huawei.fastapp.app.card.manager;

import android.text.TextUtils;

import com.huawei.fastapp.app.util.WeightRandom;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.async.BaseAsyncTask;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SceneListSorter extends BaseAsyncTask<Void, Void, SceneListSorter.SortResult> {
    private static final String TAG4 = "SceneListSorter";
    /**
     * Shared by all instances and created lazily in doInBackground; volatile so the unlocked first
     * read sees a fully built object, and release() drops it for everyone.
     */
    private static volatile SceneListComparator updateChecker;

    /**
     * Process-wide source of task ids, starting at 0.
     */
    private static AtomicInteger taskIdCounter = new AtomicInteger();

    private boolean needUpdate;

    /**
     * Kept by reference and shrunk in place by onSubResult, so the caller's list is changed too.
     */
    private List<String> pendingSceneIds;

    private List<SceneGroup> sceneGroups;

    /**
     * Starts at -1 so every onSubResult is ignored until setTaskId gives a real id.
     */
    private int taskId = -1;

    /**
     * Once set it is never cleared here, so later results to this instance are dropped.
     */
    private boolean finished = false;

    public SceneListSorter() {
        sceneGroups = new ArrayList<>();
    }

    /**
     * Returns a new empty SceneInfo rather than null for a null or empty list; otherwise each
     * scene's weight goes into an int array and the returned index picks the scene.
     */
    public static SceneInfo selectByWeight(List<SceneInfo> sceneList) {
        if (CollectionUtils.isEmpty(sceneList)) {
            return new SceneInfo();
        }
        int[] arrays = new int[sceneList.size()];
        for (int i = 0; i < sceneList.size(); i++) {
            arrays[i] = sceneList.get(i).getWeight();
        }
        int index = WeightRandom.pickWeightedIndex(arrays);
        return sceneList.get(index);
    }

    /**
     * Maps each card content link to every scene carrying it, across all groups; as a side effect
     * each scene's weight is overwritten with its group's weight so the later weighted pick uses
     * it.
     */
    private HashMap<String, List<SceneInfo>> groupByCardLink() {
        HashMap<String, List<SceneInfo>> cardLinkSet = new HashMap<>(20);
        for (SceneGroup item : sceneGroups) {
            if (item != null && !CollectionUtils.isEmpty(item.sceneList)) {
                for (SceneInfo sceneInfo : item.sceneList) {
                    String cardContentLink = sceneInfo.getCardContentLink();
                    List<SceneInfo> sceneList = cardLinkSet.get(cardContentLink);
                    if (sceneList == null) {
                        sceneList = new ArrayList<>();
                    }
                    sceneInfo.setWeight(item.weight);
                    sceneList.add(sceneInfo);
                    cardLinkSet.put(cardContentLink, sceneList);
                }
            }
        }
        return cardLinkSet;
    }

    /**
     * Flattens all groups into one list in arrival order, skipping null or empty groups; used only
     * as the input to the update comparison.
     */
    private List<SceneInfo> collectAllScenes() {
        List<SceneInfo> sceneList = new ArrayList<>();
        if (sceneGroups != null) {
            for (int i = 0; i < sceneGroups.size(); i++) {
                SceneGroup group = sceneGroups.get(i);
                if (group != null && !com.huawei.fastapp.app.util.CollectionUtils.isEmpty(group.sceneList)) {
                    sceneList.addAll(group.sceneList);
                }
            }
        }
        return sceneList;
    }

    public static int nextTaskId() {
        return taskIdCounter.getAndIncrement();
    }

    private void clearGroups() {
        sceneGroups.clear();
    }

    /**
     * Results for another task id, an empty scene id, or after completion are ignored, all under
     * the class lock so two results can't both reach the final one.
     */
    public void onSubResult(int id, String sceneId, int weight, List<SceneInfo> sceneInfoList) {
        synchronized (SceneListSorter.class) {
            FastAppLog.debug(TAG4, "mTaskId---------->" + taskId + "  id: " + id);
            if (finished) {
                return;
            }

            if (id != taskId) {
                return;
            }

            if (TextUtils.isEmpty(sceneId)) {
                return;
            }

            if (pendingSceneIds == null) {
                return;
            }

            // A repeated scene id removes nothing the second time, so it can't finish the task
            // early.
            pendingSceneIds.remove(sceneId);

            // A null list still counts as an arrival but adds no group.
            if (sceneInfoList != null) {
                SceneGroup group = new SceneGroup();
                group.weight = weight;
                group.sceneList = sceneInfoList;
                sceneGroups.add(group);
            }

            // all pending results arrived: start sorting
            if (pendingSceneIds.size() == 0) {
                finished = true;
                execute();
            }
        }
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Scenes whose card link appears more than once keep only the one chosen by weight; the rest
     * are removed from every group with removeAll, which matches by equals.
     */
    public void removeDuplicateScenes() {
        HashMap<String, List<SceneInfo>> cardLinkSet = groupByCardLink();
        List<SceneInfo> removes = collectDuplicates(cardLinkSet);
        for (int i = 0; i < sceneGroups.size(); i++) {
            sceneGroups.get(i).sceneList.removeAll(removes);
        }
    }

    /**
     * Clears and drops the shared comparator under the class lock, which affects every instance,
     * not just this one.
     */
    public void release() {
        synchronized (SceneListSorter.class) {
            if (updateChecker != null) {
                updateChecker.clear();
                updateChecker = null;
            }
        }
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Replacing the pending ids also empties any groups left from an earlier round.
     */
    public void setPendingIds(List<String> pendingIds) {
        this.pendingSceneIds = pendingIds;
        clearGroups();
    }

    @Override
    protected SortResult doInBackground(Void... voids) {
        // With the flag set, the new scenes are compared to the stored ones, and an unchanged set
        // ends early with STATUS_UNCHANGED and no list; with it unset, any stored state is
        // cleared.
        if (needUpdate) {
            List<SceneInfo> sceneInfos = collectAllScenes();
            SceneListComparator checker = updateChecker;
            if (checker == null) {
                // Double-checked creation: only one thread builds the comparator, and every thread
                // uses the same instance.
                synchronized (SceneListSorter.class) {
                    if (updateChecker == null) {
                        updateChecker = new SceneListComparator();
                    }
                    checker = updateChecker;
                }
            }

            if (!checker.isNeedUpdate(sceneInfos)) {
                FastAppLog.info(TAG4, "new scene info is same as old, no need update.");
                SortResult result = new SortResult();
                result.status = SortResult.STATUS_UNCHANGED;
                result.taskId = taskId;
                return result;
            }

            FastAppLog.info(TAG4, "new scene need update.");
            // The new scenes are stored so the next comparison runs against them.
            checker.updateScenes(sceneInfos);
        } else {
            SceneListComparator checker = updateChecker;
            if (checker != null) {
                checker.clear();
            }
        }

        // pairs of (weight, scene count) per group
        List<Integer> params = new ArrayList<>();
        // Duplicates must go before counting, so each group's count matches the scenes actually
        // left to hand out.
        removeDuplicateScenes();
        for (int i = 0; i < sceneGroups.size(); i++) {
            SceneGroup group = sceneGroups.get(i);
            if (group != null) {
                params.add(group.weight);
                params.add(CollectionUtils.isEmpty(group.sceneList) ? 0 : group.sceneList.size());
            }
        }

        int[] p = new int[params.size()];
        for (int i = 0; i < params.size(); i++) {
            p[i] = params.get(i);
        }
        FastAppLog.debug(TAG4, "params:" + Arrays.toString(p));
        // For groups of weight 5 with 2 scenes and weight 3 with 1 scene, p is [5, 2, 3, 1]; an
        // order such as [0, 1, 0] would give group 0's first scene, group 1's scene, then group
        // 0's second.
        int[] order = WeightRandom.weightedShuffle(p);
        FastAppLog.debug(TAG4, "order:" + Arrays.toString(order));

        List<SceneInfo> sceneInfos = new ArrayList<>();
        if (order != null) {
            // each entry names the group whose next scene comes next
            for (int i = 0; i < order.length; i++) {
                int index = order[i];
                SceneGroup group = sceneGroups.get(index);
                if (!com.huawei.fastapp.app.util.CollectionUtils.isEmpty(group.sceneList)) {
                    // remove(0) consumes the group's lists, so repeated indexes take successive
                    // scenes and an emptied group is skipped.
                    sceneInfos.add(group.sceneList.remove(0));
                }
            }
        } else {
            // Without an order the groups are simply joined in arrival order.
            for (int i = 0; i < sceneGroups.size(); i++) {
                SceneGroup group = sceneGroups.get(i);
                if (group != null && !com.huawei.fastapp.app.util.CollectionUtils.isEmpty(group.sceneList)) {
                    sceneInfos.addAll(group.sceneList);
                }
            }
        }

        SortResult result = new SortResult();
        result.status = SortResult.STATUS_SUCCESS;
        result.sceneList = sceneInfos;
        result.taskId = taskId;
        return result;
    }

    private List<SceneInfo> collectDuplicates(HashMap<String, List<SceneInfo>> cardLinkSet) {
        List<SceneInfo> removeCards = new ArrayList<>();
        for (Map.Entry<String, List<SceneInfo>> entry : cardLinkSet.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 1) {
                List<SceneInfo> value = entry.getValue();
                SceneInfo sceneInfo = selectByWeight(value);
                // Removing the kept scene from its link's list leaves only the losers, which all
                // go into the removal list.
                value.remove(sceneInfo);
                removeCards.addAll(value);
            }
        }
        return removeCards;
    }

    @Override
    protected void onPostExecute(SortResult mVoid) {
        super.onPostExecute(mVoid);
        // Groups are dropped once the result is delivered so the instance holds no scenes
        // afterwards.
        clearGroups();
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * One arrival's scenes, all sharing the weight passed with them to onSubResult.
     */
    public static class SceneGroup {
        public int weight;

        public List<SceneInfo> sceneList = null;
    }

    /**
     * Carries the task id back so the receiver can tell which round produced it; sceneList stays
     * null for STATUS_UNCHANGED.
     */
    public static class SortResult {
        public static final int STATUS_SUCCESS = 0;

        public static final int STATUS_UNCHANGED = 1;

        public int status;

        public int taskId;

        public List<SceneInfo> sceneList = null;
    }
}
