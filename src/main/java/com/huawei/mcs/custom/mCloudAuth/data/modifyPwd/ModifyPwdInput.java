/*
 * Builds the XML request body for a password change, in the same way as the create-user input but
 * with no clienttype. pack() calls checkInput(), which throws an IllegalInputParam McsException
 * for the first of msisdn, dycpwd or passPwd that is null or empty. It then writes the fields in
 * that order under a root element.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class ModifyPwdInput extends McsInput
{
   public String msisdn;
   
   public String dycpwd;
   
   public String passPwd;
   
   
   @Override
   public String pack() throws McsException
   {
      checkInput();
      
      StringBuffer body = new StringBuffer();
      body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      body.append("<root>");
      body.append("<msisdn>").append(msisdn).append("</msisdn>");
      body.append("<dycpwd>").append(dycpwd).append("</dycpwd>");
      // passPwd is the only value wrapped by addCDATA; msisdn and dycpwd are appended unchanged.
      body.append("<passPwd>").append(CommonUtil.addCDATA(passPwd)).append("</passPwd>");
      body.append("</root>");
      return body.toString();
   }
   
   /**
    * All three fields are required and are checked in output order, so an exception always names
    * the first missing one.
    */
   private void checkInput() throws McsException
   {
      if (StringUtil.isNullOrEmpty(msisdn))
      {
         throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() msisdn can not be null or empty.", 0);
      }
      
      if (StringUtil.isNullOrEmpty(dycpwd))
      {
         throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() dycpwd can not be null or empty.", 0);
      }
      
      if (StringUtil.isNullOrEmpty(passPwd))
      {
         throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() passPwd can not be null or empty.", 0);
      }
      
      
   }
   
}
