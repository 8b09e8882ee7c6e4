package com.huawei.mcs.base.database;

import android.content.Context;

import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * DBHelper management class to ensure that the DBHelper singleton mode
 */

public class DBOpenManager {

    private static final String TAG = "DBOpenManager";

    /**
     * Stays empty until a non-empty user id is first served.
     */
    private static String curUserID = "";

    private static UserDBOpenHelper userDb = null;

    public DBOpenManager() {
    }

    /**
     * Returns the database helper of the given user, creating a new one when
     * the user changes; null if the user id is empty.
     */
    public static synchronized UserDBOpenHelper getUserDb(Context context, String userId) {
        if (StringUtil.isNullOrEmpty(userId)) {
            Logger.d(TAG, "UserDBOpenHelper,getUserDb(), userID:" + userId);
            return null;
        }
        // One helper is kept at a time, reused only for the same user id; another id replaces it,
        // so returning to an earlier user builds a fresh helper.
        if (userDb == null || StringUtil.isNullOrEmpty(curUserID) || !curUserID.equals(userId)) {
            if (userDb != null) {
                userDb.close();
            }
            userDb = new UserDBOpenHelper(context, userId);
            curUserID = userId;
        }
        return userDb;
    }

}
