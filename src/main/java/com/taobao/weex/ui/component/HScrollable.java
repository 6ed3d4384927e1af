/*
 * A MixScrollable subtype that declares no extra members of its own.
 */
package com.taobao.weex.ui.component;

public interface HScrollable extends MixScrollable {
}
