/*
 * Callbacks for six lifecycle stages (init, prepared, attached, visible, hidden and detached),
 * each given a string-keyed parameter map.
 */
package com.huawei.fastapp;

import java.util.Map;

public interface MapEventListener {
    void onInit(Map<String, Object> params);

    void onPrepared(Map<String, Object> params);

    void onAttached(Map<String, Object> params);

    void onVisible(Map<String, Object> params);

    void onHidden(Map<String, Object> params);

    void onDetached(Map<String, Object> params);

}
