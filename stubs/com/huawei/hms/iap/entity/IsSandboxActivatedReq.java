// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.IsSandboxActivatedReq, the sandbox query.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
