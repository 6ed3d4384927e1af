package com.huawei.fastapp.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(Collection objects){
        return objects == null || objects.isEmpty();
    }

    /**
     * Same check under the name the merge requests use.
     */
    public static boolean isEmpty(Collection objects) {
        return isNullOrEmpty(objects);
    }
}
