// Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTab of the phone maker's UI kit (uikit), which no
// registry serves: one tab of an HwSubTabWidget (text, position, listener, tag).
package com.huawei.uikit.hwsubtab.widget;

public class HwSubTab {
    public static final int INVALID_POSITION = -1;

    private final HwSubTabWidget parent;

    private CharSequence text;

    private HwSubTabListener listener;

    private int position = INVALID_POSITION;

    private Object tag;

    public HwSubTab(HwSubTabWidget parent, CharSequence text) {
        this(parent, text, null);
    }

    public HwSubTab(HwSubTabWidget parent, CharSequence text, HwSubTabListener listener) {
        this.parent = parent;
        this.text = text;
        this.listener = listener;
    }

    public HwSubTabWidget getParent() {
        return parent;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTab setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public HwSubTabListener getCallback() {
        return listener;
    }

    public HwSubTab setSubTabListener(HwSubTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    public HwSubTab setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void select() {
        if (parent != null) {
            parent.selectSubTab(this);
        }
    }
}
