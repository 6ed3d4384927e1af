/*
 * Builds one AlbumFile from a path off the main thread using the given AlbumFileFactory, calling
 * the Callback on the UI thread before the load starts and with the result afterwards.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.fastapp.album.AlbumFile;

public class AlbumFileLoadTask extends AsyncTask<String, Void, AlbumFile> {
    private AlbumFileFactory loader;

    private Callback callback;

    public AlbumFileLoadTask(AlbumFileFactory loader, Callback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    protected AlbumFile doInBackground(String... strings) {
        // Only the first argument is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        return loader.buildAlbumFile(strings[0]);
    }

    @Override
    protected void onPostExecute(AlbumFile result) {
        // AsyncTask skips onPostExecute when the task is cancelled, so onLoadFinish would not be
        // called then.
        callback.onLoadFinish(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStart();
    }

    public interface Callback {
        public void onLoadStart();

        public void onLoadFinish(AlbumFile albumFile);
    }
}
