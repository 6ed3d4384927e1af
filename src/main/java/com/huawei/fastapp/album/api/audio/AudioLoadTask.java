/*
 * Runs AlbumLoader.getAudios on AsyncTask's background thread and passes the resulting list,
 * unchanged, to a LoadCallback on the main thread.
 */
package com.huawei.fastapp.album.api.audio;

import android.os.AsyncTask;

import com.huawei.fastapp.AlbumLoader;
import com.huawei.fastapp.album.AlbumMetadata;

import java.util.ArrayList;

public class AudioLoadTask extends AsyncTask<Void, Void, ArrayList<AlbumMetadata> > {

    public interface LoadCallback {
        void onLoadFinished(ArrayList<AlbumMetadata> result);
    }

    private AlbumLoader loader;

    private LoadCallback callback;

    public AudioLoadTask(AlbumLoader loader, LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    protected ArrayList<AlbumMetadata> doInBackground(Void... voids) {
        return loader.getAudios();
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumMetadata> result) {
        this.callback.onLoadFinished(result);
    }
}
