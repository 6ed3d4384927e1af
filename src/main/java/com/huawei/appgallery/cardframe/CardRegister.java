/*
 * Fluent builder that collects a card name and its node, node-bean, item and item-bean classes,
 * then hands them to CardFactory when register() is called. Nothing is registered before
 * register(). The setters can be called in any order, and each returns the same instance.
 */
package com.huawei.appgallery.cardframe;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

public class CardRegister {

    private String name;
    private Class<? extends AbsCard> itemClass;
    private Class<? extends CardBean> itemBeanClass;
    private Class<? extends AbsNode> nodeClass;
    private Class<? extends CardBean> nodeBeanClass;

    private CardRegister(String name) {
        this.name = name;
    }

    public static CardRegister create(String name) {
        return new CardRegister(name);
    }

    public CardRegister setItemClass(Class<? extends AbsCard> itemClass) {
        this.itemClass = itemClass;
        return this;
    }

    public CardRegister setItemBeanClass(Class<? extends CardBean> itemBeanClass) {
        this.itemBeanClass = itemBeanClass;
        return this;
    }

    public CardRegister setNodeClass(Class<? extends AbsNode> nodeClass) {
        this.nodeClass = nodeClass;
        return this;
    }

    public CardRegister setNodeBeanClass(Class<? extends CardBean> nodeBeanClass) {
        this.nodeBeanClass = nodeBeanClass;
        return this;
    }

    public void register() {
        // Name, node class and node bean class are mandatory. If any is missing, register()
        // returns without registering or logging anything.
        if (TextUtils.isEmpty(this.name) || this.nodeClass == null || this.nodeBeanClass == null) {
            return;
        }
        // Both item classes together select the horizontal registration. If only one of the two is
        // set, the card is registered as a plain card and that item class is ignored.
        if (this.itemClass != null && this.itemBeanClass != null) {
            CardFactory.registerHorizonCard(this.name, this.nodeClass, this.itemClass);
            CardFactory.registerHorizonCardBean(this.name, this.nodeBeanClass, this.itemBeanClass);
        } else {
            CardFactory.registerCard(this.name, this.nodeClass);
            CardFactory.registerCardBean(this.name, this.nodeBeanClass);
        }
    }
}
