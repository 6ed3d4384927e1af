package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Lets an implementer hand over extra data both as an Android Bundle and as a plain Object.
 */
public interface ExtraDataProvider {
    Bundle getBundle();

    Object getData();
}
