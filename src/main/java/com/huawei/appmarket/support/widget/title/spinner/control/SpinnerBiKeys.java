/*
 * Event names and map keys that SpinnerEventController uses to build the BI report maps for a
 * spinner click and for a selected item.
 */
package com.huawei.appmarket.support.widget.title.spinner.control;

interface SpinnerBiKeys {

    public static final String eventSpinnerClick = "spinner_click";
    public static final String eventSpinnerItemClick = "spinner_item_click";

    public static final String keyItemName = "itemname";
    public static final String keyItemIndex = "itemindex";
    public static final String keyName = "name";
    public static final String keyPara = "para";
    public static final String keyServiceType = "service_type";

}
