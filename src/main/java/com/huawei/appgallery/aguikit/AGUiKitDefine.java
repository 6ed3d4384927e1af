/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.appgallery.aguikit;

public class AGUiKitDefine {
}
