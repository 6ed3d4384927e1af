/*
 * A process-wide singleton that holds volatile feature flags and a map of AppStartUpTimeMonitor
 * instances keyed by id. getOrCreateMonitor returns the cached monitor, or creates, starts and
 * caches a new one. removeMonitor drops the entry and at once creates a fresh started monitor, so
 * it acts as a reset.
 */
package com.huawei.fastapp

class MonitorConfig private constructor() {
    @Volatile
    var lastUrl: String? = null

    @Volatile
    var cacheEnabled: Boolean = true

    @Volatile
    var pagePreloadEnabled: Boolean = true

    @Volatile
    var monitorEnabled: Boolean = true

    @Volatile
    private var monitors: HashMap<Int, AppStartUpTimeMonitor>? = HashMap()

    fun getOrCreateMonitor(monitorId: Int): AppStartUpTimeMonitor? {
        if (monitors == null) {
            return null
        }
        // Reuse the cached monitor if present
        var monitor = monitors!![monitorId]
        if (monitor == null) {
            monitor = AppStartUpTimeMonitor(monitorId)
            monitor.start()
            monitors!![monitorId] = monitor
        }
        return monitor
    }

    fun removeMonitor(monitorId: Int) {
        if (monitors == null) {
            return
        }
        if (monitors!![monitorId] != null) {
            monitors!!.remove(monitorId)
        }
        getOrCreateMonitor(monitorId)
    }

    companion object {
        /**
         * The instance is created once, on first access, under the lock of the SYNCHRONIZED lazy
         * mode.
         */
        val instance: MonitorConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MonitorConfig()
        }
    }
}
