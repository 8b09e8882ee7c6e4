/*
 * Keeps a queue of cloud transfer tasks for one operation and schedules them. Each new task gets a
 * random id, the lowest priority and waiting status, is stored in memory by the subclass and also
 * written to HiCloudSdkTransListDb. autoRunAllTask then hands runnable tasks to TransTaskManager,
 * but only while the operation's status is running. Each task's events come back through the
 * listener registered in init. They update memory and the database, free manager slots, start the
 * next tasks and are passed up to the invoker's listener together with counts of tasks per status.
 * init has to run first, or no events reach this object and nothing is reported upward.
 */
package com.huawei.mcs.cloud.trans.task;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.task.info.TransTaskManager;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 云空间传输任务基类，提供基本框架，如：创建、启动、停止、删除、回调。 子类具体实现上传或者下载的实际操作逻辑。
 */
public abstract class TransTask extends McsBaseOperation {
    /**
     * Lock held for the whole scheduling loop in autoRunAllTask, so only one thread starts tasks
     * at a time.
     */
    private Object autoRunTaskObject = new Object();

    //是否正在自动运行所有任务
    private boolean isAutoRunTask = false;

    //自动运行期间是否有新的运行请求
    private boolean isAutoRunTaskAgain = false;

    /**
     * Guards isAutoRunTask and isAutoRunTaskAgain; it is held only briefly, so a caller blocked
     * behind the loop lock can still record a rerun request.
     */
    private final Object autoRunStateObject = new Object();

    /**
     * Listener passed to init; while it is null, upward callbacks are dropped and callback does
     * not recompute the operation status.
     */
    private McsTransListener callbackToInvoker;

    /**
     * Registered with TransTaskManager in init under getTaskKey(); it treats the invoker as the
     * transfer ID string of the task that raised the event.
     */
    private McsTransListener mTransCallback = new McsTransListener() {
        @Override
        public int onMcsTransEvent(Object invoker, McsOperation operation, McsEvent event, McsParam parma,
                                   McsTransNode[] paramNode) {
            // Returns -1 when the invoker is null or names no task in memory, and 0 once the event
            // has been dispatched.
            int result = -1;
            if (invoker == null) {
                Logger.w(getTAG(), "transTask, transCallback, invoker is null");
                return result;
            }
            String transID = (String) invoker;
            Logger.d(getTAG(), "transTask, transCallback, transID = " + transID + ", event = " + event);
            McsTransNode transNode = getTransNodeByID(transID);
            if (null == transNode) {
                Logger.w(getTAG(), "transTask, transCallback, getTransNodeByID return null, transID = " + transID
                        + ", event = " + event);
                return result;
            }
            doCallback((McsBaseOperation) operation, event, parma, paramNode, transNode, transID);
            result = 0;
            return result;
        }
    };

    /**
     * 处理单个传输任务的事件，并回调给上层
     */
    private void doCallback(McsBaseOperation operation, McsEvent event, McsParam mcsParam, McsTransNode[] paramNode,
                            McsTransNode transNode, String transID) {
        // For upload, backup and shoot tasks the file id reported in paramNode[0] is copied onto
        // the task before dispatch, so doTaskFinish receives it as contentID; for other types
        // contentID stays null.
        String contentID = null;
        if ((transNode.type == McsTransNode.Type.upload || transNode.type == McsTransNode.Type.backup
                || transNode.type == McsTransNode.Type.shoot) && paramNode != null && paramNode.length > 0
                && paramNode[0].file != null) {
            transNode.file.id = paramNode[0].file.id;
            contentID = paramNode[0].file.id;
        }
        // A canceled task and a successful task both end in doTaskFinish, which removes the task.
        // A progress event without a parameter is only reported upward and changes nothing here.
        switch (event) {
            case error:
                doTaskFailed(transID);
                break;
            case pendding:
                doTaskPendding(transID);
                break;
            case progress:
                if (mcsParam != null) {
                    doTaskProgress(transNode, mcsParam.paramLong);
                }
                break;
            case resumed:
                doTaskResumed(transID);
                break;
            case canceled:
            case success:
                doTaskFinish(transID, contentID);
                break;
            default:
                break;
        }
        // The copy is repeated after the handlers have run, so the node sent upward carries the id
        // from paramNode.
        if ((transNode.type == McsTransNode.Type.upload || transNode.type == McsTransNode.Type.backup
                || transNode.type == McsTransNode.Type.shoot) && paramNode != null && paramNode.length > 0
                && paramNode[0].file != null) {
            transNode.file.id = paramNode[0].file.id;
        }
        Logger.d(getTAG(), "transTask, transCallback, transNode = " + transNode);
        // The operation's result is copied onto the node before it is reported in a one-element
        // array; callback also recomputes the status counts.
        transNode.result = operation.result;
        callback(event, mcsParam, new McsTransNode[] {transNode});
    }

