package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * add returns the list so calls can be chained. Positions are indexes into the current contents.
 */
public interface MutableObjectList extends JsonArrayAccessor {
    /**
     * Adds an object to the list.
     */
    @NonNull
    MutableObjectList add(Object obj);

    /**
     * Removes the object at the <tt>position</tt> in the list.
     *
     * @param position The position to remove.
     * @return The object that was removed from the list.
     */
    Object remove(int position);

    /**
     * Replaces one object in the list with another.
     *
     * @param position The position of the object to replace.
     * @param obj      The new object for the <tt>position</tt> in the list.
     */
    void set(int position, Object obj);
}
