/*
 * Computes a running 64-bit checksum: a table built once at class load lets update fold in one
 * byte per step, and getValue returns the inverted state.
 */
package com.aliyun.log.checksum;

/**
 * Table-driven CRC-64 using the reflected ECMA-182 polynomial.
 */
public class Crc64 {
    private static final long[] crcTable = new long[256];
    private long crc = -1;

    static {
        for (int i = 0; i < crcTable.length; i++) {
            long crc64 = i;
            for (int j = 0; j < 8; j++) {
                if ((crc64 & 0x1) == 1) {
                    crc64 = (crc64 >>> 1) ^ 0xC96C5795D7870F42L;
                } else {
                    crc64 >>>= 1;
                }
            }
            crcTable[i] = crc64;
        }
    }

    public long getValue() {
        return ~crc;
    }

    public void update(byte[] b, int offset, int len) {
        for (int i = offset, end = offset + len; i < end; i++) {
            // Indexes the table by the low byte of the state XOR the input byte, then mixes in the
            // state shifted right 8 bits.
            crc = crcTable[(((int) crc) ^ b[i]) & 0xFF] ^ (crc >>> 8);
        }
    }
}
