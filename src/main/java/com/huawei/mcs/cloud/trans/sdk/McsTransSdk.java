/*
 * Implements McsTransApi as a stateless factory. Each method builds a new transfer operation from
 * its arguments and returns it as a McsBaseOperation, so separate calls share nothing. Which
 * download, thumbnail or upload behaviour a caller gets depends only on the operation class
 * chosen.
 */
package com.huawei.mcs.cloud.trans.sdk;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.mcs.cloud.trans.operation.GetThumb;
import com.huawei.mcs.cloud.trans.operation.PutFile;

public class McsTransSdk implements McsTransApi {

	@Override
	public McsBaseOperation getFile(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath, McsTransNode.Oper oper) {
		return new GetFile(invoker, mcsTransListener, urlInServer, localPath, oper);
	}

	@Override
	public McsBaseOperation getThumb(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath,
			McsTransNode.Oper oper, McsFileNode.ThumbType type) {
		// Takes the same arguments as getFile plus a ThumbType, which is passed to GetThumb
		// unchanged.
		return new GetThumb(invoker, mcsTransListener, urlInServer, localPath, oper, type);
	}

	@Override
	public McsBaseOperation putFile(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath, McsTransNode.Oper oper) {
		// Takes the same arguments as getFile, with localPath as the source and urlInServer as the
		// upload target.
		return new PutFile(invoker, mcsTransListener, urlInServer, localPath, oper);
	}

	@Override
	public McsBaseOperation getFileFromURL(Object invoker, McsTransListener mcsTransListener, String urlInServer, String localPath, McsTransNode.Oper oper) {
		// Has the same signature as getFile; the only difference is that it builds a
		// GetFileFromURL operation.
		return new GetFileFromURL(invoker,mcsTransListener,urlInServer,localPath,oper);
	}

}
