package com.quariro.foundation.util;

import com.google.common.io.ByteStreams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IO {

    private IO() {
    }

    /**
     * The UTF-8 text of the classpath resource at name, relative to the package of type.
     */
    public static String resourceAsString(Class<?> type, String name) throws IOException {
        try (InputStream in = type.getResourceAsStream(name)) {
            if (in == null) {
                throw new FileNotFoundException("No resource " + name + " beside " + type.getName());
            }
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }
}
