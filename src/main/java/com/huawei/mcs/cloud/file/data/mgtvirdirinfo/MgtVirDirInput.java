/*
 * Builds the XML request body for managing a virtual directory. pack() first runs checkInput(),
 * which throws McsException before any text is built. It then writes account, virCatalogID, the
 * two ID lists and opr inside mgtVirDirInfo and mgtVirDirInfoReq. A null list is still sent as an
 * empty element with length 0, so both list elements are always present. toString() gives a
 * readable dump of the same fields.
 */
package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtVirDirInput extends McsInput {
	
	private static final String TAG = "MgtVirDirInput";

	private static final int ACCOUNT_MAXLENGHT = 128;
	
	/**
	 * Upper bound on the element count of each ID list, checked only when opr is not 3.
	 */
	private static final int LIST_MAXLENGHT = 200;
	
	public String account;
	
	public String virCatalogID;
	
	public String[] catalogIDList;
	
	public String[] contentIDList;
	
	/**
	 * Written into the body as its decimal value; the value 3 alone relaxes the list checks in
	 * checkInput().
	 */
	public int opr;

	@Override
	public String toString() {
		return "MgtVirDirInput [account=" + account + ", virCatalogID="
				+ virCatalogID + ", catalogIDList="
				+ Arrays.toString(catalogIDList) + ", contentIDList="
				+ Arrays.toString(contentIDList) + ", opr=" + opr + "]";
	}

	@Override
	public String pack() throws McsException {
		checkInput();

		StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        bodyBuffer.append("<mgtVirDirInfo>");
        bodyBuffer.append("<mgtVirDirInfoReq>");
        
        bodyBuffer.append("<account>");
        bodyBuffer.append(account);
        bodyBuffer.append("</account>");
        
        bodyBuffer.append("<virCatalogID>");
        bodyBuffer.append(virCatalogID);
        bodyBuffer.append("</virCatalogID>");
        
        // The length attribute carries the array size: three IDs give length='3' followed by three
        // catalogID elements, and a null entry is appended as the text null.
        if (catalogIDList != null) {
        	bodyBuffer.append("<catalogIDList length='" + catalogIDList.length + "'>");
        	for (int i = 0; i < catalogIDList.length; i++) {
        		bodyBuffer.append("<catalogID>");
        		bodyBuffer.append(catalogIDList[i]);
        		bodyBuffer.append("</catalogID>");
			}
        	bodyBuffer.append("</catalogIDList>");
		} else {
			// An empty array takes the branch above and also yields length='0', so null and empty
			// arrays produce the same markup.
			bodyBuffer.append("<catalogIDList length='0'>");
        	bodyBuffer.append("</catalogIDList>");
		}
        
        
        if (contentIDList != null) {
        	bodyBuffer.append("<contentIDList length='" + contentIDList.length + "'>");
        	for (int i = 0; i < contentIDList.length; i++) {
        		bodyBuffer.append("<contentID>");
        		bodyBuffer.append(contentIDList[i]);
        		bodyBuffer.append("</contentID>");
			}
        	bodyBuffer.append("</contentIDList>");
		} else {
			bodyBuffer.append("<contentIDList length='0'>");
        	bodyBuffer.append("</contentIDList>");
		}
        
        
        bodyBuffer.append("<opr>");
        bodyBuffer.append(opr);
        bodyBuffer.append("</opr>");
        
        bodyBuffer.append("</mgtVirDirInfoReq>");
        bodyBuffer.append("</mgtVirDirInfo>");
        
        // The whole body, including the account, is logged before it is returned.
        Logger.d(TAG, "pack(), body = " + bodyBuffer.toString());
        
		return bodyBuffer.toString();
	}

	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() account is null or error.", 0);
        }
		
		// virCatalogID shares the 128-character limit used for account.
		if (StringUtil.isNullOrEmpty(virCatalogID) || virCatalogID.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() virCatalogID is null or error.", 0);
        }
		
		// With opr equal to 3, both lists may be null or of any size; for other values at least
		// one list must be non-null and each non-null list may hold at most 200 IDs, so 201 IDs
		// fails.
		if (opr != 3) {
			// Only null is tested here, so an empty non-null array passes this check.
			if (contentIDList == null && catalogIDList == null) {
				throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() contentIDList and catalogIDList is null", 0);
			}
			
			if (contentIDList != null && contentIDList.length > LIST_MAXLENGHT) {
				throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() contentIDList is more than 200.", 0);
			}
			
			if (catalogIDList != null && catalogIDList.length > LIST_MAXLENGHT) {
				throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() catalogIDList is more than 200.", 0);
			}
		}
	}
}
