/*
 * Zip operation that adds a file or a folder tree to an archive. computeTotalSize and doWork each
 * list the files on their own, using the hidden-file and hidden-folder flags and optionally adding
 * the root folder. doWork then sets the default folder path before handing the files to
 * addFilesToZip.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipAddTask extends ZipOperation<ZipAddTask.ZipAddParameters> {

    public ZipAddTask(ArchiveConfig archiveConfig, char[] password,
                      ProgressMonitor2 progressMonitor, ZipTask.ZipTaskConfig config) {
        super(archiveConfig, password, progressMonitor, config);
    }

    @Override
    protected long computeTotalSize(ZipAddParameters addParameters) throws ZipException {
        List<File> files = FileSuffixFormatter.listFilesRecursively(
            addParameters.file, addParameters.parameters.isReadHiddenFiles(),
            addParameters.parameters.isReadHiddenFolders());
        if (addParameters.parameters.isIncludeRootFolder()) {
            // With isIncludeRootFolder, the root folder itself is counted as an entry.
            files.add(addParameters.file);
        }
        return computeFilesSize(files, addParameters.parameters);
    }

    @Override
    protected void doWork(ZipAddParameters addParameters,
                          ProgressMonitor progressMonitor) throws IOException {
        // The list is built again here, so it can differ from the one sized in computeTotalSize if
        // files change in between.
        List<File> files = collectFiles(addParameters);
        // This must run before addFilesToZip so the parameters already hold the default folder
        // path.
        setRootPath(addParameters);
        addFilesToZip(files, progressMonitor, addParameters.parameters,
            addParameters.charset);
    }

    private List<File> collectFiles(ZipAddParameters addParameters) throws ZipException {
        List<File> files = FileSuffixFormatter.listFilesRecursively(
            addParameters.file, addParameters.parameters.isReadHiddenFiles(),
            addParameters.parameters.isReadHiddenFolders());
        if (addParameters.parameters.isIncludeRootFolder()) {
            files.add(addParameters.file);
        }
        return files;
    }

    private void setRootPath(ZipAddParameters addParameters) throws IOException {
        File file = addParameters.file;
        if (addParameters.parameters.isIncludeRootFolder()) {
            // Example: for /data/app/res with the root folder included, the default path becomes
            // /data/app, not /data/app/res. A file with no canonical parent keeps its own path.
            file = file.getCanonicalFile().getParentFile() != null
                ? file.getCanonicalFile().getParentFile() : file;
        }
        addParameters.parameters.setDefaultFolderPath(file.getCanonicalPath());
    }

    /**
     * Pairs the file or folder to add with its zip4j parameters; the charset goes to CharsetAware.
     */
    public static class ZipAddParameters extends CharsetAware {
        private File file;
        private ZipParameters parameters;

        public ZipAddParameters(File chunk, ZipParameters part, Charset charSet) {
            super(charSet);

            this.file = chunk;
            this.parameters = part;
        }
    }
}
