/*
 * Inserts node records holding type, nodeId, catalogId and nickName through the content resolver
 * at Constants.NODE_MSG_URI, either one at a time or in one bulkInsert. The shared instance uses a
 * static Context that each getInstance call replaces.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;

import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.NodeMsgModel;

import java.util.List;

public class NodeMsgDao {
    private static final String TAG = "NodeMsgDao";
    private static NodeMsgDao sInstance;
    private static Context context;
    
    private NodeMsgDao(){}
    
    public static NodeMsgDao getInstance(Context cn){
        context = cn;
        if(null == sInstance){
            sInstance = new NodeMsgDao();
        }
        return sInstance;
    }
    
    /**
     * Inserts without first removing rows that have the same nodeId.
     */
    public void add(NodeMsgModel mNodeMsgModel){
        ContentValues cv = new ContentValues();
        cv.put("type", mNodeMsgModel.type);
        cv.put("nodeId", mNodeMsgModel.nodeId);
        cv.put("catalogId", mNodeMsgModel.catalogId);
        cv.put("nickName", mNodeMsgModel.nickName);
        context.getContentResolver().insert(Constants.NODE_MSG_URI,cv);
    }
    
    /**
     * A null or empty list makes no resolver call; otherwise all rows go in one bulkInsert.
     */
    public void addBatch(List<NodeMsgModel> list) {
    	int length = null != list ? list.size() : 0;
    	if(null != list && length > 0){
    		ContentValues[] contentValues = new ContentValues[length];
    		for (int i = 0; i < length; i++) {
				NodeMsgModel nodeMsgModel = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put("type", nodeMsgModel.type);
		        cv.put("nodeId", nodeMsgModel.nodeId);
		        cv.put("catalogId", nodeMsgModel.catalogId);
		        cv.put("nickName", nodeMsgModel.nickName);
		        contentValues[i] = cv;
			}
    		context.getContentResolver().bulkInsert(Constants.NODE_MSG_URI, contentValues);
    	}
    }
}
