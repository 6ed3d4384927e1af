/*
 * Writes one zip entry from an InputStream into the archive described by ArchiveConfig, using
 * zip4j models. addStream checks the parameters, drops any existing entry of the same name, then
 * streams the data through an entry stream layered on an archive output stream. The stream's size
 * is not known beforehand, so sizes are recorded after the data, and stored entries get their
 * local header rewritten once the entry is closed.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipStreamAddTask extends ZipOperation<ZipStreamAddTask.StreamAddParams> {
    public ZipStreamAddTask(ArchiveConfig archiveConfig, char[] password, HeaderWriter headerWriter, ZipTask.ZipTaskConfig taskConfig) {
        super(archiveConfig, password, headerWriter, taskConfig);
    }

    /**
     * Does nothing when the archive has no entry with this name; otherwise that entry is removed
     * before the new one is written.
     */
    private void removeExistingHeader(ArchiveConfig archiveConfig, Charset charset, String fileName, ProgressMonitor progressMonitor) throws ZipException {
        FileHeader fileHeader = ZipHeaderUtils.getFileHeader(archiveConfig, fileName);
        if (fileHeader != null) {
            this.removeEntry(fileHeader, progressMonitor, charset);
        }
    }

    @Override
    protected long getTotalWork(StreamAddParams streamAddParams) {
        // Returns 0 for any parameters; the total is not derived from the stream.
        return 0L;
    }

    @Override
    protected void addStream(StreamAddParams streamAddParams, ProgressMonitor progressMonitor) throws IOException {
        this.validateParameters(streamAddParams.zipParameters);
        if (!ZipUtils.hasText(streamAddParams.zipParameters.getFileNameInZip())) {
            throw new ZipException("fileNameInZip has to be set in zipParameters when adding stream");
        }
        // An entry with the same name is replaced by the new stream
        this.removeExistingHeader(this.getArchiveConfig(), streamAddParams.charset, streamAddParams.zipParameters.getFileNameInZip(), progressMonitor);
        // Sizes and CRC follow the data in a data descriptor, because the stream can only be
        // measured by reading it.
        streamAddParams.zipParameters.setWriteExtendedLocalFileHeader(true);
        if (streamAddParams.zipParameters.getCompressionMethod().equals(CompressionMethod.STORE)) {
            // Stored entries start with a size of 0; the real values are written into the local
            // header after closeEntry.
            streamAddParams.zipParameters.setEntrySize(0L);
        }
        // Try-with-resources closes the entry stream before the archive stream it writes into.
        try (ArchiveOutputStream countingOutputStream = new ArchiveOutputStream(this.getArchiveConfig().getZipFile(), this.getArchiveConfig().getSplitLength())){
            try (ZipEntryOutputStream zipEntryOutputStream = this.createEntryStream(countingOutputStream, streamAddParams.charset)){
                byte[] buffer = new byte[4096];
                ZipParameters zipParameters = streamAddParams.zipParameters;
                zipEntryOutputStream.putNextEntry(zipParameters);
                // Directory entries carry no data
                if (!zipParameters.getFileNameInZip().endsWith("/") && !zipParameters.getFileNameInZip().endsWith("\\")) {
                    int read;
                    // Copies in reads of up to 4096 bytes until the input reports end of stream;
                    // the input stream itself is not closed here.
                    while ((read = streamAddParams.inputStream.read(buffer)) != -1) {
                        zipEntryOutputStream.write(buffer, 0, read);
                    }
                }
                FileHeader updatedFileHeader = zipEntryOutputStream.closeEntry();
                if (updatedFileHeader.getCompressionMethod().equals(CompressionMethod.STORE)) {
                    this.updateLocalHeader(updatedFileHeader, countingOutputStream);
                }
            }
        }
    }

    public static class StreamAddParams
    extends CharsetAware {
        private InputStream inputStream;
        private ZipParameters zipParameters;

        public StreamAddParams(InputStream inputStream, ZipParameters zipParameters, Charset charset) {
            super(charset);
            this.inputStream = inputStream;
            this.zipParameters = zipParameters;
        }
    }
}
