/*
 * Fragment that previews a card package named by the "rpkPath" argument. onViewCreated parses its
 * manifest into appInfo and publishes it as a single plugin on both the local and remote lists.
 * While building that plugin, buildSceneReviewString walks every shown app record in the database.
 * For each one it fills CardInfoCache with beans for cards whose version name contains "discover",
 * copies their scripts under content hashes, and fills the share cache in RpkInfoPool. The options
 * menu opens the location and "more" screens, and plugin-list and local-scene loading are reduced
 * to an immediate callback and a log line.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.CardInfoCache;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FileHashUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.RpkInfoPool;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.Sha256Utils;
import com.huawei.fastapp.app.AppEntry;
import com.huawei.fastapp.app.RpkParser;
import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.ZipUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 卡片体验Fragment
 *
 */
public class SceneReviewFragment extends SceneFragment {
    private static final String TAG = "SceneReviewFragment";

    /**
     * Set in onViewCreated. It stays null until then, or when parsing fails, and openAppPlugin,
     * the menu and the share cache all check it.
     */
    private RpkAppInfo appInfo = null;

    /**
     * Returns each shown record's package name followed by a comma, for example "a,b,". As side
     * effects it fills CardInfoCache and replaces the RpkInfoPool cache. Inside the loop, the
     * local appInfo shadows the field.
     */
    private String buildSceneReviewString() {
        FastAppDBManager sDBManager = new FastAppDBManager(getActivity());
        List<AppUsageInfo> appInfoRecordList = sDBManager.getAllShownAppInfos();
        StringBuffer sb = new StringBuffer();

        LinkedHashMap<String, ShareInfoResponse> shareCache = new LinkedHashMap<>();

        // The name is appended before parsing, so a record whose manifest fails to parse still
        // appears in the result.
        for (AppUsageInfo appInfoRecord : appInfoRecordList) {
            sb.append(appInfoRecord.getPackageName()).append(",");

            FastLogUtils.d(TAG, "Path:" + appInfoRecord.getLoadCachePath() + "|" + appInfoRecord.getLoadPath());
            String config = WXFileUtils.loadFileOrAsset(appInfoRecord.getLoadCachePath() + "/manifest.json",
                    getActivity());
            RpkAppInfo appInfo = RpkParser.parseAppConfig(getActivity(), config);
            if (appInfo == null) {
                FastLogUtils.w(TAG, "appInfo is null");
                continue;
            }
            ArrayList<AppEntry> cards = appInfo.getCards();
            if (!CollectionUtils.isEmpty(cards)) {
                ArrayList<CardDetailBean> cardBeans = new ArrayList<>(cards.size());
                for (AppEntry card : cards) {
                    if (!TextUtils.isEmpty(card.getVersionName()) && card.getVersionName().contains("discover")) {
                        CardDetailBean cardBean = new CardDetailBean();
                        cardBean.setCardUrl(appInfo.getAppName());
                        cardBean.setCardName(appInfo.getAppPath());
                        cardBean.setCardId(card.getIconPath());
                        cardBean.setCardIcon(String.valueOf(appInfo.getRank()));
                        // The record's cache path is joined with no separator, so it must end with
                        // one. Example: "/c/" + "pages" + "/" + "main" + ".js" gives
                        // "/c/pages/main.js".
                        String path = appInfoRecord.getLoadCachePath() + card.getAppName() + "/" +
                                card.getPackageName() + ".js";
                        FastLogUtils.d(TAG, "getHistoryPackageName:" + appInfo.getAppPath() + ",cardId:" + card.getIconPath() + ",path:" + path);
                        cardBean.setCardPackageName(path);

                        try {
                            // The script is copied into the files directory under appPath + "_" +
                            // sha256, so identical content maps to one file name. On a failure the
                            // bean is still added, without a description if hashing failed.
                            byte[] hash = FileHashUtils.computeSha256(new File(path));
                            String sha256 = Sha256Utils.toHexString(hash, false);
                            FastLogUtils.d(TAG, "sha256:" + sha256);
                            cardBean.setCardDescription(sha256);
                            FileUriUtils.copyFile(path, getActivity().getFilesDir().getAbsolutePath() + "/" + appInfo
                                    .getAppPath() + "_" + sha256);
                        } catch (UnsupportedEncodingException e) {
                            FastLogUtils.w(TAG, "UnsupportedEncodingException fail");
                        } catch (IOException e) {
                            FastLogUtils.w(TAG, "card copy fail");
                        }
                        cardBeans.add(cardBean);
                    }
                    // A share entry is rebuilt for every card, not only the "discover" ones.
                    // Because the key is the package name, the map ends with one entry per
                    // package.
                    ShareInfoResponse sharePackage = new ShareInfoResponse();
                    sharePackage.setPackageName(appInfoRecord.getPackageName());
                    sharePackage.setAppName(appInfoRecord.getAppName());
                    String certPath = appInfo.getCertHash();
                    sharePackage.setSharePath(appInfoRecord.getLoadCachePath() + certPath);
                    shareCache.put(appInfoRecord.getPackageName(), sharePackage);
                }
                // Beans are cached only for apps that have cards; the list may be empty if no card
                // matched.
                CardInfoCache.getInstance().addToCache(cardBeans);
            }
        }
        // The previewed package, held in the field, is added last under its app path. Its share
        // path is the cert hash alone, with no cache-path prefix.
        if (appInfo != null) {
            ShareInfoResponse sharePackage = new ShareInfoResponse();
            sharePackage.setPackageName(appInfo.getAppPath());
            sharePackage.setAppName(appInfo.getAppName());
            sharePackage.setSharePath(appInfo.getCertHash());
            shareCache.put(appInfo.getAppPath(), sharePackage);
        }

        RpkInfoPool.getInstance().setCache(shareCache);
        return sb.toString();
    }

