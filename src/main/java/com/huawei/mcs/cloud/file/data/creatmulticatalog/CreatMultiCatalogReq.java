/*
 * Builds the XML body of a creatMultiCatalog request, which creates child catalogs under one or
 * more parent catalogs for one account. pack resets a running count, checks every entry with
 * checkInput and only then serializes. Serialization walks each NewCtlg and writes its child
 * names. The walk shares the running count across those calls, so at most 200 names are written
 * across the whole request. The count is held in a field, so concurrent pack calls on the same
 * object would share it.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class CreatMultiCatalogReq extends McsInput
{
    /**
     * 账号，最大长度:128 
     */
    public String account;
    
    /**
     * 目录相关数据 
     */
    public NewCtlg[] newCtlgLst;

    //创建目录数限制200个
	private static final int MAX_CATALOG_COUNT = 200;
	/**
	 * Number of child names counted so far in the current pack call. childCtlgNmLstToItem adds
	 * each entry's names to it and uses it to decide where output is cut off.
	 */
	private int curCatalogCount = 0;

    @Override
    public String toString()
    {
        return "CreatMultiCatalogReq [account=" + account + ", newCtlgLst=" + Arrays.toString(newCtlgLst) + "]";
    }

    @Override
    public String pack() throws McsException
    {
        // Reset before each pack, so a second call on the same object counts from zero rather than
        // from the previous total.
        curCatalogCount = 0;
        checkInput();
        return covertToString();
    }

    private String covertToString()
    {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<creatMultiCatalog>");
        bodyBuffer.append("<creatMultiCatalogReq>");

        bodyBuffer.append("<account>").append(account).append("</account>");

        bodyBuffer.append(newCtlgToString(this.newCtlgLst));

        bodyBuffer.append("</creatMultiCatalogReq>");
        bodyBuffer.append("</creatMultiCatalog>");

        return bodyBuffer.toString();
    }

    /**
     * The length attribute counts parent entries, not child names. checkInput has already made
     * sure the array is non-empty and has no null entries, so the loop can use each one directly.
     */
    private String newCtlgToString(NewCtlg[] newCtlgList)
    {
        StringBuilder newCtlgBuilder = new StringBuilder(1024);
        if (CommonUtil.isObjArrayNullOrEmpty(newCtlgList))
        {
            newCtlgBuilder.append("<newCtlgLst length=\"0\">");
        }
        else
        {
            newCtlgBuilder.append("<newCtlgLst length=\"" + newCtlgList.length + "\">");
        }

        for (NewCtlg newCtlg : newCtlgList)
        {
            newCtlgBuilder.append("<newCtlg>");
            newCtlgBuilder.append("<prtCtlgID>").append(newCtlg.prtCtlgID).append("</prtCtlgID>");
            newCtlgBuilder.append(childCtlgNmLstToItem(newCtlg.childCtlgNmLst));
            newCtlgBuilder.append("</newCtlg>");
        }
        newCtlgBuilder.append("</newCtlgLst>");

        return newCtlgBuilder.toString();
    }

    /**
     * Worked example with the 200 cap: entries with 150, 80 and 10 names raise the count to 150,
     * 230 and 240. The first keeps all 150, the second keeps 80 - (230 - 200) = 50, and the third
     * keeps max(0, 10 - 40) = 0, which gives an empty list.
     */
    private String childCtlgNmLstToItem(String[] childCtlgNmLst)
    {
        StringBuilder childBuilder = new StringBuilder(1024);
		
		// 统计当前加了多少个目录
		curCatalogCount += childCtlgNmLst.length;
		//计算停需要添加的个数
		int length = (curCatalogCount >= MAX_CATALOG_COUNT)
			? Math.max(0, childCtlgNmLst.length - (curCatalogCount - MAX_CATALOG_COUNT))
			: childCtlgNmLst.length;
		
        // The length attribute reports the truncated count, so it matches the number of item
        // elements that follow.
        childBuilder.append("<childCtlgNmLst length=\"" + length + "\">");
		
        for (int i = 0; i < length; i++)
        {
            // Names are appended as given, without CDATA. checkInput has already rejected any name
            // that CommonUtil.containPathSpecialStrs flags.
            childBuilder.append("<item>").append(childCtlgNmLst[i]).append("</item>");
        }
        childBuilder.append("</childCtlgNmLst>");

        return childBuilder.toString();
    }

    /**
     * The account must be 1 to 128 characters and the parent list must be non-empty. Each entry
     * needs a prtCtlgID of 1 to 32 characters and a non-null child array of at most 1024 names,
     * none of them null. An empty child array passes and produces an empty childCtlgNmLst element.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        if (CommonUtil.isObjArrayNullOrEmpty(newCtlgLst))
        {
            throw new McsException(McsError.IllegalInputParam, "NewCtlgLst length is 0", 0);
        }

        for (NewCtlg newCtlg : newCtlgLst)
        {
            if (newCtlg == null)
            {
                throw new McsException(McsError.IllegalInputParam, "newCtlg is null", 0);
            }

            if (StringUtil.isNullOrEmpty(newCtlg.prtCtlgID) ||  newCtlg.prtCtlgID.length() > 32)
            {
                throw new McsException(McsError.IllegalInputParam, "newCtlgs's prtCtlgID is null or empty", 0);
            }

            if (newCtlg.childCtlgNmLst == null || newCtlg.childCtlgNmLst.length > 1024)
            {
                throw new McsException(McsError.IllegalInputParam, "newCtlgs's childCtlgNmLst is null", 0);
            }

            for (String childCtlgNm : newCtlg.childCtlgNmLst)
            {
                if (childCtlgNm == null)
                {
                    throw new McsException(McsError.IllegalInputParam, "newCtlgs's childCtlgName is null", 0);
                }
                else if (CommonUtil.containPathSpecialStrs(childCtlgNm))
                {
                    throw new McsException(McsError.IllegalInputParam, "newCtlgs's childCtlgName is illegal", 0);
                }
            }
        }

    }
}
