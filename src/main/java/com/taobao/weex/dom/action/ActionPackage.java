/*
 * Bundles a mutable list of actions under one instanceId, which is final and so fixed at
 * construction.
 */
package com.taobao.weex.dom.action;

import java.util.ArrayList;
import java.util.List;

public class ActionPackage {
    public final String instanceId;
    public List<Action> actions = new ArrayList();

    public ActionPackage(String instanceId){
        this.instanceId = instanceId;
    }
}
