// Stand-in for the JS bridge's marker type (com.taobao.weex.common.IWXObject).
package com.taobao.weex.common;

public interface IWXObject {
}
