// Stand-in for com.google.android.exoplayer2.text.SimpleSubtitleDecoder (ExoPlayer 2.11 core): a subtitle decoder
// that decodes each queued sample at once (on the caller's thread) with decode(byte[], int, boolean).
package com.google.android.exoplayer2.text;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public abstract class SimpleSubtitleDecoder implements SubtitleDecoder {
    private final String name;
    private final ArrayDeque<SubtitleInputBuffer> availableInputBuffers = new ArrayDeque<>();
    private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers = new ArrayDeque<>();
    private final ArrayDeque<SubtitleOutputBuffer> queuedOutputBuffers = new ArrayDeque<>();
    private SubtitleInputBuffer dequeuedInputBuffer;
    private SubtitleDecoderException exception;
    private boolean reset;

    protected SimpleSubtitleDecoder(String name) {
        this.name = name;
        for (int i = 0; i < 2; i++) {
            availableInputBuffers.add(new SubtitleInputBuffer());
            availableOutputBuffers.add(new SubtitleOutputBuffer() {
                @Override
                public void release() {
                    releaseOutputBuffer(this);
                }
            });
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public void setPositionUs(long timeUs) {
    }

    @Override
    public final synchronized SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        maybeThrowException();
        // A second dequeue before queueing returns null in this stub, unlike ExoPlayer, which
        // throws IllegalStateException.
        if (dequeuedInputBuffer != null || availableInputBuffers.isEmpty()) {
            return null;
        }
        dequeuedInputBuffer = availableInputBuffers.removeFirst();
        return dequeuedInputBuffer;
    }

    @Override
    public final synchronized void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        maybeThrowException();
        if (inputBuffer != dequeuedInputBuffer) {
            throw new IllegalArgumentException();
        }
        dequeuedInputBuffer = null;
        try {
            // End-of-stream input yields no output here, unlike ExoPlayer, which queues an output
            // buffer flagged end of stream. A sample arriving while no output buffer is free is
            // also dropped, where ExoPlayer waits until one is released.
            if (!inputBuffer.isEndOfStream() && !inputBuffer.isDecodeOnly() && !availableOutputBuffers.isEmpty()) {
                SubtitleOutputBuffer outputBuffer = availableOutputBuffers.removeFirst();
                ByteBuffer inputData = inputBuffer.data;
                Subtitle subtitle = decode(inputData.array(), inputData.limit(), reset);
                reset = false;
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, inputBuffer.subsampleOffsetUs);
                queuedOutputBuffers.add(outputBuffer);
            }
        } catch (SubtitleDecoderException e) {
            exception = e;
        } finally {
            inputBuffer.clear();
            availableInputBuffers.add(inputBuffer);
        }
    }

    @Override
    public final synchronized SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        maybeThrowException();
        return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
    }

    protected synchronized void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    @Override
    public final synchronized void flush() {
        reset = true;
        if (dequeuedInputBuffer != null) {
            dequeuedInputBuffer.clear();
            availableInputBuffers.add(dequeuedInputBuffer);
            dequeuedInputBuffer = null;
        }
        while (!queuedOutputBuffers.isEmpty()) {
            releaseOutputBuffer(queuedOutputBuffers.removeFirst());
        }
    }

    @Override
    public void release() {
        flush();
    }

    private void maybeThrowException() throws SubtitleDecoderException {
        if (exception != null) {
            throw exception;
        }
    }

    protected abstract Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException;
}
