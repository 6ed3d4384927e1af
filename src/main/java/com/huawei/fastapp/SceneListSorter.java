/*
 * Gathers weighted groups of SceneInfo results for one batch of pending ids and, once every id has
 * answered, merges them into one list on a background task. The caller sets a task id and the
 * pending ids, then passes each answer to onSceneResult; the last answer triggers execute().
 * doInBackground can compare the full scene list with a static cache shared by all sorters and
 * stop when nothing changed. Otherwise it drops duplicate links, interleaves the groups by weight
 * through WeightRandom, and returns a SortResult tagged with the task id.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * class to get and modify the scenes
 */
public class SceneListSorter extends ContextAsyncTask<Void, Void, SceneListSorter.SortResult> {
    private static final String TAG = "SceneListSorter";

    /**
     * A static counter shared by all instances; nextTaskId hands out 0, 1, 2 and so on.
     */
    private static AtomicInteger taskIdCounter = new AtomicInteger();

    /**
     * Stays -1 until setTaskId is called; results whose id differs from this value are dropped.
     */
    private int mTaskId = -1;

    private boolean needUpdate;

    private List<String> pendingIds;

    private List<SceneGroup> sceneGroups = new ArrayList<>();

    /**
     * Set once the last pending id has answered and never cleared in this class. So onSceneResult
     * triggers execute() at most once per instance and ignores any later result.
     */
    private boolean finished = false;

    /**
     * Shared by every sorter; it is created lazily under the class lock and released by
     * releaseCache.
     */
    private static volatile SceneListCache sortCache;

