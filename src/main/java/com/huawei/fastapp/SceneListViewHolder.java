package com.huawei.fastapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.management.view.SceneFastAppView;

/**
 * RecyclerView holder that looks up the scene view once in its constructor, so binding can use
 * getSceneView without calling findViewById again.
 */
public class SceneListViewHolder extends RecyclerView.ViewHolder {
    private SceneFastAppView sceneView;

    public SceneListViewHolder(View itemView) {
        super(itemView);
        sceneView = itemView.findViewById(com.alibaba.weex.R.id.cvSceneFastAppView);
    }

    public SceneFastAppView getSceneView() {
        return sceneView;
    }
}
