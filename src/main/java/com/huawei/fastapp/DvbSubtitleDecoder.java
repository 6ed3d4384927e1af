/*
 * Decodes DVB subtitle samples by handing each to one DvbParser that keeps state across calls,
 * then wraps the cue list it returns in a StaticCueSubtitle.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;

import java.util.List;

/**
 * A {@link SimpleSubtitleDecoder} for dvb subtitle.
 *
 */
public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

    private final DvbParser decoder;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first initialization entry is read; its first four bytes give two unsigned
        // 16-bit page ids, composition then ancillary.
        com.google.android.exoplayer2.util.ParsableByteArray data = new com.google.android.exoplayer2.util.ParsableByteArray(initializationData.get(0));
        int subtitleCompositionPageId = data.readUnsignedShort();
        int subtitleAncillaryPageId = data.readUnsignedShort();
        decoder = new DvbParser(subtitleCompositionPageId, subtitleAncillaryPageId);
    }

    @Override
    protected StaticCueSubtitle decode(byte[] data, int size, boolean reset) {
        // Clears the parser's carried state before this sample when the caller asks for a reset.
        if (reset) {
            decoder.reset();
        }
        return new StaticCueSubtitle(decoder.decode(data,size));
    }
}
