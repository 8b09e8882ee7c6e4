/*
 * Keeps a registry of transfer tasks in two linked structures: FIFO queues keyed by the number
 * genTransQueueKey derives from a node, and a map from task id to node that the lookup, status,
 * progress and priority methods read and write. addTaskToWaitQueue puts a node into its queue and
 * then into the id map, while removeTaskFromQueue and clear take nodes out of both. Status changes
 * edit the shared node in place and never move it between queues, so code scanning a queue sees
 * current statuses. Priority is the node's order field, handed out by two counters that move apart
 * and reset when the map is empty.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.annotation.SuppressLint;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class TransTaskInfoCenter {
    private static final String TAG = "TransTaskInfoCenter";

    /**
     * Each queue is created on first use and lives in a plain HashMap, which this class touches
     * only from synchronized methods.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, BlockingQueue<McsTransNode>> waitingTasks = new HashMap<Integer, BlockingQueue<McsTransNode>>();

    /**保存任务队列中所有任务的ID和taskInfo的对应关系*/
    protected Map<String, McsTransNode> idTransNodeMap = new ConcurrentHashMap<String, McsTransNode>();
    /** 存储低优先级 */
    private long curLowPriority = 0;
    /** 存储高优先级 */
    private long curHighPriority = 0;
    /** 基础的优先级，任务队列为空时优先级从该值重新开始 */
    private static final long BASE_PRIORITY = 0;

    /**
     * 初始化该类，根据当前队列中的任务设置最高和最低优先级 需要在实例化后且进行任务执行之前被调用
     */
    public synchronized void init() {
        // Before init runs, both counters stay at BASE_PRIORITY. This sets the high and low values
        // one step beyond the first and last elements of the sorted snapshot.
        McsTransNode[] transNodes = getCurTaskLst();
        // With no tasks the counters keep their current values. For example, sorted orders 3, 5, 9
        // give curHighPriority 2 and curLowPriority 10, so the next high value handed out is 2 and
        // the next low value is 10.
        if (transNodes != null && transNodes.length > 0) {
            curHighPriority = transNodes[0].order - 1;
            curLowPriority = transNodes[transNodes.length - 1].order + 1;
        }
    }

    /**
     * 将传入的任务信息增加到对应的任务队列中
     */
    public synchronized void addTaskToWaitQueue(McsTransNode transTaskInfo) {
        // A null node is logged and dropped, leaving both structures untouched.
        if (transTaskInfo == null) {
            Logger.e(TAG, "addTaskToWaitQueue, transTaskInfo is null");
            return;
        }

        // The key depends only on the node's type and mode, so computing it again when storing a
        // new queue yields the same key.
        BlockingQueue<McsTransNode> waitingTask = waitingTasks.get(genTransQueueKey(transTaskInfo));
        if (waitingTask == null) {
            waitingTask = new LinkedBlockingQueue<McsTransNode>();
            waitingTasks.put(genTransQueueKey(transTaskInfo), waitingTask);
        }

        // The id map is updated only after the queue accepts the node, so this method never
        // registers an id whose node was not queued. A second node with an existing id replaces
        // the map entry but adds another queue entry.
        if (!waitingTask.offer(transTaskInfo)) {
            Logger.w(TAG, "addTaskToWaitQueue, add task to waitingTask error, taskInfo = " + transTaskInfo);
            return;
        }

        idTransNodeMap.put(transTaskInfo.id, transTaskInfo);
    }

    /**
     * 将传入的任务信息增加到对应的任务队列中
     */
    public synchronized void addTasksToWaitQueue(McsTransNode[] taskInfoList) {
        if (taskInfoList == null) {
            Logger.e(TAG, "addTasksToWaitQueue, taskInfoList is null");
            return;
        }

        // Each element goes through addTaskToWaitQueue, so a null element is skipped on its own
        // rather than aborting the rest of the batch.
        for (McsTransNode taskInfo : taskInfoList) {
            addTaskToWaitQueue(taskInfo);
        }
    }

    /**清空所有的任务队列以及对应的任务ID集合*/
    public synchronized void clear() {
        waitingTasks.clear();
        idTransNodeMap.clear();
    }

    /**
     * 删除任务队列中指定ID的任务
     */
    public synchronized McsTransNode removeTaskFromQueue(String transID) {
        McsTransNode delTask = null;

        // Removing from the id map decides whether the id is known; an unknown id returns null
        // without touching any queue.
        delTask = idTransNodeMap.remove(transID);
        if (delTask == null) {
            delTask = null;
        } else {
            // The node is marked canceled before it leaves the queue, so any caller still holding
            // it sees that status. The loop does not stop at the first match, so every queue entry
            // with this id is removed, duplicates included.
            delTask.status = McsStatus.canceled;
            Iterator<McsTransNode> iter = waitingTasks.get(genTransQueueKey(delTask)).iterator();
            while (iter.hasNext()) {
                McsTransNode waitTaskInfo = iter.next();
                if (transID.equals(waitTaskInfo.id)) {
                    iter.remove();
                }
            }
        }

        return delTask;
    }

    /**
     * 获取当前任务队列中的所有任务的信息
     *
     * @return 当前队列中的所有任务
     */
    public synchronized McsTransNode[] getCurTaskLst() {
        // Builds a new array each call and sorts it by McsTransNode's natural ordering, so the
        // map's iteration order does not matter to callers.
        McsTransNode[] sortedTransNode = idTransNodeMap.values().toArray(new McsTransNode[idTransNodeMap.size()]);
        Arrays.sort(sortedTransNode);
        return sortedTransNode;
    }

    /**
     * 获取特定状态的任务信息
     *
     * @return 当前队列中的所有处于status状态的任务
     */
    public synchronized McsTransNode[] getCurTaskLstByStatus(McsStatus status) {
        List<McsTransNode> taskLst = new ArrayList<McsTransNode>();
        Iterator<Map.Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            McsTransNode transNode = iter.next().getValue();
            // Statuses are enum constants, so identity comparison selects matching nodes; the
            // result is sorted the same way as getCurTaskLst.
            if (transNode.status == status) {
                taskLst.add(transNode);
            }
        }
        McsTransNode[] sortedTransNode = taskLst.toArray(new McsTransNode[taskLst.size()]);
        Arrays.sort(sortedTransNode);

        return sortedTransNode;
    }

    /**
     * 修改指定ID的任务状态为传入的状态
     *
     * @param status
     *            待修改的任务的新任务状态
     */
    public synchronized McsTransNode updateTaskStatus(String transID, McsStatus status) {
        // Only the status field changes; the order value and queue position stay as they were,
        // unlike updateTaskStatusAndPriority.
        McsTransNode runTaskInfo = idTransNodeMap.get(transID);
        if (runTaskInfo != null) {
            runTaskInfo.status = status;
        }

        return runTaskInfo;
    }

    /**
     * 修改指定ID的任务进度为传入的进度
     *
     * @param completeSize
     *            待修改的任务的进度
     */
    public synchronized McsTransNode updateTaskProgress(String transID, long completeSize) {
        // An unknown id returns null and changes nothing.
        McsTransNode runTaskInfo = idTransNodeMap.get(transID);
        if (runTaskInfo != null) {
            runTaskInfo.completeSize = completeSize;
        }

        return runTaskInfo;
    }

    /**开始所有任务，将除了running、pendding状态外的任务改为waitting状态*/
    public synchronized void startAllTask() {
        Iterator<Map.Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            McsTransNode runTaskInfo = iter.next().getValue();
            // Any status other than running and pendding becomes waitting, whatever it was before;
            // order values are not touched here.
            if (runTaskInfo.status != McsStatus.running && runTaskInfo.status != McsStatus.pendding) {
                runTaskInfo.status = McsStatus.waitting;
            }
        }
    }

    /**停止所有任务，将running、pendding、waitting状态的任务改为暂停状态*/
    public synchronized void stopAllTask() {
        Iterator<Map.Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            McsTransNode runTaskInfo = iter.next().getValue();
            // Only these three statuses become paused; every other status is left as it is.
            if (runTaskInfo.status == McsStatus.running || runTaskInfo.status == McsStatus.pendding
                    || runTaskInfo.status == McsStatus.waitting) {
                runTaskInfo.status = McsStatus.paused;
            }
        }
    }

    /**
     * 修改指定ID的任务状态为传入的状态，并且更新对应的优先级
     *
     * @param status
     *            待修改的任务的新任务状态
     */
    public synchronized McsTransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
        McsTransNode runTaskInfo = idTransNodeMap.get(transID);
        if (runTaskInfo != null) {
            // changeStatus may also give the node a new high or low order, depending on the new
            // status and configuration.
            changeStatus(runTaskInfo, status);
        }

        return runTaskInfo;
    }

    /**
     * 查看当前运行的任务数目，如果超过最大值返回true
     *
     * @return 当前运行的任务数目是否已经超过设定的最大值
     */
    protected boolean checkTotalTaskNum(int curRunningTaskNum) {
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + curRunningTaskNum);
        // The configured maximum is read and parsed on every call; with a maximum of 3, counts of
        // 3 and above return true and 2 returns false.
        return curRunningTaskNum >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"));
    }

    /**
     * 根据传入的ID取出任务，放入高优先级
     *
     * @param transID
     *            需要使用的任务的ID
     * @return 返回从map中取出的任务信息
     */
    public synchronized McsTransNode increaseTaskPriority(String transID) {
        McsTransNode transInfo = idTransNodeMap.get(transID);
        if (transInfo != null) {
            // The node takes the next value from the high counter, which is one below the previous
            // value that counter returned since its last reset.
            transInfo.order = getNewHighPriority();
        }

        return transInfo;
    }

    /**
     * 根据传入的ID取出任务，放入低优先级
     *
     * @param transID
     *            需要使用的任务的ID
     * @return 返回从map中取出的任务信息
     */
    public synchronized McsTransNode decreaseTaskPriority(String transID) {
        McsTransNode transInfo = idTransNodeMap.get(transID);
        if (transInfo != null) {
            // The node takes the next value from the low counter, which is one above the previous
            // value that counter returned since its last reset.
            transInfo.order = getNewLowPriority();
        }

        return transInfo;
    }

    /**
     * 获取新的低优先级
     */
    public synchronized long getNewLowPriority() {
        // When no tasks are registered, both counters restart at BASE_PRIORITY. The value is
        // returned before incrementing, so right after a reset this returns 0 and leaves
        // curLowPriority at 1.
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curLowPriority++;
    }

    /**
     * 获取新的高优先级
     */
    public synchronized long getNewHighPriority() {
        // Same reset as getNewLowPriority, but this counter steps down: after a reset it returns
        // 0, then -1, -2 and so on. The first high and first low values after a reset are
        // therefore both 0.
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }
        return curHighPriority--;
    }

    /**
     * This and the next two methods read without the instance lock and rely on idTransNodeMap
     * being a ConcurrentHashMap.
     */
    public McsTransNode getTransNodeByID(String transID) {
        return idTransNodeMap.get(transID);
    }

    /**查看当前队列中是否存这个ID的任务*/
    public boolean isTaskExist(String transID) {
        return idTransNodeMap.containsKey(transID);
    }

    /**查看当前队列中对应指定状态的任务数量*/
    public int getTaskNumByStatus(McsStatus status) {
        int taskNum = 0;
        Iterator<Map.Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            McsTransNode transInfo = iter.next().getValue();
            if (transInfo.status == status) {
                taskNum++;
            }
        }

        return taskNum;
    }

    /**
     * Sets the status, then for waitting, paused and failed checks a boolean setting per status.
     * If it is set, waitting takes a new high priority and paused or failed take a new low
     * priority; other statuses change only the status field.
     */
    @SuppressWarnings("incomplete-switch")
    private McsTransNode changeStatus(McsTransNode transInfo, McsStatus newStatus) {
        transInfo.status = newStatus;
        switch (newStatus) {
            case waitting:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Start")) {
                    transInfo.order = getNewHighPriority();
                }
                break;
            case paused:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Pause")) {
                    transInfo.order = getNewLowPriority();
                }
                break;
            case failed:
                if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Fail")) {
                    transInfo.order = getNewLowPriority();
                }
                break;
            default:
                break;
        }
        return transInfo;
    }

    /**
     * 根据任务类型返回指定的key值 下载：0 上传：1 URL下载：5 拍摄：6 其他类型按文件类型：照片2、视频3、应用4，否则0
     */
    protected int genTransQueueKey(McsTransNode transNode) {
        // Download always maps to 0, and upload 1, downloadURL 5 and shoot 6 are decided by type
        // alone; only for other types does the file mode pick 2, 3 or 4. Example: a backup node of
        // mode photo gets 2, while a backup node of any other mode falls back to 0 and shares the
        // download queue.
        int key = 0;
        if (transNode.type != McsTransNode.Type.download) {
            if (transNode.type == McsTransNode.Type.upload) {
                key = 1;
            } else if (transNode.type == McsTransNode.Type.downloadURL) {
                key = 5;
            } else if (transNode.type == McsTransNode.Type.shoot) {
                key = 6;
            } else if (transNode.mode == McsFileNode.Type.photo) {
                key = 2;
            } else if (transNode.mode == McsFileNode.Type.video) {
                key = 3;
            } else if (transNode.mode == McsFileNode.Type.application) {
                key = 4;
            }
        }

        return key;
    }
}