    /**
     * 初始化
     */
    public void init(Object invoker, McsTransListener transCallback) {
        // Only when preInit accepts it are the invoker and listener stored, before the listener is
        // registered and the operation is appended to McsTask.
        if (this.preInit()) {
            this.mInvoker = invoker;
            this.callbackToInvoker = transCallback;
            TransTaskManager.init(getTaskKey(), mTransCallback);
            McsTask.append(this);
        }
    }

    /**
     * Expects arrays already checked by checkInput: localPaths is read at the same index as
     * remotePathOrIDs, so a shorter localPaths throws. Each node is in memory and in the database
     * before the array is returned.
     */
    protected McsTransNode[] addTasks(String[] remotePathOrIDs, String[] localPaths, String[] params,
                                      McsTransNode.Type type, McsFileNode.Type mode, String batchID) {
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> newTaskList = new ArrayList<McsTransNode>();
        McsTransNode newTaskInfo = null;

        for (int i = 0; i < remotePathOrIDs.length; i++) {
            newTaskInfo = createTask(remotePathOrIDs[i], localPaths[i], batchID, type, mode);
            addTask(newTaskInfo, type);
            newTaskList.add(newTaskInfo);
        }

        Logger.i(getTAG(), "transTask, addTasks, end");
        return newTaskList.toArray(new McsTransNode[newTaskList.size()]);
    }

    protected McsTransNode[] addTasks(McsFileNode[] files, String[] params, McsTransNode.Type type,
                                      McsFileNode.Type mode, String batchID) {
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> newTaskList = new ArrayList<McsTransNode>();
        McsTransNode newTaskInfo = null;

        // A null or empty files array gives an empty result, and no task is added.
        if (files == null || files.length == 0) {
            Logger.e(getTAG(), "transTask, addTasks, files is null or empty");
            return newTaskList.toArray(new McsTransNode[newTaskList.size()]);
        }

        for (McsFileNode fileNode : files) {
            newTaskInfo = createTask(fileNode, batchID, type, mode);
            addTask(newTaskInfo, type);
            newTaskList.add(newTaskInfo);
        }

        Logger.i(getTAG(), "transTask, addTasks, end");
        return newTaskList.toArray(new McsTransNode[newTaskList.size()]);
    }

    private McsTransNode createTask(McsFileNode fileNode, String batchID, McsTransNode.Type type,
                                    McsFileNode.Type mode) {
        McsTransNode newTaskInfo = new McsTransNode();
        // A fresh UUID means that adding the same file twice creates two separate tasks.
        newTaskInfo.id = UUID.randomUUID().toString();
        newTaskInfo.batchID = batchID;
        newTaskInfo.localPath = fileNode.localPath;
        newTaskInfo.status = McsStatus.waitting;
        newTaskInfo.order = getNewLowPriority();
        newTaskInfo.type = type;
        newTaskInfo.mode = mode;
        // The task keeps the caller's file node itself, so later changes to file.id act on that
        // object.
        newTaskInfo.file = fileNode;
        return newTaskInfo;
    }

    private McsTransNode createTask(String remotePathOrID, String localPath, String batchID, McsTransNode.Type type,
                                    McsFileNode.Type mode) {
        McsTransNode newTaskInfo = new McsTransNode();
        newTaskInfo.id = UUID.randomUUID().toString();
        newTaskInfo.batchID = batchID;
        newTaskInfo.localPath = localPath;
        newTaskInfo.status = McsStatus.waitting;
        newTaskInfo.order = getNewLowPriority();
        newTaskInfo.type = type;
        newTaskInfo.mode = mode;
        McsFileNode fileNode = new McsFileNode();
        // How remotePathOrID is read depends on the type. For download and restore it is the file
        // id, for upload and backup the parent folder id, and for downloadURL the url. For any
        // other type, such as shoot, it is ignored.
        if ((type == McsTransNode.Type.download || type == McsTransNode.Type.restore)) {
            fileNode.id = remotePathOrID;
        } else if (type == McsTransNode.Type.upload || type == McsTransNode.Type.backup) {
            fileNode.parentID = remotePathOrID;
        } else if (type == McsTransNode.Type.downloadURL) {
            newTaskInfo.url = remotePathOrID;
        }
        fileNode.localPath = localPath;
        newTaskInfo.file = fileNode;
        return newTaskInfo;
    }

