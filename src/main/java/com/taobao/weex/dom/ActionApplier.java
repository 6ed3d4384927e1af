/*
 * Empty public class in the dom package with no fields or methods.
 */
package com.taobao.weex.dom;

public class ActionApplier {


}
