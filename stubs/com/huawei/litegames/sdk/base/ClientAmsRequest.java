// Stands in for the maker's mini-games SDK (com.huawei.litegames.sdk.base, no registry serves it): ClientAmsRequest,
// the definition of the SDK's "SDK" module; it declares no services of its own, so the module is attached with
// the registrar's (empty) service config.
package com.huawei.litegames.sdk.base;

import com.huawei.fastapp.ModuleBase;

public class ClientAmsRequest extends ModuleBase {
}
