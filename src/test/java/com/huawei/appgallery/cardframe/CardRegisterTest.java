/*
 * Registers a test card under a lowercase name, looks it up again through CardFactory by a
 * mixed-case name, and builds its node. It then registers a second name with only a node class and
 * checks that this name gets no type. CardRegister, CardFactory and the node classes share static
 * registry state within the sandbox.
 */
package com.huawei.appgallery.cardframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A card registered by name is found again from the layout's card name (any case) and its node is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardRegisterTest {

    /**
     * The only constructor takes a Context, so the DemoNode that CardFactory.createNode returns
     * must come through it. The container and child-node hooks return null and false because the
     * test never inflates the card.
     */
    public static class DemoNode extends AbsNode {
        public DemoNode(Context context) {
            super();
        }

        @Override
        public ViewGroup createContainer(LayoutInflater inflater, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public boolean createChildNode(ViewGroup fatherNode, ViewGroup container) {
            return false;
        }
    }

    public static class DemoBean extends CardBean {
    }

    @Test
    public void registeredCardIsCreatedByName() throws InstantiationException {
        CardRegister.create("demotestcard").setNodeClass(DemoNode.class).setNodeBeanClass(DemoBean.class).register();
        // The mixed-case "DemoTestCard" resolves to the type registered as "demotestcard"; a
        // non-negative value means the lookup found it.
        int type = CardFactory.toCardType("DemoTestCard");
        assertTrue(type >= 0);
        AbsNode node = CardFactory.createNode(RuntimeEnvironment.getApplication(), type);
        assertTrue(node instanceof DemoNode);
        // The factory stamps the created node with the type it was asked for.
        assertEquals(type, node.cardType);
        assertSame(DemoBean.class, CardFactory.getCardBeanClass("demotestcard"));
        // No item card class was registered, so this lookup returns null.
        assertNull(CardFactory.getItemCardClass(type));

        // This registration has no bean class; the next line shows that such a card gets no type,
        // so creating a node for UNDEFINE_CARD_TYPE yields null.
        CardRegister.create("halftestcard").setNodeClass(DemoNode.class).register();
        assertEquals(CardFactory.UNDEFINE_CARD_TYPE, CardFactory.toCardType("halftestcard"));
        assertNull(CardFactory.createNode(RuntimeEnvironment.getApplication(), CardFactory.UNDEFINE_CARD_TYPE));
    }
}
