/*
 * Stores pairs of nodeId and createTime through the content resolver at
 * Constants.LOCAL_BITMAP_CACHE_URI and reads back the oldest ones. It keeps one shared instance
 * whose static Context is replaced on each getInstance call. Both insert paths first delete rows
 * with the same nodeId, so re-adding a node replaces its row instead of adding a second one.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.LocalBitMapCacheModel;

import java.util.ArrayList;
import java.util.List;

public class LocalBitMapCacheDao {
    private static final String TAG = "LocalBitMapCacheDao";
    private static LocalBitMapCacheDao localBitMapCacheDao;
    private static Context context;
    
    private LocalBitMapCacheDao(){}
    
    public static LocalBitMapCacheDao getInstance(Context cn){
        context = cn;
        if(null == localBitMapCacheDao){
            localBitMapCacheDao = new LocalBitMapCacheDao();
        }
        return localBitMapCacheDao;
    }
    
    /**
     * Deletes and then inserts, so a model whose nodeId is already stored gets its createTime
     * refreshed.
     */
    public void add(LocalBitMapCacheModel model){
        delete(model);
        ContentValues cv = new ContentValues();
        cv.put("nodeId", model.nodeId);
        cv.put("createTime", model.createTime);
        context.getContentResolver().insert(Constants.LOCAL_BITMAP_CACHE_URI,cv);
    }

    public void addBatch(List<LocalBitMapCacheModel> list) {
        int length = null != list ? list.size() : 0;
        if (null != list && length > 0) {
            ContentValues[] contentValues = new ContentValues[length];
            // Each model's old rows are deleted one by one before the single bulkInsert. Two
            // models with the same nodeId in one list are both inserted, because all the deletes
            // run before any insert.
            for (int i = 0; i < length; i++) {
                LocalBitMapCacheModel model = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put("nodeId", model.nodeId);
                cv.put("createTime", model.createTime);
                contentValues[i] = cv;
                delete(model);
            }
            context.getContentResolver().bulkInsert(Constants.LOCAL_BITMAP_CACHE_URI, contentValues);
        }
    }
    
    /**
     * Returns at most five rows with the smallest createTime, read as a long, or null when the
     * cursor is null; an empty table gives an empty list.
     */
    public List<LocalBitMapCacheModel> queryAll() {
        List<LocalBitMapCacheModel> list = null;
            Cursor c = context.getContentResolver().query(Constants.LOCAL_BITMAP_CACHE_URI, null, null, null, " createTime asc limit 5");
            if (null != c) {
                list = new ArrayList<LocalBitMapCacheModel>();
                while (c.moveToNext()) {
                    LocalBitMapCacheModel model = new LocalBitMapCacheModel();
                    int index_nodeId = c.getColumnIndex("nodeId");
                    int index_createTime = c.getColumnIndex("createTime");
                    
                    String nodeId = c.getString(index_nodeId);
                    long createTime = c.getLong(index_createTime);
                    
                    model.nodeId = nodeId;
                    model.createTime = createTime;
                    list.add(model);
                }
                c.close();
            }
        return list;
    }
    
    /**
     * Removes every row that has the model's nodeId.
     */
    public void delete(LocalBitMapCacheModel model) {
        context.getContentResolver().delete(Constants.LOCAL_BITMAP_CACHE_URI, " nodeId = ? ", new String[] { model.nodeId });
    }
}
