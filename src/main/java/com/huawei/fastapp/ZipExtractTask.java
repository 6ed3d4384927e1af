/*
 * Extracts every entry listed in the ArchiveConfig's central directory. doWork opens the archive
 * source and positions it at the first header. It then walks all file headers in order, seeks to
 * each one, extracts it, and checks for cancellation after each extracted entry. computeSize adds
 * up the expected uncompressed sizes, which give the total that progress is measured against. The
 * source is closed in a finally block, even when extraction fails.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.charset.Charset;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipExtractTask extends ExtractTask<ZipExtractTask.ZipExtractParams> {
    private SplitZipInputStream zipFile;
    private char[] password;

    public ZipExtractTask(ArchiveConfig cfg,char[] password, ZipTask.ZipTaskConfig taskConfig){
        super(cfg, taskConfig);
        this.password = password;
    }

    /**
     * Returns null when the central directory or its header list is absent or empty;
     * openInputStream then skips the initial seek.
     */
    private FileHeader getFirstFileHeader(ArchiveConfig cfg) {
        if(cfg.getCentralDirectory() == null ||
                cfg.getCentralDirectory().getFileHeaders() == null ||
                cfg.getCentralDirectory().getFileHeaders().size() == 0) {
            return null;
        }
        return (FileHeader) cfg.getCentralDirectory().getFileHeaders().get(0);
    }

    private ZipReader openInputStream(Charset charset) throws IOException {
        // The source is kept in a field so doWork can seek it for each entry and close it at the
        // end.
        this.zipFile = ZipFileHelper.openZipSource(getArchiveConfig());
        FileHeader firstFileHeader = getFirstFileHeader(getArchiveConfig());
        if(firstFileHeader != null) {
            this.zipFile.seekTo(firstFileHeader);
        }
        return new ZipReader(this.zipFile, password, charset);
    }

    @Override
    protected long computeSize(ZipExtractParams zipExtractParams) {
        long totalSize = 0;
        for (FileHeader fileHeader: getArchiveConfig().getCentralDirectory().getFileHeaders()) {
            // Uses the Zip64 uncompressed size when it is present and positive, because the
            // regular zip size field is 32-bit and cannot hold 4 GiB or more. A 5 GiB entry, for
            // example, is counted from its Zip64 info.
            if (fileHeader.getZip64ExtendedInfo() != null && fileHeader.getZip64ExtendedInfo().getUncompressedSize() > 0) {
                totalSize += fileHeader.getZip64ExtendedInfo().getUncompressedSize();
            } else {
                totalSize += fileHeader.getUncompressedSize();
            }
        }
        return totalSize;
    }

    @Override
    protected void doWork(ZipExtractParams zipExtractParams,
                          ProgressMonitor progressMonitor) throws IOException {
        try (ZipReader zipReader = this.openInputStream(zipExtractParams.charset)) {
            for (FileHeader fileHeader: getArchiveConfig().getCentralDirectory().getFileHeaders()) {
                // __MACOSX entries are not extracted, but their size is still reported as done
                // so progress advances.
                if (fileHeader.getFileName().startsWith("__MACOSX")) {
                    progressMonitor.updateWorkCompleted(fileHeader.getUncompressedSize());
                } else {
                    // Each entry is reached by seeking the shared source to its own header, so
                    // extraction does not rely on the entries' physical order in the file.
                    zipFile.seekTo(fileHeader);
                    extractEntry(zipReader, fileHeader, zipExtractParams.password, null, progressMonitor);
                    checkCancelled();
                }
            }
        } finally {
            if (this.zipFile != null) {
                this.zipFile.close();
            }
        }
    }

    public static class ZipExtractParams extends CharsetAware {
        private String password;

        public ZipExtractParams(String password, Charset charset) {
            super(charset);
            this.password = password;
        }
    }
}