    /**
     * Returns true only when both arrays are non-empty and the same length; for example, lengths 2
     * and 3 give false.
     */
    protected boolean checkInput(String[] remotePathOrIDs, String[] localPaths) {
        boolean result = false;
        if (CommonUtil.isStrArrayNullOrEmpty(remotePathOrIDs) || CommonUtil.isStrArrayNullOrEmpty(localPaths)) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs or localPaths is null or empty");
        } else if (remotePathOrIDs.length != localPaths.length) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs's length is not equal localPaths's length");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 抽象方法：实现任务保存到内存操作
     *
     * @param newTaskInfo 新任务
     * @param type 传输类型
     */
    protected abstract void addTaskToMem(McsTransNode newTaskInfo, McsTransNode.Type type);

    /**
     * 抽象方法：获取任务key
     */
    protected abstract String getTaskKey();

    /**
     * 抽象方法：获取日志TAG
     */
    protected abstract String getTAG();

    private void addTask(McsTransNode newTaskInfo, McsTransNode.Type type) {
        // Memory is filled before the database row is written, so the task is visible to lookups
        // even if the insert fails.
        addTaskToMem(newTaskInfo, type);
        HiCloudSdkTransListDb.insertOrUpdate(McsRuntime.getContext(), TransBeanUtil.convertTransNode2Model(newTaskInfo));
    }

    /**
     * 更新传输任务回调
     */
    public McsTransNode taskCallback(McsTransNode transNode) {
        return transNode;
    }

    /**
     * 强制刷新当前任务状态
     */
    public void refresh() {
        // With a null parameter, callback builds a new McsParam, so the listener still gets the
        // current per-status counts.
        callback(McsEvent.progress, null, null);
    }

    public abstract McsTransNode[] list();

    public abstract McsTransNode[] load();

    /**
     * 获取当前所有的Task
     */
    protected abstract McsTransNode[] getCurTaskLst();

