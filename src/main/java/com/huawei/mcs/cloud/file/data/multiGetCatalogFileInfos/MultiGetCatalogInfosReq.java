/*
 * Builds the XML request body for fetching information on several catalogs and files at once.
 * pack() validates through checkInput(), then writes account and the two ID lists inside
 * multiGetCatalogFileInfos and multiGetCatalogFileInfosReq, with each ID wrapped in a String
 * element.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class MultiGetCatalogInfosReq extends McsInput {

	public String account;

	public String[] ctlgIDList;

	public String[] fileIDList;

	@Override
	public String pack() throws McsException {
		checkInput();

		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		bodyBuffer.append("<multiGetCatalogFileInfos>");

		bodyBuffer.append("<multiGetCatalogFileInfosReq>");

		bodyBuffer.append("<account>");
		bodyBuffer.append(account);
		bodyBuffer.append("</account>");

		// Unlike fileIDList, a null or empty ctlgIDList is left out of the body entirely rather
		// than sent with length 0.
		if (!CommonUtil.isStrArrayNullOrEmpty(ctlgIDList)) {
			bodyBuffer.append("<ctlgIDList length=\"");
			bodyBuffer.append(ctlgIDList.length);
			bodyBuffer.append("\">");
			for (String temp : ctlgIDList) {
				bodyBuffer.append("<String>");
				bodyBuffer.append(temp);
				bodyBuffer.append("</String>");
			}
			bodyBuffer.append("</ctlgIDList>");
		}

		if (!CommonUtil.isStrArrayNullOrEmpty(fileIDList)) {
			bodyBuffer.append("<fileIDList length=\"");
			bodyBuffer.append(fileIDList.length);
			bodyBuffer.append("\">");
			for (String temp : fileIDList) {
				bodyBuffer.append("<String>");
				bodyBuffer.append(temp);
				bodyBuffer.append("</String>");
			}

			bodyBuffer.append("</fileIDList>");
		}else {
			// A null or empty file list is always sent as an explicit self-closing element with
			// length 0.
			bodyBuffer.append("<fileIDList length=\"0\"/>");
		}

		bodyBuffer.append("</multiGetCatalogFileInfosReq>");
		bodyBuffer.append("</multiGetCatalogFileInfos>");
		return bodyBuffer.toString();
	}

	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account)
				|| account.length() > 128) {
			throw new McsException(McsError.IllegalInputParam,
					"msisdn is null or empty or too long.", 0);
		}

		// At least one of the two lists must be non-empty.
		if (CommonUtil.isStrArrayNullOrEmpty(ctlgIDList)
				&& CommonUtil.isStrArrayNullOrEmpty(fileIDList)) {
			throw new McsException(McsError.IllegalInputParam,
					"ctlgIDList and fileIDList are both empty.", 0);
		}

		// Each list may hold at most 50 IDs, so a 51-element list fails even when the other list
		// is empty.
		if (ctlgIDList != null
				&& ctlgIDList.length > 50) {
			throw new McsException(McsError.IllegalInputParam,
					"ctlgIDList is out of limit.", 0);
		}

		if (fileIDList != null
				&& fileIDList.length > 50) {
			throw new McsException(McsError.IllegalInputParam,
					"FileIDList is out of limit.", 0);
		}
	}
}
