/*
 * Keeps subpackage records, each with a name, root and independent flag, in insertion order, and
 * finds them by name with a linear scan.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SubpackageManager {
    private static final String TAG = "Subpackages";

    private List<Subpackage> subpackages = new ArrayList<Subpackage>();

    public void addSubpackage(Subpackage subpackage) {
        // Duplicates and null entries are not rejected.
        subpackages.add(subpackage);
    }

    /**
     * A null or empty name is logged and gives null. Otherwise the first record added with an
     * equal name wins, so later duplicates are never returned, and no match gives null.
     */
    public Subpackage findSubpackage(String subpackageName) {
        if (TextUtils.isEmpty(subpackageName)) {
            FastLogUtils.e(TAG, "subpackageName should not be null");
            return null;
        }
        for (Subpackage subpackage : subpackages) {
            if (subpackageName.equals(subpackage.getName())) {
                return subpackage;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so changes made through it alter what findSubpackage searches.
     */
    public List<Subpackage> getSubpackages() {
        return subpackages;
    }

    public static class Subpackage {

        private String name;

        private String root;

        /**
         * Stays false until setIndependent is called.
         */
        private boolean independent = false;

        public String getName() {
            return name;
        }

        public String getRoot() {
            return root;
        }

        public boolean isIndependent() {
            return independent;
        }

        public void setIndependent(boolean independent) {
            this.independent = independent;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoot(String root) {
            this.root = root;
        }
    }
}
