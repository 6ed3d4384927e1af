// Stands in for the maker's cloud account SDK: com.huawei.cloudservice.CloudAccount, with only the members this project calls.
// AUTOSKEL
package com.huawei.cloudservice;

public class CloudAccount {
}
