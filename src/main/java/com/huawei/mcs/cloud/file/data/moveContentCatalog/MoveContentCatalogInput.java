/*
 * Builds the XML request body that moves contents and catalogs into a target catalog. pack() calls
 * checkInput() first, then writes msisdn, the content ID list, the catalog ID list and
 * newCatalogID under moveContentCatalog. Each list carries a length attribute, and a null or empty
 * list becomes a self-closing element with length 0.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class MoveContentCatalogInput extends McsInput {

	public String msisdn;

	public String[] contentInfoList;
	
	public String[] catalogInfoList;
	
	public String newCatalogID;
	
	@Override
	public String pack() throws McsException {
		checkInput();
		
		StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        bodyBuffer.append("<moveContentCatalog>");
        
        bodyBuffer.append("<msisdn>");
        bodyBuffer.append(msisdn);
        bodyBuffer.append("</msisdn>");
        
        // Both lists use the same ID child element, so only the enclosing list element tells
        // content IDs from catalog IDs; two content IDs give length="2" and two ID elements.
        if (!CommonUtil.isStrArrayNullOrEmpty(contentInfoList)) {
        	bodyBuffer.append("<contentInfoList length=\"");
        	bodyBuffer.append(contentInfoList.length);
        	bodyBuffer.append("\">");
        	for (String temp : contentInfoList) {
        		bodyBuffer.append("<ID>");
        		bodyBuffer.append(temp);
        		bodyBuffer.append("</ID>");
			}
        	bodyBuffer.append("</contentInfoList>");
		} else {
			bodyBuffer.append("<contentInfoList length=\"0\"/>");
		}
        
        if (!CommonUtil.isStrArrayNullOrEmpty(catalogInfoList)) {
        	bodyBuffer.append("<catalogInfoList length=\"");
        	bodyBuffer.append(catalogInfoList.length);
        	bodyBuffer.append("\">");
        	for (String temp : catalogInfoList) {
        		bodyBuffer.append("<ID>");
        		bodyBuffer.append(temp);
        		bodyBuffer.append("</ID>");
			}
        	bodyBuffer.append("</catalogInfoList>");
		} else {
			bodyBuffer.append("<catalogInfoList length=\"0\"/>");
		}
        
        bodyBuffer.append("<newCatalogID>");
        bodyBuffer.append(newCatalogID);
        bodyBuffer.append("</newCatalogID>");
        
        bodyBuffer.append("</moveContentCatalog>");
        
		return bodyBuffer.toString();
	}


	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn)
				|| msisdn.length() > 128) {
			throw new McsException(McsError.IllegalInputParam,
					"msisdn is null or empty or too long", 0);
		}
		
		// At least one list must hold an element; isStrArrayNullOrEmpty treats null and empty
		// arrays alike.
		if (CommonUtil.isStrArrayNullOrEmpty(contentInfoList)
				&& CommonUtil.isStrArrayNullOrEmpty(catalogInfoList)) {
			throw new McsException(McsError.IllegalInputParam,
					"contentInfoList and catalogInfoList are both empty.", 0);
		}
		
		// The 200 limit applies to each list on its own, so 200 contents plus 200 catalogs pass.
		if (contentInfoList != null && contentInfoList.length > 200) {
			throw new McsException(McsError.IllegalInputParam,
					"contentInfoList is out of limit.", 0);
		}
		
		if (catalogInfoList != null && catalogInfoList.length > 200) {
			throw new McsException(McsError.IllegalInputParam,
					"catalogInfoList is out of limit.", 0);
		}
		
		// newCatalogID is only checked for being non-empty and has no length limit.
		if (StringUtil.isNullOrEmpty(newCatalogID)) {
			throw new McsException(McsError.IllegalInputParam,
					"newCatalogID is null or empty", 0);
		}
	}

}
