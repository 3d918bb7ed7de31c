/*
 * Turns text into a one-line Base64 string of its UTF-8 bytes, optionally GZIP-compressed in
 * between, and back. Both sides must use the same flag. With compressed=true, plain data fails
 * inside GZIPInputStream. With false, gzip bytes are returned read as text.
 */
package com.brirator.core.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Wire format of the backend: UTF-8 text, GZIP-compressed when asked, then Base64 without line breaks.
 */
public class CompressUtil {

    /**
     * 压缩并编码，失败时返回null
     */
    public static String compressAndEncode(String text, boolean compress) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            if (compress) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(bytes);
                // close() finishes the GZIP stream and writes its trailer, so it must run before
                // toByteArray, or the output is cut short.
                gzip.close();
                bytes = out.toByteArray();
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解码并解压，失败时抛出IOException
     */
    public static String decodeAndUnCompress(String text, boolean compressed) throws IOException {
        // trim() removes surrounding whitespace before decoding. A null text throws
        // NullPointerException here, whereas compressAndEncode returns null for null input.
        byte[] bytes = Base64.decode(text.trim(), Base64.NO_WRAP);
        if (compressed) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Base64 of the text, without compression
     */
    public static String encodeString(String text) {
        return compressAndEncode(text, false);
    }
}
