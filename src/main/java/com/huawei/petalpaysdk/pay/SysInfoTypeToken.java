package com.huawei.petalpaysdk.pay;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Sys Info Type Token
 *
 */
public class SysInfoTypeToken extends TypeToken<HashMap<String, String>> {
}
