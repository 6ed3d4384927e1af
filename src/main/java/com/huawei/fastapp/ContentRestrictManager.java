/*
 * Keeps age-to-grade-level rules and a type id, read from a bundled JSON asset, in a lazily
 * created singleton. The rules load on the first getRestrictInfo call, or again after clear. Each
 * call answers with a three-slot array whose slot 1 is the grade level from findGradeLevel and
 * slot 2 the type id, while slot 0 is left null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.fastapp.utils.ServerConfigReader;

public class ContentRestrictManager {
    public static final String CONFIG_FILE = "hw_content_restrict.json";
    private static final String TAG = "LocalContentRestrictManager";
    private List<Integer> ages = new ArrayList<>();
    private SparseIntArray gradeLevels = new SparseIntArray();
    private String typeId;

    private ContentRestrictManager() {
    }

    public static ContentRestrictManager getInstance() {
        return Holder.INSTANCE;
    }

    private void loadConfig(Context context) {
        try {
            String config = ServerConfigReader.readAssetText(context, CONFIG_FILE);
            JSONObject configObject = new JSONObject(config);
            this.typeId = configObject.optString("typeId");
            JSONArray level = configObject.optJSONArray("level");
            if (level != null) {
                int length = level.length();
                for (int i = 0; i < length; i++) {
                    int age = level.getJSONObject(i).optInt("age");
                    int gradeLevel = level.getJSONObject(i).optInt("gradeLevel");
                    this.ages.add(Integer.valueOf(age));
                    // A repeated age overwrites its earlier grade level in the sparse array but
                    // stays twice in the age list.
                    this.gradeLevels.append(age, gradeLevel);
                }
            }
        } catch (JSONException e) {
            AppLogger.warnLog(TAG, "JSONException：" + e.toString());
        }
    }

    public void clear() {
        this.ages.clear();
        this.gradeLevels.clear();
    }

    public String[] getRestrictInfo(Context context, int minGradeLevel) {
        if (this.ages.size() == 0 || this.gradeLevels.size() == 0) {
            loadConfig(context);
        }
        String[] restriction_info = new String[3];
        // Negative input skips the lookup and yields grade level 0.
        if (minGradeLevel < 0) {
            restriction_info[1] = String.valueOf(0);
            restriction_info[2] = this.typeId;
            return restriction_info;
        }
        restriction_info[1] = String.valueOf(findGradeLevel(new ArrayList<>(this.ages), this.gradeLevels, minGradeLevel));
        restriction_info[2] = this.typeId;
        return restriction_info;
    }

    /**
     * Inserts the input among the sorted ages and returns the grade level of the age just below
     * it, or just above when none is below. Ages 0, 8, 12, 16 with input 10 sort to 0, 8, 10, 12,
     * 16 with the input at position 2, giving the level of 8. Input 5 sits at position 1, above
     * only the 0 entry, so it also gives the level of 8. An empty age list gives 0. The list is
     * modified, so callers pass a copy.
     */
    public int findGradeLevel(List<Integer> list, SparseIntArray gradeLevelArray, int inputGradeLevel) {
        list.add(Integer.valueOf(inputGradeLevel));
        Collections.sort(list);
        // lastIndexOf places an input equal to an existing age after it, so that age itself
        // becomes the lower neighbour.
        int inputPos = list.lastIndexOf(Integer.valueOf(inputGradeLevel));
        // a leading 0 entry is not taken as a lower neighbour
        boolean useLower = list.get(0).intValue() == 0 ? inputPos > 1 : inputPos >= 1;
        int orPos = useLower ? inputPos - 1 : inputPos + 1;
        if (orPos >= list.size()) {
            return 0;
        }
        return gradeLevelArray.get(list.get(orPos).intValue(), 0);
    }

    private static class Holder {
        private static final ContentRestrictManager INSTANCE = new ContentRestrictManager();
    }
}
