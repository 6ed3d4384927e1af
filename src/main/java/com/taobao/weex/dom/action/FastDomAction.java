/*
 * Holds one DOM operation as public mutable fields. The action field takes one of the ACTION_*
 * codes, and ref names the target node, defaulting to "_root". The remaining fields carry the
 * node's type, index, parent, children and repeat data. The attributes, events, styles and
 * children collections are created with each action and filled in place, since their final fields
 * cannot be reassigned.
 */
package com.taobao.weex.dom.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defined a dom action
 *
 */
public class FastDomAction implements Action {

    /**
     * DOM ref identifier.
     */
    public String ref = "_root";
    /**
     * DOM action.
     */
    public int action;

    /**
     * DOM type.
     */
    public String type;
    /**
     * DOM index, -1 if not set.
     */
    public int index = -1;

    /**
     * The default 0 equals SOURCE_NORMAL, so an action that is never given a source counts as
     * normal.
     */
    public int source;
    /**
     * DOM children
     */
    public final List<FastDomAction> children = new ArrayList<>();
    /**
     * Parent DOM's ref
     */
    public String parentRef;

    /**
     * Dom attributes
     */
    public final Map<String, Object> attributes = new HashMap<>();
    /**
     * A Set, so adding the same event name twice keeps one entry.
     */
    public final Set<String> events = new HashSet<>();

    /**
     * A two-level map: each outer key holds its own name-to-value style map.
     */
    public final Map<String, Map<String, Object>> styles = new HashMap<>();
    
    /**
     * The -1 default mirrors index, whose comment marks -1 as not set.
     */
    public int repeatIdx = -1;
    public String repeatExp;
    public String dom;

    /**
     * DOM action type.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int ACTION_MOVE = 3;
    public static final int ACTION_UPDATE_STYLE = 4;
    public static final int ACTION_UPDATE_ATTRS = 5;
    public static final int ACTION_ADD_EVENT = 6;
    public static final int ACTION_REMOVE_EVENT = 7;
    public static final int ACTION_CREATE_BODY = 8;
    public static final int ACTION_UPDATE_FINISH = 9;
    public static final int ACTION_CREATE_FINISH = 10;
    public static final int ACTION_UPDATE_TITLE_BAR = 11;
    public static final int ACTION_REFRESH = 12;

    public static final int SOURCE_NORMAL = 0;
    public static final int SOURCE_QUICK_CARD = 1;
}
