/*
 * Checks whether a target is reachable by probing it repeatedly on its own thread until one probe
 * returns a positive latency. Before each attempt startSniffer asks the callback how many
 * milliseconds to wait, and a negative answer stops the loop. It then sleeps in cancellable steps
 * and probes according to model, storing the result in latency. At the end it reports Cancel if
 * cancelled, Fail if latency is negative, and Success otherwise, which includes latency 0 when
 * snifferCount is zero.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSniffer extends Thread {

    private static final String TAG = "NetSniffer";

    public interface NetSnifferCallback {
        int netSnifferCallback(Object self, NetConstant.NetAction netAction);
    }

    //-------------------sniffer model --------------------------
    protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;
    // common parameters
    protected String snifferAddr = "";
    protected int    snifferPort = 0;
    protected int    snifferTimeout = 2000;
    /**
     * Maximum number of attempts made by startSniffer.
     */
    protected int    snifferCount = 10;

    // result
    protected int    latency = 0;

    // working parameter
    private int      wait = 500;
    /**
     * Volatile so that cancel, called from another thread, is seen by the running loop.
     */
    private volatile boolean  cancel = false;
    private NetSnifferCallback mCallback = null;

    public NetSniffer(NetConstant.NetModel inMode, NetSnifferCallback inCallback) {
        this.model = inMode;
        this.mCallback = inCallback;
    }
    public NetSniffer(NetSnifferCallback inCallback) {
        this.model = NetConstant.NetModel.Tcp;
        this.mCallback = inCallback;
    }

    public void cancel() {
        cancel = true;
    }

    // Sleeps in 100 ms steps, stopping early on cancel or interrupt
    private void sleepWithBreak(int sleepDelay){
        int cur = 0;
        int interval = 100;
        while (cur < sleepDelay) {
            if (cancel) {
            	Log.d("netPing", "CANCELED.");
                break;
            }
            if (Thread.interrupted()) {
            	Log.d("netPing", "interrupted.");
                break;
            }
            try {
                sleep(interval);
            } catch (InterruptedException e) {
                break;
            }
            cur += interval;
        }
    }

    /**
     * Returns NetUtils.tryReachable's value unchanged as the latency.
     */
    private int snifferSystem(){

        return NetUtils.tryReachable(snifferAddr, snifferTimeout);
    }

    /**
     * Returns elapsed milliseconds for a full HTTP fetch, clamped to 0..2000, or -1 on any
     * failure.
     */
    private int snifferHttp(){
    	Logger.d(TAG , "start snifferHttp.");
        long result = -1;
        String resultStr = null;
        InputStreamReader reader = null;
        HttpURLConnection conn = null;

        try {
            // Falls back to NET_DETECT_URL when NET_SNIFFER_URL is empty, and returns -1 if both
            // are empty.
            String sniffUrl = McsConfig.get("NET_SNIFFER_URL");
            if (StringUtil.isNullOrEmpty(sniffUrl)) {
            	sniffUrl = McsConfig.get("NET_DETECT_URL");
            	if (StringUtil.isNullOrEmpty(sniffUrl)) {
            		Logger.d(TAG, "snifferUrl is null.");
            		return (int) result;
            	}
            	
            }
            
            Logger.d(TAG, "snifferUrl = " + sniffUrl);
            // Timing starts before the connection opens, so the result covers connecting plus
            // reading the whole body.
            result = System.currentTimeMillis();
            URL url = new URL(sniffUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(snifferTimeout);
            conn.setReadTimeout(snifferTimeout);
           
            reader = new InputStreamReader(conn.getInputStream());
            BufferedReader reader1 = new BufferedReader(reader);
            
            StringBuffer buffer = new StringBuffer();
            String temp = null;
    		while ((temp = reader1.readLine()) != null) {
    			buffer.append(temp);
    		}
    		resultStr = buffer.toString();
            result = System.currentTimeMillis() - result;

            if (result < 0) {
                result = 0;
            }
            // Clamps slow responses, so 3500 ms is reported as 2000.
            if (result > 2000) {
                result = 2000;
            }
        } catch (Exception e) {
            result = -1;
            e.printStackTrace();
        } finally {
        	if (null != conn)
        		conn.disconnect();
            if(null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also turns the result into -1.
                    result = -1;
                }
            }
        }

        Logger.d(TAG, "get snifferHttp result = " + resultStr);
        // The body must contain the configured magic text. Otherwise, or when no body was read,
        // the result is -1.
        if (null != resultStr) {
        	String SNIFFER_MAGIC = McsConfig.get("NET_SNIFFER_MAGIC");
        	if (resultStr.contains(SNIFFER_MAGIC))
        		Logger.d(TAG, "get snifferHttp success");
        	else 
        		result = -1;
        }
        else 
        	result = -1;

        return (int) result;
    }

    private int snifferDummy(){
        return 10;
    }

    /**
     * An unusable address or port returns the dummy 10 ms, which startSniffer treats as success.
     */
    private int snifferTcp(){
        int latency = 0;
        if (!NetUtils.isAvaliableAddr(snifferAddr)
                || !NetUtils.isAvaliablePort(snifferPort)) {
            Log.e(TAG, "Conflict in tcp sniffer addr/port: " + snifferAddr + ":" + snifferPort);
            latency = snifferDummy();
            return latency;
        }

        latency = NetUtils.tryTcpPort(snifferAddr, snifferPort, snifferTimeout);
        return latency;
    }

    private int snifferIcmp(){
        int latency = 0;
        latency = 10;
        return latency;
    }

    private void startSniffer() {
        for(int i = 0; i < snifferCount; i++) {
            if (cancel) {
                break;
            }
            
            // The callback's return value is the wait in milliseconds before this attempt, and a
            // negative value stops the attempts.
            wait = mCallback.netSnifferCallback(this, NetConstant.NetAction.Progress);
            if(wait < 0 ) {
                break;
            }
            sleepWithBreak(wait);
            if (this.cancel) {
                break;
            }
            if(NetConstant.NetModel.Tcp == model) {
                latency = snifferTcp();
            } else if(NetConstant.NetModel.Icmp == model) {
                latency = snifferIcmp();
            } else if(NetConstant.NetModel.Dummy == model) {
                latency = snifferDummy();
            } else if(NetConstant.NetModel.Http == model) {
            	 latency = snifferHttp();
            } else if(NetConstant.NetModel.System == model) {
                latency = snifferSystem();
            } else {
                // An unknown model sets -1 and stops the loop, which leads to a Fail report.
                latency = -1;
                Log.d("startSniffer","Conflict in Model");
                break;
            }

            // Stops at the first positive latency. A result of 0 or a negative result tries again
            // until snifferCount runs out.
            if(latency > 0) {
                break;
            }
        }
        if(this.cancel) {
            mCallback.netSnifferCallback(this, NetConstant.NetAction.Cancel);
        } else {
            if(latency < 0){
                mCallback.netSnifferCallback(this, NetConstant.NetAction.Fail);
            } else {
                mCallback.netSnifferCallback(this, NetConstant.NetAction.Success);
            }
        }
    }

    @Override
    public void run() {
        startSniffer();
    }
}
