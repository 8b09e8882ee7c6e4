package com.huawei.mcs.structured.cpm.data.folder;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-folderOpr result: the name the folder has after the operation.
 */
@Root(name = "cPMFolderOprRes", strict = false)
public class CPMFolderOprRes
{
    @Element(name = "folderName", required = false)
    public String folderName;

    @Override
    public String toString()
    {
        return "CPMFolderOprRes [folderName=" + folderName + "]";
    }
}
