package com.huawei.fastapp;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.NoSuchElementException;

/**
 * Iterates over chunks of media data.
 */
public interface ChunkIterator {

    /**
     * This iterator is at its end from the start. Since there is never a current chunk, every
     * getter throws NoSuchElementException.
     */
    public static final ChunkIterator EMPTY = new ChunkIterator() {

        @Override
        public boolean isEndOfData() {
            return true;
        }

        @Override
        public long getStartTimeUs() {
            throw new NoSuchElementException();
        }

        @Override
        public long getEndTimeUs() {
            throw new NoSuchElementException();
        }

        @Override
        public DataSpec getDataSpec() {
            throw new NoSuchElementException();
        }

        // Returning false without moving keeps isEndOfData true for every later call.
        @Override
        public boolean next() {
            return false;
        }

    };

    /**
     * Returns {@code true} if there is no more data to iterate.
     */
    boolean isEndOfData();

    /**
     * Returns the start time of the current chunk, in microseconds.
     *
     * @see #getEndTimeUs()
     */
    long getStartTimeUs();

    /**
     * Returns the end time of the current chunk, in microseconds.
     *
     * @see #getStartTimeUs()
     */
    long getEndTimeUs();

    /**
     * Returns the {@link DataSpec} of the current chunk.
     *
     * @return A {@link DataSpec} describing the current chunk.
     */
    DataSpec getDataSpec();

    /**
     * Moves to the next chunk.
     *
     * @return true if there was more data to read, or false if this was the end of the data.
     */
    boolean next();

}
