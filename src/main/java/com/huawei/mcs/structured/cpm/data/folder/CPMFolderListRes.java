/*
 * Holds the parsed folderList reply as an array of folder names, with a toString for logging.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-folderList result: the folder names of the message store,
 * &lt;folderList length="n"&gt;&lt;folderName&gt;...&lt;/folderName&gt;...&lt;/folderList&gt;.
 */
@Root(name = "cPMFolderListRes", strict = false)
public class CPMFolderListRes
{
    /**
     * A reply without folderList leaves this null rather than empty.
     */
    @ElementArray(name = "folderList", entry = "folderName", required = false)
    public String[] folderList;

    @Override
    public String toString()
    {
        // Arrays.toString prints "null" when the list is missing.
        return "CPMFolderListRes [folderList=" + Arrays.toString(folderList) + "]";
    }
}
