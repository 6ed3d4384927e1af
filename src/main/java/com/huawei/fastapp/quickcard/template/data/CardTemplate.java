/*
 * Room entity for one row of t_card_templates, keyed by card_id, holding a hash, a minimum
 * platform version and raw content; parsedContent lives in memory only and is never stored.
 * Equality and hashing use only cardId, so two instances with the same id but different content
 * count as one template in sets and maps.
 */
package com.huawei.fastapp.quickcard.template.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

/**
 * CardTemplate entity which indicates a whole row in t_card_templates
 *
 */
@Entity(tableName = "t_card_templates")
public class CardTemplate {
    /**
     * Defaults to an empty string so a newly constructed instance starts with a non-null primary
     * key.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "card_id")
    public String cardId = "";

    @ColumnInfo(name = "hash")
    public String hash;

    @ColumnInfo(name = "min_platform_version")
    public int minPlatformVersion;

    @ColumnInfo(name = "content")
    public String content;

    /**
     * not stored in the table
     */
    @Nullable
    @Ignore
    public JSONObject parsedContent;

    /**
     * get an empty CardTemplate
     * @return the new instance of this class
     */
    public static CardTemplate createEmpty() {
        // Unlike the bare constructor, which leaves hash and content null, this sets every string
        // field to empty and the version to zero.
        CardTemplate t = new CardTemplate();
        t.cardId = "";
        t.hash = "";
        t.minPlatformVersion = 0;
        t.content = "";
        t.parsedContent = null;
        return t;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CardTemplate)) {
            return false;
        }

        CardTemplate that = (CardTemplate) o;

        return Objects.equals(this.cardId, that.cardId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardId);
    }
}
