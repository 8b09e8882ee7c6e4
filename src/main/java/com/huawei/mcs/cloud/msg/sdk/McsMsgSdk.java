/*
 * Turns each message call of McsMsgApi (backup, restore, delete, session list, message list,
 * count) into an McsBaseOperation that is handed back to the caller. Backup, restore and both list
 * calls get their object from the operation class's getInstance and then pass the arguments in
 * through init. Delete and count build a new object with a constructor for each call.
 */
package com.huawei.mcs.cloud.msg.sdk;

import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.operation.DeleteMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsgSession;
import com.huawei.mcs.cloud.msg.operation.RestoreMsg;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

public class McsMsgSdk implements McsMsgApi
{
	@Override
	public McsBaseOperation backupMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts, McsMsgListener callback)
	{
		BackupMsg backupMsg = BackupMsg.getInstance();
		// The object from getInstance gets this call's data only through init, so init has to run
		// before the object is returned.
		backupMsg.init(invoker, msgNode, msgContacts, callback);
		return backupMsg;
	}
	
	@Override
	public McsBaseOperation restoreMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts, McsMsgListener msgCallback)
	{
		RestoreMsg restoreMsg = RestoreMsg.getInstance();
		restoreMsg.init(invoker, msgNode, msgContacts, msgCallback);
		return restoreMsg;
	}
	
	@Override
	public McsBaseOperation deleteMsg(Object invoker, McsMsgNode[] msgNode, String[] msgContacts,boolean recyFlag, McsMsgListener callback)
	{
		// Only delete takes recyFlag, and it is built with new, so each call gets its own
		// DeleteMsg.
		return new DeleteMsg(invoker, msgNode, msgContacts, recyFlag, callback);
	}
	
	@Override
    public McsBaseOperation listMsgSession(Object invoker, int beginIndex, int endIndex,  McsMsgListener callback)
    {
        ListMsgSession listMsgSession = ListMsgSession.getInstance();
        // beginIndex and endIndex are passed on unchanged; any range check happens inside
        // ListMsgSession.
        listMsgSession.init(invoker, beginIndex, endIndex, callback);
        return listMsgSession;
    }
    
    @Override
    public McsBaseOperation listMsg(Object invoker, int beginIndex, int endIndex, McsMsgNode.Order order, String msgContact, McsMsgListener callback)
	{
		ListMsg listMsg = ListMsg.getInstance();
		listMsg.init(invoker, beginIndex, endIndex, order, msgContact, callback);		
		return listMsg;
	}
    
    @Override
    public McsBaseOperation sumMsg(Object invoker, McsMsgListener callback, int callType)
	{
		// callType goes to SumMsg untouched; this method does no checks on it.
		return new SumMsg(invoker, callback, callType);
	}
}
