// Stand-in for the Aliyun short-video SDK's Crc64Utils: the CRC-64 of a file (the project's own
// com.aliyun.log.checksum.Crc64) as an unsigned decimal, or null if the file can't be read.
package com.aliyun.log.util;

import com.aliyun.log.checksum.Crc64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Crc64Utils {
    private Crc64Utils() {
    }

    public static String getFileCrc64(String path) {
        Crc64 crc = new Crc64();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return Long.toUnsignedString(crc.getValue());
    }
}
