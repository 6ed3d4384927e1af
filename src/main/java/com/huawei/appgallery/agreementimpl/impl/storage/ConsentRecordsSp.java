/*
 * Persists the consent history as one JSON array string under a single key, in its own preferences
 * file reached through a singleton. Every save reads and parses the whole array, appends the new
 * record's JSON and writes the full string back with apply, so the disk write is asynchronous. A
 * stored value that fails to parse is removed and that save is skipped, so the next save starts
 * from an empty array. Reads use only the last element.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementHistoryBean;
import com.huawei.fastapp.AppEnvironment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentRecordsSp {
    private static final String TAG = "ConsentRecordsSp";
    private static final String HISTORY_SP_NAME = "local_agreement_history_data";
    private static final String KEY_AGREEMENT_HISTORY = "AgreementHistory";
    private static final ConsentRecordsSp INSTANCE = new ConsentRecordsSp();
    /**
     * Opened in mode 0 (private) when the singleton is initialised; this is a different file from
     * the one SP uses, so SP.clear does not erase this history.
     */
    private SharedPreferences mSharedPreferences = AppEnvironment.getInstance()
            .getContext()
            .getSharedPreferences(HISTORY_SP_NAME, 0);

    private ConsentRecordsSp() {

    }

    @Nullable
    private JSONArray getAgreementHistory() {
        // The editor is only used on the error path. A parse error removes the key and returns
        // null, which makes saveAgreementHistory drop that one save and getLastRecord report no
        // record.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String string = this.getString();
        try {
            return new JSONArray(string);
        } catch (JSONException e) {
            AgreementLog.LOG.e(TAG, "getAgreementHistory json error: " + e.getMessage());
            editor.remove(KEY_AGREEMENT_HISTORY).apply();
            return null;
        }
    }

    public static ConsentRecordsSp getInstance() {
        return INSTANCE;
    }

    private String getString() {
        try {
            // An absent key defaults to "[]", which parses to an empty array rather than null, so
            // a first save can append to it.
            String history = mSharedPreferences.getString(KEY_AGREEMENT_HISTORY, "[]");
            return history;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "getString error!!key:" + KEY_AGREEMENT_HISTORY, e);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(KEY_AGREEMENT_HISTORY).apply();
            return "[]";
        }
    }

    private void saveAgreementHistory(AgreementHistoryBean record, @Nullable JSONArray oldHistorySet) {
        // Null means the stored data was unreadable and has just been removed; the record is
        // dropped instead of being written into a new array.
        if (oldHistorySet == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            // Appends at the end, so array order is insertion order and the last element is the
            // newest.
            oldHistorySet.put(new JSONObject(record.toJson()));
            editor.putString(KEY_AGREEMENT_HISTORY, oldHistorySet.toString());
            editor.apply();
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "saveAgreementHistory error!!" + e);
        }
    }

    /**
     * Returns null when there is no history, when the store cannot be parsed, or when fromJson
     * fails; otherwise it returns a bean filled from the final element.
     */
    public AgreementHistoryBean getLastRecord() {
        AgreementHistoryBean record = new AgreementHistoryBean.Builder().build();
        JSONArray historySet = getAgreementHistory();
        if (historySet != null && historySet.length() != 0) {
            try {
                // Index length - 1 is the newest entry; for example, after three saves it reads
                // index 2.
                record.fromJson((JSONObject) historySet.get(historySet.length() - 1));
            } catch (IllegalAccessException e) {
                AgreementLog.LOG.w(TAG, "data convert failed IllegalAccessException");
                return null;
            } catch (InstantiationException e) {
                AgreementLog.LOG.w(TAG, "data convert failed InstantiationException");
                return null;
            } catch (ClassNotFoundException e) {
                AgreementLog.LOG.w(TAG, "data convert failed ClassNotFoundException");
                return null;
            } catch (JSONException e) {
                AgreementLog.LOG.w(TAG, "data convert failed JSONException");
                return null;
            }
            return record;
        }
        return null;
    }

    /**
     * Each call reparses the full history and writes it back, so the stored string grows by one
     * entry per save with no trimming.
     */
    public void saveRecord(@NonNull AgreementHistoryBean record) {
        JSONArray historySet = getAgreementHistory();
        this.saveAgreementHistory(record, historySet);
    }
}
