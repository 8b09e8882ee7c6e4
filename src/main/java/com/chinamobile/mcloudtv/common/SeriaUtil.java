package com.chinamobile.mcloudtv.common;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string that fits in a preferences value (Java serialization,
 * then Base64) and back.
 */
public class SeriaUtil {
    private static final String TAG = "SeriaUtil";

    /**
     * Returns "" when the object is null or cannot be serialized.
     */
    public static String serializeObject(Serializable object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "serializeObject error:" + e.toString());
            return "";
        }
    }

    /**
     * Returns null for null or empty text, or text that is not a serialized object.
     */
    public static Object deSerializeObject(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "deSerializeObject error:" + e.toString());
            return null;
        }
    }
}
