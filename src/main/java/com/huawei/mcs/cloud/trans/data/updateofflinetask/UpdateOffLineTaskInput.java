/*
 * Builds the XML body of a request that updates offline tasks. pack runs checkInput, which needs a
 * non-empty msisdn of at most 128 characters and a non-null offLine array of at most 200 entries,
 * each within per-field length limits. covertToString then writes the MSISDN element, an array
 * element holding the entries and the top-level state. String fields are appended without
 * escaping.
 */
package com.huawei.mcs.cloud.trans.data.updateofflinetask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.Offline;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * <p>
 * Title: 根据任务ID和状态更新状态为.
 * </p>
 */
public class UpdateOffLineTaskInput extends McsInput {
    
    /**
     * Written inside an uppercase MSISDN element; the check that rejects it reports "account is
     * error".
     */
    public String msisdn; //M
    
    public Offline[] offLine; //M
    
    /**
     * The request-level state, written after the array. Each entry's own state element is separate
     * from it.
     */
    public int state; //M

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.mcs.base.request.McsInput#toString()
     */
    @Override
    public String toString() {
        return "UpdateOffLineTaskInput [msisdn=" + msisdn + ", offLine=" + Arrays.toString(offLine) + ", state=" + state + "]";
    }
    
    /*
      * (non-Javadoc)
      * @see com.huawei.mcs.base.request.McsInput#pack()
      */
    @Override
    public String pack() throws McsException {
        // The order matters. offLineToString reads offlines.length without a null test, so
        // checkInput must first reject a null array.
        checkInput();
        return covertToString();
    }

    private String covertToString() {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<updateOffLineTask>");
        
        //msisdn
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        
        //OffLine
        bodyBuffer.append(offLineToString(offLine));
        
        //state
        bodyBuffer.append("<state>").append(state).append("</state>");
        
        bodyBuffer.append("</updateOffLineTask>");
        
        return bodyBuffer.toString();
    }
    
    private String offLineToString(Offline[] offlines) {
        // The capacity of 1024 only presizes the builder; longer output grows it as usual.
        StringBuilder offLineBuilder = new StringBuilder(1024);
        // For example, two entries give <array length="2">. An empty array passes checkInput and
        // produces <array length="0"></array>.
        offLineBuilder.append("<array length=\"" + offlines.length + "\">");
        for (Offline offline : offlines) {
            offLineBuilder.append("<offLine>");
            // Each field is appended as given. Null strings appear as the text "null", and the
            // numeric fields are appended as their values.
            offLineBuilder.append("<contentID>").append(offline.contentID).append("</contentID>");
            offLineBuilder.append("<ctnName>").append(offline.ctnName).append("</ctnName>");
            offLineBuilder.append("<dlUrl>").append(offline.dlUrl).append("</dlUrl>");
            offLineBuilder.append("<decodeUrl>").append(offline.decodeUrl).append("</decodeUrl>");
            offLineBuilder.append("<urlHash>").append(offline.urlHash).append("</urlHash>");
            offLineBuilder.append("<state>").append(offline.state).append("</state>");
            offLineBuilder.append("<totalSize>").append(offline.totalSize).append("</totalSize>");
            offLineBuilder.append("<revSize>").append(offline.revSize).append("</revSize>");
            offLineBuilder.append("<priority>").append(offline.priority).append("</priority>");
            offLineBuilder.append("<createTime>").append(offline.createTime).append("</createTime>");
            offLineBuilder.append("<startTime>").append(offline.startTime).append("</startTime>");
            offLineBuilder.append("<endTime>").append(offline.endTime).append("</endTime>");
            offLineBuilder.append("</offLine>");
        }
        offLineBuilder.append("</array>");
        return offLineBuilder.toString();
    }
    
    private void checkInput() throws McsException
    {
        //msisdn
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        // Between 0 and 200 entries inclusive are accepted; the array may be empty.
        if(offLine == null || offLine.length > 200){
            throw new McsException(McsError.IllegalInputParam, "offline[] length is error", 0);
        }
        // Entries are checked in order, and the first field over its limit throws. Null or empty
        // string fields always pass these checks.
        for(Offline offline : offLine){
            //contentID
            if(!StringUtil.isNullOrEmpty(offline.contentID) && offline.contentID.length() > 32){
                throw new McsException(McsError.IllegalInputParam, "offline contentID length illegal", 0);
            }
            
            //ctnName
            if(!StringUtil.isNullOrEmpty(offline.ctnName) && offline.ctnName.length() > 128){
                throw new McsException(McsError.IllegalInputParam, "offline CtnName length illegal", 0);
            }
            
            //dlUrl
            if(!StringUtil.isNullOrEmpty(offline.dlUrl) && offline.dlUrl.length() > 1024){
                throw new McsException(McsError.IllegalInputParam, "offline dlUrl length illegal", 0);
            }
            
            //decodeUrl
            if(!StringUtil.isNullOrEmpty(offline.decodeUrl) && offline.decodeUrl.length() > 1024){
                throw new McsException(McsError.IllegalInputParam, "offline decodeUrl length illegal", 0);
            }
            
            //urlHash
            if(!StringUtil.isNullOrEmpty(offline.urlHash) && offline.urlHash.length() > 32){
                throw new McsException(McsError.IllegalInputParam, "offline urlHash length illegal", 0);
            }
            
            //createTime
            if(!StringUtil.isNullOrEmpty(offline.createTime) && offline.createTime.length() > 14){
                throw new McsException(McsError.IllegalInputParam, "offline createTime length illegal", 0);
            }
            
            //startTime
            if(!StringUtil.isNullOrEmpty(offline.startTime) && offline.startTime.length() > 14){
                throw new McsException(McsError.IllegalInputParam, "offline startTime length illegal", 0);
            }
            
            //endTime
            if(!StringUtil.isNullOrEmpty(offline.endTime) && offline.endTime.length() > 14){
                throw new McsException(McsError.IllegalInputParam, "offline endTime length illegal", 0);
            }
        }
    }
    
}
