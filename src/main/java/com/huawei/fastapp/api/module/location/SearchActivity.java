/*
 * A search screen that looks up points of interest in one city and returns the picked one.
 * onCreate reads the city from the "cityInfo" extra, sets up the search field and result list, and
 * creates a PoiSearch. That search's results come back through a LocationSearchListener to
 * onPoiResults. Each text change starts a new city search, and empty text clears the list. Tapping
 * an item returns it as the "data" extra with RESULT_OK and closes the screen.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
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
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;

public class SearchActivity extends Activity implements LocationSearchListener.SearchResultCallback, PoiAdapter.ItemClickListener {
    /**
     * Null when the extra is missing; typing then never starts a search.
     */
    private String cityName;
    private EditText searchEditText;
    private PoiAdapter resultAdapter;
    private PoiSearch poiSearch;
    /**
     * Searches on every text change. A submit is consumed and does nothing further.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
        public boolean onQueryTextChange(String newText) {
            if (TextUtils.isEmpty(newText)) {
                SearchActivity.this.resultAdapter.clearItems();
            } else if (!(SearchActivity.this.cityName == null || TextUtils.isEmpty(newText))) {
                SearchActivity.this.startPoiSearch(newText, SearchActivity.this.cityName);
            }
            return true;
        }

        @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
        public boolean onQueryTextSubmit(String query) {
            return true;
        }
    };

    private void hideKeyboard(EditText searchEditText) {
        // requestFocus must succeed before the keyboard is touched. The field's window token tells
        // the input method which window to hide the keyboard for.
        if (searchEditText != null && searchEditText.requestFocus()) {
            InputMethodManager imm = CommonUtils.castTo(
                    getSystemService("input_method"), InputMethodManager.class, false);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 2);
            }
        }
    }

    private void setBackButtonListener(ImageView backButton) {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    SearchActivity.this.finish();
                }
            });
        }
    }

    private void initSearchView() {
        HwSearchView searchView = (HwSearchView) findViewById(R.id.svHwSearchView);
        this.searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        showKeyboard(this.searchEditText);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(this.queryListener);
        setBackButtonListener((ImageView) searchView.findViewById(R.id.hwsearchview_back_button));
    }

    private void initResultList() {
        RecyclerView resultList = (RecyclerView) findViewById(R.id.rv_search_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // This activity is both the adapter's click listener and the search result callback, so
        // results and taps both arrive in this class.
        this.resultAdapter = new PoiAdapter(this);
        this.resultAdapter.setItemClickListener(this);
        resultList.setAdapter(this.resultAdapter);
    }

    private void showKeyboard(EditText searchEditText) {
        if (searchEditText != null && searchEditText.requestFocus()) {
            InputMethodManager imm = CommonUtils.castTo(
                    getSystemService("input_method"), InputMethodManager.class, false);
            if (imm != null) {
                imm.showSoftInput(getCurrentFocus(), 2);
            }
        }
    }

    private void startPoiSearch(String searchWords, String city) {
        FastLogUtils.i("LocationModule", "Function: startPoiSearch.");
        // poiSearch is null when onCreate returned early or threw before creating it.
        if (this.poiSearch == null) {
            FastLogUtils.e("LocationModule", "PoiSearch instance is null.");
            return;
        }
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.keyword(searchWords);
        poiCitySearchOption.city(city);
        // Asks for up to 60 results in a page.
        poiCitySearchOption.pageCapacity(60);
        this.poiSearch.searchInCity(poiCitySearchOption);
    }

    @Override // com.huawei.fastapp.api.module.location.LocationSearchListener.SearchResultCallback
    public void onPoiResults(List<LocationBean> locationBeans) {
        // Replaces the shown list with the latest result set.
        this.resultAdapter.setItems(locationBeans);
    }

    @Override // com.huawei.fastapp.api.module.location.LocationSearchListener.SearchResultCallback
    public void onLocationReceived(LocationBean locationBean) {
    }

    @Override // com.huawei.fastapp.api.module.location.PoiAdapter.ItemClickListener
    public void onItemClick(LocationBean locationBean, int position) {
        Intent intent = new Intent();
        // The extra key and -1 (RESULT_OK) match what LocationActivity.onActivityResult reads.
        intent.putExtra("data", locationBean);
        setResult(-1, intent);
        // Hides the keyboard while the field still exists, just before the activity closes.
        hideKeyboard(this.searchEditText);
        finish();
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        int themeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeId != 0) {
            setTheme(themeId);
        }
        Intent intent = getIntent();
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e("SearchActivity", "null == intent ");
            return;
        }
        // Any failure during setup is caught and only logged. The activity stays open with
        // whatever parts were built, and if poiSearch is still null, searching is blocked.
        try {
            this.cityName = intent.getStringExtra("cityInfo");
            LocationUtils.setStatusBarTheme(this);
            LocationSearchListener listener = new LocationSearchListener();
            listener.setListener(this);
            initSearchView();
            initResultList();
            // The listener is attached right after creation. Searches start only from text changes
            // after onCreate, so results always have a receiver.
            this.poiSearch = PoiSearch.newInstance();
            this.poiSearch.setOnGetPoiSearchResultListener(listener);
        } catch (Exception e) {
            FastLogUtils.e("LocationModule", "Exception");
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super; poiSearch is null when setup failed early.
        if (this.poiSearch != null) {
            this.poiSearch.destroy();
        }
    }
}
