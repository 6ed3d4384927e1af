package com.huawei.fastapp;

public class IndexedSet<T> {
    public void add(ChainItem arg0) {
    }

    public int indexOf(ChainItem arg0) {
        return 0;
    }

    public void removeAll(IndexedSet<ChainItem> arg0) {
    }

    public void removeAt(int arg0) {
    }

    public boolean size() {
        return false;
    }

    public ChainItem valueAt(int arg0) {
        return null;
    }

}
