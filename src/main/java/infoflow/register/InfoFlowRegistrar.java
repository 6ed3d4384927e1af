/*
 * Registers the refresh card's node and bean under one card name, registers the info-flow fragment
 * under its URI, and maps the stream tab name to that URI. All of this runs in the static
 * initializer when the class is first initialized.
 */
package infoflow.register;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;
import com.huawei.appmarket.service.infoflow.cards.node.RefreshInfoNode;

import infoflow.constants.InfoFlowConstants;
import app.infoflow.ui.InfoFlowFragment;

public class InfoFlowRegistrar {
    static {
        // The node and bean must use the same name that the data provider passes to
        // CardFactory.toCardType.
        CardFactory.registerCard(InfoFlowConstants.CardNames.refreshInfoCard, RefreshInfoNode.class);
        CardFactory.registerCardBean(InfoFlowConstants.CardNames.refreshInfoCard, RefreshInfoCardBean.class);
        ComponentRegistry.registerFragment(InfoFlowConstants.FragmentKeys.fragmentUri, InfoFlowFragment.class);
        TabRegistry.registerFragmentUri(InfoFlowConstants.streamName, InfoFlowConstants.FragmentKeys.fragmentUri);
    }

    /**
     * The body is empty; calling it initializes the class and so runs the registrations above.
     */
    public static void registerAll() {
    }
}
