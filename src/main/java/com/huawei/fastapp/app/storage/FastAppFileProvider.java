/*
 * Subclasses the AndroidX FileProvider without adding behavior, so it serves file content URIs
 * exactly as the base class does.
 */
package com.huawei.fastapp.app.storage;

import androidx.core.content.FileProvider;

public class FastAppFileProvider extends FileProvider {
}
