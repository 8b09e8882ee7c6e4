/*
 * Static helpers for configuration handling: they read a conflict-report flag from McsConfig,
 * derive a 16-byte device-bound key, run AES encryption and decryption, move bytes to and from
 * app-private files, and convert maps to XML and parsed XML back into maps. getKey builds its salt
 * through getSalt from the Android ID, the IMEI and, optionally, the Wi-Fi MAC, then hands that
 * salt to DeriveKeyGly. The same device and the same needMac flag therefore give the same key, as
 * long as those identifiers stay the same. A key from getKey fits aes128encrypt and aes128decrypt,
 * and a round trip needs identical key bytes on both sides.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigUtil
{

    private static final String TAG = "ConfigUtil";

    public static boolean isNeedReportConflictStatus() {
    	// A missing entry counts as false; otherwise the stored value must be an Integer, and any
    	// nonzero value, for example 1 or -1, means true.
    	return McsConfig.getObject("Mcs_ConflictStatus_Report") == null ? false : ((Integer)McsConfig.getObject("Mcs_ConflictStatus_Report")).intValue() != 0; 
    }
    
    /**
     * needMac changes only the salt, so keys made with true and with false differ and cannot
     * decrypt each other's data.
     */
    public static byte[] getKey(boolean needMac) throws InvalidKeyException, NoSuchAlgorithmException
    {

        // Initial key material placeholder
        byte[] lBtInitKey = new byte[512];
        byte[] lBtSalt = getSalt(needMac);
        // Asks for a 16-byte result, uses all 512 bytes of the initial array and all 16 salt
        // bytes, and runs 3 iterations, so with these arguments the result is never null.
        return DeriveKeyGly.execute(16, lBtInitKey, 512, lBtSalt, 16, 3);
    }

    public static String map2Xml(Map<String, String> map)
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("<root>");
        // Elements come out in the map's iteration order, and an empty map gives just the root
        // element pair.
        for (Map.Entry<String, String> temp : map.entrySet())
        {
            // Keys are written raw as tag names, so a key must already be a valid XML name; only
            // the value goes through CommonUtil.addCDATA.
            strBuf.append("<").append(temp.getKey()).append(">");
            strBuf.append(CommonUtil.addCDATA(temp.getValue()));
            strBuf.append("</").append(temp.getKey()).append(">");
        }
        strBuf.append("</root>");
        return strBuf.toString();
    }

    public static void write2File(byte[] data, String fileName) throws Exception
    {
        BufferedOutputStream wr = null;
        try
        {
            // MODE_PRIVATE replaces any existing file of that name in the app's private storage
            // rather than appending to it.
            wr = new BufferedOutputStream(McsRuntime.getContext().openFileOutput(fileName, Context.MODE_PRIVATE));
            wr.write(data);
            wr.flush();
        }
        finally
        {
            if (wr != null)
            {
                try
                {
                    wr.close();
                }
                catch (IOException e)
                {
                    // A failure on close is only logged, while failures from opening or writing
                    // still propagate to the caller.
                    Logger.d(TAG, "wr.close() failed", e);
                }
            }
        }
    }

    public static byte[] readFromFile(String fileName) throws Exception
    {
        byte[] data = null;
        FileInputStream input = null;
        try
        {
            input = McsRuntime.getContext().openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read, and the logged
            // count shows how many bytes that read returned.
            int lenth = input.available();
            data = new byte[lenth];
            int readLenth = input.read(data);
            Logger.d(TAG, "Read " + readLenth + " btyes from file");
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    Logger.d(TAG, "wr.close() failed", e);
                }
            }
        }
        return data;
    }

    public static void writeXml2Map(Map<String, Object> configMap, String configXml, boolean isMcsConfig) throws Exception
    {
        XmlCommonParser parser = XmlCommonParser.getInstance();
        // The parsed map is computed first, so a parse failure leaves both configMap and McsConfig
        // untouched.
        Map<String, Object> tempMap = parser.parse(configXml);
        if (isMcsConfig)
        {
            Map<String, String> saveMap = new HashMap<String, String>();
            for (Iterator<Map.Entry<String, Object>> it = tempMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<String, Object> en = it.next();
                // String.valueOf turns each parsed value into text, and a null value becomes the
                // text "null".
                saveMap.put(en.getKey(), String.valueOf(en.getValue()));
            }
            // The save happens before the merge, so if it throws, configMap is not updated either.
            McsConfig.save(saveMap);
        }
        // putAll overwrites any keys already in configMap with the newly parsed values.
        configMap.putAll(tempMap);
    }

    /**
     * AES 128加密
     */
    public static byte[] aes128encrypt(byte[] message, byte[] key) throws Exception
    {
        // The AES variant follows the key length, so a 16-byte key such as getKey's gives AES-128.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES"); // 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec); // 初始化
        byte[] encrypted = cipher.doFinal(message);
        return encrypted;
    }

    /**
     * AES 128解密
     */
    public static byte[] aes128decrypt(byte[] encrypted, byte[] key) throws Exception
    {

        // Decryption needs the same key bytes and the same default Cipher transformation that
        // aes128encrypt used.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] original = cipher.doFinal(encrypted);
        return original;
    }

    private static byte[] getSalt(boolean needMac) throws NoSuchAlgorithmException
    {
        byte[] salt = new byte[16];
        String androidId = Settings.Secure.getString(McsRuntime.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyMgr = (TelephonyManager)(McsRuntime.getContext().getSystemService(Context.TELEPHONY_SERVICE));
        String szImei = telephonyMgr.getDeviceId();
        // A missing IMEI becomes an empty string, so the combined text still has its separator, as
        // in "id|".
        if (szImei == null)
        {
            szImei = "";
        }
        String key = null;
        if (needMac){
        	WifiManager wm = (WifiManager)(McsRuntime.getContext().getSystemService(Context.WIFI_SERVICE));
        	String mSzWLANMAC = wm.getConnectionInfo().getMacAddress();
        	if (mSzWLANMAC == null)
        	{
        		mSzWLANMAC = "";
        	}
        	// For example, the ID "a1", the MAC "m" and an empty IMEI give "a1|m|".
        	key = androidId.concat("|").concat(mSzWLANMAC).concat("|").concat(szImei);
        }else{
        	key = androidId.concat("|").concat(szImei);
        }
        String md5Key = DecodeUtil.toMD5(key);
        // The digest string is turned into bytes with the platform default charset, and only its
        // first 16 bytes become salt.
        byte[] temp = md5Key.getBytes();
        if (temp.length >= 16)
        {
            for (int i = 0; i < 16; i++)
            {
                salt[i] = temp[i];
            }
        }
        else
        {
            for (int i = 0; i < temp.length; i++)
            {
                salt[i] = temp[i];
            }
            // A short digest is padded with '+' up to 16 bytes; for example, 10 digest bytes leave
            // salt bytes 10 to 15 as '+'.
            for (int i = temp.length; i < 16; i++)
            {
                salt[i] = '+';
            }
        }
        return salt;
    }

}