    /**
     * For each link with more than one copy, this keeps one copy chosen by weight and returns the
     * others; a link seen once contributes nothing. Example: a link found in groups of weight 3
     * and 1 passes weights [3, 1] to pickWeightedScene, and the copy not picked is returned. The
     * map's lists are separate from the group lists, so removing the pick here touches no group.
     */
    private List<SceneInfo> collectRemovedScenes(HashMap<String, List<SceneInfo>> sceneMap) {
        List<SceneInfo> removedScenes = new ArrayList<>();
        for (Map.Entry<String, List<SceneInfo>> entry : sceneMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 1) {
                List<SceneInfo> subList = entry.getValue();
                SceneInfo remain = pickWeightedScene(subList);
                subList.remove(remain);
                removedScenes.addAll(subList);
            }
        }
        return removedScenes;
    }

    /**
     * Groups every scene by its card content link across all groups, and scenes with a null link
     * share the null key. Each scene's weight is overwritten with its group's weight, which is the
     * value pickWeightedScene later reads.
     */
    private HashMap<String, List<SceneInfo>> buildSceneMap() {
        HashMap<String, List<SceneInfo>> sceneMap = new HashMap<>(20);
        for (SceneGroup group : sceneGroups) {
            if (group == null || CollectionUtils.isNullOrEmpty(group.scenes)) {
                continue;
            }
            for (SceneInfo sceneInfo : group.scenes) {
                String key = sceneInfo.getCardContentLink();
                List<SceneInfo> sceneInfos = sceneMap.get(key);
                if (sceneInfos == null) {
                    sceneInfos = new ArrayList<>();
                }
                sceneInfo.setWeight(group.weight);
                sceneInfos.add(sceneInfo);
                sceneMap.put(key, sceneInfos);
            }
        }

        return sceneMap;
    }

    /**
     * Flattens the groups in arrival order, before duplicates are removed, for the cache
     * comparison.
     */
    private List<SceneInfo> collectAllScenes() {
        List<SceneInfo> sceneList = new ArrayList<>();
        if (sceneGroups != null) {
            for (int i = 0; i < sceneGroups.size(); i++) {
                SceneListSorter.SceneGroup curGroup = sceneGroups.get(i);
                if (curGroup == null || FastUtils.isListEmpty(curGroup.scenes)) {
                    continue;
                }
                sceneList.addAll(curGroup.scenes);
            }
        }
        return sceneList;
    }

    /**
     * get next task id
     *
     * @return the task id
     */
    public static int nextTaskId() {
        return taskIdCounter.getAndIncrement();
    }

    private void clearGroups() {
        sceneGroups.clear();
    }

    /**
     * 根据权重从多个卡包中随机取出一个
     *
     * @param sceneInfos 免安装卡片数组
     * @return 权重随机取出一个免安装卡片
     */
    public static SceneInfo pickWeightedScene(List<SceneInfo> sceneInfos) {
        // Returns an empty SceneInfo, not null, for a null or empty list.
        if (CollectionUtils.isNullOrEmpty(sceneInfos)) {
            return new SceneInfo();
        }
        int[] weights = new int[sceneInfos.size()];
        for (int i = 0; i < sceneInfos.size(); i++) {
            weights[i] = sceneInfos.get(i).getWeight();
        }
        return sceneInfos.get(WeightRandom.selectWeightedIndex(weights));
    }

    /**
     * release the cache
     */
    public void releaseCache() {
        // The cache is static, so this clears it for every sorter instance.
        synchronized (SceneListSorter.class) {
            if (sortCache != null) {
                sortCache.clear();
                sortCache = null;
            }
        }
    }

    @Override
    protected SortResult doInBackground(Void[] params) {
        if (needUpdate) {
            List<SceneInfo> newSceneList = collectAllScenes();
            if (sortCache == null) {
                synchronized (SceneListSorter.class) {
                    if (sortCache == null) {
                        sortCache = new SceneListCache();
                    }
                }
            }
            // Unchanged input ends here with CODE_IGNORED and no scene list; the groups are left
            // unsorted.
            if (!sortCache.isNeedUpdate(newSceneList)) {
                FastLogUtils.i(TAG, "new scene info is same as old, no need update.");
                SceneListSorter.SortResult result = new SceneListSorter.SortResult();
                result.resultCode = SceneListSorter.SortResult.CODE_IGNORED;
                result.taskId = mTaskId;
                return result;
            }
            FastLogUtils.i(TAG, "new scene need update.");
            sortCache.updateCache(newSceneList);
        } else if (sortCache != null) {
            sortCache.clear();
        }

        // Builds a flat list of pairs, weight then scene count, one pair per group, after
        // duplicates are removed. Example: group A (weight 3, two scenes) and group B (weight 1,
        // one scene) give [3, 2, 1, 1].
        List<Integer> params3 = new ArrayList<>();
        removeDuplicates();
        for (int i = 0; i < sceneGroups.size(); i++) {
            SceneListSorter.SceneGroup curGroup = sceneGroups.get(i);
            if (curGroup == null) {
                continue;
            }
            params3.add(curGroup.weight);
            params3.add(CollectionUtils.isNullOrEmpty(curGroup.scenes) ? 0 : curGroup.scenes.size());
        }

        int[] params2 = new int[params3.size()];
        for (int i = 0; i < params3.size(); i++) {
            params2[i] = params3.get(i);
        }
        FastLogUtils.d(TAG, "params:" + Arrays.toString(params2));
        int[] order = WeightRandom.randomOrderByWeight(params2);
        FastLogUtils.d(TAG, "order:" + Arrays.toString(order));
        List<SceneInfo> scenes = new ArrayList<>();
        // Each entry of order is an index into sceneGroups and takes the next scene from the front
        // of that group; groups already emptied are skipped. Example: if order came back [0, 1,
        // 0], the result is A's first scene, then B's scene, then A's second scene.
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                int index = order[i];
                SceneListSorter.SceneGroup curGroup = sceneGroups.get(index);
                if (FastUtils.isListEmpty(curGroup.scenes)) {
                    continue;
                }
                // remove(0) consumes the lists the caller passed to onSceneResult, because the
                // groups hold those lists by reference.
                scenes.add(curGroup.scenes.remove(0));
            }
        } else {
            // Without an order, the groups are simply joined in the order their results arrived.
            for (int i = 0; i < sceneGroups.size(); i++) {
                SceneListSorter.SceneGroup curGroup = sceneGroups.get(i);
                if (curGroup == null || FastUtils.isListEmpty(curGroup.scenes)) {
                    continue;
                }
                scenes.addAll(curGroup.scenes);
            }
        }

        SceneListSorter.SortResult result = new SceneListSorter.SortResult();
        result.resultCode = SceneListSorter.SortResult.CODE_NORMAL;
        result.scenes = scenes;
        result.taskId = mTaskId;

        return result;
    }

    /**
     * get the task of the current sorter
     *
     * @return task id
     */
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    protected void onPostExecute(SortResult sortResult) {
        super.onPostExecute(sortResult);
        // Drops the groups after the result has been passed to the superclass.
        clearGroups();
    }

    /**
     * remove the duplicates
     */
    public void removeDuplicates() {
        // Duplicates are scenes that share a card content link, whether in the same group or
        // different ones. removeAll then takes the copies that were not picked out of every group
        // list.
        List<SceneInfo> removedScenes = collectRemovedScenes(buildSceneMap());
        for (int i = 0; i < sceneGroups.size(); i++) {
            SceneListSorter.SceneGroup curGroup = sceneGroups.get(i);
            curGroup.scenes.removeAll(removedScenes);
        }
    }

    /**
     * set need update cache flag
     *
     * @param needUpdate the flag to judge if need update
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * set the IDs to do the sort
     *
     * @param ids the list of the ids need to sort
     */
    public void setPendingIds(List<String> ids) {
        pendingIds = ids;
        // Starts a new batch with no groups, leaving finished and mTaskId unchanged.
        clearGroups();
    }

    /**
     * set current task id
     *
     * @param id the task id
     */
    public void setTaskId(int id) {
        mTaskId = id;
    }

    /**
     * collect the scene info of one pending id
     *
     * @param id the task id the result belongs to
     * @param taskId the pending id whose result arrived
     * @param weight the weight of the scene
     * @param sceneInfos the list of the scenes needs to sort
     */
    public void onSceneResult(int id, String taskId, int weight, List<SceneInfo> sceneInfos) {
        // Runs under the class lock, so results arriving on different threads update pendingIds
        // and sceneGroups one at a time.
        synchronized (SceneListSorter.class) {
            FastLogUtils.d(TAG, "mTaskId---------->" + mTaskId + "  id: " + id);
            if (finished) {
                return;
            }
            if (id != mTaskId) {
                return;
            }
            if (TextUtils.isEmpty(taskId)) {
                return;
            }

            if (pendingIds == null) {
                return;
            }
            // Shrinks the caller's list in place; a taskId that is not in the list leaves it
            // unchanged.
            pendingIds.remove(taskId);
            // A null list still clears the id from the wait but adds no group.
            if (sceneInfos != null) {
                SceneListSorter.SceneGroup group = new SceneListSorter.SceneGroup();
                group.weight = weight;
                group.scenes = sceneInfos;
                sceneGroups.add(group);
            }

            if (pendingIds.size() == 0) {
                finished = true;
                execute();
            }
        }
    }

    /**
     * class containing sorter result
     */
    public static class SortResult {
        /**
         * result code , normal
         */
        public static final int CODE_NORMAL = 0;

        /**
         * result code , ignoring
         */
        public static final int CODE_IGNORED = 1;

        /**
         * result code
         */
        public int resultCode;

        /**
         * scene list
         */
        public List<SceneInfo> scenes = null;

        /**
         * task id
         */
        public int taskId;
    }

    /**
     * define class  SceneGroup
     */
    public static class SceneGroup {
        /**
         * group weight
         */
        public int weight;

        /**
         * scene info list
         */
        public List<SceneInfo> scenes = null;
    }
}
