// Stand-in for the JS bridge's component holder (com.taobao.weex.ui.IFComponentHolder): creates
// components of one tag and finds their @JSMethod methods by name.
package com.taobao.weex.ui;

import com.taobao.weex.bridge.JavascriptInvokable;

public interface IFComponentHolder extends ComponentCreator, JavascriptInvokable {
    void loadIfNonLazy();
}
