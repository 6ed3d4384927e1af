// Stands in for the maker's dynamic animation library: com.huawei.dynamicanimation.DynamicAnimation, with only the members this project calls.
// AUTOSKEL
package com.huawei.dynamicanimation;

public class DynamicAnimation<T> {
}
