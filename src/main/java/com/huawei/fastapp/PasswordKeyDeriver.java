/*
 * Derives a key from a password in the PBKDF2 manner. The password, encoded to bytes, keys the
 * pseudo-random function. Each output block is the XOR of iterationCount chained PRF results,
 * seeded with the salt followed by the block number. The salt, iteration count and stored verifier
 * come from the settings' getData, getMaxLength and getExtra. verifyPassword derives as many bytes
 * as the verifier holds and compares them byte by byte.
 */
package com.huawei.fastapp;

public class PasswordKeyDeriver {
    private ContentPayload settings;
    private PseudoRandomFunction prf;

    public PasswordKeyDeriver(ContentPayload settings) {
        this(settings, null);
    }

    public PasswordKeyDeriver(ContentPayload settings, PseudoRandomFunction prf) {
        this.settings = settings;
        this.prf = prf;
    }

    private byte[] deriveBlocks(PseudoRandomFunction prff, byte[] salt, int iterationCount, int keyLength) {
        int u;
        if (salt == null) {
            // A null salt is treated as an empty one, so the first PRF input is just the 4-byte
            // block number.
            salt = new byte[0];
        }
        int lLen = prff.getMacLength();
        // Worked example: keyLength 50 and a MAC length of 20. That gives 3 blocks and r = 10, so
        // 60 bytes are computed and then cut to 50. With keyLength 40, r equals 20 and no copy is
        // made.
        int amount = this.ceilDiv(keyLength, lLen);
        int r = keyLength - (amount - 1) * lLen;
        byte[] dk = new byte[(amount * lLen)];
        u = 0;
        for (int c = 1; c <= amount; c = c + 1) {
            this.computeBlock(dk, u, prff, salt, iterationCount, c);
            u += lLen;
        }
        if (r < lLen) {
            byte[] dkT = new byte[keyLength];
            System.arraycopy(dk, 0, dkT, 0, keyLength);
            dk = dkT;
        }

        return dk;
    }

    private void computeBlock(byte[] dk, int off, PseudoRandomFunction prf, byte[] salt, int iterationCount, int blockNum) {
        int hLen = prf.getMacLength();
        byte[] clear = new byte[hLen];
        // The PRF input is the salt followed by a 4-byte block number. Block numbers start at 1.
        byte[] p = new byte[(salt.length + 4)];
        System.arraycopy(salt, 0, p, 0, salt.length);
        writeIntBigEndian(p, salt.length, blockNum);
        for (int i = 0; i < iterationCount; i++) {
            // Each round feeds the previous output back into the PRF, and every output is XORed
            // into the block. An iterationCount of 0 leaves the block all zeros.
            p = prf.doFinal(p);
            xorInto(clear, p);
        }
        System.arraycopy(clear, 0, dk, off, hLen);
    }

    private void initPrfWithKey(byte[] salt) {
        if (prf == null) {
            // The default HmacPrf is created once and then reused. Every derivation calls init
            // again with the current password.
            prf = new HmacPrf(settings.getName());
        }
        prf.init(salt);
    }

    private int ceilDiv(int x, int y) {
        return x / y + (x % y > 0 ? 1 : 0);
    }

    private void xorInto(byte[] a, byte[] b) {
        for (int i = 0; i < a.length; i++) {
            a[i] = (byte) (a[i] ^ b[i]);
        }
    }

    protected void writeIntBigEndian(byte[] output, int offset, int val) {
        // Integer division followed by the byte cast keeps 8 bits per position, so for
        // non-negative values 258 is written as 00 00 01 02.
        output[(offset + 0)] = (byte) (val / 16777216);
        output[(offset + 1)] = (byte) (val / 65536);
        output[(offset + 2)] = (byte) (val / 256);
        output[(offset + 3)] = (byte) (val);
    }

    public byte[] deriveKey(char[] password) {
        return deriveKeyWithLength(password, 0);
    }

    public byte[] deriveKeyWithLength(char[] charArray, int keyLength) {
        if (charArray == null) {
            // throw null raises a NullPointerException for a missing password.
            throw null;
        }
        byte[] encodeToBytes = PasswordCharsetUtils.encodeToBytes(charArray);
        initPrfWithKey(encodeToBytes);
        int macLength;
        // A keyLength of 0 means one MAC length of output.
        if (keyLength == 0) {
            macLength = prf.getMacLength();
        } else {
            macLength = keyLength;
        }
        return deriveBlocks(prf, settings.getData(), settings.getMaxLength(), macLength);
    }

    public ContentPayload getSettings() {
        return settings;
    }

    public PseudoRandomFunction getPrf() {
        return prf;
    }

    public void setSettings(ContentPayload settings) {
        this.settings = settings;
    }

    public void setPrf(PseudoRandomFunction prf) {
        this.prf = prf;
    }

    public boolean verifyPassword(char[] charArray) {
        byte[] extra = getSettings().getExtra();
        // Without a stored verifier, no password can be verified.
        if (extra == null || extra.length == 0) {
            return false;
        }
        byte[] pwdvEstimated = deriveKeyWithLength(charArray, extra.length);
        if (pwdvEstimated == null || pwdvEstimated.length != extra.length) {
            return false;
        }
        for (int i = 0; i < pwdvEstimated.length; i++) {
            if (pwdvEstimated[i] != extra[i]) {
                return false;
            }
        }
        return true;
    }
}
