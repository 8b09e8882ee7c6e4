/*
 * Single shared info center for URL download tasks that chooses which queued URL downloads may
 * start. A start is limited both by the total number of task objects in TransTaskManager and by
 * maxDownloadUrlTaskNum running URL downloads. It reads only queue 5, the key genTransQueueKey
 * gives downloadURL nodes, and judges running counts from node statuses.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class UrlTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "UrlTaskInfoCenter";

    private static UrlTaskInfoCenter instance = new UrlTaskInfoCenter();
    /**
     * With a limit of 1, at most one URL download is handed out while none is running, and none
     * while one is.
     */
    private static int maxDownloadUrlTaskNum = 1;

    private UrlTaskInfoCenter() {
    }

    public synchronized static UrlTaskInfoCenter getInstance() {
        return instance;
    }

    public synchronized List<McsTransNode> getUrlTaskToRun() {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> downloadUrlTaskLst = waitingTasks.get(5);
        if (downloadUrlTaskLst == null || downloadUrlTaskLst.isEmpty()) {
            return runTaskList;
        }

        // The total is read once and not raised as tasks are picked, so the total check gives the
        // same answer on every pass; only the URL count grows. Example with nothing running and
        // queue [paused A, waitting B, waitting C]: A is skipped, B is picked, and at C the URL
        // count is 1, so [B] is returned.
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();
        int curDownloadUrlTaskNum = getDownloadUrlTaskNum();
        for (McsTransNode curTaskInfo : downloadUrlTaskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getUrlTaskToRun, curRunningTaskNum over MaxNum");
                return runTaskList;
            }

            if (curDownloadUrlTaskNum >= maxDownloadUrlTaskNum) {
                Logger.i(TAG, "transTask, getUrlTaskToRun, curDownloadUrlTaskNum over MaxNum, curDownloadUrlTaskNum = "
                        + curDownloadUrlTaskNum);
                return runTaskList;
            }

            if (curTaskInfo.status == McsStatus.waitting || curTaskInfo.status == McsStatus.pendding) {
                runTaskList.add(curTaskInfo);
                curDownloadUrlTaskNum++;
            }
        }

        return runTaskList;
    }

    private int getDownloadUrlTaskNum() {
        int downloadUrlTaskNum = 0;

        BlockingQueue<McsTransNode> downloadUrlTaskLst = waitingTasks.get(5);
        if (downloadUrlTaskLst == null || downloadUrlTaskLst.isEmpty()) {
            return downloadUrlTaskNum;
        }

        for (McsTransNode transNode : downloadUrlTaskLst) {
            if (transNode.status == McsStatus.running) {
                downloadUrlTaskNum++;
            }
        }

        return downloadUrlTaskNum;
    }

    /**
     * Collects running nodes in queue order and, once their number reaches maxDownloadUrlTaskNum,
     * returns the last one found; below the limit, or with a missing or empty queue, it returns
     * null.
     */
    public McsTransNode getLowPriorityRunTask(McsTransNode.Type type) {
        McsTransNode node = null;
        List<McsTransNode> runningTasklst = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> waitingTask = waitingTasks.get(5);
        if (waitingTask == null || waitingTask.isEmpty()) {
            return node;
        }

        for (McsTransNode taskInfo : waitingTask) {
            if (taskInfo.status == McsStatus.running) {
                runningTasklst.add(taskInfo);
            }
        }

        if (runningTasklst.size() >= maxDownloadUrlTaskNum) {
            node = runningTasklst.get(runningTasklst.size() - 1);
        }
        return node;
    }
}
