package com.huawei.mcs.base.config;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥计算的算法实现类
 */
public class DeriveKeyGly
{
    
    /**
     * 计算密钥
     * @param iKeyLen密钥的字节长度,即生成密钥的byte数目
     * @param btInitKey根据该密钥来产生最后需要的密钥
     * @param iInitKeyLen使用输入密钥的前iInitKeyLen长度作为Hmac的常数
     * @param btSalt加盐的byte数组
     * @param iSaltLen使用加盐中的前iSaltLen长度
     * @param iIterationCount迭代次数
     * @return 最后的密钥，若出错，则返回<code>null</code>.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException 
     */
    public static byte[] execute(int iKeyLen, byte[] btInitKey, int iInitKeyLen, byte[] btSalt, int iSaltLen, int iIterationCount) throws InvalidKeyException, NoSuchAlgorithmException
    {
        // 校验参数
        byte[] lBtRst = null;
        if ((iKeyLen <= 0) || (null == btInitKey) || (null == btSalt))
        {
            return lBtRst;
        }
        if ((iInitKeyLen <= 0) || (iInitKeyLen > btInitKey.length))
        {
            iInitKeyLen = btInitKey.length;
        }

        if ((iSaltLen <= 0) || (iSaltLen > btSalt.length))
        {
            iSaltLen = btSalt.length;
        }

        if (iIterationCount <= 0)
        {
            iIterationCount = 2048;
        }

        lBtRst = new byte[iKeyLen];
        // Forming the number of iteration.
        int lILoop = iKeyLen / 20;
        // Forming the remaining length.
        int lIRemain = iKeyLen % 20;

        if (lIRemain != 0)
        {
            lILoop++;
        }
        else
        {
            lIRemain = 20;
        }

        int mm = 0;

        // 依据密钥，构建key
        SecretKeySpec lOKey = new SecretKeySpec(btInitKey, 0, iInitKeyLen, "HmacSHA1");

        Mac lOMac = Mac.getInstance("HmacSHA1");
        lOMac.init(lOKey);

        for (int ii = 1; ii <= lILoop; ii++)
        {
            lOMac.update(btSalt, 0, iSaltLen);
            // lBtTmp0 is U_0 in the first iteration.
            byte[] lBtTmp0 = lOMac.doFinal(intToByteArray(ii));
            byte[] lBtTmp1 = lBtTmp0;
            for (int jj = 1; jj < iIterationCount; jj++)
            // Iterating other times.
            {
                // lBtTmp1 is U_1~U_c in the first iteration.
                // U_1 is HMAC_<K0,c> (U_0, INT(1)).
                // K0 is <btInitKey,iInitKeyLen>.
                lBtTmp1 = lOMac.doFinal(lBtTmp1);
                for (int kk = 0; kk < 20; kk++)
                // XOR*c
                {
                    lBtTmp0[kk] ^= lBtTmp1[kk];
                }
            }

            // Decide how many bytes will be taken in.
            int lICount = (ii < lILoop ? 20 : lIRemain);
            for (int jj = 0; jj < lICount; jj++, mm++)
            // Taking the final derived key.
            {
                lBtRst[mm] = lBtTmp0[jj];
            }
            lOMac.reset();
        }
        return lBtRst;
    }

    private static byte[] intToByteArray(int iValye)
    {
        byte[] lBtByteArray = new byte[4];

        lBtByteArray[0] = (byte) ((iValye >> 24) & 0xFF);
        lBtByteArray[1] = (byte) ((iValye >> 16) & 0xFF);
        lBtByteArray[2] = (byte) ((iValye >> 8) & 0xFF);
        lBtByteArray[3] = (byte) (iValye & 0xFF);
        return lBtByteArray;
    }

    private DeriveKeyGly()
    {
    }
}
