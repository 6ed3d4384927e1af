package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Representation of a document backed by either a document {@link Uri} or
 * a raw {@code file://} URI.
 */
public abstract class DocumentFile {
    static final String TAG = "DocumentFile";

    @Nullable
    private final DocumentFile parent;

    DocumentFile(@Nullable DocumentFile parent) {
        this.parent = parent;
    }

    /**
     * Create a DocumentFile representing the filesystem path under the given
     * {@link File}.
     *
     * @param file File.
     * @return New documentFile
     */
    @NonNull
    public static DocumentFile fromFile(@NonNull File file) {
        return new FileDocument(null, file);
    }

    /**
     * Create a DocumentFile representing a specific {@link Uri}.
     *
     * @param context Context.
     * @param treeUri Tree uri.
     * @return New documentFile
     */
    @Nullable
    public static DocumentFile fromSingleUri(@NonNull Context context,
                                             @NonNull Uri treeUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new SingleDocument(null, context, treeUri);
        } else {
            return null;
        }
    }

    /**
     * Create a DocumentFile representing a document tree rooted at the given
     * {@link Uri}.
     *
     * @param context Context.
     * @param treeUri Tree uri.
     * @return New documentFile
     */
    @Nullable
    public static DocumentFile fromTreeUri(@NonNull Context context,
                                           @NonNull Uri treeUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new TreeDocument(null, context,
                    DocumentsContract.buildDocumentUriUsingTree(treeUri,
                            DocumentsContract.getTreeDocumentId(treeUri)));
        } else {
            return null;
        }
    }

    /**
     * Test if the given URI represents a {@link android.provider.DocumentsProvider}.
     *
     * @param context Context.
     * @param self    Self
     * @return Is document uri
     */
    public static boolean isDocumentUri(@NonNull Context context,
                                        @Nullable Uri self) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return DocumentsContract.isDocumentUri(context, self);
        } else {
            return false;
        }
    }

    /**
     * Indicates whether the app has read access to this file.
     *
     * @return Can read
     */
    public abstract boolean canRead();

    /**
     * Indicates whether the app has write access to this file.
     *
     * @return Can write
     */
    public abstract boolean canWrite();

    /**
     * Create a new directory with the given name.
     *
     * @param displayName Display name
     * @return New document file
     */
    @Nullable
    public abstract DocumentFile createDirectory(@NonNull String displayName);

    /**
     * Create a new document with the given MIME type and display name.
     *
     * @param mimeType    Mime type
     * @param displayName Display name
     * @return New document file
     */
    @Nullable
    public abstract DocumentFile createFile(@NonNull String mimeType,
                                            @NonNull String displayName);

    /**
     * Delete this document.
     *
     * @return Boolean
     */
    public abstract boolean delete();

    /**
     * Indicates if this file actually exists.
     *
     * @return Exist
     */
    public abstract boolean exists();

    /**
     * Search through {@link #listFiles()} for the first document with the given
     * display name.
     *
     * @param displayName Display name
     * @return Document file
     */
    @Nullable
    public DocumentFile findFile(@NonNull String displayName) {
        for (DocumentFile doc : listFiles()) {
            if (displayName.equals(doc.getName())) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Returns the display name of this file.
     *
     * @return Name
     */
    @Nullable
    public abstract String getName();

    /**
     * Return the parent file in a tree.
     *
     * @return Document file
     */
    @Nullable
    public DocumentFile getParentFile() {
        return parent;
    }

    /**
     * Returns the type of this file.
     *
     * @return Get type
     */
    @Nullable
    public abstract String getType();

    /**
     * Returns a {@link Uri} for this file.
     *
     * @return Uri
     */
    @NonNull
    public abstract Uri getUri();

    /**
     * Return whether this file represents a directory.
     *
     * @return Is directory
     */
    public abstract boolean isDirectory();

    /**
     * Return whether this file represents a single file.
     *
     * @return Is file
     */
    public abstract boolean isFile();

    /**
     * Return whether this file represents a virtual file.
     *
     * @return Is virtual
     */
    public abstract boolean isVirtual();

    /**
     * Constant representing the time the file is last modified.  This value
     * represents the number of milliseconds since January 1, 1970, 00:00:00.0
     *
     * @return Represents the number of milliseconds
     */
    public abstract long lastModified();

    /**
     * Constant representing the size of the file.  This value represents the
     * number of bytes taken by the file in filesystem.
     *
     * @return The size of the file
     */
    public abstract long length();

    /**
     * Returns a list file under a directory
     *
     * @return A list file under a directory
     */
    @NonNull
    public abstract DocumentFile[] listFiles();

    /**
     * Rename this document.
     *
     * @param name Name
     * @return Boolean
     */
    public abstract boolean renameTo(@NonNull String name);
}
