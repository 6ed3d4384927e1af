/*
 * Converts a card-type SearchResult or a DataObject into ContentSearchCardData entries whose
 * params field is a JSON string for a card template. A SearchResult gives at most one card: its
 * ability content is merged with five fixed keys, wrapped with the whole result, and labelled HAG
 * or CONTENT by its data type. A DataObject's JSON value gives one card per element of its brand
 * or hotel array, all sharing the object's template. A non-zero error code or an unknown data type
 * gives an empty list.
 */
package com.huawei.fastapp.app.search.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData.CardType;
import com.huawei.fastapp.app.network.Converter;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.DataObject;
import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse.SearchResult;
import com.huawei.fastapp.app.contentsearch.model.ResultKind;
import com.huawei.fastapp.app.contentsearch.model.SearchType;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The type parameter only narrows the call site. The actual branch is chosen at run time by
 * instanceof, and a class other than SearchResult or DataObject throws IllegalArgumentException.
 */
public class CardResultConverter<T> implements Converter<T, ContentSearchCardData, List<ContentSearchCardData>> {

    private static final String TAG = "e";

    /**
     * Set as the package name of every card built from a DataObject, since a DataObject supplies
     * no package of its own here.
     */
    private static final String CARD_TEMPLATE_PACKAGE = "com.huawei.fastapp.cardtemplate";
    /**
     * err_code and err_msg are only read from a DataObject's value, params and full_params name
     * the two parts of the wrapper, and the other keys are written into card JSON, replacing any
     * same-named key already there.
     */
    private static final String HAG_SEARCH_PARAM = "hag_searchParam";
    private static final String ERR_CODE_KEY = "err_code";
    private static final String ERR_MSG_KEY = "err_msg";
    private static final String ABILITY_NAME_KEY = "ability_name";
    private static final String ABILITY_ICON_KEY = "ability_icon";
    private static final String APP_NAME_KEY = "app_name";
    private static final String APP_ICON_KEY = "app_icon";
    private static final String IS_DISPLAY_TITLE_KEY = "is_display_title";
    private static final String PARAMS_KEY = "params";
    private static final String FULL_PARAMS_KEY = "full_params";

    /**
     * Names the JSON array that holds a DataObject's items; convert reads CAR first and tries
     * HOTEL only when no brand array is present.
     */
    public enum ListKey {
        CAR("brand_data"),
        HOTEL("hotel_list");

        private String value;

        ListKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @NonNull
    @Override
    public List<ContentSearchCardData> convert(@NonNull T data) {
        if (data instanceof SearchResult) {
            final SearchResult card = (SearchResult) data;

            // equals is again called on getType(), so the type must be non-null; any type other
            // than card gives an empty list.
            if (!card.getType().equals(SearchType.SEARCH_TYPE_CARD.getValue())) {
                return new LinkedList<>();
            }

            JSONObject params;

            // Null or empty ability content starts from an empty object; non-empty content is
            // parsed as a JSON object.
            if (TextUtils.isEmpty(card.getAbilityContent())) {
                params = new JSONObject();
            } else {
                params = JSON.parseObject(card.getAbilityContent());
            }

            // These puts run after parsing, so they win over the content: for content
            // {"app_name":"old","city":"x"} the result keeps city but app_name becomes
            // card.getAppName().
            params.put(HAG_SEARCH_PARAM, card.getParameter());
            params.put(ABILITY_NAME_KEY, card.getAbilityName());
            params.put(ABILITY_ICON_KEY, card.getAbilityImageUrl());
            params.put(APP_NAME_KEY, card.getAppName());
            params.put(APP_ICON_KEY, card.getAppIcon());

            // The payload has two parts: "params", the merged object, and "full_params", the whole
            // SearchResult, which is serialized when toJSONString runs.
            JSONObject wrapper = new JSONObject();
            wrapper.put(PARAMS_KEY, params);
            wrapper.put(FULL_PARAMS_KEY, card);

            // The two branches differ only in the type label; a null data type fails both checks
            // and falls through to the log below.
            if (card.getDataType() != null && card.getDataType().equals(ResultKind.CARD.getValue())) {
                return new LinkedList<ContentSearchCardData>() {
                    private static final long serialVersionUID = 6407178382413239741L;

                    {
                        add(ContentSearchCardData.newBuilder()
                                .withAppName(card.getAppName())
                                .withAppPkgName(card.getAppPkgName())
                                .withTemplateUrl(card.getCardTemplateUrl())
                                .withTemplateIntegritySign(card.getCardTemplateIntegritySign())
                                .withParams(wrapper.toJSONString())
                                .withType(CardType.HAG.getLabel())
                                .withCardDetailId(card.getDetailId())
                                .build());
                    }
                };
            } else if (card.getDataType() != null && card.getDataType().equals(ResultKind.CONTENT.getValue())) {
                return new LinkedList<ContentSearchCardData>() {
                    private static final long serialVersionUID = -6488217986145738970L;

                    {
                        add(ContentSearchCardData.newBuilder()
                                .withAppName(card.getAppName())
                                .withAppPkgName(card.getAppPkgName())
                                .withTemplateUrl(card.getCardTemplateUrl())
                                .withTemplateIntegritySign(card.getCardTemplateIntegritySign())
                                .withParams(wrapper.toJSONString())
                                .withType(CardType.CONTENT.getLabel())
                                .withCardDetailId(card.getDetailId())
                                .build());
                    }
                };
            }


            // Reached when the data type is null or neither CARD nor CONTENT; the result is logged
            // and no card is made.
            FastAppLog.error(TAG, "Unsupported data type, result: " + card);
            return new LinkedList<>();
        } else if (data instanceof DataObject) {
            final DataObject dataObject = (DataObject) data;
            List<ContentSearchCardData> cards = new LinkedList<>();
            // In SearchViewModel this runs only after isValidCardData has confirmed the value is
            // non-empty, valid JSON.
            JSONObject dataObjectValue = JSON.parseObject(dataObject.getValue());
            // getIntValue returns 0 when err_code is absent, so a value without that key counts as
            // success.
            final int errCode = dataObjectValue.getIntValue(ERR_CODE_KEY);
            if (errCode != 0) {
                FastAppLog.error(TAG, String.format(Locale.ROOT,
                        "content dataObject error, code: %s msg: %s value: %s",
                        dataObjectValue.getInteger(ERR_CODE_KEY),
                        dataObjectValue.getString(ERR_MSG_KEY),
                        dataObject.getValue()));
                return cards;
            }

            // When the value holds both arrays, only brand_data is read and hotel_list is ignored;
            // with neither, the list comes back empty without a log line.
            JSONArray itemList = dataObjectValue.getJSONArray(ListKey.CAR.getValue());
            if (itemList == null) {
                // fallback: hotel list
                itemList = dataObjectValue.getJSONArray(ListKey.HOTEL.getValue());
            }

            if (itemList != null) {
                int size = itemList.size();

                for (int i = 0; i < size; ++i) {
                    JSONObject item = itemList.getJSONObject(i);
                    item.put(ABILITY_NAME_KEY, dataObject.getAppName());
                    item.put(ABILITY_ICON_KEY, dataObject.getAppIcon());
                    // Only the first item gets is_display_title set to true and the others lack
                    // the key: three hotels give three cards, and only the first card's params
                    // carry the flag.
                    if (i == 0) {
                        item.put(IS_DISPLAY_TITLE_KEY, true);
                    }
                    // Every card from one DataObject shares its app name, template URL, integrity
                    // sign and detail id; only params differ per item.
                    cards.add(ContentSearchCardData.newBuilder()
                            .withAppName(dataObject.getAppName())
                            .withAppPkgName(CARD_TEMPLATE_PACKAGE)
                            .withTemplateUrl(dataObject.getTemplateUrl())
                            .withTemplateIntegritySign(dataObject.getTemplateIntegritySign())
                            .withParams(item.toJSONString())
                            .withType(CardType.CONTENT.getLabel())
                            .withCardDetailId(dataObject.getDetailId())
                            .build());
                }
            }

            return cards;
        } else {
            throw new IllegalArgumentException("Unknown card data class");
        }
    }
}
