/*
 * An empty interface that declares no methods for its implementers.
 */
package com.taobao.weex.ui.component;

public interface IDrawBitmapView {
}
