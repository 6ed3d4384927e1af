/*
 * Recycler view holder that looks up its SceneCardView once, at construction.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.management.view.SceneCardView;

public class SceneItemViewHolder extends RecyclerView.ViewHolder {
  public SceneCardView sceneCardView;
  
  public SceneItemViewHolder(View paramView) {
    super(paramView);
    // The cast throws ClassCastException if the view with that id is another type; a missing id
    // leaves the field null.
    this.sceneCardView = (SceneCardView)paramView.findViewById(com.alibaba.weex.R.id.scene_view);
  }
  
  public SceneCardView getSceneCardView() {
    return this.sceneCardView;
  }
}
