package com.huawei.fastapp;

/**
 * Looks up the name of the entry at a given order position.
 */
public interface NameLookup {
    /**
     * Find name of the entry with the order <code>position</code>.
     *
     * @param position order of the entry to find name
     * @return name of the entry with the order <code>position</code>.
     */
    String nameAt(int position);
}
