package com.huawei.fastapp.app.management.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three package name lists.
 */
public class AppFilterList {

    private List<String> firstList = new ArrayList<String>();

    private List<String> secondList = new ArrayList<String>();

    private List<String> thirdList = new ArrayList<String>();

    /**
     * is contain a package in one list.
     * @param index list index.
     * @param packageStr package name.
     * @return true is contain, false is not.
     */
    public boolean contains(int index, String packageStr) {
        if (TextUtils.isEmpty(packageStr)) {
            return false;
        }
        List<String> tempList = null;
        if (index == 0) {
            tempList = firstList;
        } else if (index == 1) {
            tempList =  secondList;
        } else if (index == 2) {
            tempList = thirdList;
        } else {
            return false;
        }
        if (tempList.isEmpty()) {
            return false;
        }
        for (String item : tempList) {
            if (packageStr.trim().equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * set a package name list
     * @param index 0-2
     * @param list a package name list.
     */
    public void setList(int index, List<String> list) {
        if (list == null) {
            return;
        }
        if (index == 0) {
            firstList = list;
        }
        if (index == 1) {
            secondList = list;
        }
        if (index == 2) {
            thirdList = list;
        }
    }

    /**
     * update one list
     * @param index the index of a list.
     * @param isAdd true is add.
     * @param packageStr packagename.
     */
    public void updateEntry(int index, boolean isAdd, String packageStr) {
        if (TextUtils.isEmpty(packageStr)) {
            return;
        }
        List<String> list = null;
        if (index == 0) {
            list = firstList;
        } else if (index == 1) {
            list = secondList;
        } else if (index == 2) {
            list = thirdList;
        } else {
            return;
        }
        if (isAdd) {
            // No duplicate check, and the name is stored untrimmed.
            list.add(packageStr);
        } else {
            if (list.isEmpty()) {
                return;
            }

            // Removes only the first match. Breaking right after remove avoids a
            // ConcurrentModificationException from the for-each.
            for (String item : list) {
                if (packageStr.trim().equalsIgnoreCase(item.trim())) {
                    list.remove(item);
                    break;
                }
            }
        }
    }

}
