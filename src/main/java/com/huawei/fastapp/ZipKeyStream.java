/*
 * Holds three 32-bit key words for reading zip data: initKeys resets them to fixed seeds and feeds
 * in each password character's low 8 bits, updateKeys advances all three by one byte, and
 * nextKeyByte derives one byte from the third word without changing state.
 */
package com.huawei.fastapp;

/**
 * Zip 字节流，获取正确读取文件所需 key
 */
public class ZipKeyStream {
    private static final int[] CRC_TABLE = new int[256];

    private final int[] keys = new int[3];

    static {
        // Entry i is i shifted right eight times, XOR-ed with the constant whenever the bit
        // shifted out was 1; crc32Update then folds one byte per lookup into a running value.
        for (int i = 0; i < CRC_TABLE.length; i++) {
            int r = i;
            for( int bit = 8; bit > 0; bit-- ) {
                int b = r & 1;
                r >>>= 1;
                if (b == 1) r ^= 0xedb88320;
            }
            CRC_TABLE[i] = r;
        }
    }

    private int crc32Update(int crc32, byte data) {
        return CRC_TABLE[(crc32 ^ data) & 0xff] ^ (crc32 >>> 8);
    }

    public byte nextKeyByte() {
        // [0x00, 0xFF]
        int temp = keys[2] | 2;
        return (byte) (temp * (temp ^ 1) >>> 8);
    }

    public void initKeys(char[] password) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;
        for (int i = 0; i < password.length; i++) {
            updateKeys( (byte) (password[i] & 0xff) );
        }
    }

    public void updateKeys(byte c) {
        keys[0] = crc32Update(keys[0], c);
        keys[1] += keys[0] & 0xff;
        long t = (long)keys[1] * 0x8088405 + 1;
        keys[1] = (int) (t & 0xffffffff);
        keys[2] = crc32Update(keys[2], (byte) (keys[1] >> 24));
    }
}
