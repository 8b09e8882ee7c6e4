/*
 * Singleton loader that fills in the family-album specifics for ImageBaseLoader. It takes its
 * directory from the saved "catalogId" preference and uses image type 1. It reads current files
 * from FamilyImageUtil and, after a load, syncs the results back into that store.
 */
package com.chinamobile.mcloudtv.common;

import android.text.TextUtils;

import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.List;

public class FamilyImageLoader extends ImageBaseLoader {

    private static FamilyImageLoader ourInstance = new FamilyImageLoader();

    public static FamilyImageLoader getInstance() {
        return ourInstance;
    }

    private FamilyImageLoader() {
    }

    @Override
    protected String getTag() {
        return FamilyImageLoader.class.getSimpleName();
    }

    @Override
    protected String getDirPath() {
        String dir = mSharedPreferences.get("catalogId", "");
        // A missing or null preference becomes an empty string, so callers never get null.
        if(TextUtils.isEmpty(dir)){
            dir = "";
        }
        return dir;
    }

    @Override
    protected int getImageType() {
        return 1;
    }

    @Override
    protected List<FilesModel> getFilesModels() {
        return FamilyImageUtil.getInstance().getAllImage();
    }

    @Override
    protected void doOnSuccess(List<FilesModel> filesModels, boolean loadAll, boolean singleDel) {
        if(loadAll){
            if(!singleDel){
                if(filesModels != null && filesModels.size() > 0){
                    FamilyImageUtil.getInstance().addAndDeleteFilesModels(filesModels);
                }else{
                    FamilyImageUtil.getInstance().clearDatas();
                }
            }else{
                FamilyImageUtil.getInstance().updateFilesModels(filesModels, false);
            }
        }else{
            FamilyImageUtil.getInstance().addFilesModels(filesModels);
        }
    }
}
