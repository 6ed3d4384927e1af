/*
 * Resolves a named remote module to the requested interface through RemoteConnector, throwing
 * RuntimeException if lookup or resolution returns null.
 */
package com.huawei.appgallery.agreement.data.impl.util

import com.huawei.fastapp.RemoteConnector

object HmfUtils {

    fun <T> create(name: String, service: Class<T>): T =
        (RemoteConnector.getServiceManager().lookup(name) ?: throw RuntimeException("Not found module: $name"))
            .resolve(service) ?: throw RuntimeException("Fail to create module: $name")


}
