/*
 * Expandable-list adapter that shows one certificate group with a single child row holding the
 * app's signature. loadData registers the group title and its one child key in the parent's
 * collections, and createUnauthorizedChildView inflates or reuses that row and fills in the
 * signature text.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.bean.AppPermissionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * CertificateChildAdapter
 *
 */
public class CertificateChildAdapter extends AppManagementListAdapter {

    /**
     * The only child entry placed under the certificate group.
     */
    public static final String CERTIFICATE_KEY = "app_certificate";

    public CertificateChildAdapter(Activity activity, AppPermissionInfo appInfo) {
        super(activity, appInfo);
    }

    @Override
    public View createUnauthorizedChildView(int groupPosition, int childPosition,
                                            boolean isLastChild, View convertView, ViewGroup parent) {
        CertificateViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.list_history_app_child_certificate_item, parent, false);
            holder = new CertificateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object object = convertView.getTag();
            // A recycled view whose tag is not a CertificateViewHolder belongs to another row
            // type, so a fresh row is inflated instead of being rebound.
            if (!(object instanceof CertificateViewHolder)) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.list_history_app_child_certificate_item, parent, false);
                holder = new CertificateViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CertificateViewHolder) object;
            }
        }

        holder.nameView.setText(activity.getResources().getString(R.string.app_signature));
        holder.valueView.setText(appInfo.getSignature());

        // The divider is visible for child ids above 0 and hidden for 0 or negative ids.
        long childId = getChildId(groupPosition, childPosition);
        if (childId > 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    protected void loadData() {
        // Locale.US keeps the upper-casing independent of the device locale; for example, a
        // Turkish locale would map i to a dotted capital.
        String groupTitle = activity.getResources().getString(R.string.certificate).toUpperCase(Locale.US);
        groupTitles.add(groupTitle);
        List<String> groupChild = new ArrayList<>();
        groupChild.add(CERTIFICATE_KEY);
        // The group title doubles as the key for its child list.
        groupChildren.put(groupTitle, groupChild);
    }

    /**
     * CertificateViewHolder
     */
    public static class CertificateViewHolder extends AppManagementListAdapter.BaseViewHolder {
        private LinearLayout rootView;
        private TextView valueView;
        private TextView nameView;
        private View dividerView;

        public CertificateViewHolder(View itemView) {
            rootView = (LinearLayout) itemView.findViewById(R.id.rootview);
            valueView = (TextView) itemView.findViewById(R.id.value);
            nameView = (TextView) itemView.findViewById(R.id.name);
            dividerView = itemView.findViewById(R.id.divider);
            ScreenUiHelper.setViewLayoutPadding(rootView);
            // Marks this holder with view type 4.
            viewType = 4;
        }
    }
}
