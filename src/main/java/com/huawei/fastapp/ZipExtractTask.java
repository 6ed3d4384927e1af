package com.huawei.fastapp;

import java.io.IOException;
import java.nio.charset.Charset;

public class ZipExtractTask extends ExtractTask<ZipExtractTask.ZipExtractParams> {
    private SplitZipInputStream zipFile;
    private char[] password;

    public ZipExtractTask(ArchiveConfig cfg,char[] password, ZipTask.ZipTaskConfig taskConfig){
        super(cfg, taskConfig);
        this.password = password;
    }

    /**
     * Returns null when there are no headers, so the initial seek is skipped.
     */
    private ZipParameters2 getFirstFileHeader(ArchiveConfig cfg) {
        if(cfg.getCentralDirectory() == null ||
                cfg.getCentralDirectory().getFileHeaders() == null ||
                cfg.getCentralDirectory().getFileHeaders().size() == 0) {
            return null;
        }
        return (ZipParameters2) cfg.getCentralDirectory().getFileHeaders().get(0);
    }

    /**
     * Also stores the opened source in zipFile, which doWork closes.
     */
    private ZipReader openInputStream(Charset charset) throws IOException {
        this.zipFile = ZipFileHelper.openZipSource(getArchiveConfig());
        ZipParameters2 firstFileHeader = getFirstFileHeader(getArchiveConfig());
        if(firstFileHeader != null) {
            this.zipFile.seekTo(firstFileHeader);
        }
        return new ZipReader(this.zipFile, password, charset);
    }

    @Override
    protected long computeSize(ZipExtractParams zipExtractParams) {
        long totalSize = 0;
        for (ZipParameters2 zipParameters2: getArchiveConfig().getCentralDirectory().getFileHeaders()) {
            if (zipParameters2.getType() != null && zipParameters2.getType().getSize() > 0) {
                totalSize += zipParameters2.getType().getSize();
            } else {
                totalSize += zipParameters2.getOffset();
            }
        }
        return totalSize;
    }

    @Override
    protected void doWork(ZipExtractParams zipExtractParams,
                          ProgressMonitor progressMonitor) throws IOException {
        try (ZipReader zipReader = this.openInputStream(zipExtractParams.charset)) {
            for (ZipParameters2 zipParameters2: getArchiveConfig().getCentralDirectory().getFileHeaders()) {
                // __MACOSX entries are not extracted, but their offset is still reported as done
                // so progress advances.
                if (zipParameters2.getFileName().startsWith("__MACOSX")) {
                    progressMonitor.updateWorkCompleted(zipParameters2.getOffset());
                } else {
                    // Moves the shared source to this entry before the reader extracts it.
                    zipFile.seekTo(zipParameters2);
                    // Uses the params' password string. The char[] from the constructor goes only
                    // to ZipReader.
                    extractEntry(zipReader, zipParameters2, zipExtractParams.password, null, progressMonitor);
                    // Checked after each entry, so the current entry always finishes first.
                    checkCancelled();
                }
            }
        } finally {
            // Closed here as well, even when creating the reader failed.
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
