/*
 * Converts strings to and from gzip form stored as text. Compress gzips the string's
 * default-charset bytes and maps each output byte to one ISO-8859-1 char. Uncompress maps the
 * chars back to bytes and inflates them through the stream overload. Null or empty strings pass
 * through both unchanged.
 */
package com.brivovel.education.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩/解压缩 工具类
 *
 */
public class ZipUtil {
    // gzip output is binary: ISO-8859-1 turns each byte into one char and back unchanged
    public final static String CHARSET_NAME = "ISO-8859-1";

    /**
     * 压缩字符串
     */
    public static String Compress(String source) throws IOException {
        if (!TextUtils.isEmpty(source)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream g = new GZIPOutputStream(bos);
            g.write(source.getBytes());
            // close() writes the gzip trailer, so bos must not be read before it, or the output is
            // cut short.
            g.close();

            source = bos.toString(CHARSET_NAME);
        }

        return source;
    }


    /**
     * 解压缩字符串
     */
    public static String Uncompress(String compressedString) throws IOException {
        if (!TextUtils.isEmpty(compressedString)) {
            ByteArrayInputStream bis = null;
            // This must use the same charset Compress used to build the string, so that each char
            // maps back to its original byte.
            bis = new ByteArrayInputStream(compressedString.getBytes(CHARSET_NAME));
            compressedString = Uncompress(bis);
        }

        return compressedString;
    }


    /**
     * 解压缩输入流中的数据
     */
    public static String Uncompress(InputStream bis) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream g = new GZIPInputStream(bis);

        byte[] buf = new byte[256];
        int len = 0;

        while ((len = g.read(buf)) >= 0) {
            bos.write(buf, 0, len);
        }

        // The result is decoded with the platform default charset, the same one the getBytes()
        // call in Compress encodes with.
        return bos.toString();
    }

}
