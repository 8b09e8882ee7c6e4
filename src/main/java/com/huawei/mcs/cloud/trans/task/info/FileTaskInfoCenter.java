/*
 * Chooses which queued file transfers may start next: downloads, uploads and a third queue under
 * key 6 served by the shoot methods. Each has its own cap, under the global limit enforced by
 * checkTotalTaskNum. getFileTaskToRun queries the three queues in that fixed order and carries the
 * running total forward, so later queues only get the slots earlier ones left. The download and
 * upload caps are static and may be raised from configuration when the singleton is built, while
 * the key-6 cap stays at 1. getLowPriorityRunTask reports a running download or upload that sits
 * at its cap.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class FileTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "FileTaskInfoCenter";

    /**
     * Both default to 1. When the setting exists, the constructor overwrites both with the same
     * configured value, so downloads and uploads then share one cap.
     */
    private static int maxDownloadTaskNum = 1;
    private static int maxUploadTaskNum = 1;
    /**
     * Must stay after the two counters: static initializers run in textual order, so if this line
     * came first, the constructor's configured values would afterwards be reset to 1.
     */
    private static FileTaskInfoCenter instance = new FileTaskInfoCenter();

    private FileTaskInfoCenter() {
        // Example: a setting of 3 lets up to three downloads and three uploads run at once, as
        // long as the global limit still allows them.
        if (McsConfig.getObject("HiCloud_FileTask_Threads") != null) {
            maxDownloadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            maxUploadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            Logger.d(TAG, "FileTaskInfoCenter, maxDownloadTaskNum = " + maxDownloadTaskNum + "; maxUploadTaskNum = "
                    + maxUploadTaskNum);
        }
    }

    public synchronized static FileTaskInfoCenter getInstance() {
        return instance;
    }

	/**
	 * Counts running nodes in queue 0 with no type test, so every running node stored there
	 * counts; returns 0 for a missing or empty queue.
	 */
	private int getDownloadTaskNum() {
        int downloadTaskNum = 0;
        BlockingQueue<McsTransNode> downloadTaskLst = waitingTasks.get(0);
        if ((downloadTaskLst == null) || downloadTaskLst.isEmpty()) {
            return downloadTaskNum;
        }

        for (McsTransNode transNode : downloadTaskLst) {
            if (transNode.status == McsStatus.running) {
				downloadTaskNum++;
            }
        }

        return downloadTaskNum;
    }

    private int getUploadTaskNum() {
        int uploadTaskNum = 0;

        BlockingQueue<McsTransNode> uploadTaskLst = waitingTasks.get(1);
        if ((uploadTaskLst == null) || uploadTaskLst.isEmpty()) {
            return uploadTaskNum;
        }

        for (McsTransNode transNode : uploadTaskLst) {
            if (transNode.status == McsStatus.running) {
				uploadTaskNum++;
            }
        }

        return uploadTaskNum;
    }

    /**
     * Same scan over queue 6, the queue getShootTaskToRun draws from.
     */
    private int getShootTaskNum() {
        int shootTaskNum = 0;

        BlockingQueue<McsTransNode> uploadTaskLst = waitingTasks.get(6);
        if ((uploadTaskLst == null) || uploadTaskLst.isEmpty()) {
            return shootTaskNum;
        }

        for (McsTransNode transNode : uploadTaskLst) {
            if (transNode.status == McsStatus.running) {
				shootTaskNum++;
            }
        }

        return shootTaskNum;
    }

    /**
     * Locks this instance for the whole pass. Because downloads are chosen first, they take the
     * remaining global slots before uploads and queue 6; e.g. with one free slot and a waiting
     * download, the other two get nothing.
     */
    public synchronized List<McsTransNode> getFileTaskToRun() {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();

        List<McsTransNode> downloadTaskList = getDownloadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += downloadTaskList.size();
        List<McsTransNode> uploadTaskList = getUploadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += uploadTaskList.size();
		List<McsTransNode> shootTaskList = getShootTaskToRun(curRunningTaskNum);
        curRunningTaskNum += shootTaskList.size();

        runTaskList.addAll(downloadTaskList);
        runTaskList.addAll(uploadTaskList);
		runTaskList.addAll(shootTaskList);

        return runTaskList;
    }

    /**
     * 获取下载任务
     */
    private List<McsTransNode> getDownloadTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> downloadTaskLst = waitingTasks.get(0);
        if ((downloadTaskLst == null) || downloadTaskLst.isEmpty()) {
            return runTaskList;
        }

        // Starts from the downloads already running, so with cap 1 and one running download the
        // loop breaks on its first node.
        int curDownloadTaskNum = getDownloadTaskNum();
        // Walks queue order. Running nodes remain in the queue and are skipped by the status test
        // below, as is any pendding download, since only waitting downloads are picked.
        for (McsTransNode curTaskInfo : downloadTaskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            if (curDownloadTaskNum >= maxDownloadTaskNum) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curDownloadTaskNum over MaxNum, curDownloadTaskNum = "
                        + curDownloadTaskNum);
                break;
            }

            if (curTaskInfo.status == McsStatus.waitting) {
                runTaskList.add(curTaskInfo);
                curDownloadTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * 获取上传任务
     */
    private List<McsTransNode> getUploadTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> uploadTaskLst = waitingTasks.get(1);
        if ((uploadTaskLst == null) || uploadTaskLst.isEmpty()) {
            return runTaskList;
        }

        // Pendding uploads are eligible here as well as waitting ones.
        int curUploadTaskNum = getUploadTaskNum();
        for (McsTransNode curTaskInfo : uploadTaskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            if (curUploadTaskNum >= maxUploadTaskNum) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, maxUploadTaskNum over MaxNum, maxUploadTaskNum = "
                        + curUploadTaskNum);
                break;
            }

            if ((curTaskInfo.status == McsStatus.waitting) || (curTaskInfo.status == McsStatus.pendding)) {
                runTaskList.add(curTaskInfo);
                curUploadTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * 获取云盘拍摄自动备份任务
     */
    private List<McsTransNode> getShootTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> shootTaskLst = waitingTasks.get(6);
        if ((shootTaskLst == null) || shootTaskLst.isEmpty()) {
            return runTaskList;
        }

        int curShootTaskNum = getShootTaskNum();
        for (McsTransNode curTaskInfo : shootTaskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            // Fixed cap of 1, not taken from configuration.
            if (curShootTaskNum >= 1) { // 云盘拍摄最多只能开1个
                Logger.i(TAG, "transTask, getShootTaskToRun, curShootTaskNum over MaxNum, curShootTaskNum = "
                        + curShootTaskNum);
                break;
            }

            if ((curTaskInfo.status == McsStatus.waitting) || (curTaskInfo.status == McsStatus.pendding)) {
                runTaskList.add(curTaskInfo);
                curShootTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * Any type other than download reads queue 1, and queue 6 is never inspected here. Returns the
     * last running node in queue order once the running count reaches the download or upload cap,
     * otherwise null; e.g. cap 3 with two running uploads gives null. A type that is neither
     * download nor upload matches no branch and also gets null.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsTransNode.Type type) {
        McsTransNode node = null;
        List<McsTransNode> runningTasklst = new ArrayList<McsTransNode>();
        int transQueueKey = 1;
        if (type == McsTransNode.Type.download) {
            transQueueKey = 0;
        }
        BlockingQueue<McsTransNode> waitingTask = waitingTasks.get(transQueueKey);
        if ((waitingTask == null) || waitingTask.isEmpty()) {
            return node;
        }

        for (McsTransNode taskInfo : waitingTask) {
            if (taskInfo.status == McsStatus.running) {
				runningTasklst.add(taskInfo);
            }
        }
        if (type == McsTransNode.Type.download && runningTasklst.size() >= maxDownloadTaskNum) {
            node = runningTasklst.get(runningTasklst.size() - 1);
        } else if (type == McsTransNode.Type.upload && runningTasklst.size() >= maxUploadTaskNum) {
            node = runningTasklst.get(runningTasklst.size() - 1);
        }
        return node;
    }

}
