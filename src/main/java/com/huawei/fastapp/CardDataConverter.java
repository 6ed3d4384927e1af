/*
 * Turns content-search results into lists of ContentSearchCardData for card rendering. A
 * SearchResult yields at most one card, whose params JSON wraps its ability content, a few copied
 * result fields and the whole result. A DataObject yields one card per entry of its car or hotel
 * list. Non-card results, unknown data types and error codes all yield an empty list rather than
 * failing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This converter is used to convert result to list of content data.
 */
public class CardDataConverter<T> implements ResultConverter<T, ContentSearchCardData, List<ContentSearchCardData>> {
    private static final String TAG = CardDataConverter.class.getSimpleName();
    /**
     * Set as the package name on every card built from a DataObject, in place of any package
     * carried by the object.
     */
    private static final String CARD_TEMPLATE_PACKAGE = "com.huawei.fastapp.cardtemplate";

    /**
     * Key under which the search result's parameter is stored inside the ability params JSON.
     */
    private static final String SEARCH_PARAM_KEY = "hag_searchParam";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_ERR_MSG = "err_msg";

    private static final String KEY_ABILITY_NAME = "ability_name";
    private static final String KEY_ABILITY_ICON = "ability_icon";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_ICON = "app_icon";
    private static final String KEY_IS_DISPLAY_TITLE = "is_display_title";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_FULL_PARAMS = "full_params";


