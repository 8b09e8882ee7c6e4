/*
 * Creates shareable download links for a list of remote paths, one request at a time. exec checks
 * the paths, has SetFolderPreset save a preset for them, and the setPresetSuccess callback sends
 * the first request. Each CreateFileLink request is built from the cached file node of the current
 * path and the values set through option. Each success stores the link in linkNodes[currentIndex],
 * reports progress and sends the next request, reporting success after the last path. pause and
 * cancel cancel the request in flight and clear isSendMore so that no further request is sent.
 * Every event reaches the listener with the whole linkNodes array.
 */
package com.huawei.mcs.cloud.share.operation;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkOutput;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkReq;
import com.huawei.mcs.cloud.share.request.CreateFileLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.Iterator;
import java.util.Map;

public class DirectLink extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "DirectLink";

    private McsShareListener mShareCallback;

    /**
     * Index of the path whose request is in flight; callbacks write their results into linkNodes
     * at this slot.
     */
    private int currentIndex = 0;

    private String[] mPathOrID;

    private CreateFileLink mCreateFileLink;

    /**
     * Holds only the values parsed by option; each request copies them into a new input object of
     * its own.
     */
    private CreateFileLinkReq createFileLinkReq = new CreateFileLinkReq();

    private McsShareNode[] linkNodes;

    /**
     * Set by exec and cleared by pause and cancel; sendCreateFileLink does nothing while it is
     * false.
     */
    private boolean isSendMore;

    private static final int RESULT_CODE_SUCCESS = 0;

    private int totalSize;

    public DirectLink(Object invoker, McsShareListener shareCallback,
            String[] pathOrID) {
        init(invoker, shareCallback, pathOrID);
    }

    public void init(Object invoker, McsShareListener shareCallback,
            String[] pathOrID) {

        if (preInit()) {
            this.status = McsStatus.waitting;
            this.mShareCallback = shareCallback;
            this.mInvoker = invoker;
            this.mPathOrID = pathOrID;
            this.totalSize = pathOrID.length;
            // One node per path, each with a one-element file array, so the callbacks can fill
            // slot currentIndex and sendCreateFileLink can set file[0].
            linkNodes = new McsShareNode[totalSize];
            for (int i = 0; i < totalSize; i++) {
                linkNodes[i] = new McsShareNode();
                linkNodes[i].file = new McsFileNode[] {
                    new McsFileNode()
                };
            }
        }
    }

    @Override
    public void option(Map<String, String> map) {
        // Keys expiration and maxDownloadTimes are parsed as integers, and Integer.valueOf throws
        // on non-numeric text. Any other entries are joined as key=value pairs separated by '#'.
        // For example, {a=1, b=2} becomes "a=1#b=2", in the map's iteration order.
        if (null == map || map.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry<String, String> info = iter.next();
            if (info.getKey().equals("expiration")) {
                createFileLinkReq.expiration = Integer.valueOf(info.getValue());
            }
            else if (info.getKey().equals("maxDownloadTimes")) {
                createFileLinkReq.maxDownloadTimes = Integer.valueOf(info.getValue());
            }
            else {
                sb.append(info.getKey()).append("=")
                        .append(info.getValue()).append("#");
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing '#' left by the last appended pair.
            sb.deleteCharAt(sb.length() - 1);
            createFileLinkReq.expandParams = sb.toString();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam mcsParam) {
        // Result is taken from the request on every callback, so doError and callback work on the
        // latest request outcome.
        result = ((McsBaseRequest)request).result;
        if (request instanceof CreateFileLink) {
            switch (event) {
                case success:
                    // 任务：remote url
                    CreateFileLinkOutput output = ((CreateFileLink)request).output;
                    linkNodes[currentIndex].url = output.createFileLinkRes.fileLink;
                    linkNodes[currentIndex].type = McsShareNode.Type.sharedFile;
                    // A non-zero resultCode only marks this node as failed; the url is still
                    // stored and the next path is still sent.
                    linkNodes[currentIndex].isSuccess = (output.resultCode == RESULT_CODE_SUCCESS);
                    McsParam mcsParam1 = new McsParam();
                    // Progress is {finished, total}, counted before currentIndex moves on:
                    // finishing the second of three paths sends {2, 3}.
                    int[] progress = new int[] {
                            currentIndex + 1, totalSize
                    };
                    mcsParam1.paramInt = progress;
                    Log.d(TAG, "result = " + result);
                    // Increments before the check. With three paths, the third success makes
                    // currentIndex 3 and reports success instead of progress.
                    currentIndex++;
                    if (currentIndex >= totalSize) {
                        status = McsStatus.succeed;
                        callback(McsEvent.success, null, null,
                                mcsParam1);
                    }
                    else {
                        callback(McsEvent.progress, null, null,
                                mcsParam1);
                        // Returns at once if pause or cancel has cleared isSendMore in the
                        // meantime.
                        sendCreateFileLink();
                    }
                    break;
                case error:
                    // Only the current node is marked failed; nodes for later paths keep their
                    // initial state.
                    linkNodes[currentIndex].isSuccess = false;
                    doError();
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    private void sendCreateFileLink() {

        if (currentIndex >= totalSize || !isSendMore) {
            return;
        }

        // Looks the path up in the local cache database. A path that is not cached fails the whole
        // operation with FsNotFound, and no request is sent.
        McsFileNode fileNode = queryFileNode(mPathOrID[currentIndex]);
        if (fileNode == null) {
            status = McsStatus.failed;
            linkNodes[currentIndex].isSuccess = false;
            callback(McsEvent.error, McsError.FsNotFound, mPathOrID[currentIndex] + " path can not be found in memory.", null);
            return;
        }

        Logger.i(TAG, "fileNode.id==" + fileNode.id);
        // Stores the cached node in the result, so the listener can see which file each link
        // belongs to.
        linkNodes[currentIndex].file[0] = fileNode;
        mCreateFileLink = new CreateFileLink(mInvoker, this);
        mCreateFileLink.input = new CreateFileLinkReq();
        mCreateFileLink.input.expiration = createFileLinkReq.expiration;
        mCreateFileLink.input.maxDownloadTimes = createFileLinkReq.maxDownloadTimes;
        mCreateFileLink.input.expandParams = createFileLinkReq.expandParams;
        // The server identifies the file by the cached node's id, not by the path string.
        mCreateFileLink.input.contentID = fileNode.id;
        mCreateFileLink.input.account = McsConfig.get("user_account");
        mCreateFileLink.send();
    }

    @Override
    public void exec() {
        if (preExec()) {
            // For null or empty input, linkNodes is replaced by one failed node, so the listener
            // still receives a non-empty array.
            if (CommonUtil.isStrArrayNullOrEmpty(mPathOrID)) {
                status = McsStatus.failed;
                linkNodes = new McsShareNode[] {
                    new McsShareNode()
                };
                linkNodes[0].isSuccess = false;
                callback(
                        McsEvent.error,
                        McsError.IllegalInputParam,
                        "Input paramater 'RemotePathes' is null or empty",
                        null);
                return;
            }

            isSendMore = true;
            // No request is sent here; the first one goes out from setPresetSuccess once the
            // preset is saved.
            new SetFolderPreset().saveFolderPreset(mPathOrID, this);
        }
    }

    @Override
    public void pause() {
        if (prePause()) {

            if (mCreateFileLink != null) {
                mCreateFileLink.cancel();
            }

            // Clearing the flag stops the chain even if a success callback for the cancelled
            // request still arrives.
            isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {

            if (mCreateFileLink != null) {
                mCreateFileLink.cancel();
            }
            isSendMore = false;
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError,
            String mcsDesc, McsParam mcsParam) {
        // Error details go into the shared result before the listener is called. Any event other
        // than progress or paused is final, so the request reference is dropped and a later pause
        // or cancel has nothing to cancel.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (mcsEvent != McsEvent.progress && mcsEvent != McsEvent.paused) {
            mCreateFileLink = null;
            Logger.i(TAG,"mCreateFileLink = null");
        }
        if (mShareCallback != null) {
            mShareCallback.onMcsShareEvent(mInvoker, this, mcsEvent, mcsParam,
                    linkNodes);
        }
    }

    private McsFileNode queryFileNode(String path) {
        return CacheDbUtil.getFileNodeByRemotePath(path);
    }

    @Override
    public void setPresetSuccess() {
        sendCreateFileLink();
    }


}
