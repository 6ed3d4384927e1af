/*
 * Key and event name strings for reporting spinner clicks and item clicks, with the item's index
 * and name.
 */
package com.huawei.fastapp;

/**
 * Spinner常量
 *
 */
interface SpinnerEventConstants {
    String ITEM_INDEX = "itemindex";
    String ITEM_NAME = "itemname";
    String NAME = "name";
    String PARA = "para";
    String SERVICE_TYPE = "service_type";
    String SPINNER_CLICK = "spinner_click";
    String SPINNER_ITEM_CLICK = "spinner_item_click";
}
