/*
 * Measures round-trip delay and packet loss to a host on its own thread and reports through a
 * callback. run calls startPing, which for each of pingCycles waits pingIntervalPerCycle and then
 * probes according to model: TCP for Tcp, Http and any other model, the system ping command for
 * Icmp, fixed values for Dummy, and nothing for System. After each cycle it sends Progress, and at
 * the end it sends Cancel or Success. TCP probing starts pingThreadsPerCycle TcpSimPing threads
 * and merges their statistics into the protected result fields, which keep accumulating across
 * cycles. A volatile cancel flag, which cancel sets from any thread, is checked between steps.
 */
package com.huawei.mcs.ability.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetPing extends Thread {

    /**
     * The first argument is the NetPing itself. startPing ignores the returned int.
     */
    public interface NetPingCallback {
        int netPingCallback(Object self, NetConstant.NetAction netAction);
    }

    /**
     * One probe worker. It reads the outer configuration and cancel flag, and pingTcp reads its
     * fields only after isAlive turns false.
     */
    protected class TcpSimPing extends Thread {
        public int pingCountLost = 0;
        public int pingDelayMax = 0;
        /**
         * Starts high so that the first successful delay replaces it. It stays at this value if
         * every probe is lost.
         */
        public int pingDelayMin = 1000000000;
        public int pingDelayAvg = 0;
        private long pingCountCur = 0;
        private long pingCountAll = 0;

        private void startTcpSimPing() {
            pingCountCur = 0;
            pingDelayMax = 0;
            pingDelayMin = 1000000000;
            pingCountAll = 0;
            pingCountLost = 0;

            for (int i = 0; i < NetPing.this.pingPacketsPerThread; i++) {

                // A negative return from tryTcpPort is counted as a lost packet. Any other value
                // is taken as that probe's delay.
                pingCountCur = NetUtils.tryTcpPort(NetPing.this.pingAddr, NetPing.this.pingPort, NetPing.this.pingTimeout);
                // Checked straight after the probe, so a cancel during a long timeout returns
                // without computing the average.
                if (NetPing.this.cancel) {
                    return;
                }
                if (pingCountCur < 0) {
                    pingCountLost++;
                } else {
                    pingCountAll += pingCountCur;
                    if (pingDelayMax < pingCountCur) {
                        pingDelayMax = (int)pingCountCur;
                    }
                    if (pingDelayMin > pingCountCur) {
                        pingDelayMin = (int)pingCountCur;
                    }
                }
                sleepWithBreak(NetPing.this.pingIntervalPerPacket);
                if (NetPing.this.cancel) {
                    return;
                }
            }
            // Averages only over answered probes. For example, 2 packets with 1 lost and 300 ms
            // summed gives 300 / (2 - 1) = 300.
            if (NetPing.this.pingPacketsPerThread <= pingCountLost) {
                pingDelayAvg = 0;
            } else {
                pingDelayAvg = (int) (pingCountAll / (NetPing.this.pingPacketsPerThread - pingCountLost));
            }
        }

        public void run() {
            startTcpSimPing();
        }
    }

    //-------------------monitor model --------------------------
    protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;
    // common parameters
    protected String pingAddr = "";
    protected int    pingPort = 0;
    // be careful to change the timeout which will effect the total delay
    protected int    pingTimeout = 2000;
    /**
     * With these defaults one cycle starts 5 threads 200 ms apart, and each thread sends 2 probes
     * with about 1000 ms between them.
     */
    protected int    pingCycles = 1;
    protected int    pingThreadsPerCycle = 5;
    protected int    pingPacketsPerThread = 2;
    protected int    pingIntervalPerCycle = 0;
    protected int    pingIntervalPerThread = 200;
    protected int    pingIntervalPerPacket = 1000;

    // result
    protected int    pingDelayAvg = 0;
    protected int    pingDelayMax = 0;
    /**
     * High starting value, so any thread's smaller minimum replaces it.
     */
    protected int    pingDelayMin = 1000000000;
    protected int    pingDelayAll = 0;
    protected int    pingCountTotal = 0;
    protected int    pingCountLost = 0;
    protected int    pingLostRate = 0;

    //-------------------monitor model end--------------------------

    final int pingAvgDummy = 10;
    final int pingMaxDummy = 10;
    final int pingMinDummy = 10;
    final int pingCountDummy = 10;
    final int pingLostDummy = 0;

    //-------------------working parameters--------------------------
    private volatile boolean cancel = false;

    // -----------------for call back update-----------------------
    private NetPingCallback mCallback = null;

    public NetPing(NetConstant.NetModel inPingType, NetPingCallback inCallback) {
        this.mCallback = inCallback;
        this.model = inPingType;
    }

    public NetPing(NetPingCallback inCallback) {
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
            // Thread.interrupted tests and clears the flag of the calling thread, which may be a
            // TcpSimPing rather than this NetPing. Waits go in whole 100 ms steps, so 250 becomes
            // three steps, or 300 ms.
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

    private void startPing() {
        for(int i = 0; i < pingCycles; i++) {
            sleepWithBreak(pingIntervalPerCycle);
            if (this.cancel) {
                break;
            }
            // The chosen probe writes into the shared result fields, and the Progress callback
            // below reads them.
            if(NetConstant.NetModel.Tcp == model) {
                pingTcp();
            } else if(NetConstant.NetModel.Icmp == model) {
                pingIcmp();
            } else if(NetConstant.NetModel.Dummy == model) {
                pingDummy();
            } else if(NetConstant.NetModel.Http == model) {
                pingTcp();
            } else if(NetConstant.NetModel.System == model) {
                pingSystem();
            } else {
                // DEFAULT is TCP
                pingTcp();
            }
            // Sent after every cycle, including one cut short by cancel, before the loop's next
            // cancel check.
            mCallback.netPingCallback(this, NetConstant.NetAction.Progress);
        }
        if (this.cancel) {
            mCallback.netPingCallback(this, NetConstant.NetAction.Cancel);
        } else {
            mCallback.netPingCallback(this, NetConstant.NetAction.Success);
        }
    }

    @Override
    public void run()  {
        startPing();
    }

    private void pingDummy() {
        pingDelayAvg = pingAvgDummy;
        pingDelayMax = pingMaxDummy;
        pingDelayMin = pingMinDummy;
        pingCountTotal = pingCountDummy;
        pingLostRate = pingLostDummy;
        return;
    }

    private void pingTcp() {
        // An unusable address or port fills the results with the dummy values instead of probing.
        if (!NetUtils.isAvaliableAddr(pingAddr) || !NetUtils.isAvaliablePort(pingPort)) {
            Log.e("NetPing", "Conflict in tcp ping addr/port: " + pingAddr + ":" + pingPort);
            pingDummy();
            return;
        }


        int pingCheckCount = 0;
        TcpSimPing[] pinglist = new TcpSimPing[pingThreadsPerCycle];
        for(int i = 0;i < pingThreadsPerCycle; i++) {
            TcpSimPing pinger = new TcpSimPing();
            pinglist[i] = pinger;
            pinger.start();

            // Staggers thread starts. A cancel here returns while started workers keep running
            // until they see the flag themselves.
            sleepWithBreak(pingIntervalPerThread);
            if (this.cancel) {
                return;
            }
        }

        int pingFinishedCount = 0;
        // Polls until every worker is collected, waiting pingIntervalPerThread between passes.
        while(pingFinishedCount < pingThreadsPerCycle){
            for(int i = 0; i < pingThreadsPerCycle; i++) {
                // collect results of finished ping threads
                if (null != pinglist[i] && !pinglist[i].isAlive()) {
                    pingCountLost += pinglist[i].pingCountLost;
                    pingDelayAll += pinglist[i].pingCountAll;
                    pingCountTotal += pingPacketsPerThread;
                    if(pingDelayMax < pinglist[i].pingDelayMax) {
                        pingDelayMax = pinglist[i].pingDelayMax;
                    }
                    if(pingDelayMin > pinglist[i].pingDelayMin){
                        pingDelayMin = pinglist[i].pingDelayMin;
                    }

                    pingFinishedCount++;
                    pinglist[i] = null;
                }
            }
            sleepWithBreak(pingIntervalPerThread);
            if (this.cancel) {
                return;
            }

            pingCheckCount++;
            // Caps polling at about 10000 passes, roughly 2000 s at the default 200 ms interval.
            if(pingCheckCount > 10000){
                break;
            }
        }
        if(pingCountTotal <= pingCountLost) {
            pingDelayAvg = 0;
        } else {
            pingDelayAvg = pingDelayAll / (pingCountTotal - pingCountLost);
        }

        // Integer percentage: 3 lost out of 10 gives 30.
        pingLostRate = (pingCountLost * 100) / pingCountTotal;

    }

    private void pingSystem() {
    }

    // Runs the system ping command and parses its summary lines
    private void pingIcmp() {
        BufferedReader buf = null;
        try {
            // Sends threads × packets echo requests, which is 10 with the defaults.
            Process p = Runtime.getRuntime().exec(new String[] {
                    "ping", "-c", String.valueOf(pingThreadsPerCycle * pingPacketsPerThread), pingAddr});
            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = null;
            while ((str = buf.readLine()) != null) {
                if (this.cancel) {
                    return;
                }
                // Parses a summary such as "10 packets transmitted, 9 received, 10% packet loss".
                // The count before " packets" is the total, and 14 is the length of " transmitted,
                // ", so 10 - 9 adds 1 lost.
                if (str.contains("packet loss")) {
                    int i = 0;
                    int j = str.indexOf(" packets");
                    Log.d("IcmpPing", str.substring(i, j));
                    int pingCountCurr = Integer.parseInt(str.substring(i, j));
                    pingCountTotal += pingCountCurr;
                    i = str.indexOf(" transmitted, ");
                    j = str.indexOf(" received");
                    pingCountLost += pingCountCurr - Integer.parseInt(str.substring(i + 14, j));
                    Log.d("IcmpPing", str.substring(i + 14, j));
                }
                // Parses a line such as "rtt min/avg/max/mdev = 1.5/2.7/3.9/0.4 ms". Each value is
                // cut at its decimal point, giving min 1, avg 2 and max 3.
                if (str.contains("avg")) {
                    int i = str.indexOf("=", 1);
                    int j = str.indexOf(".", i);
                    pingDelayMin = Integer.parseInt(str.substring(i + 2, j));
                    i = str.indexOf("/", j);
                    j = str.indexOf(".", i);
                    pingDelayAvg = Integer.parseInt(str.substring(i + 1, j));
                    i = str.indexOf("/", j);
                    j = str.indexOf(".", i);
                    pingDelayMax = Integer.parseInt(str.substring(i + 1, j));
                }
            }
            // Only updates the loss rate when a summary line was parsed.
            if (pingCountTotal > 0) {
                pingLostRate = (pingCountLost * 100) / pingCountTotal;
            }
        } catch (IOException e) {
            Log.e("", "IOException occurs");
        } finally {
            if (null != buf) {
                try {
                    buf.close();
                } catch (IOException e) {
                    Log.e("", "IOException occurs");
                }
            }
        }
    }

}
