// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.adapter.quickapp.JSBBridgeInit, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jsb.adapter.quickapp;

public class JSBBridgeInit {
}
