// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.Address, with only the members this project calls.
// AUTOSKEL
package com.huawei.dnsbackup.model;

public class Address {
}
