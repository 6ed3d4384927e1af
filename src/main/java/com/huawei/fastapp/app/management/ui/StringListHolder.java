/*
 * Keeps three string lists chosen by an integer type: 0 allow, 1 deny, 2 extra. Other types are
 * ignored. Lookups and removals compare trimmed strings without regard to case, while additions
 * store the item exactly as given.
 */
package com.huawei.fastapp.app.management.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * StringListHolder
 *
 */
public class StringListHolder {

    /**
     * The lists start empty, so calls made before setList return false or add into these defaults.
     */
    private List<String> allowList = new ArrayList<String>();

    private List<String> denyList = new ArrayList<String>();

    private List<String> extraList = new ArrayList<String>();

    /**
     * 更新list数据
     *
     * @param stringType String type
     * @param list       list
     */
    public void setList(int stringType, List<String> list) {
        // A null list is ignored. A non-null list is stored by reference, so later updateItem
        // calls modify the caller's list.
        if (list == null) {
            return;
        }
        if (stringType == 0) {
            allowList = list;
        }
        if (stringType == 1) {
            denyList = list;
        }
        if (stringType == 2) {
            extraList = list;
        }
    }

    /**
     * 检查字符串是否存在list中
     *
     * @param stringType String type
     * @param item       item
     * @return true : item is in list, or false.
     */
    public boolean containsItem(int stringType, String item) {
        // Null or empty items are never found.
        if (TextUtils.isEmpty(item)) {
            return false;
        }

        List<String> list;
        if (stringType == 0) {
            list = allowList;
        } else if (stringType == 1) {
            list = denyList;
        } else {
            if (stringType != 2) {
                return false;
            }
            list = extraList;
        }

        if (list.isEmpty()) {
            return false;
        }

        for (String string : list) {
            // Example: the item " Foo " matches the stored "foo".
            if (item.trim().equalsIgnoreCase(string.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新list的字符串
     *
     * @param stringType String type
     * @param isAdd      true : add string, or false.
     * @param item       item
     */
    public void updateItem(int stringType, boolean isAdd, String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }

        List<String> list;
        if (stringType == 0) {
            list = allowList;
        } else if (stringType == 1) {
            list = denyList;
        } else {
            if (stringType != 2) {
                return;
            }
            list = extraList;
        }

        // Removal deletes only the first match. Adding appends the untrimmed item and allows
        // duplicates.
        if (!isAdd) {
            if (list.isEmpty()) {
                return;
            }

            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String string = iterator.next();
                if (item.trim().equalsIgnoreCase(string.trim())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            list.add(item);
        }
    }
}
