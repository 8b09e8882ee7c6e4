/*
 * Compresses a string by taking its UTF-8 bytes, gzipping them and Base64-encoding the result as
 * text, and reverses this in gunzip. I/O errors are printed instead of thrown. After an error,
 * gzip can return null or partial output, and gunzip can return null.
 */
package com.chinamobile.mcloudtv.common.encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class ZipUtil {
    public static String gzip(String primStr) {
        String ret = primStr;
        // Null or empty input is returned as is, without being compressed.
        if (primStr == null || primStr.length() == 0) {
            return ret;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the gzip stream writes the remaining compressed data and trailer, so it must
            // happen before out.toByteArray() is read.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Base64 base64 = new Base64();
        ret = null;
        try {
            ret = new String(base64.encode(out.toByteArray()),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String gunzip(String compressedStr) {
        if (compressedStr == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        byte[] compressed = null;
        String decompressed = null;
        // Input that is not valid gzip after Base64 decoding throws an IOException here, and the
        // method then returns null.
        try {
            Base64 base64 = new Base64();
            compressed = base64.decode(compressedStr.getBytes("utf-8"));
            in = new ByteArrayInputStream(compressed);
            ginzip = new GZIPInputStream(in);

            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            // Decodes the bytes with the platform default charset, not the explicit UTF-8 that
            // gzip used for encoding.
            decompressed = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return decompressed;
    }

}
