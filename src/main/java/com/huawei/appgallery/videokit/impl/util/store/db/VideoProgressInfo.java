/*
 * Row bean for the progress table: fields marked @EnableDatabase are stored, and the user id is
 * kept only in hashed form.
 */
package com.huawei.appgallery.videokit.impl.util.store.db;

import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.videokit.impl.util.store.aes.AESUtil;

/**
 * infos
 */

public class VideoProgressInfo extends RecordBean {
    public static final String TABLE_NAME = "VideoProgressData";

    @EnableDatabase
    public String mediaId_;

    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    @EnableDatabase
    private String userId_;

    @EnableDatabase
    public long progress_;

    public String getUserId_() {
        return userId_;
    }

    /**
     * Hashes on assignment, so getUserId_ returns the hash rather than the raw id.
     */
    public void setUserId_(String userId) {
        userId_ = AESUtil.sha256EncryptStr(userId);
    }
}
