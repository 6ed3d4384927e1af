package com.huawei.fastapp.inspector.core.elements;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.stetho.inspector.elements.DocumentProviderFactory;
import com.facebook.stetho.inspector.elements.DocumentView;
import com.facebook.stetho.inspector.elements.ElementInfo;
import com.huawei.fastapp.inspector.core.common.Accumulator;

/**
 * The inspector's document: Stetho's document (served, final) plus the two hooks the inspector's
 * domains use: which view stands for an element, and which elements of a subtree match.
 */
public class Document {
    private final com.facebook.stetho.inspector.elements.Document mDocument;

    public Document(DocumentProviderFactory factory) {
        mDocument = new com.facebook.stetho.inspector.elements.Document(factory);
    }

    /**
     * The served document, for the Stetho domains (DOM, CSS) built on it.
     */
    public com.facebook.stetho.inspector.elements.Document getDocument() {
        return mDocument;
    }

    /**
     * The view that shows an element on screen: the element itself when it is a view.
     */
    @Nullable
    public View convertElementToView(Object element) {
        return element instanceof View ? (View) element : null;
    }

    /**
     * Stores the node ids of parent's descendants, from its child startIndex on, down to deep
     * levels below parent (deep <= 0: no limit). Must run on the document's thread.
     */
    public void findMatchCustomElements(Object parent, int startIndex, int deep, Accumulator<Integer> accumulator,
            Boolean includeUserAgentShadowDom) {
        DocumentView view = mDocument.getDocumentView();
        if (parent == null || view == null || accumulator == null) {
            return;
        }
        ElementInfo info = view.getElementInfo(parent);
        if (info == null) {
            return;
        }
        for (int i = Math.max(startIndex, 0); i < info.children.size(); i++) {
            Object child = info.children.get(i);
            Integer nodeId = mDocument.getNodeIdForElement(child);
            if (nodeId != null) {
                accumulator.store(nodeId);
            }
            if (deep != 1) {
                findMatchCustomElements(child, 0, deep - 1, accumulator, includeUserAgentShadowDom);
            }
        }
    }
}