    @Override
    public void requestPluginList() {
        // Reports the plugin list as ready without fetching anything, since onViewCreated supplies
        // the plugins directly.
        onPluginListInited();
    }

    /**
     * Uninstalls the plugin whose package name is appInfo's app path. It does nothing before
     * appInfo is parsed.
     */
    public void openAppPlugin() {
        if (appInfo != null) {
            PluginInfoManager pluginManager = new PluginInfoManager(getActivity());
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setPackageName(appInfo.getAppPath());
            pluginManager.uninstall(pluginInfo);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_nearby_review, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_location:
                // The request is started on the host activity, so the 0x123 result goes to the
                // activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), NearbyLocationActivity.class), 0x123);
                break;
            case R.id.action_nearby_more:
                Intent intent = new Intent(getActivity(), NearbyReviewMoreActivity.class);
                if (appInfo != null) {
                    intent.putExtra("appName", appInfo.getAppName());
                }
                getActivity().startActivity(intent);
                break;
            default:
                FastLogUtils.d(TAG, "uncatched case");
        }
        // Handled items still return the result of super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String rpkPath = getArguments().getString("rpkPath");
        FastLogUtils.d(TAG, "onViewCreated(),rpkPath : " + rpkPath);
        if (TextUtils.isEmpty(rpkPath)) {
            FastLogUtils.d(TAG, "loadPlugin(),rpkPath is empty");
            return;
        }

        if (rpkPath.startsWith("file://")) {
            String unzippedPath = "";
            try {
                unzippedPath = getActivity().getExternalCacheDir().getCanonicalFile()
                        .getCanonicalPath() + File.separator + "rpkUnzip";
            } catch (Exception e) {
                FastLogUtils.e(TAG, "");
            }
            ZipUtils.unzipAsset(rpkPath, unzippedPath, getActivity());
            String config = WXFileUtils.loadFileOrAsset(unzippedPath + "/manifest.json", getActivity());
            appInfo = RpkParser.parseAppConfig(getActivity(), config);
            ZipUtils.deleteRecursively(new File(unzippedPath));
            if (appInfo == null) {
                FastLogUtils.e(TAG, "appinfo is null");
                return;
            }
        } else if (rpkPath.startsWith("/")) {
            String config = WXFileUtils.loadFileOrAsset(rpkPath + "/manifest.json", getActivity());
            appInfo = RpkParser.parseAppConfig(getActivity(), config);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        // Other path forms leave appInfo unset, and the method stops here.
        if (appInfo==null){
            FastLogUtils.e(TAG, "appInfo is null");
            return;
        }


        // The plugin carries fixed page areas, the type "LBS" and weight 100. Its service package
        // name is the comma list from buildSceneReviewString, whose cache side effects run at this
        // point.
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setPluginName(appInfo.getAppName());
        pluginInfo.setPackageName(appInfo.getAppPath());
        pluginInfo.setPluginIcon(appInfo.getCertHash());
        pluginInfo.setExtraInfo(rpkPath);
        pluginInfo.setSupportPageArea("L100A,L100B");
        pluginInfo.setPluginType("LBS");
        pluginInfo.setWeight(100);
        pluginInfo.setServicePackageName(buildSceneReviewString());
        ArrayList<PluginInfo> pluginInfos = new ArrayList<>();
        pluginInfos.add(pluginInfo);

        // The same one-element list is used as both the local and the remote plugins.
        setLocalPlugins(pluginInfos);
        setRemotePlugins(pluginInfos);

    }

    @Override
    public void loadLocalScenes() {
        // Overridden to skip the engine's cached scenes; it only logs.
        FastLogUtils.d(TAG, "Override engine implement,as loader do not use cache");
    }
}
