package com.tormevex.tbook.online.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the cache files as UTF-8 text.
 */
public class FileUtil {

    public static void writeFileString(String content, String path) {
        try {
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String getStrByFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
