/*
 * Rewrites a zip archive's comment as a zip4j SET_COMMENT task. It stores the comment on the
 * EndOfCentralDirectoryRecord held by the ArchiveConfig, then reopens the archive file and writes
 * the headers back from the central directory offset. The headers are written with the charset
 * carried in CommentParameters.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.charset.Charset;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class SetCommentTask extends ZipTask<SetCommentTask.CommentParameters> {
    private ArchiveConfig zipModel;

    public SetCommentTask(ArchiveConfig archiveConfig, ZipTask.ZipTaskConfig zipTaskConfig) {
        super(zipTaskConfig);
        this.zipModel = archiveConfig;
    }

    @Override
    protected ProgressMonitor.Task getTaskType() {
        return ProgressMonitor.Task.SET_COMMENT;
    }

    @Override
    protected long getTotalWork(CommentParameters commentParameters) {
        // Reports no measurable work, so progress has no units to track for this task.
        return 0;
    }

    @Override
    protected void executeTask(CommentParameters commentParameters, ProgressMonitor progressMonitor) throws IOException {
        // A null comment is rejected with ZipException before the archive is touched; an empty
        // string is accepted.
        if (commentParameters.comment != null) {
            EndOfCentralDirectoryRecord endOfCentralDirectoryRecord = this.zipModel.getZip64EndRecord();
            endOfCentralDirectoryRecord.setComment(commentParameters.comment);
            // try-with-resources closes the stream even if writeHeaders throws.
            try (ZipOutputStream2 zipOutputStream2 = new ZipOutputStream2(this.zipModel.getZipFile())) {
                // The seek offset comes from getAesParams() when isValid() is true, and otherwise
                // from the end record itself.
                if (this.zipModel.isValid()) {
                    zipOutputStream2.seek(this.zipModel.getAesParams().getCentralDirectoryOffset());
                } else {
                    zipOutputStream2.seek(endOfCentralDirectoryRecord.getCentralDirectoryOffset());
                }
                new ProgressMonitor2().writeHeaders(this.zipModel, zipOutputStream2, commentParameters.charset);
            }
        } else {
            throw new ZipException("comment is null, cannot update Zip file with comment");
        }
    }

    public static class CommentParameters extends CharsetAware {
        private String comment;

        public CommentParameters(String comment, Charset charset) {
            super(charset);
            this.comment = comment;
        }
    }
}
