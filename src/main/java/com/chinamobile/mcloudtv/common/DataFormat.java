/*
 * Static conversions between sizes, hex text, byte arrays and strings. The methods are independent
 * and share no state.
 */
package com.chinamobile.mcloudtv.common;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class  DataFormat {
    /**
     * Units step by 1024, and the value is shown with two decimals. For example, 512 gives
     * "512.00", 1536 gives "1.50KB", and 3145728 gives "3.00MB". Values of 1024 GB or more stay in
     * GB, so 2048 GB gives "2048.00GB".
     */
    public static String formatSize(float size) {
        String formatStr = null;
        float fSize = size;
        if (size >= 1024) {
            formatStr = "KB";
            fSize = size / 1024;

            if (fSize >= 1024) {
                formatStr = "MB";
                fSize = fSize / 1024;
            }
            if (fSize >= 1024) {
                formatStr = "GB";
                fSize = fSize / 1024;
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(decimalFormat.format(fSize));
        if (formatStr != null) {
            resultBuffer.append(formatStr);
        }
        return resultBuffer.toString();
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking maps signed bytes to 0..255. For example, -1 becomes 255 and prints as "ff",
            // and 10 prints as "a", which is padded to "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] hex2Byte(String hexString){
        // Every two characters form one byte, and an odd trailing character is ignored. For
        // example, "0aff" gives {10, -1}, because byteValue wraps 255 to -1. A non-hex pair throws
        // NumberFormatException.
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++){
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        }
        return result;
    }

    public static byte[] mergeBytes(byte[]... args){
        //params数组的大小就决定了几个bytes之间的合并
        int  paramsSize = args.length;
        //下面的代码是用来合并数组，把所有的bytes长度加起来
        int countLength = 0;
        // The arrays are copied in argument order into one array of the summed length. A null
        // element throws.
        for (byte[] arg : args){
            countLength = countLength + arg.length;
        }
        //创建合并后的数组
        byte[] newByte = new byte[countLength];
        int beforeLength = 0;
        for (int i = 0; i < paramsSize; i++){
            System.arraycopy(args[i],0,newByte,beforeLength,args[i].length);
            beforeLength = beforeLength + args[i].length;
        }
        return newByte;
    }

    public static String byte2String(byte[] byteData,String code){
        String result = null;
        try {
            // An unknown charset name is caught, and null is returned.
            result = new String(byteData, code);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
