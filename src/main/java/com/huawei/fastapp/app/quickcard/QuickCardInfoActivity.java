/*
 * Shows the details of a quick card taken from shared static card info and lets the user choose a
 * host app to debug it in. onCreate binds the views and calls setupCard, which fills the labels,
 * starts an image load, wires the click handlers and then calls selectApp(true). That call scans
 * installed packages on a worker thread and preselects the first match. Later taps reuse the
 * cached labels for a chooser dialog. Starting sends the card URL to the chosen package by intent,
 * clears the shared info and closes this screen.
 */
package com.huawei.fastapp.app.quickcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

public class QuickCardInfoActivity extends Activity {

    private static final String TAG = "FlLayoutRunnerActivity";

    /**
     * Action the chosen host app must handle; launchDevTools sends it along with the card URL.
     */
    private static final String ACTION_CONNECT_DEVTOOLS = "fastapp.dev.action.CONNECT_UX_DEVTOOLS";

    /**
     * Activity class name looked up in each package to decide whether that package can host card
     * debugging.
     */
    private static final String DEBUG_ACTIVITY_CLASS =
        "com.huawei.fastapp.inspector.quickcard.ui.QuickCardDebugActivity";

    /**
     * Intent extra key that setupCard reads for the card URL forwarded to the host app.
     */
    public static final String EXTRA_CARD_URL = "card_url";

    /**
     * Host apps found by the last scan, filled on the worker thread in selectApp; indexes match
     * appLabels, so a dialog position maps straight back to an entry.
     */
    private List<HostAppEntry> installedApps = new ArrayList<>();

    /**
     * Labels for the chooser dialog; null until the first scan finishes, and once set, selectApp
     * reuses them instead of scanning again.
     */
    private CharSequence[] appLabels;

    /**
     * True while a scan runs, so repeated taps do not start a second one; cleared on the UI thread
     * when the scan posts back.
     */
    private boolean loadingApps = false;

    /**
     * Host app that launchDevTools targets; null until the scan preselects one or the user picks
     * one from the dialog.
     */
    private HostAppEntry selectedApp;

    private String cardUrl;

    private TextView tvCardName;

    private TextView tvCardVersion;

    private TextView tvMinPvDesc;

    private TextView tvCardMinPv;

    private TextView tvCardType;

    private TextView tvCardDesc;

    private TextView tvHostApp;

    private ImageView ivQuickCard;

    private HwButton btnStart;

    /**
     * This app's own package always counts; any other package qualifies only if the explicit debug
     * activity component resolves, so a package without that class gives a null ResolveInfo and
     * false.
     */
    private boolean hasDebugActivity(String pkg) {
        if (getPackageName().equals(pkg)) {
            return true;
        }

        Intent infoIntent = new Intent();
        infoIntent.setClassName(pkg, DEBUG_ACTIVITY_CLASS);
        PackageManager pm = getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(infoIntent, 0);
        return resolveInfo != null;
    }

    /**
     * Rebuilds installedApps from scratch in the package manager's order; it probes every
     * installed package, which is why selectApp runs it off the UI thread.
     */
    private void loadInstalledApps() {
        installedApps.clear();

        PackageManager pm = getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo pkgInfo : pkgList) {
            String pkg = pkgInfo.packageName;
            if (!hasDebugActivity(pkg)) {
                continue;
            }

            // A package whose label cannot be read is still kept, shown with an empty label.
            String appLabel = "";
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                appLabel = pm.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                FastLogUtils.e(TAG, "get app name error");
            }

