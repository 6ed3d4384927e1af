/*
 * Wraps a zip entry stream, passing it unchanged to DelegatingInputStream.
 */
package com.huawei.fastapp;

class BaseTaskAdapter extends DelegatingInputStream {
    public BaseTaskAdapter(AbstractZipEntryStream zipEntryStream) {
        super(zipEntryStream);
    }
}
