/*
 * Builds the XML request body for a third-party login from public string fields. pack() first
 * calls checkInput(), which throws an IllegalInputParam McsException unless version, clienttype,
 * pintype, cpid, requestip and clientkeyDecrypt are all non-empty. It then appends the elements in
 * a fixed order: msisdn, random, secinfo, version, clienttype, pintype, dycpwd, cpid, verfycode,
 * requestip, mac, extInfo, UID, loginMode, srvInfoVer. Optional fields that are null or empty
 * become self-closing elements, while fields that checkInput() requires are written directly.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class ThirdLoginInput extends McsInput
{
   public String msisdn;
   
   public String random;
   
   public String secinfo;
   
   public String version;
   
   public String clienttype;
   
   public String pintype;
   
   public String dycpwd;
   
   public String cpid;
   
   public String verfycode;
   
   public String requestip;
   
   public String mac;
   
   public String extInfo;
   
   public String clientkeyDecrypt;
   
   public String clientkeyEncrypt;
   
   public String uid;
   
   public String srvInfoVer;
   
   public String loginMode;
   
   @Override
   public String pack() throws McsException
   {
      // This must come first, because the unconditional appends below rely on the required fields
      // being non-empty.
      checkInput();
      StringBuffer body = new StringBuffer();
      body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      body.append("<root>");
      
      // Optional-field pattern: null or empty gives a self-closing tag such as <msisdn/>, and any
      // other value is placed between an opening and a closing tag.
      if (StringUtil.isNullOrEmpty(msisdn))
      {
         body.append("<msisdn/>");
      }
      else
      {
         body.append("<msisdn>").append(msisdn).append("</msisdn>");
      }
      
      if (StringUtil.isNullOrEmpty(random))
      {
         body.append("<random/>");
      }
      else
      {
         body.append("<random>").append(random).append("</random>");
      }
      
      if (StringUtil.isNullOrEmpty(secinfo))
      {
         body.append("<secinfo/>");
      }
      else
      {
         body.append("<secinfo>").append(secinfo).append("</secinfo>");
      }
      // version, clienttype and pintype have no empty branch because checkInput() has already
      // rejected null or empty values for them.
      body.append("<version>").append(version).append("</version>");
      body.append("<clienttype>").append(clienttype).append("</clienttype>");
      body.append("<pintype>").append(pintype).append("</pintype>");
      
      if (StringUtil.isNullOrEmpty(dycpwd))
      {
         body.append("<dycpwd/>");
      }
      else
      {
         body.append("<dycpwd>").append(dycpwd).append("</dycpwd>");
      }
      // cpid is required by checkInput(), so it is always written with a value.
      body.append("<cpid>").append(cpid).append("</cpid>");
      
      if (StringUtil.isNullOrEmpty(verfycode))
      {
         body.append("<verfycode/>");
      }
      else
      {
         body.append("<verfycode>").append(verfycode).append("</verfycode>");
      }
      // requestip is also required, so it skips the empty-element branch.
      body.append("<requestip>").append(requestip).append("</requestip>");
      
      if (StringUtil.isNullOrEmpty(mac))
      {
         body.append("<mac/>");
      }
      else
      {
         body.append("<mac>").append(mac).append("</mac>");
      }
      
      if (StringUtil.isNullOrEmpty(extInfo))
      {
         body.append("<extInfo/>");
      }
      else
      {
         // extInfo is the only field in this body passed through addCDATA.
         body.append("<extInfo>").append(CommonUtil.addCDATA(extInfo)).append("</extInfo>");
      }
      
      if (StringUtil.isNullOrEmpty(uid))
      {
         // The element is named UID in capitals, although the field is uid.
         body.append("<UID/>");
      }
      else
      {
         body.append("<UID>").append(uid).append("</UID>");
      }
      
      // loginMode never yields an empty element: a null or empty value is sent as
      // <loginMode>0</loginMode>.
      if (StringUtil.isNullOrEmpty(loginMode))
      {
         body.append("<loginMode>").append("0").append("</loginMode>");
      }
      else
      {
         body.append("<loginMode>").append(loginMode).append("</loginMode>");
      }
      
      if (StringUtil.isNullOrEmpty(srvInfoVer))
      {
         body.append("<srvInfoVer/>");
      }
      else
      {
         body.append("<srvInfoVer>").append(srvInfoVer).append("</srvInfoVer>");
      }
      body.append("</root>");
      
      return body.toString();
   }
   
   /**
    * Stops at the first missing required field, so the order of these checks decides which message
    * is thrown.
    */
   private void checkInput() throws McsException
   {
      if (StringUtil.isNullOrEmpty(version))
      {
         throw new McsException(McsError.IllegalInputParam, "version is null or empty", 0);
      }
      
      if (StringUtil.isNullOrEmpty(clienttype))
      {
         throw new McsException(McsError.IllegalInputParam, "clienttype is null or empty", 0);
      }
      
      if (StringUtil.isNullOrEmpty(pintype))
      {
         throw new McsException(McsError.IllegalInputParam, "pintype is null or empty", 0);
      }
      
      if (StringUtil.isNullOrEmpty(cpid))
      {
         throw new McsException(McsError.IllegalInputParam, "cpid is null or empty", 0);
      }
      
      if (StringUtil.isNullOrEmpty(requestip))
      {
         throw new McsException(McsError.IllegalInputParam, "requestip is null or empty", 0);
      }
      
      if (StringUtil.isNullOrEmpty(clientkeyDecrypt))
      {
         throw new McsException(McsError.IllegalInputParam, "userpass_sha256 is null or empty", 0);
      }
   }
}
