/*
 * Fills in the hooks of ImageBaseLoader for the auto-scrolling picture set: a log tag, a directory
 * path built from the SDK's user_sysid, a fixed image type, the current list and the handling of a
 * successful result. The list and the result handling both go through the MyImageUtil singleton.
 */
package com.chinamobile.mcloudtv.common;

import android.text.TextUtils;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.List;

public class MyImageLoader extends ImageBaseLoader {
    private static MyImageLoader ourInstance = new MyImageLoader();

    public static MyImageLoader getInstance() {
        return ourInstance;
    }

    private MyImageLoader() {
    }

    @Override
    protected String getTag() {
        return MyImageLoader.class.getSimpleName();
    }

    @Override
    protected String getDirPath() {
        String sysId = McloudSdk.getInstance().get("user_sysid");
        // Without a sysId the path is empty rather than the suffix alone.
        if (TextUtils.isEmpty(sysId))
            return "";
        return sysId + "00019700101000000043";
    }

    @Override
    protected int getImageType() {
        return 2;
    }

    @Override
    protected List<FilesModel> getFilesModels() {
        return     MyImageUtil.getInstance().getAllMyImage();
    }

    @Override
    protected void doOnSuccess(List<FilesModel> result, boolean isLoadAll, boolean isRemote) {
        if(isLoadAll){
            if(!isRemote){
                if(result != null && result.size() > 0) {
                    MyImageUtil.getInstance().addAndDeleteFilesModels(result);
                }else{
                    MyImageUtil.getInstance().clearDatas();
                }
            }else{
                MyImageUtil.getInstance().updateFilesModels(result,false);
            }
        }else{
            MyImageUtil.getInstance().addFilesModels(result);
        }
    }
}
