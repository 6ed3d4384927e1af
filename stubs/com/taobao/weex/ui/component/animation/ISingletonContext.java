// Stand-in for the JS bridge's marker for components holding one shared context
// (com.taobao.weex.ui.component.animation.ISingletonContext).
package com.taobao.weex.ui.component.animation;

public interface ISingletonContext {
}
