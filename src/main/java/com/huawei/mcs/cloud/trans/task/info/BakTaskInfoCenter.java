/*
 * Picks which queued backup tasks may start next, with caps of one photo, one video and one
 * application task held by a single shared instance. getBakTaskToRun walks the photo, video and
 * application queues of the inherited waitingTasks map in that fixed order. It passes a running
 * total forward, so each later category sees the picks made before it. Running counts come from
 * scanning the same queues for nodes in running status, and getLowPriorityRunTask reuses that scan
 * to name a running task of a category that is already at its cap.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class BakTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "BakTaskInfoCenter";

    /**
     * Per-category caps, compared with nodes already running plus those picked in the current
     * pass; with 1, a category that already has a running node gets nothing new.
     */
    private static final int MAX_PHOTO_TASK_NUM = 1;
    private static final int MAX_VIDEO_TASK_NUM = 1;
    private static final int MAX_APP_TASK_NUM = 1;
    /**
     * Created eagerly, and the private constructor blocks other instances, so every caller shares
     * this object's inherited queues.
     */
    private static BakTaskInfoCenter instance = new BakTaskInfoCenter();

    private BakTaskInfoCenter() {
	}

    public synchronized static BakTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * Holds this instance's lock for the whole pass, so it cannot interleave with
     * getLowPriorityRunTask. The result lists photo picks first, then video, then application, and
     * is empty rather than null when every queue is empty or capped.
     */
    public synchronized List<McsTransNode> getBakTaskToRun() {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();

        // 最多只能开1个图片类任务
        List<McsTransNode> photoTaskList = getPhotoTaskToRun(curRunningTaskNum);
        // Added before the video step so the global limit counts photo picks; e.g. 2 already
        // running plus 1 photo pick means the video step starts its checks at 3.
        curRunningTaskNum += photoTaskList.size();

        // 最多只能开1个视频类任务
        List<McsTransNode> videoTaskList = getVideoTaskToRun(curRunningTaskNum);
        curRunningTaskNum += videoTaskList.size();

        //最多只能开1个应用备份任务
        List<McsTransNode> appTaskList = getAppTaskToRun(curRunningTaskNum);
        curRunningTaskNum += appTaskList.size();

        runTaskList.addAll(photoTaskList);
        runTaskList.addAll(videoTaskList);
		runTaskList.addAll(appTaskList);

        return runTaskList;
    }

    /**
     * 获取图片类备份任务
     */
    private List<McsTransNode> getPhotoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        // Key 2 is the photo queue, the same key getTransQueueKeyByMode gives for photo; a missing
        // or empty queue yields an empty list.
        BlockingQueue<McsTransNode> taskLst = waitingTasks.get(2);
        if ((taskLst == null) || taskLst.isEmpty()) {
            return runTaskList;
        }

        int curPhotoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.photo);

        // Iterates in queue order, so the earliest queued eligible nodes win. Nodes in other
        // statuses, including the running ones already counted, are passed over without using a
        // slot. Both limits are checked before each node, so the loop stops as soon as either is
        // reached.
        for (McsTransNode curTaskInfo : taskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            if (curPhotoTaskNum >= MAX_PHOTO_TASK_NUM) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curPhotoTaskNum over MaxNum, curPhotoTaskNum = "
                        + curPhotoTaskNum);
                break;
            }

            // Photo picks accept only waitting status, whereas the video and application steps
            // also take pendding nodes.
            if (curTaskInfo.status == McsStatus.waitting) {
                runTaskList.add(curTaskInfo);
                curPhotoTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * 获取视频类备份任务
     */
    private List<McsTransNode> getVideoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> taskLst = waitingTasks.get(3);
        if ((taskLst == null) || taskLst.isEmpty()) {
            return runTaskList;
        }

        int curVideoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.video);

        for (McsTransNode curTaskInfo : taskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            if (curVideoTaskNum >= MAX_VIDEO_TASK_NUM) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curVideoTaskNum over MaxNum, curVideoTaskNum = "
                        + curVideoTaskNum);
                break;
            }

            // Unlike photos, pendding nodes are eligible here as well as waitting ones.
            if ((curTaskInfo.status == McsStatus.waitting) || (curTaskInfo.status == McsStatus.pendding)) {
                runTaskList.add(curTaskInfo);
                curVideoTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * 获取应用类备份任务
     */
    private List<McsTransNode> getAppTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> runTaskList = new ArrayList<McsTransNode>();

        BlockingQueue<McsTransNode> taskLst = waitingTasks.get(4);
        if ((taskLst == null) || taskLst.isEmpty()) {
            return runTaskList;
        }

        int curAppTaskNum = getRunningTaskNumByMode(McsFileNode.Type.application);

        for (McsTransNode curTaskInfo : taskLst) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }

            if (curAppTaskNum >= MAX_APP_TASK_NUM) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curAppTaskNum over MaxNum, curAppTaskNum = "
                        + curAppTaskNum);
                break;
            }

            if ((curTaskInfo.status == McsStatus.waitting) || (curTaskInfo.status == McsStatus.pendding)) {
                runTaskList.add(curTaskInfo);
                curAppTaskNum++;
                curRunningTaskNum++;
            }
        }
        return runTaskList;
    }

    /**
     * Counts nodes of the given type that are in running status in that type's queue; the mode
     * test leaves out any node of another type held in the same queue. Returns 0 for a missing or
     * empty queue.
     */
    private int getRunningTaskNumByMode(McsFileNode.Type mode) {
        int runningTaskNum = 0;
        BlockingQueue<McsTransNode> bakTaskLst = waitingTasks.get(getTransQueueKeyByMode(mode));
        if ((bakTaskLst == null) || (bakTaskLst.isEmpty())) {
            return runningTaskNum;
        }

        for (McsTransNode transNode : bakTaskLst) {
            if (transNode.mode == mode && transNode.status == McsStatus.running) {
                runningTaskNum++;
            }
        }

        return runningTaskNum;
    }

    /**
     * Returns the last running node of the type, in queue order, once the running count reaches
     * that type's cap, and null otherwise. With every cap at 1, any running node qualifies. Types
     * other than photo, video and application match no branch and get null.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsFileNode.Type type) {
        McsTransNode node = null;
        List<McsTransNode> runingTasklst = new ArrayList<McsTransNode>();
        BlockingQueue<McsTransNode> bakTaskLst = waitingTasks.get(getTransQueueKeyByMode(type));
        if ((bakTaskLst == null) || bakTaskLst.isEmpty()) {
            return node;
        }

        for (McsTransNode taskInfo : bakTaskLst) {
            if (taskInfo.mode == type && taskInfo.status == McsStatus.running) {
                runingTasklst.add(taskInfo);
            }
        }
        if (type == McsFileNode.Type.application && runingTasklst.size() >= MAX_APP_TASK_NUM) {
            node = runingTasklst.get(runingTasklst.size() - 1);
        } else if (type == McsFileNode.Type.video && runingTasklst.size() >= MAX_VIDEO_TASK_NUM) {
            node = runingTasklst.get(runingTasklst.size() - 1);
        } else if (type == McsFileNode.Type.photo && runingTasklst.size() >= MAX_PHOTO_TASK_NUM) {
            node = runingTasklst.get(runingTasklst.size() - 1);
        }
        return node;
    }

    /**
     * Maps photo to 2, video to 3 and application to 4; any other type, null included, falls back
     * to 2.
     */
    private int getTransQueueKeyByMode(McsFileNode.Type type) {
        int transQueueKey = 2;
        if (type == McsFileNode.Type.photo) {
            transQueueKey = 2;
        } else if (type == McsFileNode.Type.video) {
            transQueueKey = 3;
        } else if (type == McsFileNode.Type.application) {
            transQueueKey = 4;
        }
        return transQueueKey;
    }
}
