/*
 * Reuses the androidx FileProvider unchanged under a separate subclass name.
 */
package com.huawei.fastapp.webapp.module.file;

import androidx.core.content.FileProvider;

public class FileStorageProvider extends FileProvider {

}
