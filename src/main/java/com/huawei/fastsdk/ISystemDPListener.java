package com.huawei.fastsdk;

/**
 * Store of the system dynamic permissions for which the user chose "don't ask again".
 */
public interface ISystemDPListener {
    boolean checkNoMorePromptsPermission(String permission);

    boolean recordNoMorePromptsPermission(String permission);

    boolean removeNoMorePromptsPermission(String permission);
}
