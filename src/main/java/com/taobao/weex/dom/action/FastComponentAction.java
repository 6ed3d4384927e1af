package com.taobao.weex.dom.action;

import com.alibaba.fastjson.JSONArray;

/**
 * Action for component.
 * 
 */
public class FastComponentAction implements Action {

    /**
     * method
     */
    public String method;

    /**
     * component ref
     */
    public String ref;

    /**
     * arguments
     */
    public JSONArray args;
}
