/*
 * Verifies a signed stream RPK head and returns its payload as text. The head is read as a
 * sequence of big-endian, length-prefixed entries, each made of a 4-byte block id and a body. The
 * body whose id is SIGNER_BLOCK_ID is parsed into a StreamRpkSignature holding an algorithm id,
 * signed data, a signature and a certificate. verifyStreamRpkHead then decodes the certificate,
 * checks its chain and its OU subject attribute through CertificateVerifier, verifies the
 * signature over the signed data with SHA256withRSA, and returns the Base64-decoded signed data as
 * UTF-8. Every failure is logged and yields null.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

public class StreamRpkHeadVerifier {
    private static final String LOG_TAG = "StreamRpkHeadVerifier";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final String ENCODING_UTF8 = "UTF-8";

    private static final String SUBJECT_OU_KEY = "OU";

    /**
     * Block id of the head entry whose body carries the signature structure.
     */
    private static final int SIGNER_BLOCK_ID = 0x00000101;

    /**
     * Value that the algorithmId parsed from the signature structure must equal.
     */
    private static final int RPK_SIGNATURE_BLOCK_ID = 0x00000103;

    private static final int INT_SIZE_BYTES = 4;

    /**
     * Splits the head into entries until no bytes are left. Any parse error stops the loop and is
     * logged, but the entries read before it are still returned.
     */
    private static ArrayList<SignerInfo> parseSignerInfos(byte[] rpkHead) {
        ArrayList<SignerInfo> signerInfoList = new ArrayList<>();
        try {
            ByteBuffer sighnerBlockBuffer = ByteBuffer.wrap(rpkHead);
            sighnerBlockBuffer.order(ByteOrder.BIG_ENDIAN);
            while (sighnerBlockBuffer.hasRemaining()) {
                signerInfoList.add(readSignerInfo(readLengthPrefixedBuffer(sighnerBlockBuffer)));
            }
        } catch (Exception e) {
            HbsLogger.logError(LOG_TAG + " fail to generate SignerInfo from signedBlock: " + e.getMessage());
        }
        return signerInfoList;
    }

    /**
     * Returns the verified payload string, or null when any parsing, certificate, subject or
     * signature check fails.
     */
    public static String verifyStreamRpkHead(byte[] rpkHead) {
        ArrayList<SignerInfo> signerInfoList = parseSignerInfos(rpkHead);
        if (signerInfoList.size() == 0) {
            HbsLogger.logError(LOG_TAG + " fail to get signerInfo from signedBlock");
            return null;
        }
        ByteBuffer signedBlockBuffer = null;
        // The loop does not stop at the first match, so when several entries carry SIGNER_BLOCK_ID
        // the last one is used.
        for (SignerInfo signerInfo : signerInfoList) {
            if (signerInfo.blockId == SIGNER_BLOCK_ID) {
                signedBlockBuffer = signerInfo.blockBuffer;
            }
        }
        if (signedBlockBuffer == null) {
            HbsLogger.logError(LOG_TAG + " fail to get stream rpk head signature from signedBlock");
            return null;
        }
        StreamRpkSignature streamRpkSignature = StreamRpkSignature.parse(signedBlockBuffer);
        if (streamRpkSignature == null || streamRpkSignature.algorithmId != RPK_SIGNATURE_BLOCK_ID) {
            HbsLogger.logError(
                    LOG_TAG + " fail to generate stream rpk head signature from signedBlockBuffer or the algorithmId "
                            + "is error");
            return null;
        }
        try {
            // Signature and certificate are stored as URL-safe Base64 and must be decoded before
            // use.
            byte[] signature = Base64.decode(streamRpkSignature.signature, Base64.URL_SAFE);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    Base64.decode(streamRpkSignature.certificate, Base64.URL_SAFE));
            Signature signProcessor = Signature.getInstance(SIGNATURE_ALGORITHM);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(byteArrayInputStream);
            if (certificate == null) {
                HbsLogger.logError("fail to generate Certificate from streamRpkSignature");
                return null;
            }
            // The certificate is checked on its own as a one-element chain.
            if (!CertificateVerifier.getInstance().verifyCertificateChain(Collections.singletonList(certificate))) {
                HbsLogger.logError(LOG_TAG + " the certificate is illegal");
                return null;
            }
            if (!isCertificateSubjectValid(certificate)) {
                HbsLogger.logError(LOG_TAG + " the subject attr of the certificate is illegal");
                return null;
            }
            signProcessor.initVerify(certificate);
            // The signature is checked over the signed-data bytes exactly as stored, still
            // Base64-encoded, not over the decoded payload.
            signProcessor.update(streamRpkSignature.signedData);
            boolean verifyRet = signProcessor.verify(signature);
            if (!verifyRet) {
                HbsLogger.logError(LOG_TAG + " verify signedData failed");
                return null;
            }
            // Only after every check passes is the signed data decoded and returned as UTF-8 text.
            return new String(Base64.decode(streamRpkSignature.signedData, Base64.URL_SAFE), ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            HbsLogger.logError(LOG_TAG + " UnsupportedEncodingException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            HbsLogger.logError(LOG_TAG + " NoSuchAlgorithmExceptionException: " + e.getMessage());
        } catch (CertificateException e) {
            HbsLogger.logError(LOG_TAG + " CertificateException: " + e.getMessage());
        } catch (SignatureException e) {
            HbsLogger.logError(LOG_TAG + " SignatureException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            HbsLogger.logError(LOG_TAG + " InvalidKeyException: " + e.getMessage());
        } catch (Exception e) {
            HbsLogger.logError(LOG_TAG + " Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Cuts the next capacity bytes out of buffer as a view that shares its content, and moves
     * buffer's position past them. For example, with position 10 and capacity 5, the view covers
     * bytes 10 to 14 and buffer ends at position 15 with its limit unchanged.
     */
    private static ByteBuffer sliceBuffer(ByteBuffer buffer, int capacity) throws BufferUnderflowException {
        if (capacity < 0) {
            throw new IllegalArgumentException("size: " + capacity);
        }
        int originalLimit = buffer.limit();
        int originalPosition = buffer.position();
        int limit = originalPosition + capacity;
        // The limit < originalPosition test catches int overflow when capacity is very large.
        if (limit < originalPosition || limit > originalLimit) {
            throw new BufferUnderflowException();
        }
        ByteBuffer buf;
        try {
            buffer.limit(limit);
            buf = buffer.slice();
            buf.order(buffer.order());
            buffer.position(limit);
        } finally {
            // Restoring the limit in finally keeps the rest of buffer readable even if slicing
            // throws.
            buffer.limit(originalLimit);
        }
        return buf;
    }

    /**
     * Reads a 4-byte big-endian length and returns a view of that many following bytes. For
     * example, bytes 00 00 00 03 followed by three bytes yield a 3-byte view, and buffer advances
     * 7 bytes.
     */
    private static ByteBuffer readLengthPrefixedBuffer(ByteBuffer buffer) throws IOException {
        if (buffer.remaining() < INT_SIZE_BYTES) {
            throw new IOException("Remaining buffer too short to contain length of int field. " + "Remaining: "
                    + buffer.remaining());
        }
        int len = buffer.getInt();
        if (len < 0) {
            throw new IllegalArgumentException("Negative length");
        } else if (len > buffer.remaining()) {
            throw new IOException("the specific length buffer field longer than remaining buffer. Field length: "
                    + len + ", remaining: " + buffer.remaining());
        }
        return sliceBuffer(buffer, len);
    }

    /**
     * The first 4 bytes are the block id and everything after them becomes the block body. The
     * slice shares content with the input, not a copy.
     */
    private static SignerInfo readSignerInfo(ByteBuffer signerInfoBuffer) throws IOException {
        if (signerInfoBuffer.remaining() < INT_SIZE_BYTES) {
            throw new IOException("Remaining buffer too short to contain length of int field. " + "Remaining: "
                    + signerInfoBuffer.remaining());
        }
        int blockId = signerInfoBuffer.getInt();
        ByteBuffer blockBuffer = signerInfoBuffer.slice();
        return new SignerInfo(blockId, blockBuffer);
    }

    /**
     * Splits the subject name on commas and then on "=", and returns true only when the first
     * attribute keyed exactly "OU" has a non-empty value equal to CertificateVerifier's
     * getUoType(). For a subject "CN=a,OU=b", the piece "OU=b" decides, by comparing "b". Keys are
     * not trimmed, and a subject without OU fails.
     */
    private static boolean isCertificateSubjectValid(Certificate certificate) {
        String subjectDN = ((X509Certificate) certificate).getSubjectDN().getName();
        if (TextUtils.isEmpty(subjectDN)) {
            return false;
        }
        String[] attributes = subjectDN.split(",");
        for (String attr : attributes) {
            String[] pairs = attr.split("=");
            if (pairs.length >= 2) {
                if (pairs[0].equals(SUBJECT_OU_KEY)) {
                    if (TextUtils.isEmpty(pairs[1])) {
                        return false;
                    } else {
                        return pairs[1].equals(CertificateVerifier.getInstance().getUoType());
                    }
                }
            }
        }
        return false;
    }

    /**
     * One head entry: its block id and a view of its body.
     */
    private static class SignerInfo {
        private final int blockId;

        private final ByteBuffer blockBuffer;

        private SignerInfo(int blockId, ByteBuffer blockBuffer) {
            this.blockId = blockId;
            this.blockBuffer = blockBuffer;
        }
    }

    /**
     * rpk头签名结构，用于验证签名合法性
     */
    private static class StreamRpkSignature {
        private final int algorithmId;

        private final byte[] signedData;

        private final byte[] signature;

        private final byte[] certificate;

        private StreamRpkSignature(int algorithmId, byte[] signedData, byte[] signature, byte[] certificate) {
            this.algorithmId = algorithmId;
            this.signedData = signedData;
            this.signature = signature;
            this.certificate = certificate;
        }

        /**
         * Expects a 4-byte algorithm id followed by three length-prefixed fields in this order:
         * signed data, signature, certificate. Returns null if any field is short or malformed.
         */
        private static StreamRpkSignature parse(ByteBuffer buffer) {
            if (buffer.remaining() < INT_SIZE_BYTES) {
                HbsLogger.logError(LOG_TAG + " fail to generate StreamRpkSignature, the Remaining buffer "
                        + "too short to contain length of algorithmId field.");
                return null;
            }
            int algorithmId = buffer.getInt();
            try {
                ByteBuffer signedData = StreamRpkHeadVerifier.readLengthPrefixedBuffer(buffer);
                ByteBuffer signature = StreamRpkHeadVerifier.readLengthPrefixedBuffer(buffer);
                ByteBuffer certificate = StreamRpkHeadVerifier.readLengthPrefixedBuffer(buffer);
                // Each field view is copied into its own array so the result no longer depends on
                // the buffer.
                byte[] signedDataBuf = new byte[signedData.remaining()];
                signedData.get(signedDataBuf);
                byte[] signatureBuf = new byte[signature.remaining()];
                signature.get(signatureBuf);
                byte[] certificateBuf = new byte[certificate.remaining()];
                certificate.get(certificateBuf);
                return new StreamRpkSignature(algorithmId, signedDataBuf, signatureBuf, certificateBuf);
            } catch (Exception e) {
                HbsLogger.logError(LOG_TAG + " fail to generate StreamRpkSignature due to " + e.getMessage());
                return null;
            }
        }
    }
}
