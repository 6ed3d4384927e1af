/*
 * Keeps one process-wide CheckboxState per integer id, created on first request and starting
 * checked until changed or reset.
 */
package com.huawei.appgallery.agreementimpl.impl

object SharedState {
    private val checkboxStateMap: MutableMap<Int, CheckboxState> = mutableMapOf()

    fun getCheckboxState(id: Int): CheckboxState {
        // An unknown id gets a new state stored in the map, so later calls with that id return the
        // same instance.
        return checkboxStateMap[id] ?: CheckboxState().apply {
            checkboxStateMap[id] = this
        }
    }

    class CheckboxState {
        var isChecked = CHECKBOX_DEFAULT_STATE
        fun reset() {
            isChecked = CHECKBOX_DEFAULT_STATE
        }

        companion object {
            private const val CHECKBOX_DEFAULT_STATE = true
        }
    }
}
