/*
 * Declares an empty public class with no members.
 */
package com.huawei.appgallery.basement.resource;

public class AppGalleryResourceDefine
{
}
