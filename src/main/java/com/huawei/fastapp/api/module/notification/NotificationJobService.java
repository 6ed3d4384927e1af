/*
 * Posts a scheduled notification, then removes this job's id from the app's stored list of pending
 * ids. onStartJob parses the "message" JSON from the job extras for title, text, package name and
 * an optional click-action uri, and sends them through NotificationTool. It then rewrites the
 * comma-separated id list saved under JOB_ID_KEY for that package. All work runs synchronously and
 * onStartJob returns false, telling the system the job is already finished. onStopJob returns
 * false, so an interrupted job is not rescheduled.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationJobService extends JobService {
    /**
     * Config key under which each package stores its pending job ids as one comma-separated
     * string.
     */
    public static final String JOB_ID_KEY = "jobserviceid";
    private static final String TAG = "NotificationJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        FastLogUtils.i(TAG, "onStartJob");
        int jobId = jobParameters.getJobId();
        PersistableBundle extras = jobParameters.getExtras();
        JSONObject jsonObject = JSON.parseObject(extras.getString("message"));
        String title = jsonObject.getString("contentTitle");
        String content = jsonObject.getString("contentText");
        String packageName = jsonObject.getString("packageName");
        JSONObject clickAction = jsonObject.getJSONObject("clickAction");
        // Stays empty when the message has no clickAction object.
        String intentUri = "";
        if (clickAction != null) {
            intentUri = clickAction.getString("uri");
        }
        NotificationTool.sendNotification(AppRuntime.INSTANCE.getApplication(), packageName, intentUri, title, content);

        // Drop this job's id from the stored comma-separated list of pending job ids.
        String jobIds = AppRuntime.INSTANCE.getConfig(packageName, JOB_ID_KEY);
        List<String> jobIdList = new ArrayList<String>();
        if (jobIds != null) {
            Collections.addAll(jobIdList, jobIds.split(","));
        }
        // Removes only the first matching id; for stored "3,7,9" and job 7 the list becomes [3,
        // 9]. An id that is not present leaves the list unchanged.
        jobIdList.remove(String.valueOf(jobId));

        StringBuilder stringBuilder = new StringBuilder();
        // Joins with commas and no trailing comma, so [3, 9] is saved as "3,9" and an empty list
        // is saved as an empty string.
        for (int i = 0; i < jobIdList.size(); i++) {
            if (i != jobIdList.size() - 1) {
                stringBuilder.append(jobIdList.get(i)).append(",");
            } else {
                stringBuilder.append(jobIdList.get(i));
            }
        }
        AppRuntime.INSTANCE.saveConfig(packageName, JOB_ID_KEY, stringBuilder.toString());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
