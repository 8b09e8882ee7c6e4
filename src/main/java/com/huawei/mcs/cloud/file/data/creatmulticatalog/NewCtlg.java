package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import java.util.Arrays;

/**
 * Names of the catalogs to create under one parent catalog. Packed by CreatMultiCatalogReq.
 */
public class NewCtlg {
    public String prtCtlgID;

    public String[] childCtlgNmLst;

    @Override
    public String toString() {
        return "NewCtlg [prtCtlgID=" + prtCtlgID + ", childCtlgNmLst=" + Arrays.toString(childCtlgNmLst) + "]";
    }
}
