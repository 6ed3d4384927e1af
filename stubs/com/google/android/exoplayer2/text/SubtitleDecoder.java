// Stand-in for com.google.android.exoplayer2.text.SubtitleDecoder (ExoPlayer 2.11 core): decodes subtitle samples.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.decoder.Decoder;

public interface SubtitleDecoder extends Decoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {
    void setPositionUs(long positionUs);
}
