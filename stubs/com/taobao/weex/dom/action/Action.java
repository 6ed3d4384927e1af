// Stand-in for the JS bridge's DOM action marker type (com.taobao.weex.dom.action.Action).
package com.taobao.weex.dom.action;

public interface Action {
}
