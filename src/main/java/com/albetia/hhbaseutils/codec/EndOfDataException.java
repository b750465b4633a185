/*
 * A CodecException with the fixed message "end of data" and no other state.
 */
package com.albetia.hhbaseutils.codec;

/**
 * 解码器读到输入末尾时抛出，BaseDecoder.decodeStream据此结束解码
 */
@SuppressWarnings("serial")
public class EndOfDataException extends CodecException {

    public EndOfDataException() {
        super("end of data");
    }
}
