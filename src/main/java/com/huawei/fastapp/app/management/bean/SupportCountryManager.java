/*
 * Keeps the supported country codes as one comma-joined string under the key "supportCountry" in a
 * DPreferenceWrapper store of the same name, and answers membership checks against it.
 * requestCountryList fetches the list through IntegrateDataRequest and rewrites the stored string
 * from the response. getCountryList splits that string back into codes, and isCountrySupported
 * builds on it. isLocalStoreEmpty and hasLocalCache read the same key but treat a stored empty
 * string differently. Until a non-empty list has been stored, getCountryList yields an empty list,
 * so isCountrySupported returns false for every code.
 */
package com.huawei.fastapp.app.management.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.IntegrateDataRequest;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Manages the list of supported countries.
 */
public class SupportCountryManager {

    private static final String TAG = "SupportCountry";

    private Context context;

    private DPreferenceWrapper countryStore;

    public SupportCountryManager(Context context) {
        this.context = context;
        countryStore = new DPreferenceWrapper(context, "supportCountry");
    }

    /**
     * Get the list to judge whether the country is supported or not.
     *
     * @param code Country
     * @return boolean
     */
    public Boolean isCountrySupported(String code) {
        // Matching is exact and case-sensitive through List.contains; neither list form holds null
        // elements, so a null code gives false.
        List<String> supportCountryList = getCountryList();

        if (supportCountryList.contains(code)) {
            FastLogUtils.d(TAG, "checkServiceCountry true");
            return true;
        } else {
            FastLogUtils.d(TAG, "checkServiceCountry false");
            return false;
        }
    }

    /**
     * Judge whether the local store is empty.
     *
     * @return boolean
     */
    public Boolean isLocalStoreEmpty() {
        // Both a missing key and a stored empty string count as empty here. hasLocalCache counts a
        // stored empty string as a cache, so after a failed first request both methods return
        // true.
        String localCountry = countryStore.getString("supportCountry", null);
        if (TextUtils.isEmpty(localCountry)) {
            FastLogUtils.d(TAG, "The local store is empty");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Judge whether there is a local cache.
     *
     * @return boolean
     */
    public Boolean hasLocalCache() {
        String localCountry = countryStore.getString("supportCountry", null);
        // Only a missing key counts as no cache. The empty string written after a failed first
        // request makes this true, which stops later failures from writing again.
        if (localCountry != null) {
            FastLogUtils.d(TAG, "local file is exist");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the list of the countries from the local store, or the hard-coded list if the store is empty.
     *
     * @return List<String>
     */
    public List<String> getCountryList() {
        String storeCountry = countryStore.getString("supportCountry", null);
        FastLogUtils.d(TAG, "read local countryList cache:" + storeCountry);

        List<String> supportCountryList;
        // Covers both the missing key and the empty string saved after a failed or empty response.
        if (TextUtils.isEmpty(storeCountry)) {
            FastLogUtils.d(TAG, "---use the hard-coded countryList---");
            // The hard-coded default list is absent from the tree: no country is known as supported until the
            // list has been fetched.
            supportCountryList = Collections.emptyList();
        } else {
            // Stored strings end with a comma, e.g. "AA,BB,". String.split drops trailing empty
            // strings, giving [AA, BB]. The Arrays.asList result is fixed-size, so callers cannot
            // add or remove entries.
            supportCountryList = Arrays.asList(storeCountry.split(","));
        }

        FastLogUtils.d(TAG, "return list:" + supportCountryList);
        return supportCountryList;
    }

    /**
     * Request the support country list from the net and save it to the local store.
     */
    public void requestCountryList() {
        FastLogUtils.d(TAG, "start---requestSupportCountryList");
        IntegrateDataRequest integrateDataRequest = new IntegrateDataRequest(context);
        integrateDataRequest.requestIntegrateData(1L, new IntegrateDataRequest.IntegrateDataCallback<String>() {
            @Override
            public void onSuccess2(long requestId, String response) {
                FastLogUtils.d(TAG, "result-----onSuccess----->" + response);
                // Collects codes as "code," pieces. If parsing stops early, the buffer may be
                // partial or empty, and the finally block may still store it.
                StringBuffer countryCodeStringBuffer = new StringBuffer();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject respondJSONObject = JSON.parseObject(response);
                        // A response without the supportCountry object or its data array returns
                        // here without overwriting the store. The finally block still runs and
                        // writes an empty string only if no value was ever stored.
                        if (respondJSONObject == null || respondJSONObject.isEmpty() ||
                                respondJSONObject.getJSONObject("supportCountry") == null ||
                                respondJSONObject.getJSONObject("supportCountry").getJSONArray("data") == null) {
                            return;
                        }
                        JSONArray countryJSONArray = respondJSONObject
                                .getJSONObject("supportCountry")
                                .getJSONArray("data");

                        for (int i = 0; i < countryJSONArray.size(); i++) {
                            JSONObject countrJSONObject = countryJSONArray.getJSONObject(i);
                            String countryString = countrJSONObject.getString("countryCode");
                            countryCodeStringBuffer.append(countryString + ",");
                        }

                        // Overwrites any earlier list. A successful but empty data array stores an
                        // empty string, and getCountryList then returns an empty list.
                        countryStore.putString("supportCountry", countryCodeStringBuffer.toString());
                        FastLogUtils.d(TAG, "store" + countryCodeStringBuffer.toString());
                    }
                } catch (JSONException e) {
                    FastLogUtils.d(TAG, "JSONObject error");
                } finally {
                    // Runs on every path, including the early return and a JSONException. It
                    // writes whatever the buffer holds only when the key has never been set, so an
                    // existing list survives a bad response. After the success write above the key
                    // exists, so nothing is written twice.
                    if (!hasLocalCache()) {
                        countryStore.putString("supportCountry", countryCodeStringBuffer.toString());
                        FastLogUtils.d(TAG, "store" + countryCodeStringBuffer.toString());
                    }
                }
            }

            @Override
            public void onFailure(long requestId, int errorCode, String errorMsg) {
                FastLogUtils.d(TAG, "result------onFail---->" + errorMsg);
                // Keeps any earlier list. Only a failure before anything was stored writes an
                // empty string, marking the cache as present but empty.
                if (!hasLocalCache()) {
                    StringBuffer countryCodeStringBuffer = new StringBuffer();
                    countryStore.putString("supportCountry", countryCodeStringBuffer.toString());
                    FastLogUtils.d(TAG, "store" + countryCodeStringBuffer.toString());
                }
            }

            @Override
            public void onHttpError(long requestId, int httpCode, @Nullable Throwable throwable) {
                FastLogUtils.d(TAG, "result----onHttpError------>" + httpCode);
                // Same rule as onFailure: an HTTP error never replaces an existing list.
                if (!hasLocalCache()) {
                    StringBuffer countryCodeStringBuffer = new StringBuffer();
                    countryStore.putString("supportCountry", countryCodeStringBuffer.toString());
                    FastLogUtils.d(TAG, "store" + countryCodeStringBuffer.toString());
                }
            }
        });
    }

}
