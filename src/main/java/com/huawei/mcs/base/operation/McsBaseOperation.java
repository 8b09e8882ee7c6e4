/*
 * Abstract base for long-running operations that guards each lifecycle step (init, exec, pause,
 * cancel, hangup) with a state-table check before changing the shared volatile status field.
 * Subclasses call the pre* guards before doing their own work and report every outcome through the
 * abstract callback. After a failed attempt, doNotRetry sorts result.mcsError into socket, HTTP or
 * service-code failures, each with its own counter. While that counter is still positive, retry
 * schedules a one-shot delayed resend. Once it runs out, the operation is hung up (socket case) or
 * failed through doError, and the counters are reloaded from configuration.
 */
package com.huawei.mcs.base.operation;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.state.McsStateManager;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class McsBaseOperation implements McsResponse, McsOperation
{
    public static final String TAG = "McsOperation";

    public enum Type {
    	trans, file, sms, share
    };

    public String name;

    public Type type;

    /**
     * Volatile so that the polling loop in execWait sees status changes made on other threads,
     * such as the timer thread that runs retries.
     */
    public volatile McsStatus status = McsStatus.waitting;
    
    public Object mInvoker;

    /**
     * Holds the last error, description, HTTP code and server code; doError, hangup, retry and the
     * retry-code checks all read from it.
     */
    public McsResult result = new McsResult();
    
    /**
     * 用于计算socket连接类错误的重试次数
     */
    protected AtomicInteger retryCountForSocket = new AtomicInteger(3);
    /**
     * 用于计算Http类错误的重试次数
     */
    protected AtomicInteger retryCountForHttp = new AtomicInteger(3);
    /**
     * 用于计算服务器类错误的重试次数
     */
    protected AtomicInteger retryCountForService = new AtomicInteger(3);
    
    /**
     * Returns false only when the current state forbids init and conflict reporting is on; in that
     * case a stateError is sent. When reporting is off, the subclass cancel() stops the current
     * run and init goes ahead anyway. A null status, as on a fresh object, skips the check.
     */
    protected boolean preInit()
    {
        Logger.i(TAG, "preInit, curStates is " + status);
        
        if (null != status && !McsStateManager.matchState(Constant.McsOperation.init, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                String errDesc = "current state is " + status + ", can't init()";
                Logger.e(TAG, errDesc);
                callback(McsEvent.error, McsError.stateError, errDesc, null);
                return false;
            }else{
                // 不需要报错时，此时终止当前，继续执行init
                cancel();
            }
        }
        
        // Overwrites whatever state cancel() left behind, so a successful preInit always starts
        // from waitting.
        status = McsStatus.waitting;
        return true;
    }
    
    /**
     * Moves to running and returns true only when the state table allows start. A refused start
     * never changes status and raises an error callback only if conflict reporting is on.
     */
    protected boolean preExec()
    {
        boolean ret = false;
        Logger.i(TAG, "preExec, curStates is " + status);

        if (!McsStateManager.matchState(Constant.McsOperation.start, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                String errDesc = "current state is " + status + ", can't exec()";
                Logger.e(TAG, errDesc);
                callback(McsEvent.error, McsError.stateError, errDesc, null);
            }
        }else{
            ret = true;
            status = McsStatus.running;
        }
        
        return ret;
    }
    
    /*
     * 同步执行，最多等待waitTimeMills毫秒，超时则取消并回调Timeout错误
     */
    public void execWait(int waitTimeMills)
    {
        Logger.d(TAG, "execWait begin");
        // exec() runs to completion before the deadline is taken, so time spent inside exec()
        // itself is not counted against waitTimeMills.
        exec();
        long maxWait = System.currentTimeMillis() + waitTimeMills;
        while (System.currentTimeMillis() <= maxWait) {
            try {
                Thread.sleep(200);

                // Status is checked only after each 200 ms sleep, so the call waits at least 200
                // ms even if exec finished at once. For example, 1000 ms allows about five polls
                // before the timeout path runs.
                if (status != McsStatus.running)
                {
                	return;
                }
            } catch (InterruptedException e) {
                // An interrupt is reported as an error and stops the wait, keeping the
                // interrupt flag set.
                callback(McsEvent.error, McsError.McsError, e.getMessage(), null);
                Thread.currentThread().interrupt();
                return;
            }
        }
        // 如果运行超时了，就直接取消
        cancel();
        // Reached only when status stayed running past the deadline; cancel() runs first, then the
        // Timeout error is reported.
        String errDesc = "exec timeout, cancel the request.";
        Logger.e(TAG, errDesc);
        callback(McsEvent.error, McsError.Timeout, errDesc, null);
    }
    
    /**
     * Has three outcomes. A forbidden pause gives an optional stateError. A waitting operation
     * only logs a warning and returns false without changing state. Any other allowed state moves
     * to paused and returns true.
     */
    protected boolean prePause()
    {
        boolean ret = false;
        Logger.i(TAG, "prePause, curStates is " + status);

        if (!McsStateManager.matchState(Constant.McsOperation.pause, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                String errDesc = "current state is " + status + ", can't stop()";
                Logger.e(TAG, errDesc);
                callback(McsEvent.error, McsError.stateError, errDesc, null);
            }
        }else if (status == McsStatus.waitting){
            Logger.w(TAG, "current state is " + status + ", ignore stop()");
        }else{
            ret = true;
            status = McsStatus.paused;
        }
        return ret;
    }
    
    /**
     * Returns true and marks the operation canceled only when the state table allows cancel;
     * otherwise the state is left untouched.
     */
    protected boolean preCancel()
    {
        boolean ret = false;
        Logger.i(TAG, "preCancel, curStates is " + status);

        if (!McsStateManager.matchState(Constant.McsOperation.cancel, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                String errDesc = "current state is " + status + ", can't cancel()";
                Logger.e(TAG, errDesc);
                callback(McsEvent.error, McsError.stateError, errDesc, null);
            }
        }else{
            ret = true;
            status = McsStatus.canceled;
        }
        return ret;
    }

    /**
     * Sink for all events raised here: error paths pass a null param, while retry passes the delay
     * in paramInt.
     */
    protected abstract void callback(McsEvent event, McsError mcsError, String desc, McsParam param);

    /**
     * Default ignores all options; subclasses that accept options override it.
     */
    @Override
    public void option(Map<String, String> option)
    {
    }

    @Override
    public abstract void exec();

    @Override
    public abstract void cancel();

    @Override
    public abstract void pause();

    @Override
    public McsStatus status()
    {
        return status;
    }

    @Override
    public McsResult result()
    {
        return result;
    }
    
    // 挂起操作，状态切换为pendding
    @Override
    public void hangup()
    {
        // A forbidden hangup leaves status unchanged. An allowed one moves to pendding and reports
        // the last stored error and description, so the listener learns why the operation was
        // suspended.
        if (!McsStateManager.matchState(Constant.McsOperation.hungup, status))
        {
            if (ConfigUtil.isNeedReportConflictStatus())
            {
                String errDesc = "current state is " + status + ", can't hangup()";
                Logger.e(TAG, errDesc);
                callback(McsEvent.error, McsError.stateError, errDesc, null);
            }
        }else{
            status = McsStatus.pendding;
            callback(McsEvent.pendding, result.mcsError, result.mcsDesc, null);
        }
    }
    
    /**
     * Chooses how to report a failure. A stateError result is only logged and leaves status alone.
     * A canceled or paused operation keeps its state, so a late error cannot override the user's
     * action. Only the remaining cases become failed and reach the listener.
     */
    protected void doError()
    {
        if (result.mcsError == McsError.stateError)
        {
            Logger.e(TAG, "doError, event = " + "error" + ", mcsError = " + "stateError");
        }else if (status == McsStatus.canceled || status == McsStatus.paused)
        {
            Logger.e(TAG, "doError, event = " + "error" + ", curStatus = " + status);
        }else{
            status = McsStatus.failed;
            callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
        }
    }
    
    /**
     * 对于拉取信息的接口，如果设置了boxtype，则按设置取，
     * 如果未设置boxtype，则当isIgonrDraft为true的时候，只取收件箱和发件箱，当isIgonrDraft为false的时候取收件箱、发件箱和草稿箱
     * 
     * @param boxtype  消息的箱子类型
     * @param isIgnoreDraft   是否不取草稿箱的消息
     * @return
     */
    protected String getCtlg(String boxtype, boolean isIgnoreDraft){
    	// Box names are matched case-insensitively and each is prefixed with the configured
    	// user_sysid; any other non-empty boxtype is returned unchanged as a raw catalog id. For
    	// example, "INBOX" gives sysid plus the inbox id, and a null boxtype with isIgnoreDraft
    	// true gives "sysidInbox,sysidOutbox".
    	String ctlg;
    	Log.d("McsOperation", "boxtype = " + boxtype + "isIgnoreDraft = " + isIgnoreDraft);
    	String ndid = McsConfig.get("user_sysid");
    	if(!StringUtil.isNullOrEmpty(boxtype)){
    		if(boxtype.equalsIgnoreCase("inbox")){
        		ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_inbox");
        	}else if(boxtype.equalsIgnoreCase("outbox")){
        		ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_outbox");
        	}else if(boxtype.equalsIgnoreCase("draft")){
        		ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_draft");
        	}else if(boxtype.equalsIgnoreCase("trash")) {
        		ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_trash");
        	}else {
        		ctlg = boxtype;
        	}
    	}else{
    		if(isIgnoreDraft){
    			ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_inbox")
    	       		 +"," + ndid + McsConfig.get("hicloud_msg_catalogid_outbox");
    		}else {
    			ctlg = ndid + McsConfig.get("hicloud_msg_catalogid_inbox")
    					+ "," + ndid + McsConfig.get("hicloud_msg_catalogid_outbox")
    					+ "," + ndid + McsConfig.get("hicloud_msg_catalogid_draft");
    		}
    	}
    	Log.d("McsOperation", "ctlg = " + ctlg);
    	return ctlg;
    }
    
    /**
     * 重试机制。若属于可重试的错误，则等待一定时间之后做重试操作<br/>
     * 
     * <p>分为3中情况，socket连接失败；http返回码不正常；服务器返回码不正常。</p>
     * <p>根据各自不同的策略做单独处理，若没有匹配到重试码，继续走发送成功逻辑。</p>
     * @param request
     *          重试请求类
     * @param checkService
     *          true表示需要判断错误码，false表示不需要
     * @return 是否可以继续执行操作
     */
    protected boolean doNotRetry(McsRequest request, boolean checkService)
    {
    	// Checks run in a fixed order: socket errors, then NoResponse or HttpError with a
    	// configured retry code, then service codes only when checkService is set. A false return
    	// means a retry was scheduled or the operation was hung up or failed. True means no retry
    	// category matched and the caller should continue.
    	boolean isNoNeedRetry = false;
    	Logger.d(TAG, "doNotRetry, cur retryTimesForSocket = " + this.retryCountForSocket +
        			  " cur retryTimesForHttp = " + this.retryCountForHttp +
        			  " cur retryTimesForService = " + this.retryCountForService);
    	if(result.mcsError == McsError.SocketError)
    	{
    		// getAndDecrement returns the old value, so a counter of 3 allows three retries (3, 2
    		// and 1 pass). The fourth failure sees 0 and takes the exhausted branch.
    		if(this.retryCountForSocket.getAndDecrement() > 0){
    			int deLay = Integer.valueOf(McsConfig.get("Mcs_Network_RetryDelay"));
    			retry(request, deLay);
    		}else{
    			Logger.d(TAG, "doNotRetry hangup.");
    			// Unlike the HTTP and service branches, running out of socket retries suspends the
    			// operation (pendding) instead of failing it.
    			hangup();
    			initRetryTimes();
    		}
    	}else if((result.mcsError == McsError.NoResponse) || 
    			 (result.mcsError == McsError.HttpError && isHttpRetryCode())){
    		if(this.retryCountForHttp.getAndDecrement()  > 0){
    			int deLay = Integer.valueOf(McsConfig.get("Mcs_Http_RetryDelay"));
    			retry(request, deLay);
    		}else{
    			Logger.d(TAG, "doNotRetry httpRetry exceed.");
    			// HTTP retries exhausted: the operation fails through doError, and the counters
    			// are then reloaded for the next run.
    			doError();
    			initRetryTimes();
    		}
    	}else if(checkService && isMcsRetryCode()){
    		if(this.retryCountForService.getAndDecrement() > 0){
    			int deLay = Integer.valueOf(McsConfig.get("Mcs_Service_RetryDelay"));
    			retry(request, deLay);
    		}else{
    			Logger.d(TAG, "doNotRetry serverRetry exceed.");
    			doError();
    			initRetryTimes();
    		}
    	}else{
    		Logger.d(TAG, "No need to do retry.");
    		isNoNeedRetry = true;
    	}
    	return isNoNeedRetry;
    }
    
    /**
     * 具体的重试逻辑
     * 
     * @param request
     * @param deLay
     */
    private void retry(final McsRequest request, int deLay){
    	// Each retry uses its own Timer. Cancelling it inside run() ends that timer's thread after
    	// the single execution.
    	Logger.d(TAG, "doNotRetry retry again,delay = " + deLay);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				timer.cancel();
				Logger.d(TAG, "doNotRetry retry again.");
				// A null request means the operation itself is retried through retryExec instead
				// of resending an HTTP request.
				if(request != null){
					request.send();
				}else{
					retryExec();
				}
			}
			
		}, deLay);
		
		// The retry event is reported right away, before the delayed resend runs, with the delay
		// in milliseconds in paramInt[0].
		McsParam mcsParam = new McsParam();
		int [] paramInt = {deLay};
		mcsParam.paramInt = paramInt;
		callback(McsEvent.retry, result.mcsError, result.mcsDesc, mcsParam);
    }
    
    /**
     * Mcs_Http_RetryCode is a comma-separated list compared by exact string match, with no
     * trimming. For example, "500,503" with httpCode "503" returns true; a missing list or missing
     * code returns false.
     */
    private boolean isHttpRetryCode(){
    	boolean isRetry = false;
    	if(!StringUtil.isNullOrEmpty(McsConfig.get("Mcs_Http_RetryCode")) 
    			&& !StringUtil.isNullOrEmpty(result.httpCode)){
    		String[] code = McsConfig.get("Mcs_Http_RetryCode").split(",");
    		for(String singleCode : code){
    			if(singleCode.equals(result.httpCode)){
    				isRetry = true;
    				break;
    			}
    		}
    	}
    	return isRetry;
    }
    
    /**
     * Same matching as isHttpRetryCode, but uses Mcs_Service_RetryCode and the server code parsed
     * from the response.
     */
    private boolean isMcsRetryCode(){
    	boolean isRetry = false;
    	if(!StringUtil.isNullOrEmpty(McsConfig.get("Mcs_Service_RetryCode")) 
    			&& !StringUtil.isNullOrEmpty(result.serverCode)){
    		String[] code = McsConfig.get("Mcs_Service_RetryCode").split(",");
    		for(String singleCode : code){
    			if(singleCode.equals(result.serverCode)){
    				isRetry = true;
    				break;
    			}
    		}
    	}
    	return isRetry;
    }
    
    /**
     * Reloads each counter from its configured count. A key that is absent leaves that counter at
     * its current value.
     */
    protected void initRetryTimes(){
    	Logger.d(TAG, "initRetryTimes, cur retryTimesForSocket = " + this.retryCountForSocket +
  			  " cur retryTimesForHttp = " + this.retryCountForHttp +
  			  " cur retryTimesForService = " + this.retryCountForService);
    	if(McsConfig.get("Mcs_Network_RetryCount") != null){
    		this.retryCountForSocket.set(Integer.valueOf(McsConfig.get("Mcs_Network_RetryCount")));
    	}
    	if(McsConfig.get("Mcs_Http_RetryCount") != null){
    		this.retryCountForHttp.set(Integer.valueOf(McsConfig.get("Mcs_Http_RetryCount")));
    	}
    	if(McsConfig.get("Mcs_Service_RetryCount") != null){
    		this.retryCountForService.set(Integer.valueOf(McsConfig.get("Mcs_Service_RetryCount")));
    	}
    }
    
    /**
     * Hook that a retry calls when it has no request to resend; it does nothing here.
     */
    public void retryExec(){};
}
