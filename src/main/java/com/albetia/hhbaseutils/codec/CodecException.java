package com.albetia.hhbaseutils.codec;

import java.io.IOException;

/**
 * An IOException for codec errors.
 */
@SuppressWarnings("serial")
public class CodecException extends IOException {

    /**
     * Constructs a new <code>CodecException</code>.
     *
     * @param message The exception description.
     */
    public CodecException(String message) {
        // Extending IOException lets codec failures pass through the same throws clauses as stream
        // errors.
        super(message);
    }
}
