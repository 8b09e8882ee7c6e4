/*
 * Turns transfer nodes into network task objects and keeps them in a static id-to-task map, whose
 * size also serves as the count of active transfers. runTask dispatches on the node's type and
 * reuses an existing task object for the same id. Otherwise it creates one only if the matching
 * info center still lists the id, passing it the listener that init registered for that group. The
 * remove and stop methods cancel or pause tasks and decide whether their entries leave the map.
 * Both maps are static HashMaps used without locking.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.trans.task.netTask.BaseTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadTask;
import com.huawei.mcs.cloud.trans.task.netTask.DownloadUrlTask;
import com.huawei.mcs.cloud.trans.task.netTask.UploadTask;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransTaskManager {
    private static final String TAG = "TransTaskManager";
    
    /**
     * Keys under which init stores listeners: file tasks (upload, shoot, download), backup and
     * restore tasks, and URL download tasks.
     */
    public static final String KEY_FILE_TASK = "fileTask";
    public static final String KEY_BAK_TASK = "bakTask";
    public static final String KEY_URL_TASK = "urlTask";

    private static Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>();
    private static Map<String, McsTransListener> callbackMap = new HashMap<String, McsTransListener>();

    /**
     * Should be called for a key before tasks of that group are created; otherwise callbackMap.get
     * returns null and the new task receives a null listener. A later call replaces the listener
     * passed to tasks created afterwards.
     */
    public static void init(String taskKey, McsTransListener callback) {
        callbackMap.put(taskKey, callback);
    }

    @SuppressWarnings("incomplete-switch")
    public static void runTask(McsTransNode transNode) {
        // Types not listed here match no case, and nothing runs.
        switch (transNode.type) {
        case download:
            runDownloadTask(transNode);
            break;
        case upload:
        case shoot:
            runUploadTask(transNode);
            break;
        case backup:
            runBackupTask(transNode);
            break;
        case restore:
            runRestoreTask(transNode);
            break;
        case downloadURL:
            runDownloadUrlTask(transNode);
            break;
        }
    }

    private static void runUploadTask(McsTransNode transNode) {
        // An id already in the map reuses its task object, for example one paused by
        // stopTaskWithoutRemove, and skips the existence check. The cast expects that id to have
        // been created as an UploadTask, here or in runBackupTask.
        if (taskMap.containsKey(transNode.id)) {
            UploadTask uploadTask = (UploadTask) taskMap.get(transNode.id);
            uploadTask.runTask();
        } else {
            // A new task is built only while FileTaskInfoCenter still holds the id, so a node
            // already removed from its info center is not started.
            if (!FileTaskInfoCenter.getInstance().isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runUploadTask, task not exist, id = " + transNode.id);
                return;
            }

            UploadTask uploadTask = new UploadTask(transNode, callbackMap.get(KEY_FILE_TASK));
            taskMap.put(transNode.id, uploadTask);
            uploadTask.runTask();
        }
    }

    private static void runDownloadTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask downloadTask = (DownloadTask) taskMap.get(transNode.id);
            downloadTask.runTask();
        } else {
            // Download shares the file-task listener and existence check with upload.
            if (!FileTaskInfoCenter.getInstance().isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runDownloadTask, task not exist, id = " + transNode.id);
                return;
            }

            DownloadTask downloadTask = new DownloadTask(transNode, callbackMap.get(KEY_FILE_TASK));
            taskMap.put(transNode.id, downloadTask);
            downloadTask.runTask();
        }
    }

    private static void runBackupTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            UploadTask uploadTask = (UploadTask) taskMap.get(transNode.id);
            uploadTask.runTask();
        } else {
            // Backup is checked against BakTaskInfoCenter and gets the backup listener, but runs
            // as the same UploadTask class as file uploads.
            if (!BakTaskInfoCenter.getInstance().isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runBackupTask, task not exist, id = " + transNode.id);
                return;
            }

            UploadTask uploadTask = new UploadTask(transNode, callbackMap.get(KEY_BAK_TASK));
            taskMap.put(transNode.id, uploadTask);
            uploadTask.runTask();
        }
    }

    private static void runRestoreTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadTask downloadTask = (DownloadTask) taskMap.get(transNode.id);
            downloadTask.runTask();
        } else {
            if (!BakTaskInfoCenter.getInstance().isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + transNode.id);
                return;
            }

            // Restore likewise runs as a DownloadTask with the backup listener.
            DownloadTask downloadTask = new DownloadTask(transNode, callbackMap.get(KEY_BAK_TASK));
            taskMap.put(transNode.id, downloadTask);
            downloadTask.runTask();
        }
    }

    private static void runDownloadUrlTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            DownloadUrlTask downloadUrlTask = (DownloadUrlTask) taskMap.get(transNode.id);
            downloadUrlTask.runTask();
        } else {
            // URL downloads are checked against UrlTaskInfoCenter and get the URL listener.
            if (!UrlTaskInfoCenter.getInstance().isTaskExist(transNode.id)) {
                Logger.d(TAG, "transTask, runRestoreTask, task not exist, id = " + transNode.id);
                return;
            }

            DownloadUrlTask downloadUrlTask = new DownloadUrlTask(transNode, callbackMap.get(KEY_URL_TASK));
            taskMap.put(transNode.id, downloadUrlTask);
            downloadUrlTask.runTask();
        }
    }

    /**
     * Cancels the task and drops its entry, which lowers getCurRunningTaskNum; an id with no entry
     * is ignored.
     */
    public static void removeTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask taskInfo = taskMap.get(transNode.id);
            taskInfo.cancelTask();
            taskMap.remove(transNode.id);
        }
    }
    /**
     * Drops the entry without calling cancelTask or pauseTask, so the task object itself is left
     * alone.
     */
    public static void removeTaskInMap(McsTransNode transNode)
    {
 	   if (taskMap.containsKey(transNode.id)) {
 		  taskMap.remove(transNode.id);
 	   }
    }
    
    /**
     * Pauses the task and drops its entry, so a later runTask for this id builds a fresh task
     * object.
     */
    public static void stopTask(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask taskInfo = taskMap.get(transNode.id);
            taskInfo.pauseTask();
            taskMap.remove(transNode.id);
        }
    }

    /**按类型停止任务*/
    public static void stopTask(McsTransNode.Type tranType) {
        // Matching ids are collected first and removed after the loop, because removing keys from
        // the HashMap while its key iterator is open would throw ConcurrentModificationException.
        // The type must match exactly, so stopping upload does not pause shoot tasks.
        Iterator<String> iter = taskMap.keySet().iterator();
        List<String> stopTaskIdLst = new ArrayList<String>();
        while (iter.hasNext()) {
            String transID = iter.next();
            BaseTask taskInfo = taskMap.get(transID);
            if (tranType == taskInfo.taskInfo.type) {

                stopTaskIdLst.add(transID);
                taskInfo.pauseTask();
            }
        }

        for (String transID : stopTaskIdLst) {
            taskMap.remove(transID);
        }
    }

    /**
     * Pauses the task but keeps its entry, so it still counts toward getCurRunningTaskNum and a
     * later runTask calls the same object again.
     */
    public static void stopTaskWithoutRemove(McsTransNode transNode) {
        if (taskMap.containsKey(transNode.id)) {
            BaseTask taskInfo = taskMap.get(transNode.id);
            taskInfo.pauseTask();
        }
    }

    /**
     * Counts every task object in the map whatever its status, including paused ones kept by
     * stopTaskWithoutRemove.
     */
    public static int getCurRunningTaskNum() {
        return taskMap.size();
    }

    /**
     * Same limit rule as TransTaskInfoCenter.checkTotalTaskNum, applied to this map's size.
     */
    public static boolean checkTotalTaskNum() {
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + taskMap.size());
        return taskMap.size() >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"));
    }
}
