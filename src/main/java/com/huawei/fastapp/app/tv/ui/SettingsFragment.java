package com.huawei.fastapp.app.tv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.weex.R;

/**
 * The TV settings list: one focusable row per setting screen, opened with the remote's OK key.
 */
public class SettingsFragment extends Fragment {
    /**
     * Padding of a row, in dp.
     */
    private static final int ROW_PADDING_DP = 16;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        addRow(list, R.string.user_experience_plan_oversea, TVUserExpActivity.class);
        return list;
    }

    private void addRow(LinearLayout list, int titleRes, final Class<?> target) {
        TextView row = new TextView(list.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP,
            list.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setText(titleRes);
        // Rows take the remote's focus, so the first one is selected when the screen opens.
        row.setFocusable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), target));
                }
            }
        });
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
