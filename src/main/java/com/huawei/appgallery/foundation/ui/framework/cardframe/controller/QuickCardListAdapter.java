/*
 * Lets list rows that carry a quick-card URI be drawn by a QuickNode instead of the ordinary card
 * node. getItemViewType maps each pair of original type and URI to a made-up view type counted
 * down from Integer.MAX_VALUE. It records the URI and the original type for that made-up type in
 * two maps. getAbsNode reads those maps to render the URI, and goes back to the original type's
 * node when rendering fails. A type must therefore come from getItemViewType before getAbsNode is
 * asked for it.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.QuickNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardManager;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;

import java.util.HashMap;

public class QuickCardListAdapter extends CardListAdapter {

    private static final String TAG = "QuickCardListAdapter";
    /**
     * Made-up view type to the quick-card URI it renders; entries are only added, never removed,
     * so a URI keeps its type for the adapter's life.
     */
    private HashMap<Integer, String> viewTypeToUri = new HashMap<>();
    private HashMap<Integer, Integer> quickToOriginal = new HashMap<>();

    public QuickCardListAdapter(Context context, CardDataProvider cardDataProvider) {
        super(context, cardDataProvider);
    }

    protected QuickNode createQuickNode() {
        return new QuickNode(context);
    }

    @Override
    public AbsNode getAbsNode(int layoutId){
        // Types with no URI here are ordinary layout ids and go straight to the parent adapter.
        String uri = viewTypeToUri.get(layoutId);
        if(TextUtils.isEmpty(uri)){
            return super.getAbsNode(layoutId);
        }
        QuickNode iNode = createQuickNode();
        iNode.cardType = layoutId;
        if(iNode.render(uri)){
            return iNode;
        }
        // Rendering failed, so the node is built for the type the row had before remapping; -1 is
        // passed when no original type is recorded.
        Integer originalType = quickToOriginal.get(layoutId);
        if(originalType == null){
            originalType = -1;
        }
        return super.getAbsNode(originalType);
    }

    @Override
    public int getItemViewType(int position){
        int originType = super.getItemViewType(position);
        if(!QCardManager.isQuickCardEnabled()){
            return originType;
        }

        String uri = provider.getCardChunk(position).getQuickCardUri();
        if(TextUtils.isEmpty(uri)){
            return originType;
        }
        // Example: original type 3 gives key 2147483644. If that key already holds a different
        // URI, 2147483643 is tried next, and so on, until a free key or one holding this same URI
        // is found.
        int newTypeKey = Integer.MAX_VALUE - originType;
        while(viewTypeToUri.containsKey(newTypeKey)){
            if(uri.equals(viewTypeToUri.get(newTypeKey))){
                return newTypeKey;
            }
            newTypeKey --;
        }
        viewTypeToUri.put(newTypeKey, uri);
        quickToOriginal.put(newTypeKey, originType);
        return newTypeKey;
    }
}
