package com.albetia.hhbaseutils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** This class defines a common superclass for character encoders.
 *<p>
 *Subclasses can generate ASCII
 *equivalents for binary buffers. Methods are defined to do byte and block
 *oriented encoding. Streaming encoding is supported.
 */
public abstract class BaseEncoder {

    protected PrintStream printStream;

    protected abstract int getBytesPerAtom();

    protected abstract int getBytesPerLine();

    /**
     * Read bytes from the stream into the buffer until it is full
     * or the end of the stream is reached.
     *
     * @return the number of bytes read
     */
    protected int readBytes(InputStream ain, byte[] buf) throws IOException {
        int i = 0;
        // Stops at a full buffer or at end of stream. A count below buf.length therefore means the
        // input is exhausted.
        for (i = 0; i < buf.length; i++) {
            int b = ain.read();
            if (b == -1) {
                break;
            } else {
                buf[i] = (byte) b;
            }
        }
        return (i);
    }

    /**
     * Encode bytes.
     */
    public String encodeToString(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream instr = new ByteArrayInputStream(data);
        try {
            encodeStream(instr, out);
            // ISO-8859-1 maps each byte to one char, so the encoded bytes come through unchanged.
            // Any failure here is rethrown as an Error.
            return (out.toString("8859_1"));
        } catch (Exception ex) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeStream(InputStream aStr, OutputStream aos) throws IOException {
        // One buffer holds a line, so each read yields at most getBytesPerLine() bytes.
        byte[] tmpbuf = new byte[getBytesPerLine()];
        int nYesNo = 0;
        int remain = 0;
        encodeBufferPrefix(aos);
        nYesNo = readBytes(aStr, tmpbuf);
        do {
            // Empty input produces no lines, only the buffer prefix and suffix.
            if (nYesNo == 0) {
                break;
            }
            encodeLinePrefix(aos, nYesNo);
            for (int i = 0; i < nYesNo; i += getBytesPerAtom()) {
                // The last atom of a line may be short. For example, 10 bytes with 3-byte atoms
                // give atoms of 3, 3, 3 and 1.
                remain = (i + getBytesPerAtom()) <= nYesNo ? getBytesPerAtom() : nYesNo - i;
                encodeAtom(aos, tmpbuf, i, remain);
            }
            // A short read marks the last line, which gets no line suffix. Input that is an exact
            // multiple of the line length ends with a suffix instead.
            if (nYesNo < getBytesPerLine()) {
                break;
            }
            encodeLineSuffix(aos);
            nYesNo = readBytes(aStr, tmpbuf);
        }
        while (true);
        encodeBufferSuffix(aos);
    }

    /**
     * 创建用于输出的PrintStream
     */
    protected void encodeBufferPrefix(OutputStream aStr) {
        // encodeLineSuffix writes through printStream, so an override must still set it.
        printStream = new PrintStream(aStr);
    }

    protected void encodeBufferSuffix(OutputStream bStr) {
    }

    protected void encodeLinePrefix(OutputStream aStr, int len) {
    }

    protected void encodeLineSuffix(OutputStream aStr) {
        printStream.println();
    }

    /**
     * @param aStr 输出流
     * @param buf  要编码的字节数组
     * @param off  字节数组中的起始位置
     * @param len  要编码的字节数
     */
    protected abstract void encodeAtom(OutputStream aStr, byte[] buf, int off, int len) throws IOException;

}