    /**
     * 开始任务
     *
     * @param transID 传输ID
     * @param forceStart 是否强制启动
     */
    public void startTask(String transID, boolean forceStart) {
        Logger.i(getTAG(), "transTask, startTask, transID = " + transID + ", forceStart = " + forceStart);
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        McsTransNode newTaskInfo = getTransNodeByID(transID);
        if (newTaskInfo == null) {
            Logger.e(getTAG(), "transTask, startTask, getTransNodeByID in mem return null");
            return;
        }
        // A forced start puts the whole operation into running, so a later autoRunAllTask will
        // schedule tasks again.
        if (forceStart) {
            // 指定优先级
            status = McsStatus.running;
            // The subclass picks a running task of lower priority whose slot the new task can
            // take; null means there is none to displace.
            McsTransNode oldTaskInfo = getLowPriorityRunTask(newTaskInfo);
            if (oldTaskInfo == null) {
                // 手动指定优先级为true表示启动最高优先级的任务
                if (!TransTaskManager.checkTotalTaskNum()) {
                    runTask(newTaskInfo);
                } else {
                    Logger.d(getTAG(), "transTask, startTask, curRunningTaskNum over MaxNum");
                    updateTaskStatusAndPriority(newTaskInfo.id, McsStatus.waitting);
                }
            } else {
                // Passing false keeps pauseTask from calling autoRunAllTask, which could fill the
                // freed slot before the new task takes it. The paused state 1 written by pauseTask
                // is then overwritten with 0, the value this class writes with waiting status.
                pauseTask(oldTaskInfo.id, false);
                updateTaskStatus(oldTaskInfo.id, McsStatus.waitting);
                HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), oldTaskInfo.id, 0);
                // 指定优先级执行，并把原任务状态设置为waitting
                runTask(newTaskInfo);
            }
        } else {
            // 手动指定优先级为false表示启动任务，不考虑优先级
            updateTaskStatusAndPriority(newTaskInfo.id, McsStatus.waitting);
        }
    }

    /**
     * 停止传输任务
     *
     * @param transID 传输ID
     */
    public void pauseTask(String transID) {
        Logger.i(getTAG(), "transTask, pauseTask, transID = " + transID);
        // A user pause refills the freed slot straight away by passing true.
        pauseTask(transID, true);
    }

    protected void pauseTask(String transID, boolean isAutoRunAllTask) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        // stopTaskInMem returns null for an unknown ID, and then the manager and database are left
        // alone.
        McsTransNode taskInfo = stopTaskInMem(transID);
        if (taskInfo != null) {
            TransTaskManager.stopTask(taskInfo);
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 1);

            if (isAutoRunAllTask) {
                autoRunAllTask();
            }
        }
    }

    /**
     * 抽象方法：停止内存中的任务
     *
     * @param transID 传输ID
     */
    protected abstract McsTransNode stopTaskInMem(String transID);

    /**
     * 挂起传输任务
     *
     * @param transID 传输ID
     */
    public void hungupTask(String transID) {
        Logger.i(getTAG(), "transTask, hungupTask, transID = " + transID);
        hungupTask(transID, true);
    }

    protected void hungupTask(String transID, boolean isAutoRunAllTask) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return;
        }
        // Same flow as pauseTask, but the subclass hangs the task up and state 5 is written, the
        // value doTaskPendding also writes.
        McsTransNode taskInfo = hungupTaskInMem(transID);
        if (taskInfo != null) {
            TransTaskManager.stopTask(taskInfo);
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);

            if (isAutoRunAllTask) {
                autoRunAllTask();
            }
        }
    }

    /**
     * 抽象方法：移除内存中的任务
     *
     * @param transID 传输ID
     */
    protected abstract McsTransNode removeTaskInMem(String transID);

    /**
     * 抽象方法：挂起内存中的任务
     *
     * @param transID 传输ID
     */
    protected abstract McsTransNode hungupTaskInMem(String transID);

    /**
     * 删除多个任务
     *
     * @param transIDs 传输ID列表
     */
    public void deleteTask(String[] transIDs) {
        Logger.i(getTAG(), "transTask, deleteTask");
        if (CommonUtil.isStrArrayNullOrEmpty(transIDs)) {
            return;
        }
        // Tasks are all removed first, so the queue is refilled once instead of once per ID.
        for (String transID : transIDs) {
            deleteTask(transID);
        }
        autoRunAllTask();
    }

    /**
     * 删除单个任务
     *
     * @param transID 传输ID
     */
    private void deleteTask(String transID) {
        Logger.i(getTAG(), "transTask, deleteTask, transID = " + transID);
        // The database row is deleted even if memory holds no such task; the manager entry and the
        // local file are only handled for a task found in memory.
        McsTransNode taskInfo = removeTaskInMem(transID);
        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);
        if (taskInfo == null) {
            Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
            return;
        }
        TransTaskManager.removeTask(taskInfo);
        deleteLocalFile(taskInfo);
    }

    private void deleteLocalFile(McsTransNode taskInfo) {
        if (taskInfo == null || taskInfo.localPath == null) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, taskInfo or localPath is null");
            return;
        }
        // The config value defaults to true, so files are deleted unless
        // HiCloud_TransTask_DelTmpFile is set to false.
        if (!McsConfig.getBoolean("HiCloud_TransTask_DelTmpFile", true)) {
            Logger.d("McsOperation", "transTask, deleteLocalFile, no need to delete because of Config");
            return;
        }
        // Only download, restore, thumbnail and URL download tasks lose their local file; upload,
        // backup and shoot tasks keep theirs.
        if (taskInfo.type != McsTransNode.Type.download && taskInfo.type != McsTransNode.Type.restore &&
                taskInfo.type != McsTransNode.Type.downloadThumbnail &&
                taskInfo.type != McsTransNode.Type.downloadURL) {
            return;
        }
        Logger.d("McsOperation", "transTask, deleteLocalFile start, localPath =  " + taskInfo.localPath);
        File deleteFile = new File(taskInfo.localPath);
        if (!deleteFile.exists()) {
            Logger.d("McsOperation",
                    "transTask, deleteLocalFile failed, file not exist, localPath =  " + taskInfo.localPath);
            return;
        }
        // A failed delete is only logged, and the task is already gone.
        if (!deleteFile.delete()) {
            Logger.d("McsOperation",
                    "transTask, deleteLocalFile failed, localPath = " + taskInfo.localPath);
        }
    }

    protected void autoRunAllTask() {
        Logger.i(getTAG(), "transTask, autoRunAllTask, status is " + status);
        // While paused, pending or waiting at operation level, nothing new starts; exec or a
        // forced startTask sets running again.
        if (status != McsStatus.running) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }
        // isAutoRunTask makes nested or concurrent calls return at once. For example, a finish
        // event raised while this loop runs does not start a second loop; it marks
        // isAutoRunTaskAgain, and the loop runs once more when it ends.
        synchronized (autoRunStateObject) {
            if (isAutoRunTask) {
                Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = " + isAutoRunTask);
                isAutoRunTaskAgain = true;
                return;
            }
            isAutoRunTask = true;
        }
        // The running and waiting states are corrected on a snapshot read from the database,
        // against the tasks running in memory; the memory copies are not changed here.
        McsTransNode[] curTaskLst = HiCloudSdkTransListDb.queryFileTask(McsRuntime.getContext());
        // 校正一下列表中任务的状态
        correctRunningStates(curTaskLst);
        synchronized (autoRunTaskObject) {
            List<McsTransNode> runTaskLst = getTaskToRun();
            // The loop ends only when getTaskToRun returns an empty list or the status leaves
            // running. It therefore relies on the subclass not returning tasks that runTask has
            // already marked running.
            while (runTaskLst != null && !runTaskLst.isEmpty() && status == McsStatus.running) {
                for (McsTransNode runTaskInfo : runTaskLst) {
                    runTask(runTaskInfo);
                }
                runTaskLst = getTaskToRun();
            }
            Logger.i(getTAG(), "transTask, autoRunAllTask, no task need to run, status = " + status);
            boolean runAgain;
            // The flags are read and cleared together, so a request made after this point starts a
            // new pass rather than being lost.
            synchronized (autoRunStateObject) {
                runAgain = isAutoRunTaskAgain;
                isAutoRunTaskAgain = false;
                isAutoRunTask = false;
            }
            if (runAgain) {
                // This runs again while still holding autoRunTaskObject; Java monitors are
                // reentrant, so the nested call does not block on it.
                autoRunAllTask();
            }
        }
    }

    /**
     * 抽象方法：获取所有待运行的任务列表
     */
    protected abstract List<McsTransNode> getTaskToRun();

    /**
     * 抽象方法：获取待释放的优先级低的任务
     *
     * @param transNode 待启动的任务
     */
    protected abstract McsTransNode getLowPriorityRunTask(McsTransNode transNode);

    private void runTask(McsTransNode runTaskInfo) {
        Logger.i(getTAG(), "transTask, runTask, runTaskInfo.id = " + runTaskInfo.id);
        McsTransNode[] runTaskAry = new McsTransNode[] {runTaskInfo};

        // Order matters here. Memory and the database show running first, so the counts in
        // sub_started include this task, and only then does the manager start the transfer.
        runTaskInfo.status = McsStatus.running;
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), runTaskInfo.id, 2);
        callback(McsEvent.sub_started, null, runTaskAry);
        TransTaskManager.runTask(runTaskInfo);
    }

    /**
     * 根据传输ID从内存中获取传输任务
     *
     * @param transID 传输ID
     */
    protected abstract McsTransNode getTransNodeByID(String transID);

    private void doTaskFailed(String transID) {
        Logger.i(getTAG(), "transTask, doTaskFailed, transID = " + transID);
        // Takes the same monitor as the synchronized doTaskFinish, so the handlers that change a
        // task's state and refill the queue do not overlap.
        synchronized (this) {
            // A null result means the task is no longer in memory, for example already deleted,
            // and then the database and queue are not touched.
            McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.failed);
            if (taskInfo == null) {
                return;
            }
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 4);
            // Removing the task from the manager's map frees its slot before autoRunAllTask looks
            // for the next task.
            TransTaskManager.removeTaskInMap(taskInfo);
            autoRunAllTask();
        }
    }

    protected abstract McsTransNode updateTaskStatus(String transID, McsStatus stat);

    private void doTaskResumed(String transID) {
        synchronized (this) {
            // A resumed task counts as running again in memory and in the database, with the state
            // 2 written by runTask. The queue is not refilled because no slot was freed.
            McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.running);
            if (taskInfo == null) {
                return;
            }
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 2);
        }
    }

    protected void doTaskProgress(McsTransNode transInfo, long[] size) {
        // size[0] is the completed byte count; arrays shorter than two are rejected, and the whole
        // array is passed on to the database.
        if (size != null && size.length >= 2) {
            Logger.d(getTAG(), "transTask, doTaskProgress, completeSize = " + transInfo.completeSize + ", progress = "
                    + size[0]);
            // Only forward progress is stored. For example, with completeSize 500 a report of 400
            // is ignored and a report of 600 is written.
            if (transInfo.completeSize < size[0]) {
                updateTaskProgress(transInfo.id, size[0]);
                HiCloudSdkTransListDb.updateTransTaskProgress(McsRuntime.getContext(), transInfo.id, size);
            }
        } else {
            Logger.e(getTAG(), "transTask, doTaskProgress, progress is null or length < 2, transID = " + transInfo.id);
        }
    }

    /**
     * 更新传输进度条
     *
     * @param transID 传输ID
     * @param progress 已完成大小
     */
    protected abstract void updateTaskProgress(String transID, long progress);

    private void doTaskPendding(String transID) {
        synchronized (this) {
            // The whole operation becomes pending, so autoRunAllTask stops starting tasks.
            // callback leaves this status alone for pending events, but any later event recomputes
            // it.
            status = McsStatus.pendding;
            McsTransNode taskInfo = updateTaskStatusAndPriority(transID, McsStatus.pendding);
            if (taskInfo == null) {
                return;
            }
            HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);
            // The slot is freed, but the queue is not refilled here.
            TransTaskManager.removeTaskInMap(taskInfo);
        }
    }

    /**
     * 抽象方法：更新状态与优先级
     *
     * @param transID 传输ID
     * @param status 新状态
     */
    protected abstract McsTransNode updateTaskStatusAndPriority(String transID, McsStatus status);

    protected synchronized void doTaskFinish(String transID, String contentID) {
        Logger.d(getTAG(), "transTask, doTaskFinish, transID = " + transID);
        // Unlike deleteTask, finishing keeps the local file and only drops the task from memory,
        // the database and the manager.
        McsTransNode taskInfo = removeTaskInMem(transID);

        if (null == taskInfo) {
            Logger.e(getTAG(), "transTask, doTaskFinish, removeTaskInMem return null, transID = " + transID);
            return;
        }

        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);

        TransTaskManager.removeTaskInMap(taskInfo);
        autoRunAllTask();
    }

    @Override
    public void exec() {
        Logger.d(getTAG(), "transTask, exec");
        status = McsStatus.running;
        // Tasks still marked running in memory, for example after pause, which does not change
        // their status, are handed to the manager again before new ones are scheduled.
        startRunningTasks();
        autoRunAllTask();
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        McsTransNode[] curRunningTask = getTaskLstByStatus(McsStatus.running);
        if (curRunningTask != null && curRunningTask.length > 0) {
            for (McsTransNode transNode : curRunningTask) {
                // The transfers are stopped but stay registered with the manager, and their memory
                // status stays running, so exec can restart them.
                TransTaskManager.stopTaskWithoutRemove(transNode);
            }
        }
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        // Stops the transfers the same way pause does; task statuses in memory and in the database
        // are not changed.
        McsTransNode[] curRunningTask = getTaskLstByStatus(McsStatus.running);
        if (curRunningTask != null && curRunningTask.length > 0) {
            for (McsTransNode transNode : curRunningTask) {
                TransTaskManager.stopTaskWithoutRemove(transNode);
            }
        }
    }

    /**
     * 重新启动内存中状态为运行的任务
     */
    protected void startRunningTasks() {
        Logger.d(getTAG(), "transTask, startRunningTasks, status is " + status);
        McsTransNode[] curRunningTaskLst = getTaskLstByStatus(McsStatus.running);
        if (curRunningTaskLst != null && curRunningTaskLst.length > 0) {
            for (McsTransNode curRunningTask : curRunningTaskLst) {
                runTask(curRunningTask);
            }
        }
    }

    /**
     * 根据状态获取传输任务列表
     *
     * @param stat 任务状态
     */
    protected abstract McsTransNode[] getTaskLstByStatus(McsStatus stat);

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        Logger.d(getTAG(), "transTask, callback, mcsEvent = " + mcsEvent + ", mcsError = " + mcsError);
        // State errors are not passed up, and result keeps its earlier error.
        if (mcsEvent == McsEvent.error && mcsError == McsError.stateError) {
            // 如果是状态不允许错误，就不需要回调给上层了
            return;
        }
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (callbackToInvoker != null) {
            // Operation-level events are sent with a null node array; per-task events go through
            // the other callback.
            callbackToInvoker.onMcsTransEvent(mInvoker, this, mcsEvent, mcsParam, null);
        }
    }

    private void callback(McsEvent event, McsParam mcsParam, McsTransNode[] paramNode) {
        if (callbackToInvoker != null) {
            // If a non-null parameter is passed in, its paramInt is overwritten with the counts.
            if (mcsParam == null) {
                mcsParam = new McsParam();
            }
            int waitingTaskNum = getTaskNumByStatus(McsStatus.waitting);
            int runningTaskNum = getTaskNumByStatus(McsStatus.running);
            int pauseTaskNum = getTaskNumByStatus(McsStatus.paused);
            int failTaskNum = getTaskNumByStatus(McsStatus.failed);
            // 把任务列表中各状态的任务数传到mcsParam
            // 如果没有等待和运行中的任务，需要更新状态为waitting，不然整体状态还是在running
            int[] paramProgress = new int[] {waitingTaskNum, runningTaskNum, pauseTaskNum, failTaskNum};
            mcsParam.paramInt = paramProgress;
            if (McsEvent.pendding != event) {
                if (waitingTaskNum + runningTaskNum == 0) {
                    status = McsStatus.waitting;
                } else {
                    status = McsStatus.running;
                }
            }

            callbackToInvoker.onMcsTransEvent(mInvoker, this, event, mcsParam, paramNode);
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // Requests are not handled here; task events arrive through mTransCallback instead.
        return 0;
    }

    @Override
    protected void doError() {
        super.doError();
    }

    /**
     * 抽象方法：获取内存中指定状态的任务数
     *
     * @param status 任务状态
     */
    protected abstract int getTaskNumByStatus(McsStatus status);

    /**
     * 抽象方法：获取新的低优先级
     */
    protected abstract Long getNewLowPriority();

    /**
     * 抽象方法：获取新的高优先级
     */
    protected abstract Long getNewHighPriority();

    /**
     * 抽象方法：提升任务的优先级
     *
     * @param transID 传输ID
     */
    protected abstract McsTransNode increaseTaskPriority(String transID);

    /**
     * 根据实际运行中的任务校正列表中任务的状态
     */
    protected void correctRunningStates(McsTransNode[] curTaskLst) {
        // The tasks running in memory are the reference; statuses in the given array and their
        // database rows are changed to match them.
        McsTransNode[] runningTasks = getTaskLstByStatus(McsStatus.running);
        if (curTaskLst == null || curTaskLst.length == 0) {
            Logger.d(getTAG(), "get curTaskLst null");
            return;
        }
        // With nothing running, every entry marked running is stale. It is set to waiting and
        // written as 0, so getTaskToRun can pick it again.
        if (runningTasks == null || runningTasks.length == 0) {
            Logger.d(getTAG(), "get tr null");
            // 这里说明当前没有在运行的任务
            for (int i = 0; i < curTaskLst.length; i++) {
                if (McsStatus.running == curTaskLst[i].status) {
                    // 这里的任务状态与实际不符，设置为等待
                    curTaskLst[i].status = McsStatus.waitting;
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                }
            }
        } else {
            for (int i = 0; i < curTaskLst.length; i++) {
                String curTaskLstId = curTaskLst[i].id;
                // Entries without an id cannot be matched and are left as they are.
                if (StringUtil.isNullOrEmpty(curTaskLstId)) {
                    continue;
                }
                boolean isWait = true;
                // For example, if the snapshot marks tasks A and B running but only A runs in
                // memory, B goes back to waiting.
                if (McsStatus.running == curTaskLst[i].status) {
                    for (int j = 0; j < runningTasks.length; j++) {
                        if (curTaskLstId.equals(runningTasks[j].id)) {
                            isWait = false;
                            break;
                        }
                    }
                    // 当前的状态是 运行的 但是实际并没有运行
                    if (isWait) {
                        curTaskLst[i].status = McsStatus.waitting;
                        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                    }
                } else if (McsStatus.waitting == curTaskLst[i].status) {
                    for (int j = 0; j < runningTasks.length; j++) {
                        if (curTaskLstId.equals(runningTasks[j].id)) {
                            isWait = false;
                            break;
                        }
                    }
                    if (!isWait) {
                        // 这个任务实际上已经开始
                        curTaskLst[i].status = McsStatus.running;
                        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 2);
                    }
                }
            }
        }
    }
}
