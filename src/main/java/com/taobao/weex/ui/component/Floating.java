package com.taobao.weex.ui.component;

import android.view.View;

/**
 * A component that can show a view over the screen. FloatingHelper finds it in the component tree.
 */
public interface Floating {

  /**
   * Show the floatView to screen
   * @param floatView The floatView to show
   */
  void show(View floatView);

  /**
   * Hides the floatView from the screen
   */
  void dismiss();

}
