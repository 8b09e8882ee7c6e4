/*
 * Builds the request body for a whole-catalog query: pack() checks ownerMSISDN, then writes it as
 * the only child of a getWholeCatalog element after a UTF-8 XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getwholecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetWholeCatalogInput extends McsInput{
	
	private static final int ACCOUNT_MAXLENGHT = 128;
	
	public String ownerMSISDN;

	@Override
	public String pack() throws McsException {
		// A null, empty or 129-character value fails here, so no body is built; the exception
		// carries McsError.IllegalInputParam and a trailing 0.
		if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetWholeCatalog pack() ownerMSISDN is null or error.", 0);
        }
		
		StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<getWholeCatalog>");

        bodyBuffer.append("<ownerMSISDN>");
        bodyBuffer.append(ownerMSISDN);
        bodyBuffer.append("</ownerMSISDN>");

        bodyBuffer.append("</getWholeCatalog>");

		return bodyBuffer.toString();
	}

}
