/*
 * Decodes one compressed audio segment, held in event, into PCM with MediaCodec. It streams each
 * decoded chunk to listener as AudioData with dataType 2 and ends with onDone. DecodeTask.run is
 * the entry point: it passes empty, end-of-stream and flush segments through unchanged and skips
 * segments that are too short. Otherwise it uses an extractor-driven path on API 23 and later, or
 * on older versions a manual path that feeds raw bytes from inputStream through the byteBuffer
 * staging buffer. event and listener must be set before run, and so must inputStream and
 * byteBuffer for the older path. cancelled is volatile so that another thread can stop delivery
 * partway through a decode.
 */
package com.huawei.hms.mlsdk.tts.event;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class AudioDecoder implements AudioSink {
    public ByteBuffer byteBuffer;
    public volatile boolean cancelled = false;
    public AudioData event;
    public ByteArrayInputStream inputStream;
    public AudioSink.AudioSinkListener listener;

    /**
     * Runnable that decodes the current event once. In every path, listener receives exactly one
     * onDone, either at the end of run or from the finally block of the decode method it hands off
     * to.
     */
    public final class DecodeTask implements Runnable {
        private DecodeTask() {
        }

        /**
         * The byte argument is not used. This constructor only makes the private no-argument one
         * callable from outside.
         */
        public DecodeTask(byte ignored) {
            this();
        }

        @Override // java.lang.Runnable
        public final void run() {
            AudioData audioData = AudioDecoder.this.event;
            // Segments with nothing to decode are forwarded to the listener unchanged, so
            // end-of-stream and flush markers still reach it in order.
            if (audioData.endOfStream || audioData.isEmpty() || audioData.flushMode || audioData.getBytes().length == 0) {
                TtsLog.info("AudioCodec", "Empty audio, return;");
                AudioDecoder.this.listener.onAudioData(AudioDecoder.this.event);
            } else {
                // A segment of 324 bytes or fewer gets neither onAudioData nor onError, only the
                // onDone at the end of run.
                boolean invalidAudio = audioData.getBytes().length <= 324;
                if (invalidAudio) {
                    TtsLog.info("AudioCodec", "invalidAudio, return;");
                } else if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and later, the extractor reads the segment through a
                    // ProcessQueryTask built from event, and its setDataSource failure is reported
                    // as null.
                    MediaExtractor createExtractor = AudioDecoder.this.createExtractor();
                    if (createExtractor == null) {
                        AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: setDataSource err.");
                    } else {
                        MediaFormat mediaFormat = null;
                        int i = 0;
                        // Selects the first track whose MIME type starts with "audio/", so that
                        // readSampleData later returns samples from that track only.
                        while (true) {
                            if (i >= createExtractor.getTrackCount()) {
                                break;
                            }
                            MediaFormat trackFormat = createExtractor.getTrackFormat(i);
                            String string = trackFormat.getString("mime");
                            if (string.startsWith("audio/")) {
                                createExtractor.selectTrack(i);
                                mediaFormat = trackFormat;
                                break;
                            }
                            i++;
                        }
                        // With no audio track there is no decode call to release the extractor, so
                        // it is released here before the error is reported.
                        if (mediaFormat == null) {
                            createExtractor.release();
                            AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: MediaFormat err.");
                        } else {
                            MediaCodec mediaCodec = AudioDecoder.createDecoder(mediaFormat);
                            if (mediaCodec != null) {
                                // decodeWithExtractor stops and releases the codec and the
                                // extractor and calls onDone itself, so run returns here to avoid
                                // a second onDone. On failure, the onError below arrives after
                                // that onDone.
                                if (!AudioDecoder.this.decodeWithExtractor(mediaCodec, createExtractor)) {
                                    AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: createDecoder err.");
                                }
                                return;
                            }
                            // The codec could not be created, so the extractor still belongs to
                            // this method and is released before the error.
                            createExtractor.release();
                            AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: createDecoder err.");
                        }
                    }
                } else {
                    // Without an extractor, the format is fixed by hand to audio/mpeg at 16000 Hz,
                    // one channel and a 64000 bit/s bitrate rather than read from the data.
                    MediaFormat createAudioFormat = MediaFormat.createAudioFormat("audio/mpeg", 16000, 1);
                    createAudioFormat.setLong("bitrate", 64000L);
                    MediaCodec createDecoder = AudioDecoder.createDecoder(createAudioFormat);
                    if (createDecoder != null) {
                        if (!AudioDecoder.this.decode(createDecoder)) {
                            AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: createDecoder err.");
                        }
                        return;
                    }
                    AudioDecoder.this.listener.onError(AudioDecoder.this.event.taskId, "Audio decode error: createDecoder err.");
                }
            }
            // Reached by each path that did not hand off to decode or decodeWithExtractor, which
            // would have called onDone themselves.
            AudioDecoder.this.listener.onDone();
        }
    }

    // Refills the staging buffer from the input stream, then moves up to 1620 bytes into outBuffer.
    private int fillBuffer(ByteBuffer outBuffer) {
        int read;
        // Tops up byteBuffer, which is in write mode, from inputStream until the buffer is full or
        // the stream returns -1. The size of each read is what the buffer can still take.
        while (true) {
            ByteBuffer byteBuffer = this.byteBuffer;
            if (byteBuffer == null) {
                TtsLog.debug("AudioCodec", "readSampleData mByteBuffer is null");
                break;
            }
            int remaining = byteBuffer.remaining();
            if (remaining == 0) {
                break;
            }
            byte[] bytes = new byte[remaining];
            try {
                read = this.inputStream.read(bytes);
            } catch (IOException e) {
                TtsLog.error("AudioCodec", "read byte array input stream exception" + e.getMessage());
                read = 0;
            }
            TtsLog.debug("AudioCodec", "readSampleData read from stream " + String.valueOf(read));
            if (read > 0) {
                this.byteBuffer.put(bytes, 0, read);
            } else if (read == -1) {
                break;
            }
        }
        ByteBuffer currentBuffer = this.byteBuffer;
        if (currentBuffer == null) {
            TtsLog.debug("AudioCodec", "mByteBuffer is null");
            return -1;
        } else if (currentBuffer.position() == 0) {
            return -1;
        } else {
            TtsLog.debug("AudioCodec", "readSampleData outBuffer.remaining()=" + outBuffer.remaining());
            // capacity minus remaining equals the bytes held, and at most 1620 of them are moved.
            // With 2000 held, 1620 move and 380 stay; with 500 held, all 500 move. outBuffer needs
            // at least that much room.
            int min = Math.min(1620, this.byteBuffer.capacity() - this.byteBuffer.remaining());
            byte[] outBytes = new byte[min];
            TtsLog.debug("AudioCodec", "outBytes.length=" + outBytes.length);
            // flip switches to reading from the start, get takes exactly min bytes, and compact
            // moves the leftover bytes to the front and returns to write mode for the next refill.
            this.byteBuffer.flip();
            this.byteBuffer.get(outBytes);
            outBuffer.put(outBytes);
            this.byteBuffer.compact();
            return min;
        }
    }

    /**
     * Creates, configures and starts a decoder for the format's MIME type, with no surface, no
     * crypto and no flags. It returns null if creation throws IOException, and other exceptions
     * propagate to the caller.
     */
    static MediaCodec createDecoder(MediaFormat format) {
        MediaCodec decoder;
        String string = format.getString("mime");
        try {
            decoder = MediaCodec.createDecoderByType(string);
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (IOException e) {
            decoder = null;
        }
        return decoder;
    }

    /**
     * Below API 23 the extractor is returned without a data source. run only calls this on API 23
     * and later.
     */
    final MediaExtractor createExtractor() {
        MediaExtractor mediaExtractor = new MediaExtractor();
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mediaExtractor.setDataSource(new ProcessQueryTask(this.event));
            } catch (IOException e) {
                return null;
            }
        }
        return mediaExtractor;
    }

    /**
     * Pre-API-23 decode loop: each pass offers one input chunk from fillBuffer and then polls once
     * for output. It returns true on output end of stream or cancellation, and false on
     * IllegalStateException. Either way, the finally block stops and releases the codec and calls
     * onDone.
     */
    final boolean decode(MediaCodec decoder) {
        boolean result;
        TtsLog.info("AudioCodec", "A segment of audio starts to be decoded.");
        // Buffer indices returned by the dequeue calls index into these arrays, and the output
        // array must be refreshed when the codec reports a change.
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        boolean inputDone = false;
        try {
            while (true) {
                if (outputDone) {
                    result = true;
                    break;
                }
                try {
                    if (!inputDone) {
                        // Waits up to 5000 microseconds. A negative index means no input buffer is
                        // free yet, and the outer loop tries again on the next pass.
                        int dequeueInputBuffer = decoder.dequeueInputBuffer(5000L);
                        if (dequeueInputBuffer >= 0) {
                            int fillBuffer = fillBuffer(inputBuffers[dequeueInputBuffer]);
                            if (fillBuffer < 0) {
                                TtsLog.debug("AudioCodec", "Saw input EOS.");
                                // Flag 4 is BUFFER_FLAG_END_OF_STREAM. An empty buffer carrying it
                                // tells the codec that no more input follows, and inputDone stops
                                // further input attempts.
                                decoder.queueInputBuffer(dequeueInputBuffer, 0, 0, 0L, 4);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(dequeueInputBuffer, 0, fillBuffer, -1L, 0);
                            }
                        }
                    }
                    int dequeueOutputBuffer = decoder.dequeueOutputBuffer(bufferInfo, 5000L);
                    if (dequeueOutputBuffer >= 0) {
                        // Flag 2 marks codec-config data, which is released without being sent to
                        // the listener.
                        if ((bufferInfo.flags & 2) != 0) {
                            TtsLog.debug("AudioCodec", "audio encoder: codec config buffer");
                            decoder.releaseOutputBuffer(dequeueOutputBuffer, false);
                        } else {
                            if (bufferInfo.size != 0) {
                                ByteBuffer byteBuffer = outputBuffers[dequeueOutputBuffer];
                                // Limits the shared buffer to the valid region given by offset and
                                // size before copying, so that stale bytes are not read.
                                byteBuffer.position(bufferInfo.offset);
                                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                byte[] bytes = new byte[bufferInfo.size];
                                byteBuffer.get(bytes);
                                // Checked after the copy and before delivery. The held output
                                // buffer is not released here, but the finally block stops and
                                // releases the whole codec.
                                if (this.cancelled) {
                                    // A cancelled decode stops early without reporting an error.
                                    result = true;
                                    break;
                                }
                                // Each decoded chunk is copied into a new AudioData that carries
                                // over event's fields and replaces the bytes with PCM.
                                AudioData.AudioDataBuilder builder = new AudioData.AudioDataBuilder().from(this.event).bytes(bytes);
                                builder.dataType = 2;
                                this.listener.onAudioData(builder.build());
                            }
                            decoder.releaseOutputBuffer(dequeueOutputBuffer, false);
                            // The end-of-stream flag is checked only after this buffer's data has
                            // been delivered and released, so the last chunk is not lost.
                            if ((bufferInfo.flags & 4) != 0) {
                                TtsLog.debug("AudioCodec", "saw output EOS.");
                                outputDone = true;
                            }
                        }
                    } else if (dequeueOutputBuffer == -3) {
                        outputBuffers = decoder.getOutputBuffers();
                        TtsLog.debug("AudioCodec", "output buffers have changed.");
                    } else if (dequeueOutputBuffer == -2) {
                        MediaFormat outputFormat = decoder.getOutputFormat();
                        TtsLog.debug("AudioCodec", "output format has changed to ".concat(String.valueOf(outputFormat)));
                    }
                } catch (IllegalStateException e) {
                    TtsLog.error("AudioCodec", "startDecode gets an exception: " + e.getMessage());
                    result = false;
                    break;
                }
            }
        } finally {
            // Runs on success, cancellation and codec error alike, so the codec is always released
            // and onDone always fires once.
            decoder.stop();
            decoder.release();
            this.listener.onDone();
        }
        return result;
    }

    /**
     * Same loop as decode, but each input chunk is one sample from the extractor's selected track
     * with its real sample time. The finally block also releases the extractor.
     */
    final boolean decodeWithExtractor(MediaCodec decoder, MediaExtractor extractor) {
        boolean result;
        TtsLog.info("AudioCodec", "A segment of audio starts to be decoded.");
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        ByteBuffer[] outputBuffers = decoder.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        boolean inputDone = false;
        try {
            while (true) {
                if (outputDone) {
                    result = true;
                    break;
                }
                try {
                    if (!inputDone) {
                        int dequeueInputBuffer = decoder.dequeueInputBuffer(5000L);
                        if (dequeueInputBuffer >= 0) {
                            // readSampleData returns a negative count once the selected track has
                            // no more samples, and this triggers the end-of-stream input buffer.
                            int readSampleData = extractor.readSampleData(inputBuffers[dequeueInputBuffer], 0);
                            if (readSampleData < 0) {
                                TtsLog.debug("AudioCodec", "Saw input EOS.");
                                decoder.queueInputBuffer(dequeueInputBuffer, 0, 0, 0L, 4);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, extractor.getSampleTime(), 0);
                                // Advancing after each queued sample is what moves the extractor
                                // forward. Without it, the same sample would be read on every
                                // pass.
                                extractor.advance();
                            }
                        }
                    }
                    int dequeueOutputBuffer = decoder.dequeueOutputBuffer(bufferInfo, 5000L);
                    if (dequeueOutputBuffer >= 0) {
                        if ((bufferInfo.flags & 2) != 0) {
                            TtsLog.debug("AudioCodec", "audio encoder: codec config buffer");
                            decoder.releaseOutputBuffer(dequeueOutputBuffer, false);
                        } else {
                            if (bufferInfo.size != 0) {
                                ByteBuffer byteBuffer = outputBuffers[dequeueOutputBuffer];
                                byteBuffer.position(bufferInfo.offset);
                                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                byte[] bytes = new byte[bufferInfo.size];
                                byteBuffer.get(bytes);
                                if (this.cancelled) {
                                    // A cancelled decode stops early without reporting an error.
                                    result = true;
                                    break;
                                }
                                AudioData.AudioDataBuilder builder = new AudioData.AudioDataBuilder().from(this.event).bytes(bytes);
                                builder.dataType = 2;
                                this.listener.onAudioData(builder.build());
                            }
                            decoder.releaseOutputBuffer(dequeueOutputBuffer, false);
                            if ((bufferInfo.flags & 4) != 0) {
                                TtsLog.debug("AudioCodec", "saw output EOS.");
                                outputDone = true;
                            }
                        }
                    } else if (dequeueOutputBuffer == -3) {
                        outputBuffers = decoder.getOutputBuffers();
                        TtsLog.debug("AudioCodec", "output buffers have changed.");
                    } else if (dequeueOutputBuffer == -2) {
                        MediaFormat outputFormat = decoder.getOutputFormat();
                        TtsLog.debug("AudioCodec", "output format has changed to ".concat(String.valueOf(outputFormat)));
                    }
                } catch (IllegalStateException e) {
                    TtsLog.error("AudioCodec", "startDecode gets an exception: " + e.getMessage());
                    result = false;
                    break;
                }
            }
        } finally {
            decoder.stop();
            decoder.release();
            // The extractor is released here together with the codec, so callers must not release
            // it again after this method runs.
            extractor.release();
            this.listener.onDone();
        }
        return result;
    }
}
