/*
 * Stores video playback progress per user and media id in one table, behind a lazily created
 * singleton. User ids are kept hashed by AESUtil.sha256EncryptStr: VideoProgressInfo.setUserId_
 * hashes on write, and each shown lookup hashes the caller's id before matching. insertProgress
 * first asks queryProgress whether a row exists, then updates it or inserts a new one.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.AbsDataDAO;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.videokit.VideoKitLog;
import com.huawei.appgallery.videokit.impl.util.store.aes.AESUtil;

import java.util.List;
import java.util.Objects;

/**
 * data base dao
 */
public class VideoProgressDAO extends AbsDataDAO {
    private static final String TAG = "UpdateConfigDAO";

    private static final Object LOCK = new Object();

    private static VideoProgressDAO instance;

    /**
     * Returned by queryProgress when no row matches, so a stored progress of -1 also reads as no
     * record.
     */
    private static int UN_KNOWN = -1;

    private VideoProgressDAO(Context context) {
        super(context, VideoProgressDataBase.class, VideoProgressInfo.class);
    }

    public static VideoProgressDAO getInstance(Context context) {
        // The context from the first call builds the only instance; later contexts are ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new VideoProgressDAO(context);
            }
            return instance;
        }
    }

    private boolean hasProgressRecord(String userId, String mediaId) {
        // Empty ids count as having no record, so insertProgress then inserts rather than updates.
        return !TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(userId) && queryProgress(userId, mediaId) != UN_KNOWN;
    }

    private void insertProgress(VideoProgressInfo videoProgressInfo) {
        mDbHandler.insert(videoProgressInfo);
    }

    /**
     * userId here must already be hashed, since it is matched against the stored hashed column.
     */
    private void updateMediaIdProgress(VideoProgressInfo videoProgressInfo, String userId, String mediaId) {
        String whereStatement = "userId_=? and mediaId_=?";
        String[] whereArgs = {userId, mediaId};
        mDbHandler.update(videoProgressInfo, whereStatement, whereArgs);
    }

    /**
     * 清除所有记录
     */
    public void clear() {
        mDbHandler.delete((String) null, (String[]) null);
    }

    public void clearProgressByMediaId(String userId, String mediaId) {
        VideoProgressInfo info = new VideoProgressInfo();
        info.setUserId_(userId);
        info.mediaId_ = mediaId;
        // Zeroes the progress rather than deleting the row, so queryProgress then returns 0
        // instead of -1.
        info.progress_ = 0;
        String whereStatement = "userId_=? and mediaId_=?";
        String[] whereArgs = {AESUtil.sha256EncryptStr(userId), mediaId};
        mDbHandler.update(info, whereStatement, whereArgs);
    }

    public void insertProgress(String userId, String mediaId, long progress) {
        if (userId == null || mediaId == null) {
            VideoKitLog.LOG.i(TAG, "package list is empty, can not add to database");
            return;
        }
        VideoProgressInfo videoProgressInfo = new VideoProgressInfo();
        videoProgressInfo.setUserId_(userId);
        videoProgressInfo.mediaId_ = mediaId;
        videoProgressInfo.progress_ = progress;
        // hasProgressRecord gets the raw id because queryProgress hashes it, while the update
        // needs the hash directly.
        if (hasProgressRecord(userId, mediaId)) {
            updateMediaIdProgress(videoProgressInfo, AESUtil.sha256EncryptStr(userId), mediaId);
        } else {
            insertProgress(videoProgressInfo);
        }
    }

    public long queryProgress(String userId, String mediaId) {
        String selection = "mediaId_=?";
        String[] selectionArgs = new String[] {mediaId};
        // Filters by media id in SQL, then matches the hashed user id in Java and returns the
        // first match's progress.
        List<VideoProgressInfo> infoList = mDbHandler.query(VideoProgressInfo.class, selection, selectionArgs, null, null, null);
        for (RecordBean info : infoList) {
            if (Objects.equals(AESUtil.sha256EncryptStr(userId), ((VideoProgressInfo) info).getUserId_())) {
                return ((VideoProgressInfo) info).progress_;
            }
        }
        return UN_KNOWN;
    }
}
