/*
 * Removes entries from a non-split zip archive by copying each kept entry into a temporary file
 * and then handing it to finalizeTempFile. removeEntries keeps only the requested names that have
 * headers. It then walks a copy of the model's header list and either copies an entry's bytes or
 * drops it, letting removeEntryData shift later offsets and lower record counts. headerWriter
 * writes the updated directory from the model, and finalizeTempFile receives a success flag
 * telling it whether that point was reached.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class RemoveFilesOperation extends AbstractZipOperation<RemoveFilesOperation.RemoveEntryParams> {
    private ArchiveConfig zipModel;
    private ProgressMonitor2 headerWriter;

    public RemoveFilesOperation(ArchiveConfig zipModel, ProgressMonitor2 headerWriter,
                                ZipTask.ZipTaskConfig config) {
        super(config);
        this.zipModel = zipModel;
        this.headerWriter = headerWriter;
    }

    /**
     * Names with no header in the model are dropped, so removeEntries returns early when none of
     * the requested names exist.
     */
    private List<String> filterExistingEntries(List<String> fileNames) throws ZipException {
        List<String> result = new ArrayList<>();
        for (String fileName : fileNames) {
            if (ZipUtil.getFileHeader(zipModel, fileName) != null) {
                result.add(fileName);
            }
        }
        return result;
    }

    /**
     * Matching is by prefix, so a requested "dir/" also removes "dir/a.txt" and "dir/b/c.txt".
     */
    private boolean matchesAnyPrefix(FileHeader header, List<String> paths) {
        for (String path : paths) {
            if (header.getFileName().startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subtracts the removed entry's byte length from later header offsets and from the central
     * directory offset, and lowers the entry counts. The disk count is lowered only while above
     * zero so it never goes below zero. negateExact throws ArithmeticException instead of wrapping
     * on overflow.
     */
    private void removeEntryData(FileHeader header, long entrySize) throws ZipException {
        shiftHeaderOffsets(zipModel, header, Math.negateExact(entrySize));
        EndOfCentralDirectoryRecord zip64EndRecord = zipModel.getZip64EndRecord();
        zip64EndRecord.setCentralDirectoryOffset(zip64EndRecord.getCentralDirectoryOffset() - entrySize);
        zip64EndRecord.setTotalEntryCount(zip64EndRecord.getTotalEntryCount() - 1);
        if (zip64EndRecord.getDiskEntryCount() > 0) {
            zip64EndRecord.setDiskEntryCount(zip64EndRecord.getDiskEntryCount() - 1);
        }
        // The same size and count changes are applied to the additional records only when
        // zipModel.isValid() is true.
        if (zipModel.isValid()) {
            zipModel.getAesParams().setCentralDirectoryOffset(
                zipModel.getAesParams().getCentralDirectoryOffset() - entrySize);
            zipModel.getAesParams().setTotalEntryCount(zipModel.getAesParams().getTotalEntryCount() - 1);
            zipModel.getEncryption().setRecordOffset(zipModel.getEncryption().getRecordOffset() - entrySize);
        }
    }

    @Override
    protected ProgressMonitor.Task getOperationType() {
        return ProgressMonitor.Task.REMOVE_ENTRY;
    }

    @Override
    protected long getInputLength(RemoveEntryParams parameters) {
        // The progress total is the whole archive's length, not the sum of the removed entries.
        return zipModel.getZipFile().length();
    }

    @Override
    protected void removeEntries(RemoveEntryParams parameters, ProgressMonitor progressMonitor)
        throws IOException {
        // Split archives are rejected before any temporary file is created.
        if (zipModel.isSplitArchive()) {
            throw new ZipException(
                "This is a split archive. Zip file format does not allow updating split/spanned files");
        }
        List<String> entriesToDelete = filterExistingEntries(parameters.fileNames);
        if (entriesToDelete.isEmpty()) {
            return;
        }
        File temporaryZipFile = createTempFile(zipModel.getZipFile().getPath());
        boolean success = false;
        try (ZipOutputStream2 outputStream = new ZipOutputStream2(temporaryZipFile);
             RandomAccessFile inputStream = new RandomAccessFile(zipModel.getZipFile(),
                 AccessMode.READ.getMode())) {
            // Iterate over a copy, since removed headers are dropped from the model's list.
            List<FileHeader> updatedDigitalSignatureEntries = new ArrayList<>(
                zipModel.getDigitalSignature().getFileHeaders());
            // currentOffset is the read position in the original file. It advances past removed
            // entries without copying, and advances by copyEntry's result for kept entries, so the
            // next copy starts at the right byte.
            long currentOffset = 0;
            for (FileHeader header : updatedDigitalSignatureEntries) {
                // Size is the entry's end as recorded in the model minus the bytes already written
                // to the output.
                long size = ZipUtil.getEntryEnd(zipModel, header) - outputStream.getFilePointer();
                if (matchesAnyPrefix(header, entriesToDelete)) {
                    removeEntryData(header, size);
                    // The header is removed from the model's live list, not the copy, so it is
                    // left out of the directory written at the end; if removal fails, the whole
                    // operation aborts.
                    if (!zipModel.getDigitalSignature().getFileHeaders().remove(header)) {
                        throw new ZipException(
                            "Could not remove entry from list of central directory headers");
                    }
                    currentOffset += size;
                } else {
                    currentOffset += copyEntry(inputStream, outputStream, currentOffset, size,
                        progressMonitor);
                }
                // Cancellation is checked after each entry; an exception from it leaves success
                // false while the finally block still runs.
                checkCancelled();
            }
            headerWriter.finalizeZipFile(zipModel, outputStream, parameters.charset);
            // Set only after the directory is written, so any earlier exception leaves success
            // false for finalizeTempFile.
            success = true;
        } finally {
            finalizeTempFile(success, zipModel.getZipFile(), temporaryZipFile);
        }
    }
    /**
     * Carries the names or prefixes to remove, plus the charset passed to the header writer.
     */
    public static class RemoveEntryParams extends CharsetAware {
        private List<String> fileNames;
        public RemoveEntryParams(List<String> fileNames, Charset charset) {
            super(charset);
            this.fileNames = fileNames;
        }
    }
}
