/*
 * Fragment that shows the empty search result view. It inflates frag_search_empty and applies
 * screen padding to llSearchEmpty. The empty icon is sized as a square: 120 dp on a four-column
 * layout, 160 dp on any other.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class SearchEmptyFragment extends BaseLoadStateFragment {

    private static final String TAG = "FragSearchEmpty";

    private static final int ICON_SIZE_DP_DEFAULT = 160;
    private static final int ICON_SIZE_DP_4_COLUMN = 120;

    private void applyPadding(View view) {
        // ScreenUiHelper sets the padding of the llSearchEmpty container within the inflated view.
        ScreenUiHelper.setViewLayoutPadding(view.findViewById(com.alibaba.weex.R.id.llSearchEmpty));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(com.alibaba.weex.R.layout.frag_search_empty, container, false);

        applyPadding(view);

        ImageView imageView = view.findViewById(com.alibaba.weex.R.id.img_empty);

        ViewGroup.LayoutParams layoutParams;

        // The icon gets the same value for width and height, so it stays square. setLayoutParams
        // is called again so that the changed size is applied.
        if (HwColumnSystemUtils.getColumnCount(getContext()) == 4) {
            layoutParams = imageView.getLayoutParams();
            layoutParams.height = layoutParams.width = UiHelper.dpToPx(getContext(), ICON_SIZE_DP_4_COLUMN);
            imageView.setLayoutParams(layoutParams);
        } else {
            layoutParams = imageView.getLayoutParams();
            layoutParams.height = layoutParams.width = UiHelper.dpToPx(getContext(), ICON_SIZE_DP_DEFAULT);
            imageView.setLayoutParams(layoutParams);
        }

        return view;
    }
}
