/*
 * Turns encoded text back into bytes through a fixed sequence of hooks that subclasses fill in.
 * decodeStream calls the buffer-prefix hook once, then repeats per line: ask for the line length,
 * split it into atoms, and call the line-suffix hook. The loop stops only when decodeAtom throws
 * the exception caught there, and then the buffer-suffix hook runs. decodeBuffer wraps this for a
 * String.
 */
package com.albetia.hhbaseutils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * BaseDecoder类为解码器的基类。子类需要重写decodeAtom方法来解码数据。
 */
public abstract class BaseDecoder {
    protected abstract int getBytesPerAtom();

    protected abstract int getBytesPerLine();

    /**
     * 从输入流中读取字节到缓存区域
     *
     * @param aStream     输入流
     * @param destbuf     缓存数据
     * @param destOfftset 缓存中的起始位置
     * @param sizeNeeded  需要读取的字节数
     * @return 读取的字节数，流开始即结束时返回-1
     */
    protected int readBytes(InputStream aStream, byte destbuf[], int destOfftset, int sizeNeeded) throws IOException {
        // Returns -1 only when the stream ends before any byte was copied; a short read returns
        // the partial count, so callers can tell an empty stream from a short final group.
        for (int bufCursor = 0; bufCursor < sizeNeeded; bufCursor++) {
            int aByte = aStream.read();
            if (aByte == -1) {
                return bufCursor == 0 ? -1 : bufCursor;
            }
            destbuf[(bufCursor + destOfftset)] = (byte) aByte;
        }
        return sizeNeeded;
    }

    public void decodeStream(InputStream inStream, OutputStream outStream) throws IOException {
        PushbackInputStream aStr = new PushbackInputStream(inStream);

        decodeBufferPrefix(aStr, outStream);
        // decodeAtom throws EndOfDataException when the input is exhausted
        try {
            // Example with a line length of 10 and an atom size of 4: atoms are decoded at i=0 and
            // i=4, and the loop stops at i=8. Because 8+4≠10, the last call decodes a 2-byte atom.
            do {
                int bytesPerLine = getLineLength(aStr, outStream);
                int bytesPerAtom = getBytesPerAtom();
                int i;
                for (i = 0; i + bytesPerAtom < bytesPerLine; i += getBytesPerAtom()) {
                    decodeAtom(aStr, outStream, getBytesPerAtom());
                }
                // A line that is an exact multiple of the atom size ends with a full atom. A line
                // length of 57 with an atom size of 3 gives 18 loop atoms plus this 19th.
                if (i + bytesPerAtom == bytesPerLine) {
                    decodeAtom(aStr, outStream, getBytesPerAtom());
                } else {
                    decodeAtom(aStr, outStream, bytesPerLine - i);
                }
                decodeLineSuffix(aStr, outStream);
            } while (true);
        } catch (EndOfDataException e) {
            decodeBufferSuffix(aStr, outStream);
        }
    }

    /**
     * 返回每行的字节数，默认为getBytesPerLine()
     */
    protected int getLineLength(PushbackInputStream aStr, OutputStream bStr) {
        return getBytesPerLine();
    }

    protected void decodeBufferPrefix(PushbackInputStream aStr, OutputStream bStr) {
    }

    protected void decodeLineSuffix(PushbackInputStream aStr, OutputStream bStr) {
    }

    protected void decodeBufferSuffix(PushbackInputStream aStr, OutputStream bStr) {
    }

    protected void decodeAtom(PushbackInputStream inStream, OutputStream outStream, int l) throws IOException {
        // The default throws at once, so a subclass that does not override it ends decoding after
        // the prefix hook with an empty output.
        throw new EndOfDataException();
    }

    public byte decodeBuffer(String in)[] throws IOException {
        byte bytes[] = new byte[in.length()];
        // Converts the text with the platform default charset before decoding.
        byte testByte[] = in.getBytes();
        ByteArrayInputStream inStream = new ByteArrayInputStream(testByte);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        decodeStream(inStream, outStream);
        bytes = outStream.toByteArray();
        return bytes;
    }
}
