package com.huawei.appgallery.datastorage.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;
import com.huawei.secure.android.common.util.i;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class MyPathStrategy implements PathStrategy{

	private static final String TAG = "MyPathStrategy";

	/**
	 * Appended to the package name to form the authority of every URI built here.
	 */
	private static final String DISTAUTHORITY = ".storagedata.provider";

	/**
	 * Keyed by root name, which becomes the first URI path segment; addRoot fills it.
	 */
	private final HashMap<String, RootConfig> mWiseDistRoots = new HashMap<String, RootConfig>();

	private Uri getUri(Context context, String path) {
		final HashMap<String, RootConfig> rootse = this.mWiseDistRoots;
		Map.Entry<String, RootConfig> mostSpecific = null;
		for (Map.Entry<String, RootConfig> configRoot : rootse.entrySet()) {
			RootConfig root = configRoot.getValue();
			final String rootPath = root.rootFile.getPath();
			if (path.startsWith(rootPath) && path.endsWith(root.suffix)) {
				// The longest matching root wins. With roots /data/files and /data/files/apk, the
				// path /data/files/apk/x.apk maps to the second.
				if (mostSpecific == null
						|| rootPath.length() > mostSpecific.getValue().rootFile.getPath().length()) {
					mostSpecific = configRoot;
				}
			}
		}

		if (mostSpecific == null) {
			DataStorageLog.LOG.e(TAG, "error specificEntry,Failed to find configured root that contains");
			return null;
		}
		return getUri(context, path, mostSpecific);
	}

	private Uri getUri(Context context, String path, Map.Entry<String, RootConfig> target) {
		final String rootPath = target.getValue().rootFile.getPath();
		// beginS is the index just past the root and its separator. For the root /data/files
		// (length 11) it is 12; for a root that already ends in "/", no extra slash is skipped.
		int beginS = rootPath.length();
		if(!rootPath.endsWith("/")) {
			beginS++;
		}
		String InternalPath = i.b(path, beginS);

		// The root name and relative path are percent-encoded separately, and "/" is left
		// unescaped so subdirectories stay as path segments.
		String encodedPath = Uri.encode(target.getKey()) + '/' + Uri.encode(InternalPath, "/");

		return new Uri.Builder().scheme("content").authority(
				context.getPackageName() + DISTAUTHORITY).encodedPath(encodedPath)
				.build();
	}

	@Override
	public void addRoot(String name, RootConfig root) {
		// The first registration under a name wins; later ones are ignored with a debug log.
		if (mWiseDistRoots.containsKey(name)) {
			DataStorageLog.LOG.d(TAG, "config has been added:"+name);
			return;
		}

		if (TextUtils.isEmpty(name)) {
			DataStorageLog.LOG.e(TAG, "error name,Name must not be empty");
			return;
		}

		if (root == null || TextUtils.isEmpty(root.suffix)) {
			DataStorageLog.LOG.e(TAG, "error rootConfig");
			return;
		}

		try {
			// Canonicalized once here so prefix checks compare against the canonical paths that
			// the lookup methods produce.
			root.rootFile = root.rootFile.getCanonicalFile();
		} catch (IOException e) {
			DataStorageLog.LOG.e(TAG, "error rootFile");
			return;
		}
		mWiseDistRoots.put(name, root);
	}


	@Override
	public File getFileForUri(Uri uri) {

		String path = uri.getEncodedPath();

		// splitIndex is the slash that ends the first segment; for "/apps/sub/a.apk" it is 5,
		// separating the root name from the relative path.
		final int splitIndex = path.indexOf('/', 1);
		final String tag = Uri.decode(i.c(path, 1, splitIndex));
		path = Uri.decode(i.b(path, splitIndex + 1));

		final RootConfig root = mWiseDistRoots.get(tag);
		if (root == null) {
			DataStorageLog.LOG.e(TAG, "Unable to find configured root for");
			return null;
		}

		File file = new File(root.rootFile, path);

		try {
			// Canonicalizing resolves ".." and links, so the containment check below sees the real
			// location.
			file = file.getCanonicalFile();
		} catch (IOException e) {
			DataStorageLog.LOG.e(TAG, "error uriPath,Failed to resolve canonical path for");
			return null;
		}

		final String rootPath = root.rootFile.getPath();
		if (!file.getPath().equals(rootPath)
				&& !file.getPath().startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
			DataStorageLog.LOG.e(TAG, "Resolved path jumped beyond configured root");
			return null;
		}

		// Even inside the root, a file must end with that root's suffix.
		if (!file.getPath().endsWith(root.suffix)) {
			DataStorageLog.LOG.e(TAG, "Resolved path error suffix");
			return null;
		}

		return file;

	}

	@Override
	public Uri getUriForFile(Context context,File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			DataStorageLog.LOG.e(TAG, "error filePath,Failed to resolve canonical path for wisedist");
			return null;
		}
		return getUri(context, path);
	}
}
