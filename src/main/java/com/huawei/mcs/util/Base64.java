package com.huawei.mcs.util;

/**
 * Base64 with the flag values of android.util.Base64: DEFAULT wraps lines at 76 characters and
 * ends with a line break, NO_WRAP (2) gives one line.
 */
public final class Base64
{
    public static final int DEFAULT = 0;

    public static final int NO_PADDING = 1;

    public static final int NO_WRAP = 2;

    public static final int CRLF = 4;

    public static final int URL_SAFE = 8;

    private static final int LINE_LENGTH = 76;

    public static String encodeToString(byte[] input, int flags)
    {
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder()
                : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0)
        {
            encoder = encoder.withoutPadding();
        }
        String encoded = encoder.encodeToString(input);
        if ((flags & NO_WRAP) != 0)
        {
            return encoded;
        }
        String lineEnd = (flags & CRLF) != 0 ? "\r\n" : "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encoded.length(); i += LINE_LENGTH)
        {
            sb.append(encoded, i, Math.min(encoded.length(), i + LINE_LENGTH)).append(lineEnd);
        }
        return sb.toString();
    }

    public static byte[] encode(byte[] input, int flags)
    {
        return encodeToString(input, flags).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Line breaks and other white space are skipped and the padding may be left out.
     *
     * @throws IllegalArgumentException if the input is not Base64
     */
    public static byte[] decode(String str, int flags)
    {
        String compact = str.replaceAll("\\s", "");
        java.util.Base64.Decoder decoder = (flags & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder()
                : java.util.Base64.getDecoder();
        return decoder.decode(compact);
    }

    public static byte[] decode(byte[] input, int flags)
    {
        return decode(new String(input, java.nio.charset.StandardCharsets.US_ASCII), flags);
    }

    private Base64()
    {
    }
}