    /**
     * Never returns null: every path that does not throw returns a LinkedList, which may be empty.
     */
    @NonNull
    @Override
    public List<ContentSearchCardData> convert(@NonNull T t) {
        // Only SearchResult and DataObject are accepted; any other type throws
        // IllegalArgumentException.
        if (t instanceof ContentSearchResponse.SearchResult) {
            final ContentSearchResponse.SearchResult result = (ContentSearchResponse.SearchResult) t;
            // Results whose type is not the card search type produce an empty list before any JSON
            // is parsed.
            if (!result.getType().equals(SearchType.SEARCH_TYPE_CARD.getValue())) {
                return new LinkedList<>();
            }

            JSONObject abilityParam;
            // Empty or null ability content starts from a blank object, so the fields put below
            // still form a valid params object.
            if (TextUtils.isEmpty(result.getAbilityContent())) {
                abilityParam = new JSONObject();
            } else {
                abilityParam = JSON.parseObject(result.getAbilityContent());
            }
            // These puts overwrite any keys of the same name that were already present in the
            // parsed ability content.
            abilityParam.put(SEARCH_PARAM_KEY, result.getParameter());
            abilityParam.put(KEY_ABILITY_NAME, result.getAbilityName());
            abilityParam.put(KEY_ABILITY_ICON, result.getAbilityImageUrl());
            abilityParam.put(KEY_APP_NAME, result.getAppName());
            abilityParam.put(KEY_APP_ICON, result.getAppIcon());

            // Final params layout is {"params": abilityParam, "full_params": result}; the result
            // object is serialized along with it when toJSONString runs.
            JSONObject params = new JSONObject();
            params.put(KEY_PARAMS, abilityParam);
            params.put(KEY_FULL_PARAMS, result);

            // CARD and CONTENT data types build the same card and differ only in the category set
            // on it: HAG for CARD, CONTENT for CONTENT.
            if (result.getDataType() != null && result.getDataType().equals(ContentType.CARD.getValue())) { // 单卡
                // Anonymous LinkedList subclass filled in an instance initializer; LinkedList is
                // Serializable, so the subclass declares its own serialVersionUID.
                return new LinkedList<ContentSearchCardData>() {
                    private static final long serialVersionUID = 6407178382413239741L;

                    {
                        add(ContentSearchCardData.newBuilder()
                                .setAppName(result.getAppName())
                                .setAppPkgName(result.getAppPkgName())
                                .setTemplateUrl(result.getCardTemplateUrl())
                                .setTemplateIntegritySign(result.getCardTemplateIntegritySign())
                                .setParams(params.toJSONString())
                                .setType(ContentSearchCardData.CardCategory.HAG.getValue())
                                .setDetailId(result.getDetailId())
                                .build());
                    }
                };
            } else if (result.getDataType() != null && result.getDataType().equals(ContentType.CONTENT.getValue())) { // 衍生卡片
                return new LinkedList<ContentSearchCardData>() {
                    private static final long serialVersionUID = -6488217986145738970L;

                    {
                        add(ContentSearchCardData.newBuilder()
                                .setAppName(result.getAppName())
                                .setAppPkgName(result.getAppPkgName())
                                .setTemplateUrl(result.getCardTemplateUrl())
                                .setTemplateIntegritySign(result.getCardTemplateIntegritySign())
                                .setParams(params.toJSONString())
                                .setType(ContentSearchCardData.CardCategory.CONTENT.getValue())
                                .setDetailId(result.getDetailId())
                                .build());
                    }
                };
            } else {
                // A null or unrecognised data type is logged with the whole result and produces no
                // cards.
                FastLogUtils.e(TAG, "Unsupported data type, result: " + result);
                return new LinkedList<>();
            }
        } else if (t instanceof ContentSearchResponse.DataObject) {
            final ContentSearchResponse.DataObject result = (ContentSearchResponse.DataObject) t;
            List<ContentSearchCardData> cardDataList = new LinkedList<>();
            // The DataObject value must be a JSON object string; err_code is read from it and a
            // missing err_code counts as 0 under getIntValue.
            JSONObject abilityContent = JSON.parseObject(result.getValue());
            // Any non-zero err_code logs the code, message and raw value and returns the
            // still-empty list.
            if (abilityContent.getIntValue(KEY_ERR_CODE) != 0) {
                FastLogUtils.e(TAG, String.format(Locale.ROOT, "content dataObject error, code: %s msg: %s value: %s", abilityContent.getInteger(KEY_ERR_CODE), abilityContent.getString(KEY_ERR_MSG), result.getValue()));
                return cardDataList;
            }

            // The car list key is tried first and the hotel list only when that is absent, so a
            // value holding both keys yields cards from the car list alone.
            JSONArray infoList = abilityContent.getJSONArray(ContentListKey.CAR.getValue());
            if (infoList == null) {
                infoList = abilityContent.getJSONArray(ContentListKey.HOTEL.getValue());
            }
            if (infoList != null) {
                // Each entry is changed in place and serialized as that card's params; for a
                // three-item hotel_list this yields three cards, and only the first has
                // is_display_title set to true.
                for (int i = 0; i < infoList.size(); i++) {
                    JSONObject info = infoList.getJSONObject(i);
                    info.put(KEY_ABILITY_NAME, result.getAppName());
                    info.put(KEY_ABILITY_ICON, result.getAppIcon());
                    if (i == 0) { // 只有第一张带title
                        info.put(KEY_IS_DISPLAY_TITLE, true);
                    }
                    cardDataList.add(ContentSearchCardData.newBuilder()
                            .setAppName(result.getAppName())
                            .setAppPkgName(CARD_TEMPLATE_PACKAGE)
                            .setTemplateUrl(result.getTemplateUrl())
                            .setTemplateIntegritySign(result.getTemplateIntegritySign())
                            .setParams(info.toJSONString())
                            .setType(ContentSearchCardData.CardCategory.CONTENT.getValue())
                            .setDetailId(result.getDetailId())
                            .build());
                }
            }
            return cardDataList;
        } else {
            throw new IllegalArgumentException("Unknown card data class");
        }
    }

    /**
     * JSON array keys searched by the DataObject branch, in the order CAR then HOTEL.
     */
    public enum ContentListKey {
        CAR("brand_data"),
        HOTEL("hotel_list");

        private String value;

        ContentListKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
