/*
 * Reports the outcome of an image-choice callback to native code as a JSON string. onList turns
 * each picked entry into a ChosenImage, then notifyResult serializes the list with buildResultJson
 * and passes the text to JNI.onChooseImageComplete. onStart, cancel and a null or empty list send
 * an empty string instead.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏选择图片。
 */
public final class GameChooseImageUtil implements com.cocos.game.GameHost.ListCallback {
    /**
     * A null list, or a JSONException while building, leaves result as the empty string, so the
     * native side is called once on every path.
     */
    private static void notifyResult(ArrayList<ChosenImage> chosenImageArrayList) {
        String result = "";
        if (chosenImageArrayList != null) {
            try {
                result = buildResultJson(chosenImageArrayList);
            } catch (JSONException e) {
                FastLogUtils.w("GameChooseImageUtil", "json parse exception.", e);
            }

        }
        JNI.onChooseImageComplete(result);
    }

    private static String buildResultJson(ArrayList<ChosenImage> chosenImageArrayList) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray fileArray = new JSONArray();
        JSONArray fileArray2 = new JSONArray();
        for (int i = 0; i < chosenImageArrayList.size(); i++) {
            ChosenImage chosenImage = chosenImageArrayList.get(i);
            JSONObject file = new JSONObject();
            // Each chosen file is first copied through native code, and the returned temporary
            // path, not the original one, goes into both arrays.
            String tempFilepath = JNI.nativeCopyFileToTmp(chosenImage.path);
            file.put("path", tempFilepath);
            // Size is written as a decimal string, so 2048 becomes "2048". Two images yield two
            // tempFiles objects and two tempFilePaths entries, in the same order.
            file.put("size", Long.toString(chosenImage.size));
            fileArray.put(file);
            fileArray2.put(tempFilepath);
        }
        json.put("tempFiles", fileArray);
        json.put("tempFilePaths", fileArray2);
        return json.toString();
    }

    @Override
    public final void onStart() {
        // 如果取消选择图片，没有该字段。
        notifyResult(null);
    }

    @Override
    public final void onList(ArrayList<HashMap<String, String>> list) {
        boolean hasList;
        ArrayList<ChosenImage> mResultList = null;
        if (list != null) {
            if (!list.isEmpty()) {
                hasList = true;
            } else {
                hasList = false;
            }
        } else {
            hasList = false;
        }
        if (!hasList) {
            onStart();
            return;
        }
        mResultList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            ChosenImage chosenImage = new ChosenImage();
            chosenImage.path = map.get("path");
            // Each map needs a "size" entry holding a decimal long; otherwise Long.parseLong
            // throws and no result is sent.
            chosenImage.size = Long.parseLong(map.get("size"));
            mResultList.add(chosenImage);
        }
        notifyResult(mResultList);
    }

    @Override
    public final void cancel() {
        // 如果取消选择图片，无该字段。
        notifyResult(null);
    }

    /**
     * 返回的结构体。
     */
    public static final class ChosenImage {
        String path; // 临时文件路径。
        long size;   // 文件大小。
    }
}
