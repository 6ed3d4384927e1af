/*
 * Package-private variant of the card builder that takes unchecked Class<?> values, so callers can
 * register classes whose types are not known at compile time. register() keeps the same rules as
 * CardRegister. Name, node class and node bean class are required, and horizontal registration
 * happens only when both item classes are present.
 */
package com.huawei.appgallery.cards;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;

/**
 * Registers cards from untyped classes; a class of the wrong type is logged
 * instead of failing the caller.
 */
public class CardGenericRegister {

    private String name;
    private Class<?> itemClass;
    private Class<?> itemBeanClass;
    private Class<?> nodeClass;
    private Class<?> nodeBeanClass;

    private CardGenericRegister(String name) {
        this.name = name;
    }

    static CardGenericRegister create(String name) {
        return new CardGenericRegister(name);
    }

    CardGenericRegister setItemClass(Class<?> itemClass) {
        this.itemClass = itemClass;
        return this;
    }

    CardGenericRegister setItemBeanClass(Class<?> itemBeanClass) {
        this.itemBeanClass = itemBeanClass;
        return this;
    }

    CardGenericRegister setNodeClass(Class<?> nodeClass) {
        this.nodeClass = nodeClass;
        return this;
    }

    CardGenericRegister setNodeBeanClass(Class<?> nodeBeanClass) {
        this.nodeBeanClass = nodeBeanClass;
        return this;
    }

    void register() {
        try {
            if (TextUtils.isEmpty(this.name) || this.nodeClass == null || this.nodeBeanClass == null) {
                return;
            }
            if (this.itemClass != null && this.itemBeanClass != null) {
                // The raw casts are unchecked and do not verify the class at runtime, so a
                // ClassCastException caught below can only come from inside the CardFactory calls.
                // If the bean call fails after the card call succeeded, the card registration
                // stays in place.
                CardFactory.registerHorizonCard(this.name, (Class) this.nodeClass, (Class) this.itemClass);
                CardFactory.registerHorizonCardBean(this.name, (Class) this.nodeBeanClass, (Class) this.itemBeanClass);
            } else {
                CardFactory.registerCard(this.name, (Class) this.nodeClass);
                CardFactory.registerCardBean(this.name, (Class) this.nodeBeanClass);
            }
        } catch (ClassCastException ex) {
            CardFrameLog.LOG.e("CardGenericRegister",
                    "Failed to register: " + name + ", maybe the class-type is incorrect.");
        }
    }
}
