/*
 * Base for subtitle decoders that pool ten input buffers and two output buffers. A caller takes an
 * empty input buffer with dequeueInputBuffer, fills it, and hands it back with queueInputBuffer,
 * which orders it by time in a priority queue. setPositionUs sets the playback position.
 * dequeueOutputBuffer then decodes queued inputs up to that position through the subclass's
 * decode, isNewSubtitleDataAvailable and createSubtitle, and returns at most one output per call.
 * Output buffers return to the pool through their own release, and flush returns pending inputs.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

abstract class SimpleSubtitleDecoder implements SubtitleDecoder {

    /**
     * The pools never grow. When a pool is empty, the dequeue methods return null instead of
     * allocating.
     */
    private static final int NUM_INPUT_BUFFERS = 10;
    private static final int NUM_OUTPUT_BUFFERS = 2;

    private final ArrayDeque<InputBuffer> availableInputBuffers;
    private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
    private final PriorityQueue<InputBuffer> queuedInputBuffers;

    /**
     * The input buffer handed out but not yet queued. At most one can be outstanding at a time.
     */
    private InputBuffer inputBuffer;
    private long positionUs;
    /**
     * Breaks ties between buffers with equal times so they keep their queue order. flush resets it
     * to zero.
     */
    private long nextSequenceNumber;

    public SimpleSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque<>();
        for (int i = 0; i < NUM_INPUT_BUFFERS; i++) {
            availableInputBuffers.add(new InputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int j = 0; j < NUM_OUTPUT_BUFFERS; j++) {
            availableOutputBuffers.add(new OutputBuffer());
        }
        queuedInputBuffers = new PriorityQueue<>();
    }

    /**
     * 解码输入缓冲区 {@code inputBuffer} 的内容。
     *
     * @param inputBuffer 将要处理的输入缓冲区。
     */
    protected abstract void decode(SubtitleInputBuffer inputBuffer);

    /**
     * 检查是否有可被通过 {@link #createSubtitle()} 进行访问的字幕数据。
     *
     * @return 如果有可读的数据，则返回 true。
     */
    protected abstract boolean isNewSubtitleDataAvailable();

    /**
     * 返回解码后的字幕。
     *
     * @return 解码后的字幕。
     */
    protected abstract Subtitle createSubtitle();

    @Override
    public abstract String getName();

    // 设置当前播放位置
    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    // 取出一个空闲的输入缓冲区
    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Throws IllegalStateException if the previous buffer was handed out and never queued.
        Assertions.checkState(inputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        inputBuffer = availableInputBuffers.pollFirst();
        return inputBuffer;
    }

    // 提交已填充的输入缓冲区
    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        // Only the buffer last handed out may be queued. A decode-only buffer goes straight back
        // to the pool and is never decoded.
        Assertions.checkArgument(inputBuffer == this.inputBuffer);
        if (inputBuffer.isDecodeOnly()) {
            releaseInputBuffer(this.inputBuffer);
        } else {
            InputBuffer buffer = this.inputBuffer;
            buffer.sequenceNumber = nextSequenceNumber++;
            queuedInputBuffers.add(buffer);
        }
        this.inputBuffer = null;
    }

    // 取出已到播放位置的解码结果
    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        // Checked first so that every pollFirst below finds an output buffer.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Processes buffers in time order until one is later than positionUs. For example, at
        // positionUs 5000, buffers at 1000 and 4000 are handled, and one at 6000 waits.
        while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().timeUs <= positionUs) {
            InputBuffer inputBuffer = queuedInputBuffers.poll();
            // End-of-stream buffers sort last. They are returned with flag 4 set and no decoding.
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);
            if (isNewSubtitleDataAvailable()) {
                Subtitle subtitle = createSubtitle();
                // Decoded input that is marked decode-only produces no output buffer.
                if (!inputBuffer.isDecodeOnly()) {
                    SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
                    outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                    releaseInputBuffer(inputBuffer);
                    return outputBuffer;
                }
            }
            // Any input not returned above goes back to the pool, and the loop tries the next
            // buffer.
            releaseInputBuffer(inputBuffer);
        }
        return null;
    }

    /**
     * Called from OutputBuffer.release. The buffer is cleared before reuse.
     */
    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    @Override
    public void flush() {
        // Resets numbering and position, then returns every queued buffer and any outstanding one.
        // After this the input pool holds all ten buffers again.
        nextSequenceNumber = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(queuedInputBuffers.poll());
        }
        if (inputBuffer != null) {
            releaseInputBuffer(inputBuffer);
            inputBuffer = null;
        }
    }

    @Override
    public void release() {}

    // Internal methods.

    private void releaseInputBuffer(InputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    /**
     * Priority-queue order: end-of-stream buffers come after all others, then lower timeUs first,
     * then lower sequenceNumber. For example, two buffers at 2000 with sequence 3 and 5 compare as
     * -1, so sequence 3 is decoded first.
     */
    private static final class InputBuffer extends SubtitleInputBuffer implements Comparable<InputBuffer> {

        private long sequenceNumber;

        @Override
        public int compareTo(@NonNull InputBuffer other) {
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            long delta = timeUs - other.timeUs;
            if (delta == 0) {
                delta = sequenceNumber - other.sequenceNumber;
                if (delta == 0) {
                    return 0;
                }
            }
            return delta > 0 ? 1 : -1;
        }
    }

    /**
     * A non-static inner class, so release can return the buffer to this decoder's pool.
     */
    private final class OutputBuffer extends SubtitleOutputBuffer {

        @Override
        public final void release() {
            releaseOutputBuffer(this);
        }
    }
}
