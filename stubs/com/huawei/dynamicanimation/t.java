// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: t is the base of its forces (Force), what drives an animation.
package com.huawei.dynamicanimation;

public abstract class t extends Force {
}