            HostAppEntry info = new HostAppEntry();
            info.appLabel = appLabel;
            info.packageName = pkg;
            installedApps.add(info);
        }
    }

    private void bindViews() {
        tvCardName = (TextView) findViewById(R.id.tv_cardName);
        tvCardVersion = (TextView) findViewById(R.id.tv_cardVersion);
        tvMinPvDesc = (TextView) findViewById(R.id.tvMinPV_Des);
        tvCardMinPv = (TextView) findViewById(R.id.tv_cardMinPV);
        tvCardType = (TextView) findViewById(R.id.tv_cardType);
        tvCardDesc = (TextView) findViewById(R.id.tv_cardDesc);
        tvHostApp = (TextView) findViewById(R.id.tv_cardHostAPP);

        ivQuickCard = (ImageView) findViewById(R.id.iv_quickCard);

        btnStart = (HwButton) findViewById(R.id.btn_start);
    }

    /**
     * A null or empty URL is logged and skipped, leaving the image view as laid out.
     */
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.e(TAG, "image url is empty");
            return;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, null);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // the bitmap is posted to the UI thread before the view is touched.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed load is only logged; the image view keeps its current content.
                FastLogUtils.e(TAG, "load image error");
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                runOnUiThread(() -> {
                    if (ivQuickCard != null) {
                        ivQuickCard.setImageBitmap(bitmap);
                    }
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * hasAppAfterLoaded decides what a fresh scan does when it ends: true preselects the first
     * entry without a dialog, false opens the chooser. Cached labels always open the chooser, and
     * a call made while a scan is running is dropped.
     */
    private void selectApp(boolean hasAppAfterLoaded) {
        if (appLabels != null) {
            showAppListDialog();
            return;
        }
        if (loadingApps) {
            return;
        }
        loadingApps = true;
        // Scanning and label building run on the executor; the results are acted on only after
        // runOnUiThread posts back.
        TaskExecutor.getInstance().execute(() -> {
            loadInstalledApps();
            appLabels = new CharSequence[installedApps.size()];
            for (int i = 0; i < installedApps.size(); i++) {
                appLabels[i] = installedApps.get(i).appLabel;
            }
            runOnUiThread(() -> {
                loadingApps = false;
                // With no matching apps, the preselect path leaves selectedApp null and shows
                // nothing; the empty case is reported only when a dialog is requested.
                if (hasAppAfterLoaded) {
                    if (installedApps.size() > 0) {
                        selectedApp = installedApps.get(0);
                        showSelectedApp();
                    }
                } else {
                    showAppListDialog();
                }
            });
        });
    }

    /**
     * Reads the card URL extra and the shared card info, then fills the views. A null intent
     * closes the screen. Missing info returns early, so no click handlers are installed and the
     * views keep their layout defaults.
     */
    private void setupCard() {
        if (getIntent() == null) {
            FastLogUtils.e(TAG, "intent is null");
            finish();
            return;
        }
        cardUrl = getIntent().getStringExtra(EXTRA_CARD_URL);

        QuickCardV2Info info = QuickCardV2Info.getInfo();
        if (info == null) {
            FastLogUtils.e(TAG, "quick card info error");
            return;
        }

        // Format 2 changes only the caption; the value shown beside it still comes from
        // minPlatformVer.
        if (info.cardFormat == 2) {
            tvMinPvDesc.setText("MinSDKVer:");
        }
        tvCardName.setText(info.cardId);
        tvCardType.setText(info.type);
        tvCardVersion.setText(info.versionCode);
        tvCardMinPv.setText(info.minPlatformVer);

        tvCardDesc.setText(info.cardDesc);

        loadImage(info.image);

        findViewById(R.id.ll_hostAPP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApp(false);
            }
        });
        findViewById(R.id.ll_cardDesc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardDescDialog();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host app, the button opens the chooser instead of launching, so
                // launchDevTools is reached only with a selection.
                if (selectedApp == null) {
                    selectApp(false);
                } else {
                    launchDevTools();
                }
            }
        });

        // Starts the background scan right away so a host app is usually preselected before the
        // user taps.
        selectApp(true);
    }

    private void showSelectedApp() {
        if (selectedApp == null) {
            return;
        }
        String appLabel = selectedApp.appLabel;

        tvHostApp.setText(appLabel);
    }

    /**
     * Uses the text already shown in the description view; if it is empty, no dialog appears.
     */
    private void showCardDescDialog() {
        final String cardDesc = tvCardDesc.getText().toString();
        if (TextUtils.isEmpty(cardDesc)) {
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(QuickCardInfoActivity.this);
        AlertDialog dialog = builder.setMessage(cardDesc)
            .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showAppListDialog() {
        // Covers both a scan that has not yet produced labels and a scan that found no host apps;
        // either way the user gets a short toast.
        if (appLabels == null || appLabels.length == 0) {
            FastLogUtils.e(TAG, "No APP can open");
            Toast.makeText(QuickCardInfoActivity.this, "No APP can select", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, valid for installedApps because appLabels was built
                // from it in the same order.
                selectedApp = installedApps.get(which);
                showSelectedApp();
            }
        };
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(QuickCardInfoActivity.this);
        AlertDialog dialog = builder.setItems(appLabels, listener).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Requires selectedApp to be non-null. The target package gets the card URL under "url" and
     * formType 2 in a new, cleared task; the shared card info is then reset and this screen
     * finishes.
     */
    private void launchDevTools() {
        Intent intent = new Intent();
        intent.setPackage(selectedApp.packageName);
        intent.setAction(ACTION_CONNECT_DEVTOOLS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("url", cardUrl);
        intent.putExtra("formType", 2);
        startActivity(intent);
        QuickCardV2Info.reset();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flayout_info_activity);
        // Views must be bound before setupCard writes to them.
        bindViews();
        setupCard();
    }

    /**
     * Package name and display label of one candidate host app.
     */
    static class HostAppEntry {
        public String packageName;

        public String appLabel;
    }

}
