/*
 * Lets components bind and unbind themselves for a container's appear and disappear events.
 */
package com.taobao.weex.ui.component;

public interface MixScrollable {
    void bindAppearEvent(WXComponent component);
    void unbindAppearEvent(WXComponent component);
    void bindDisappearEvent(WXComponent component);
    void unbindDisappearEvent(WXComponent component);
}
