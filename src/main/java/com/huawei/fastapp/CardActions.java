/*
 * Declares how click and long-click handlers are registered and how a named CardAction, with an
 * optional value, is dispatched; handle and dispatchAction both return a boolean.
 */
package com.huawei.fastapp;

/**
 * 卡片点击、长按事件的注册与分发
 */
public interface CardActions {

    /**
     * Fixed name strings for the click and long-click actions, usable as a CardAction name.
     */
    String CARD_CLICK_ACTION = "FL_CARD_CLICK_ACTION";

    String CARD_LONG_CLICK_ACTION = "FL_CARD_LONG_CLICK_ACTION";

    void addClickListener(ActionHandler handler);

    void addLongClickListener(ActionHandler handler);

    /**
     * 卡片事件处理器
     */
    interface ActionHandler {
        boolean handle(com.huawei.flexiblelayout.LayoutContext flexibleLayout, LayoutComponent<? extends com.huawei.flexiblelayout.data.ActionEvent> component, CardAction action);
    }

    /**
     * 卡片事件名称及附带的值
     */
    class CardAction {
        private String name;

        private Object value;

        /**
         * The single-argument form leaves value null, so handlers must allow getValue to return
         * null.
         */
        public CardAction(String name) {
            this(name, null);
        }

        public CardAction(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    boolean dispatchAction(com.huawei.flexiblelayout.LayoutContext flexibleLayout, LayoutComponent<? extends com.huawei.flexiblelayout.data.ActionEvent> component, CardAction action);
}
