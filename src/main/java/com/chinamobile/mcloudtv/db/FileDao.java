/*
 * Reads and writes file records through the content resolver at Constants.FILES_URI, turning
 * FilesModel objects into ContentValues and cursor rows back into FilesModel objects. One lazily
 * created instance is shared, and every getInstance call replaces the static Context that all
 * methods then use, so getInstance must run before any other call. Writes derive simpleCreateTime
 * from the first six characters of createTime, and the month queries filter on that column
 * together with fileType and catalogId. Single-row lookups go through getFileModelByCursor, which
 * also closes the cursor. The list queries close their own cursors, and most of them log and
 * return null instead of throwing when the query fails.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.mcloudtv.common.DebugLog;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.ArrayList;
import java.util.List;

public class FileDao {
    private static final String TAG = "FileDao";
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static FileDao mFileDao;
    /**
     * Static Context used by every query and write; each getInstance call overwrites it, so the
     * Context passed most recently is the one in use.
     */
    private static Context context;
    
    private FileDao(){}
    
    /**
     * Stores cn as the shared context before returning the singleton, so callers that pass
     * different Contexts change it for each other.
     */
    public static FileDao getInstance(Context cn){
        context = cn;
        if(null == mFileDao){
            mFileDao = new FileDao();
        }
        return mFileDao;
    }
    
    /**
     * Inserts one row. simpleCreateTime is written only when createTime is non-empty, and
     * createTime then needs at least six characters, since substring(0, 6) throws
     * StringIndexOutOfBoundsException on shorter text.
     */
    public void add(FilesModel mFilesModel){
        ContentValues cv = new ContentValues();
        cv.put("filesName", mFilesModel.getFilesName());
        cv.put("filesPicUri", mFilesModel.filesPicUri);
        cv.put("createTime", mFilesModel.createTime);
        // For example, createTime "20180315120000" stores simpleCreateTime "201803", the value the
        // month queries match on.
        if (!TextUtils.isEmpty(mFilesModel.createTime)) {
            Log.d("hhd2","simpleCreateTime:"+mFilesModel.createTime.substring(0, 6));
            cv.put("simpleCreateTime", mFilesModel.createTime.substring(0, 6));
        }
        cv.put("type", mFilesModel.type);
        cv.put("nodeId", mFilesModel.nodeId);
        cv.put("fileType", mFilesModel.fileType);
        cv.put("catalogId", mFilesModel.catalogId);
        cv.put("nickName", mFilesModel.nickName);
        context.getContentResolver().insert(Constants.FILES_URI,cv);
    }
    
    /**
     * limit is the row limit and offset is the raw row offset, e.g. limit 20 with offset 40
     * returns rows 41 to 60, newest createTime first. Returns an empty list, never null, when the
     * cursor is null or has no rows.
     */
    public ArrayList<FilesModel> query(int limit,int offset) {
        ArrayList<FilesModel> list = new ArrayList<FilesModel>();
        // The limit and offset are appended to the sort order, so both end up in the SQL text; the
        // selection is null, so rows of every fileType and catalogId are eligible.
        Cursor cursor = context.getContentResolver().query(Constants.FILES_URI, null, null, null, "createTime desc limit "+limit+" offset "+offset);
        if(null != cursor){
            while (cursor.moveToNext()) {
                // Column indexes are looked up again for every row; catalogId, nickName and
                // simpleCreateTime are not read, so those model fields keep their defaults.
                int index_filesName = cursor.getColumnIndex("filesName");
                int index_filesPicUri = cursor.getColumnIndex("filesPicUri");
                int index_createTime = cursor.getColumnIndex("createTime");
                int index_nodeId = cursor.getColumnIndex("nodeId");
                int index_type = cursor.getColumnIndex("type");
                int index_id = cursor.getColumnIndex("_id");
                int index_fileType = cursor.getColumnIndex("fileType");
                
                String filesName = cursor.getString(index_filesName);
                String filesPicUri = cursor.getString(index_filesPicUri);
                String createTime = cursor.getString(index_createTime);
                String nodeId = cursor.getString(index_nodeId);
                int type = cursor.getInt(index_type);
                int id = cursor.getInt(index_id);
                int fileType = cursor.getInt(index_fileType);
                
                FilesModel mFilesModel = new FilesModel();
                mFilesModel.setFilesName(filesName);
                mFilesModel.filesPicUri = filesPicUri;
                mFilesModel.type = type;
                mFilesModel.createTime = createTime;
                mFilesModel.nodeId = nodeId;
                mFilesModel.id = id;
                mFilesModel.fileType = fileType;
                list.add(mFilesModel);
            }
            cursor.close();
        }
        return list;
    }
    
    /**
     * Returns the first row whose nodeId equals the argument, or null when nothing matches or the
     * query throws; the helper closes the cursor.
     */
    public FilesModel query(String nodeId){
        Cursor cursor = null;
        FilesModel model = null;
        try {
            String whereClause = "nodeId=?";
            String[] whereArgs = {nodeId};
            cursor = context.getContentResolver().query(Constants.FILES_URI, null, whereClause, whereArgs, null);
            model = getFileModelByCursor(cursor);
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>"+e.toString());
        }
        return model;
    }
    
    /**
     * Same lookup as query(String) but keyed on _id, with the int bound as text, e.g. 7 becomes
     * "7".
     */
    public FilesModel queryById(int id) {
        Cursor cursor = null;
        FilesModel model = null;
        try {
            String whereClause = "_id=?";
            String[] whereArgs = { id + "" };
            cursor = context.getContentResolver().query(Constants.FILES_URI, null, whereClause, whereArgs, null);
            model = getFileModelByCursor(cursor);
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>" + e.toString());
        }
        return model;
    }
    
    /**
     * Lists the files of one month, fileType and catalogId, newest first, with the nick name
     * resolved through the join below. Returns null on a null cursor or any exception, and an
     * empty list when nothing matches.
     */
    public List<FilesModel> queryByMonthWithNick(String month,int fileType,String catalogId) {
        List<FilesModel> list = null;
        Cursor cursor = null;
        try {
            // The nick name from node_msg takes precedence over the one stored with the file
            String sql = "sql://select (CASE WHEN nm.nodeId is NULL THEN f.nickName ELSE nm.nickName END) AS nickName,"
                    + "f.nodeId,f._id, f.filesName,f.filesPicUri,f.type,f.createTime,f.simpleCreateTime,f.fileType,f.catalogId from files f LEFT JOIN node_msg nm on f.nodeId = nm.nodeId "
                    + " where f.simpleCreateTime=" + quote(month)+" and f.fileType= '"+fileType+"' and f.catalogId="+quote(catalogId)+ " order by f.createTime desc ";
            cursor = context.getContentResolver().query(Constants.FILES_URI,null, sql, null, null);

            if (null != cursor) {
                list = new ArrayList<FilesModel>();
                while (cursor.moveToNext()) {
                    int index_filesName = cursor.getColumnIndex("filesName");
                    int index_filesPicUri = cursor.getColumnIndex("filesPicUri");
                    int index_createTime = cursor.getColumnIndex("createTime");
                    int index_nodeId = cursor.getColumnIndex("nodeId");
                    int index_simpleCreateTime = cursor.getColumnIndex("simpleCreateTime");
                    int index_type = cursor.getColumnIndex("type");
                    int index_id = cursor.getColumnIndex("_id");
                    // getColumnIndexOrThrow makes a result without a nickName column throw, and
                    // the catch turns that into a null return.
                    int columnIndex = cursor.getColumnIndexOrThrow("nickName");

                    String filesName = cursor.getString(index_filesName);
                    String filesPicUri = cursor.getString(index_filesPicUri);
                    String createTime = cursor.getString(index_createTime);
                    String nodeId = cursor.getString(index_nodeId);
                    int type = cursor.getInt(index_type);
                    int id = cursor.getInt(index_id);
                    String nickName = cursor.getString(columnIndex);

                    FilesModel mFilesModel = new FilesModel();
                    mFilesModel.setFilesName(filesName);
                    mFilesModel.filesPicUri = filesPicUri;
                    mFilesModel.type = type;
                    mFilesModel.createTime = createTime;
                    mFilesModel.simpleTime = cursor.getString(index_simpleCreateTime);
                    mFilesModel.nodeId = nodeId;
                    mFilesModel.id = id;
                    // fileType and catalogId are copied from the arguments, not read from the row.
                    mFilesModel.fileType = fileType;
                    mFilesModel.catalogId = catalogId;
                    mFilesModel.nickName = nickName;
                    list.add(mFilesModel);
                }
            }
            return list;
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Lighter month listing. The projection holds only five columns, so createTime, id and
     * nickName are never set on the returned models, and fileType and catalogId are copied from
     * the arguments. Returns null on a null cursor or an exception.
     */
    public List<FilesModel> queryMyAlumByMonth(String month,int fileType,String catalogId) {
        List<FilesModel> list = null;
        Cursor cursor = null;
        try {
            String where = "simpleCreateTime=? and fileType=? and catalogId=?";
            // fileType is bound as its decimal text, e.g. 2 becomes "2".
            String[] args = {month,fileType+"",catalogId};
            cursor = context.getContentResolver().query(Constants.FILES_URI,
                    new String[]{"nodeId","filesPicUri","simpleCreateTime","type","filesName"}, where, args, "createTime desc ");

            if (null != cursor) {
                list = new ArrayList<FilesModel>();
                while (cursor.moveToNext()) {
                    int index_filesPicUri = cursor.getColumnIndex("filesPicUri");
                    int index_nodeId = cursor.getColumnIndex("nodeId");
                    int index_simpleCreateTime = cursor.getColumnIndex("simpleCreateTime");
                    int index_type = cursor.getColumnIndex("type");
                    int index_fileName = cursor.getColumnIndex("filesName");

                    String filesPicUri = cursor.getString(index_filesPicUri);
                    String nodeId = cursor.getString(index_nodeId);
                    String simpleTime = cursor.getString(index_simpleCreateTime);

                    FilesModel mFilesModel = new FilesModel();
                    mFilesModel.filesPicUri = filesPicUri;
                    mFilesModel.nodeId = nodeId;
                    mFilesModel.simpleTime = simpleTime;
                    mFilesModel.fileType = fileType;
                    mFilesModel.type = cursor.getInt(index_type);
                    mFilesModel.filesName = cursor.getString(index_fileName);
                    mFilesModel.catalogId = catalogId;
                    list.add(mFilesModel);
                }
            }
            return list;
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Maps only the first row of the cursor to a model and closes any non-null cursor, so callers
     * must not touch it afterwards. Returns null for a null or empty cursor, or when a required
     * column is missing. filesName, filesPicUri, createTime, nodeId, type, _id and nickName are
     * required through getColumnIndexOrThrow, while catalogId and fileType are looked up without
     * the throw.
     */
    private FilesModel getFileModelByCursor(Cursor cursor){
        FilesModel model = null;
        try {
            // These defaults are always overwritten before use, because the model is created only
            // inside the branch that reads the row.
            String filesName = "";
            String filesPicUri = "";
            String createTime = "";
            String nodeId = "";
            String catalogId = "";
            int type = 0;
            int id = 0;
            int fileType = 0;
            String nickName = "";
            if (null != cursor && cursor.moveToNext()) {
                int index_filesName = cursor.getColumnIndexOrThrow("filesName");
                int index_filesPicUri = cursor.getColumnIndexOrThrow("filesPicUri");
                int index_createTime = cursor.getColumnIndexOrThrow("createTime");
                int index_nodeId = cursor.getColumnIndexOrThrow("nodeId");
                int index_catalogId = cursor.getColumnIndex("catalogId");
                int index_type = cursor.getColumnIndexOrThrow("type");
                int index_id = cursor.getColumnIndexOrThrow("_id");
                int index_fileType = cursor.getColumnIndex("fileType");
                int index_nickName = cursor.getColumnIndexOrThrow("nickName");

                filesName = cursor.getString(index_filesName);
                filesPicUri = cursor.getString(index_filesPicUri);
                createTime = cursor.getString(index_createTime);
                nodeId = cursor.getString(index_nodeId);
                catalogId = cursor.getString(index_catalogId);
                type = cursor.getInt(index_type);
                id = cursor.getInt(index_id);
                fileType = cursor.getInt(index_fileType);
                nickName = cursor.getString(index_nickName);

                model = new FilesModel();
                model.setFilesName(filesName);
                model.filesPicUri = filesPicUri;
                model.type = type;
                model.createTime = createTime;
                model.nodeId = nodeId;
                model.id = id;
                model.fileType = fileType;
                model.catalogId = catalogId;
                model.nickName = nickName;
            }
        } catch (Exception e) {
            Log.d(TAG, "getFileModelByCursor==>"+e.toString());
        } finally{
            if(null != cursor){
                cursor.close();
            }
        }
        return model;
    }
    
    /**
     * Returns every file of one fileType and catalogId, newest createTime first, or null when the
     * cursor is null or any exception occurs. It is the only synchronized method here, so
     * concurrent queryAll calls on the shared instance run one at a time, but they do not exclude
     * the other methods.
     */
    public synchronized ArrayList<FilesModel> queryAll(int fileType,String catalogId) {
        ArrayList<FilesModel> list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.FILES_URI, null, "fileType=? and catalogId=?", new String[]{fileType+"",catalogId}, "createTime desc");
            if(null == cursor){
                return null;
            }
            list = new ArrayList<FilesModel>();
            while (cursor.moveToNext()) {
                int index_filesName = cursor.getColumnIndex("filesName");
                int index_filesPicUri = cursor.getColumnIndex("filesPicUri");
                int index_createTime = cursor.getColumnIndex("createTime");
                int index_nodeId = cursor.getColumnIndex("nodeId");
                // nickName is required; a cursor without that column throws, and the catch returns
                // null instead of a partial list.
                int columnIndex1 = cursor.getColumnIndexOrThrow("nickName");
                int index_simpleCreateTime =cursor.getColumnIndex("simpleCreateTime");
                int index_type = cursor.getColumnIndex("type");
                int index_id = cursor.getColumnIndex("_id");

                String filesName = cursor.getString(index_filesName);
                String filesPicUri = cursor.getString(index_filesPicUri);
                String createTime = cursor.getString(index_createTime);
                String nodeId = cursor.getString(index_nodeId);
                String nickName = cursor.getString(columnIndex1);
                String simpleCreateTime = cursor.getString(index_simpleCreateTime);
                int type = cursor.getInt(index_type);
                int id = cursor.getInt(index_id);

                FilesModel mFilesModel = new FilesModel();
                mFilesModel.setFilesName(filesName);
                mFilesModel.filesPicUri = filesPicUri;
                mFilesModel.type = type;
                mFilesModel.createTime = createTime;
                mFilesModel.nodeId = nodeId;
                mFilesModel.id = id;
                mFilesModel.fileType = fileType;
                mFilesModel.catalogId = catalogId;
                mFilesModel.nickName = nickName;
                mFilesModel.simpleTime = simpleCreateTime;
                list.add(mFilesModel);
            }
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>"+e.toString());
            DebugLog.d(TAG, "query(String nodeId)==>"+e.toString(),true);
            return null;
        } finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Builds one ContentValues per model and sends them all in a single bulkInsert; a null or
     * empty list makes no resolver call. simpleCreateTime is skipped only for a null createTime,
     * so an empty createTime, or one shorter than six characters, throws from substring.
     */
    public void addBatch(List<FilesModel> list) {
        int length = null != list ? list.size() : 0;
        if(null != list && length > 0){
            ContentValues[] contentValues = new ContentValues[length];
            for (int i = 0; i < length; i++) {
                FilesModel fileModel = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put("filesName", fileModel.getFilesName());
                cv.put("filesPicUri", fileModel.filesPicUri);
                cv.put("createTime", fileModel.createTime);
                if(null != fileModel.createTime){
                    cv.put("simpleCreateTime", fileModel.createTime.substring(0, 6));
                }
                cv.put("type", fileModel.type);
                cv.put("nodeId", fileModel.nodeId);
                cv.put("fileType", fileModel.fileType);
                cv.put("catalogId", fileModel.catalogId);
                cv.put("nickName", fileModel.nickName);
                contentValues[i] = cv;
            }
            context.getContentResolver().bulkInsert(Constants.FILES_URI, contentValues);
        }
    }
    
    /**
     * Rewrites every row whose nodeId matches the model's nodeId. nickName is not among the
     * values, so the stored nick name is kept.
     */
    public void update(FilesModel mFilesModel) {
        ContentValues cv = new ContentValues();
        cv.put("filesName", mFilesModel.getFilesName());
        cv.put("filesPicUri", mFilesModel.filesPicUri);
        cv.put("createTime", mFilesModel.createTime);
        if (!TextUtils.isEmpty(mFilesModel.createTime)) {
            cv.put("simpleCreateTime", mFilesModel.createTime.substring(0, 6));
        }
        cv.put("type", mFilesModel.type);
        cv.put("nodeId", mFilesModel.nodeId);
        cv.put("fileType", mFilesModel.fileType);
        cv.put("catalogId", mFilesModel.catalogId);
        context.getContentResolver().update(Constants.FILES_URI,cv,"nodeId=?",new String[]{mFilesModel.nodeId});
    }
    
    /**
     * Lists one page of a month, filtered by fileType, catalogId and type, newest first. page is
     * the row limit and currPage - 1 is the row offset, e.g. page 20 with currPage 1 produces
     * "limit 20 offset 0". Returns null on a null cursor or an exception.
     */
    public List<FilesModel> queryByMonth(String month,int page,int currPage,int fileType,String catalogId,int type) {
        List<FilesModel> list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.FILES_URI, null, "simpleCreateTime=? and fileType=? and catalogId=? and type=?", 
                    new String[]{month,fileType+"",catalogId,type+""}, "createTime desc limit "+page+" offset "+(currPage-1));
            
            if(null != cursor){
                list = new ArrayList<FilesModel>();
                while (cursor.moveToNext()) {
                    int index_filesName = cursor.getColumnIndex("filesName");
                    int index_filesPicUri = cursor.getColumnIndex("filesPicUri");
                    int index_createTime = cursor.getColumnIndex("createTime");
                    int index_nodeId = cursor.getColumnIndex("nodeId");
                    int index_id = cursor.getColumnIndex("_id");
                    int columnIndex = cursor.getColumnIndexOrThrow("nickName");

                    String filesName = cursor.getString(index_filesName);
                    String filesPicUri = cursor.getString(index_filesPicUri);
                    String createTime = cursor.getString(index_createTime);
                    String nodeId = cursor.getString(index_nodeId);
                    int id = cursor.getInt(index_id);
                    String nickName = cursor.getString(columnIndex);

                    FilesModel mFilesModel = new FilesModel();
                    mFilesModel.setFilesName(filesName);
                    mFilesModel.filesPicUri = filesPicUri;
                    // type, fileType and catalogId are copied from the arguments; the row's own
                    // type column is not read.
                    mFilesModel.type = type;
                    mFilesModel.createTime = createTime;
                    mFilesModel.nodeId = nodeId;
                    mFilesModel.id = id;
                    mFilesModel.fileType = fileType;
                    mFilesModel.catalogId = catalogId;
                    mFilesModel.nickName = nickName;
                    list.add(mFilesModel);
                }
            }
            return list;
        } catch (Exception e) {
            Log.d(TAG, "query(String nodeId)==>" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Returns the model with the newest createTime for this fileType and catalogId, or null when
     * queryAll gives null or an empty list. It loads every matching row in order to take the first
     * one.
     */
    public FilesModel getFirst(int fileType,String catalogId){
        FilesModel filesModel = null;
        List<FilesModel> queryAll = queryAll(fileType, catalogId);
        if (null != queryAll && queryAll.size() > 0) {
            filesModel = queryAll.get(0);
        }
        return filesModel;
    }
    
    /**
     * Array form of addBatch. Unlike the list form, it derives simpleCreateTime for every model,
     * so each createTime must be non-null and at least six characters long, or substring throws.
     */
    public void addBatch(FilesModel[] list) {
        int length = null != list ? list.length : 0;
        if(null != list && length > 0){
            ContentValues[] contentValues = new ContentValues[length];
            for (int i = 0; i < length; i++) {
                FilesModel fileModel = list[i];
                ContentValues cv = new ContentValues();
                cv.put("filesName", fileModel.getFilesName());
                cv.put("filesPicUri", fileModel.filesPicUri);
                cv.put("createTime", fileModel.createTime);
                cv.put("simpleCreateTime", fileModel.createTime.substring(0, 6));
                cv.put("type", fileModel.type);
                cv.put("nodeId", fileModel.nodeId);
                cv.put("fileType", fileModel.fileType);
                cv.put("catalogId", fileModel.catalogId);
                cv.put("nickName", fileModel.nickName);
                contentValues[i] = cv;
            }
            context.getContentResolver().bulkInsert(Constants.FILES_URI, contentValues);
        }
    }
    
    /**
     * Returns one display label per month that has files of this fileType and catalogId, or null
     * when the cursor is null. An exception is only logged, so whatever list was built so far, or
     * null, is returned.
     */
    public ArrayList<String> queryMonthsByGroup(int fileType,String catalogId) {
        ArrayList<String> list = null;
        Cursor cursor = null;
        try {
            String sql = "sql://select max(simpleCreateTime) as create_time from files where fileType="+fileType+" and catalogId="+quote(catalogId)
                    +" group by simpleCreateTime order by createTime desc";
            cursor = context.getContentResolver().query(Constants.FILES_URI,null, sql, null, null);
            if(null != cursor){
                list = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    int index_create_time = cursor.getColumnIndex("create_time");
                    String time = cursor.getString(index_create_time);
                    // Null or empty values are skipped; the others are split after the fourth
                    // character, e.g. "201803" becomes "2018年03月".
                    if(!TextUtils.isEmpty(time)){
                        list.add(time.substring(0, 4)+"年"+time.substring(4)+"月");
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "queryMonthsByGroup error==>"+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Counts the month's rows by running the full query and reading getCount; the sort order does
     * not change the count. Returns 0 when the cursor is null.
     */
    public int queryCountByMonth(String month,int fileType,String catalogId) {
        int count = 0;
    	Cursor cursor = context.getContentResolver().query(Constants.FILES_URI, null, "simpleCreateTime=? and fileType=? and catalogId=?",
                new String[]{month,fileType+"",catalogId}, "createTime desc");
        if(null != cursor){
        	count = cursor.getCount();
        	cursor.close();
        }
        return count;
    }
    
    
    /**
     * Counts the same way, over all months of one fileType and catalogId.
     */
    public int getCount(int fileType,String catalogId){
        int count = 0;
        Cursor cursor = context.getContentResolver().query(Constants.FILES_URI, null, "fileType=? and catalogId=?", new String[] { fileType + "", catalogId }, null);
        if(null != cursor){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes every row of this fileType and catalogId and returns the number of rows deleted, or
     * -1 when the resolver throws.
     */
    public int delete(int fileType, String catalogId) {
        int result = -1;
        try {
            result = context.getContentResolver().delete(Constants.FILES_URI, "fileType=? and catalogId=?",
                    new String[] { fileType + "", catalogId });
        } catch (Exception e) {
            result = -1;
            Log.e(TAG,"delete error===>"+e.toString());
        }
        return result;
    }
    
    /**
     * Changes only nickName on every row with this nodeId and leaves the other columns as they
     * are.
     */
    public void update(String nodeId,String nickName) {
        ContentValues cv = new ContentValues();
        cv.put("nickName", nickName);
        context.getContentResolver().update(Constants.FILES_URI,cv,"nodeId=?",new String[]{nodeId});
    }

    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Asks only for the _id of rows matching nodeId and reports whether at least one row came
     * back.
     */
    public boolean isExist(String nodeId) {
        boolean isExist = false;
        Cursor cursor = context.getContentResolver().query(Constants.FILES_URI,
                new String[] { "_id" }, "nodeId=?", new String[] { nodeId }, null);
        if (cursor.getCount() > 0) {
            isExist = true;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return isExist;
    }
}
