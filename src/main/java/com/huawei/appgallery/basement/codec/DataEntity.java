package com.huawei.appgallery.basement.codec;

/**
 * This interface represent a class that can JSON encode/decode.
 * The user's data class must implement {@link DataEntity}.
 *
 */
public interface DataEntity {
}
