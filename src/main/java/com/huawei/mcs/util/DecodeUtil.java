package com.huawei.mcs.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest and cipher helpers of the login and configuration code. Text goes in and comes out as
 * UTF-8; digests and cipher text are written as lower-case hex.
 */
public final class DecodeUtil
{
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String toMD5(String str) throws NoSuchAlgorithmException
    {
        return encrypt(str, "MD5");
    }

    /**
     * SHA-256 of the UTF-8 text as 64 lower-case hex digits.
     */
    public static String sha256Encode(String str)
    {
        try
        {
            return encrypt(str, "SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Digest of the UTF-8 text with the given algorithm, e.g. "SHA-1", as lower-case hex.
     */
    public static String encrypt(String str, String algorithm) throws NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return bytes2Hex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    public static String bytes2Hex(byte[] bytes)
    {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++)
        {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Decrypts a reply body that the server sends as the hex text (either case) of its AES cipher
     * text ("AES", i.e. AES/ECB/PKCS5Padding), keyed with the UTF-8 bytes of key (16 characters
     * for AES-128).
     */
    public static String decryptAES(String data, String key) throws Exception
    {
        String hex = data.trim();
        if (hex.length() % 2 != 0)
        {
            throw new IllegalArgumentException("odd length of hex data");
        }
        byte[] encrypted = new byte[hex.length() / 2];
        for (int i = 0; i < encrypted.length; i++)
        {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException("data is not hex");
            }
            encrypted[i] = (byte) ((high << 4) | low);
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private DecodeUtil()
    {
    }
}
