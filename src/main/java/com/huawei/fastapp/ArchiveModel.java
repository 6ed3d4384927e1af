package com.huawei.fastapp;

public class ArchiveModel {
    public static final int END_OF_CENTRAL_DIRECTORY = 0;
    public static final int LOCAL_FILE_HEADER = 0;

}
