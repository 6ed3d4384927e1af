/*
 * Helpers for reading one entry of a zip4j archive. openZipSource picks a split-aware source for
 * the archive file, openVerifiedZip positions it at an entry and checks that the entry's local
 * header can be read, and applyFileAttributes copies the entry's attributes and modification time
 * onto the extracted file.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipFileHelper {

    /**
     * Tries the Path-based attribute and time setters first; a NoSuchMethodError from either drops
     * to setting only the last-modified time through the File-based method.
     */
    public static void applyFileAttributes(FileHeader zipParameters, File file) {
        try {
            Path out = file.toPath();
            FileSuffixFormatter.setFileAttributes(out, zipParameters.getExternalFileAttributes());
            FileSuffixFormatter.setLastModifiedTime(out, zipParameters.getLastModifiedTime());
            return;
        } catch (NoSuchMethodError e) {
        }

        // fallback to legacy method
        FileSuffixFormatter.setLastModifiedTimeLegacy(file, zipParameters.getLastModifiedTime());
    }

    public static SplitZipInputStream openZipSource(ArchiveConfig archiveConfig) throws IOException {
        final SplitZipInputStream srcZipFile;
        // Names ending in ".zip.001" use RotatingLogFile with split mode always on; other names
        // follow the archive's own split flag. Both take the disk number from the Zip64 end
        // record.
        if (archiveConfig.getZipFile().getName().endsWith(".zip.001")) {
            srcZipFile = new RotatingLogFile(archiveConfig.getZipFile(),
                    true,
                    archiveConfig.getZip64EndRecord().getDiskNumber());
        } else {
            srcZipFile = new SingleZipSource(archiveConfig.getZipFile(),
                    archiveConfig.isSplitArchive(),
                    archiveConfig.getZip64EndRecord().getDiskNumber());
        }
        return srcZipFile;

    }

    /**
     * On any IOException, including the ZipException thrown when the local header is missing, the
     * source is closed before rethrowing, so the caller owns the source only through the returned
     * reader.
     */
    public static ZipReader openVerifiedZip(ArchiveConfig archiveConfig,
                                            FileHeader zipParameters,
                                            char[] password) throws IOException {
        SplitZipInputStream zipSource = null;
        try {
            zipSource = openZipSource(archiveConfig);
            zipSource.prepareForEntry(zipParameters);
            ZipReader zipReader = new ZipReader(zipSource, password);
            if (zipReader.readLocalFileHeader(zipParameters) == null) {
                throw new ZipException("Could not locate local file header for corresponding file header");
            }
            return zipReader;
        } catch (IOException e) {
            if (null != zipSource) {
                zipSource.close();
            }
            throw e;
        }
    }
}
