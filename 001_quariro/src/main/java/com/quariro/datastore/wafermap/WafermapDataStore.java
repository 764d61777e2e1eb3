package com.quariro.datastore.wafermap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Keeps wafermaps as files in one folder. The key of a map is the SHA-256 of its bytes, so the
 * same map put twice is stored once.
 */
public class WafermapDataStore {

    private final File directory;

    public WafermapDataStore(File directory) {
        this.directory = directory;
    }

    public String put(byte[] wafermap) {
        String key = DigestUtils.sha256Hex(wafermap);
        try {
            Files.createDirectories(directory.toPath());
            Files.write(new File(directory, key).toPath(), wafermap);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return key;
    }

    public byte[] get(String key) {
        try {
            return Files.readAllBytes(new File(directory, key).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
