/*
 * Backs a text picker that shows one string from the range list and opens a single-choice
 * AlertDialog on tap. range fills items and selected sets the index. Both attributes end in
 * showSelected, so they may arrive in either order, and the text appears once the index fits the
 * list. Choosing a row updates selected, shows the text, fires change and closes the dialog.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.TextLayoutView;
import com.huawei.fastapp.utils.DialogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * &lt;picker type="text"&gt;: tapping the text offers the items of "range"; the chosen one is shown
 * and reported with "change" {newValue, newSelected}; dismissing reports "cancel".
 */
public class TextPicker extends Picker {
    private final List<String> items = new ArrayList<>();

    /**
     * -1 means nothing chosen; the dialog then opens with no row checked.
     */
    private int selected = -1;

    private AlertDialog dialog;

    public TextPicker(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected TextLayoutView createViewImpl() {
        TextLayoutView view = super.createViewImpl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return view;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("range".equals(key)) {
            items.clear();
            if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    items.add(String.valueOf(item));
                }
            }
            // A new range keeps the old index, so the text follows whatever item now sits there.
            // If the index is past the new end, the old text stays.
            showSelected();
            return true;
        }
        if ("selected".equals(key)) {
            String text = Attributes.getString(value);
            try {
                // The value is read as an index first; text that is not a number is looked up as
                // an item. For example, range [a, b] with selected b gives 1, and an unknown item
                // gives -1. A name only resolves if range was set before it.
                selected = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                selected = items.indexOf(text);
            }
            showSelected();
            return true;
        }
        return super.setAttribute(key, value);
    }

    private void showSelected() {
        // Out-of-range indexes, including -1, change nothing, so the previous text stays visible.
        if (selected >= 0 && selected < items.size()) {
            setText(items.get(selected));
        }
    }

    @Override
    protected void notifyDirectionChange(String dir) {
        if (dialog != null && dialog.isShowing()) {
            castRTL(dialog, dir);
        }
    }

    @Override
    public void show() {
        // With an empty range a tap does nothing and no dialog is made.
        if (items.isEmpty()) {
            return;
        }
        dialog = new AlertDialog.Builder(mContext)
            .setSingleChoiceItems(items.toArray(new String[0]), selected, (d, which) -> {
                selected = which;
                showSelected();
                Map<String, Object> params = new HashMap<>();
                params.put("newValue", items.get(which));
                params.put("newSelected", which);
                fireEvent("change", params);
                d.dismiss();
            })
            .setOnCancelListener(d -> fireEvent("cancel"))
            .create();
        DialogUtils.styleDialog(dialog);
        dialog.show();
    }
}
