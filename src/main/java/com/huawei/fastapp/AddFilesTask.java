/*
 * Adds a list of files to a zip archive as a progress-tracked operation built on ZipOperation. The
 * caller bundles the files, zip parameters and charset into a ZipAddParams. calculateWork sizes
 * the job from the files and parameters, and doWork checks the parameters before adding the files
 * with the given charset.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;

public class AddFilesTask extends ZipOperation<AddFilesTask.ZipAddParams> {

    public AddFilesTask(ArchiveConfig archiveConfig, char[] password,
               ProgressMonitor2 progressMonitor,
               ZipTask.ZipTaskConfig config) {
        super(archiveConfig, password, progressMonitor, config);
    }

    @Override
    protected ProgressMonitor.Task getProgressMonitor() {
        return super.getProgressMonitor();
    }

    @Override
    protected long calculateWork(ZipAddParams param) throws ZipException {
        return calculateFilesWork(param.files, param.parameters);
    }

    @Override
    protected void doWork(ZipAddParams param, ProgressMonitor progressMonitor) throws IOException {
        // The parameters are checked first, so a check that throws stops the task before addFiles
        // runs.
        verifyParameters(param.parameters);
        addFiles(param.files, progressMonitor, param.parameters, param.charset);
    }

    public static class ZipAddParams extends CharsetAware {
        private List<File> files;

        private ZipParameters parameters;

        public ZipAddParams(List<File> files, ZipParameters parameters, Charset charset) {
            super(charset);
            this.files = files;
            this.parameters = parameters;
        }
    }
}
