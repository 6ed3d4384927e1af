/*
 * Reads Vorbis audio from Ogg packets on top of SeekingFrameExtractor. parseHeader passes header
 * packets to parseSetupPacket. That method stores the identification header, then the comment
 * header, and on the third packet builds a VorbisSetup, from which the track format is set. For
 * each audio packet, readTimestamp derives a sample count from the current and previous block
 * sizes and appends it to the packet. reset and setCurrentTime clear or reseed that previous-block
 * state, and reset(true) also drops the parsed headers.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reader for Vorbis streams.
 */
final class VorbisReader extends SeekingFrameExtractor {

    private VorbisUtil.VorbisIdHeader identificationHeader;
    private VorbisUtil.CommentHeader commentHeader;
    private VorbisSetup setup;

    /**
     * Block size of the last audio packet read, needed because a packet's sample count depends on
     * the packet before it.
     */
    private int previousBlockSize;
    private boolean hasPreviousPacket;

    /**
     * Checks for a header of packet type 1; a parse failure is treated as "not Vorbis" rather than
     * thrown.
     */
    public static boolean verifyHeader(ParsableByteArray input) {
        try {
            return VorbisUtil.verifyVorbisHeaderCapturePattern(1, input, true);
        } catch (ParserException e) {
            return false;
        }
    }

    @Override
    protected void setCurrentTime(long time) {
        super.setCurrentTime(time);
        // After a seek to a nonzero time, a previous packet with the short block size is assumed,
        // so the first packet still yields samples; at time zero it yields none.
        hasPreviousPacket = time != 0;
        previousBlockSize = identificationHeader != null ? identificationHeader.blockSize0 : 0;
    }

    @Override
    protected long readTimestamp(ParsableByteArray oggPacket) {
        // In Vorbis, packets whose first byte has the low bit set are headers, not audio, so they
        // get no timestamp.
        if ((oggPacket.data[0] & 0x01) == 1) {
            return -1;
        }
        int packetBlockSize = getBlockSize(oggPacket.data[0], setup);
        // Example: a block of 2048 after one of 256 gives (2048 + 256) / 4 = 576 samples; the
        // first packet after a reset gives 0.
        long samplesInPacket = hasPreviousPacket ? (packetBlockSize + previousBlockSize) / 4 : 0;
        writeLittleEndianLong(oggPacket, samplesInPacket);
        hasPreviousPacket = true;
        previousBlockSize = packetBlockSize;
        return samplesInPacket;
    }

    @Override
    protected boolean parseHeader(ParsableByteArray packet, long position,
                                  TrackState setupData) throws IOException, InterruptedException {
        // Returning false once setup exists ends header reading. true keeps it going, including
        // while setup is still null after the first two header packets.
        if (setup != null) {
            return false;
        }
        setup = parseSetupPacket(packet);
        if (setup == null) {
            return true;
        }

        // The codec is initialised with the raw identification header bytes followed by the raw
        // setup header bytes.
        ArrayList<byte[]> codecInitialisationData = new ArrayList<>();
        codecInitialisationData.add(setup.identificationHeader.data);
        codecInitialisationData.add(setup.setupHeaderBytes);
        setupData.format = Format.n(null, "audio/vorbis",
                null, setup.identificationHeader.bitrateNominal, -1,
                setup.identificationHeader.channels, (int) setup.identificationHeader.sampleRate,
                codecInitialisationData, null, 0, null);
        return true;
    }

    @Override
    protected void reset(boolean headerData) {
        super.reset(headerData);
        if (headerData) {
            setup = null;
            identificationHeader = null;
            commentHeader = null;
        }
        previousBlockSize = 0;
        hasPreviousPacket = false;
    }

    /**
     * Parses configuration data from the setup packet.
     *
     * @return The parsed configuration data, or null while the identification and comment headers
     *         are still being read.
     * @throws IOException If the packet cannot be parsed.
     */
    /* package */
    VorbisSetup parseSetupPacket(ParsableByteArray setupPacket) throws IOException {
        if (identificationHeader == null) {
            identificationHeader = VorbisUtil.readVorbisIdentificationHeader(setupPacket);
            return null;
        }

        if (commentHeader == null) {
            commentHeader = VorbisUtil.readVorbisCommentHeader(setupPacket);
            return null;
        }

        // Copies the raw packet from index 0 up to its limit, independent of the read position,
        // before the modes are parsed from it.
        byte[] setupHeaderData = new byte[setupPacket.limit()];
        System.arraycopy(setupPacket.data, 0, setupHeaderData, 0, setupPacket.limit());
        VorbisUtil.Mode[] modes = VorbisUtil.readVorbisModes(setupPacket, identificationHeader.channels);
        // modeBits is the bit width of the highest mode index; for example, 2 modes gives iLog(1)
        // = 1 bit.
        int iLogModes = VorbisUtil.iLog(modes.length - 1);
        return new VorbisSetup(identificationHeader, commentHeader, setupHeaderData, modes, iLogModes);
    }

    private static int getBlockSize(byte firstByteOfAudioPacket, VorbisSetup vorbisSetup) {
        // The mode number sits just above the packet-type bit; that mode's blockFlag selects the
        // long block size, otherwise the short one is used.
        int modeNumber = readBits(firstByteOfAudioPacket, vorbisSetup.modeBits, 1);
        return !vorbisSetup.modes[modeNumber].blockFlag ? vorbisSetup.identificationHeader.blockSize0
                : vorbisSetup.identificationHeader.blockSize1;
    }

    /**
     * Arranges bytes of the packet to put the granule position at the end.
     *
     * @param packet The raw audio packet.
     * @param granule The granule position to set.
     */
    static void writeLittleEndianLong(ParsableByteArray packet, long granule) {
        // Grows the limit by four and writes the low 32 bits of granule there, least significant
        // byte first. The backing array must be at least four bytes longer than the old limit.
        packet.setLimit(packet.limit() + 4);
        packet.data[packet.limit() - 4] = (byte) (granule & 0xFF);
        packet.data[packet.limit() - 3] = (byte) ((granule >>> 8) & 0xFF);
        packet.data[packet.limit() - 2] = (byte) ((granule >>> 16) & 0xFF);
        packet.data[packet.limit() - 1] = (byte) ((granule >>> 24) & 0xFF);
    }

    /**
     * Reads the a value from {@code b} from {@code count} bits starting from {@code position}.
     */
    static int readBits(byte b, int count, int position) {
        // Example: count 2 and position 1 on binary 00000110 shift to 011, and masking with 11
        // gives 3. A count of 0 gives 0.
        return (b >> position) & (0xFF >>> (8 - count));
    }

    /**
     * Everything parsed from the three Vorbis headers, built only once all three have been read.
     */
    static final class VorbisSetup {

        public final VorbisUtil.VorbisIdHeader identificationHeader;
        public final VorbisUtil.CommentHeader commentHeader;
        public final byte[] setupHeaderBytes;
        public final VorbisUtil.Mode[] modes;
        public final int modeBits;

        public VorbisSetup(
                VorbisUtil.VorbisIdHeader identificationHeader,
                VorbisUtil.CommentHeader commentHeader,
                byte[] setupHeaderBytes,
                VorbisUtil.Mode[] modes,
                int modeBits) {
            this.identificationHeader = identificationHeader;
            this.commentHeader = commentHeader;
            this.setupHeaderBytes = setupHeaderBytes;
            this.modes = modes;
            this.modeBits = modeBits;
        }
    }

}
