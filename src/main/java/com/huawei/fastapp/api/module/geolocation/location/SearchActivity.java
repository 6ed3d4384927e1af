/*
 * Lets the user type a keyword, lists matching places in one city and returns the tapped place to
 * the caller. The city comes from the cityInfo extra set by MapLocationView.openSearch. Each
 * non-empty change of the query text starts a PoiSearch in that city. Its results reach
 * onPoiResults through LocationSearchListener and replace the adapter's rows. Tapping a row
 * returns its LocationBean in the data extra with RESULT_OK, while the back button finishes with
 * no result.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.mapcom.search.poi.PoiSearch;
import com.huawei.fastapp.api.module.location.LocationSearchListener;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import huawei.widget.HwSearchView;

import java.util.List;

/**
 * Activity that searches POIs in a city by keyword and returns the chosen one.
 */
public class SearchActivity extends Activity implements LocationSearchListener.SearchResultCallback,
        LocationListAdapter.OnItemClickListener {
    private LocationListAdapter adapter;
    private EditText searchText;
    private PoiSearch poiSearch;
    private String cityInfo;

    /**
     * Searches on every text change rather than on submit, and submit is consumed without any
     * action. Clearing the text empties the list, and without a city nothing is searched.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (TextUtils.isEmpty(newText)) {
                adapter.clearLocations();
            } else {
                if (cityInfo == null) {
                    return true;
                }
                if (!TextUtils.isEmpty(newText)) {
                    startPoiSearch(newText, cityInfo);
                }
            }
            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // getIdentifier returns 0 when the system does not define that theme, and the default
        // theme then stays.
        int resId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (resId != 0) {
            setTheme(resId);
        }

        Intent intent = getIntent();
        // An absent or invalid intent returns early, leaving the search view, list and PoiSearch
        // unset.
        if (null == intent || IntentUtils.isInvalidIntent(intent)) {
            FastAppLog.error("SearchActivity", "null == intent ");
            return;
        }

        try {
            cityInfo = intent.getStringExtra("cityInfo");
            // The map SDK is set up before PoiSearch.newInstance. A failure here is only logged,
            // and poiSearch stays null, so startPoiSearch returns early.
            LocationUtils.initSdk(this);
            // The listener forwards POI search results to onPoiResults.
            LocationSearchListener listener = new LocationSearchListener();
            listener.setListener(this);
            initSearchView();
            initResultList();
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(listener);
        } catch (Exception e) {
            FastAppLog.error("LocationModule", "Exception");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != poiSearch) {
            poiSearch.destroy();
        }
    }

    private void initResultList() {
        RecyclerView resultList = (RecyclerView) findViewById(R.id.rv_search_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationListAdapter(this);
        adapter.setItemClickListener(this);
        resultList.setAdapter(adapter);
    }

    private void initSearchView() {
        HwSearchView searchView = (HwSearchView) findViewById(R.id.svHwSearchView);
        searchText = searchView.findViewById(R.id.search_src_text);
        // Focuses the text field and opens the keyboard so typing can start at once.
        showKeyboard(searchText);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(queryListener);
        ImageView backBtn = searchView.findViewById(R.id.back_button);
        bindBackButton(backBtn);
    }

    private void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        boolean focusFromTouch = editText.requestFocus();
        if (focusFromTouch) {
            InputMethodManager inputMethodManager = IntentUtils.safeCast(
                    getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, false);
            if (inputMethodManager == null) {
                return;
            }
            inputMethodManager.showSoftInput(getCurrentFocus(), 2);
        }
    }

    private void bindBackButton(ImageView backBtn) {
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Asks for up to 60 results per page for the keyword within cityInfo. Results arrive later
     * through the listener set in onCreate.
     */
    private void startPoiSearch(String keyword, String cityInfo) {
        FastAppLog.info("LocationModule", "Function: startPoiSearch.");
        if (null == poiSearch) {
            FastAppLog.error("LocationModule", "PoiSearch instance is null.");
            return;
        }
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(keyword);
        option.city(cityInfo);
        option.pageCapacity(60);
        poiSearch.searchInCity(option);
    }

    /**
     * Location fixes are not used on this screen.
     */
    @Override
    public void onLocationReceived(LocationBean locationBean) {

    }

    @Override
    public void onPoiResults(List<LocationBean> locationBeans) {
        adapter.setLocations(locationBeans);
    }

    @Override
    public void onItemClick(LocationBean location, int position) {
        Intent intent = new Intent();
        intent.putExtra("data", location);
        setResult(RESULT_OK, intent);
        hideKeyboard(searchText);
        finish();
    }

    /**
     * Focus is requested first. The keyboard is hidden only when that succeeds and the input
     * method service is available.
     */
    private void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        boolean focusFromTouch = editText.requestFocus();
        if (focusFromTouch) {
            InputMethodManager inputMethodManager = IntentUtils.safeCast(
                    getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, false);
            if (inputMethodManager == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }
}
