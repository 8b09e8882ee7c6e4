package com.huawei.mcs.util;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the request inputs and the operations.
 */
public final class CommonUtil
{
    /** Characters a file or folder name must not contain */
    private static final String NAME_SPECIAL_CHARS = "\\/:*?\"<>|";

    /** Characters a path must not contain; '/' separates its parts */
    private static final String PATH_SPECIAL_CHARS = "\\:*?\"<>|";

    /** Characters that may not stand in a URL as they are, with their escapes */
    private static final String[][] URL_SPECIAL_CHARS = { { " ", "%20" }, { "\"", "%22" }, { "<", "%3C" },
            { ">", "%3E" }, { "{", "%7B" }, { "}", "%7D" }, { "|", "%7C" }, { "\\", "%5C" }, { "^", "%5E" },
            { "`", "%60" } };

    /** Time format of the server, e.g. 20240131235959 */
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";

    private static final List<String> IMAGE_SUFFIX = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp",
            "tif", "tiff", "heic");

    private static final List<String> AUDIO_SUFFIX = Arrays.asList("mp3", "wav", "wma", "aac", "amr", "ogg", "flac",
            "m4a", "mid", "ape");

    private static final List<String> VIDEO_SUFFIX = Arrays.asList("mp4", "3gp", "avi", "rmvb", "rm", "flv", "wmv",
            "mkv", "mov", "ts", "mpg", "mpeg", "m4v", "asf");

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Wraps the text in a CDATA section, e.g. "a&b" gives "<![CDATA[a&b]]>". A "]]>" inside the
     * text is split over two sections so the XML stays well formed.
     */
    public static String addCDATA(String str)
    {
        return "<![CDATA[" + String.valueOf(str).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    /**
     * Value of the Basic authorization: Base64 without line breaks of "mobile:<account>:<token>".
     * null when the token or the account is null.
     */
    public static String getBase64Token(String token, String userName)
    {
        if (token == null || userName == null)
        {
            return null;
        }
        String plain = "mobile:" + userName + ":" + token;
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * true when the name holds a character that file names may not have: \ / : * ? " < > |
     */
    public static boolean containSpecialStrs(String name)
    {
        return containAny(name, NAME_SPECIAL_CHARS);
    }

    /**
     * Like containSpecialStrs, but '/' is allowed.
     */
    public static boolean containPathSpecialStrs(String path)
    {
        return containAny(path, PATH_SPECIAL_CHARS);
    }

    private static boolean containAny(String str, String chars)
    {
        if (str == null)
        {
            return false;
        }
        for (int i = 0; i < str.length(); i++)
        {
            if (chars.indexOf(str.charAt(i)) >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Escapes the characters that may not stand in a URL as they are, e.g. a space becomes %20.
     */
    public static String replaceSpecialStrs(String url)
    {
        if (url == null)
        {
            return null;
        }
        String result = url;
        for (String[] pair : URL_SPECIAL_CHARS)
        {
            result = result.replace(pair[0], pair[1]);
        }
        return result;
    }

    /**
     * Copies length entries from start on. Fewer are copied when the array ends earlier, e.g.
     * 20 entries with start 0 and length 50 give all 20.
     */
    public static String[] copyArray(String[] src, int start, int length)
    {
        int count = Math.max(0, Math.min(length, src.length - start));
        String[] dest = new String[count];
        System.arraycopy(src, start, dest, 0, count);
        return dest;
    }

    public static boolean isStrArrayNullOrEmpty(String[] array)
    {
        return array == null || array.length == 0;
    }

    public static boolean isObjArrayNullOrEmpty(Object[] array)
    {
        return array == null || array.length == 0;
    }

    /**
     * Keeps the first of equal entries, in the order given.
     */
    public static List<String> removeDuplicateWithOrder(List<String> list)
    {
        if (list == null)
        {
            return null;
        }
        return new ArrayList<String>(new LinkedHashSet<String>(list));
    }

    /**
     * Content type by the name's suffix, ignoring case: 1 picture, 2 audio, 3 video, 0 anything
     * else.
     */
    public static int getTypeByFileName(String fileName)
    {
        if (fileName == null || fileName.lastIndexOf('.') < 0)
        {
            return 0;
        }
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (IMAGE_SUFFIX.contains(suffix))
        {
            return 1;
        }
        if (AUDIO_SUFFIX.contains(suffix))
        {
            return 2;
        }
        if (VIDEO_SUFFIX.contains(suffix))
        {
            return 3;
        }
        return 0;
    }

    /**
     * Now, as yyyyMMddHHmmss.
     */
    public static String getStringToday()
    {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The given number of days from now, as yyyyMMddHHmmss.
     */
    public static String getTimesLater(int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime());
    }

    /**
     * MD5 of the UTF-8 text as lower-case hex, or null if MD5 is unavailable.
     */
    public static String getMD5(String str)
    {
        try
        {
            return DecodeUtil.toMD5(str);
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
    }

    /**
     * Upper-case hex of the bytes, two digits each.
     */
    public static String toHexString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * First IPv4 address of this device that is not a loopback address, or null.
     */
    public static String getLocalIpAddress()
    {
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null)
            {
                return null;
            }
            for (NetworkInterface ni : Collections.list(interfaces))
            {
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e)
        {
            return null;
        }
        return null;
    }

    /**
     * The entries as "key=value" joined by "&", in the map's order; null for a null map.
     */
    public static String map2Str(Map<String, String> map)
    {
        if (map == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The entries as a JSON object, e.g. {"k":"v"}; null for a null map.
     */
    public static String map2Json(Map<String, String> map)
    {
        if (map == null)
        {
            return null;
        }
        return new JSONObject(map).toString();
    }

    private CommonUtil()
    {
    }
}
