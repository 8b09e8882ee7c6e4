/*
 * A single listener for every facade call: it implements all six listener interfaces and keeps the
 * first success or error it is handed. Each callback first asks first, which under the object's
 * lock admits one terminal event; progress events and any later calls are ignored and return 0. An
 * admitted callback stores its node array, if it has one, then keep records the rest and counts
 * the latch down. A test thread that returns from await therefore sees every stored field, and
 * await fails the test after 20 seconds if no success or error arrived.
 */
package com.chinamobile.mcloud.api;

import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.chinamobile.mcloud.api.oauth.McloudOAuthListener;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A caller's listener for any facade call: keeps the first success or error it is handed, with what came with it. */
public class Events implements McloudAuthListener, McloudFileListener, McloudTransListener, McloudShareListener,
        McloudMsgListener, McloudOAuthListener {

    /**
     * Counted down once by keep, the only place that releases await.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile Object operator;
    public volatile McloudOperation operation;
    public volatile McloudEvent event;
    public volatile McloudParam param;
    public volatile McloudAuthNode authNode;
    public volatile McloudFileNode[] nodes;
    public volatile McloudShareNode[] links;
    public volatile McloudMsgNode[] messages;

    /**
     * Guarded by the lock in first, so only one callback ever gets past it, even when callbacks
     * run on different threads.
     */
    private boolean taken;

    /**
     * Admits only success or error, and only the first of them; the second of two racing callbacks
     * is refused here.
     */
    private synchronized boolean first(McloudEvent inEvent) {
        if (taken || (inEvent != McloudEvent.success && inEvent != McloudEvent.error)) return false;
        taken = true;
        return true;
    }

    /**
     * Returns 0 as the callback's result. The event is set last and the latch counted down after
     * all fields are written.
     */
    private int keep(Object inOperator, McloudOperation inOperation, McloudEvent inEvent, McloudParam inParam) {
        operator = inOperator;
        operation = inOperation;
        param = inParam;
        event = inEvent;
        done.countDown();
        return 0;
    }

    @Override
    public int onMcloudAuthEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudAuthNode inNode) {
        // The node is stored before keep releases the waiter.
        if (!first(inEvent)) return 0;
        authNode = inNode;
        return keep(inOperator, inOperation, inEvent, inParam);
    }

    @Override
    public int onMcloudFileEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudFileNode[] inNodes) {
        if (!first(inEvent)) return 0;
        nodes = inNodes;
        return keep(inOperator, inOperation, inEvent, inParam);
    }

    @Override
    public int onMcloudTransEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudTransNode[] inNodes) {
        // Transfer nodes are not stored; only the event and what comes with it are kept.
        return first(inEvent) ? keep(inOperator, inOperation, inEvent, inParam) : 0;
    }

    @Override
    public int onMcloudShareEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudShareNode[] inShareInfos) {
        if (!first(inEvent)) return 0;
        links = inShareInfos;
        return keep(inOperator, inOperation, inEvent, inParam);
    }

    @Override
    public int onMcloudMsgEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam, McloudMsgNode[] inNodes) {
        if (!first(inEvent)) return 0;
        messages = inNodes;
        return keep(inOperator, inOperation, inEvent, inParam);
    }

    @Override
    public int onMcloudOAuthEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
            McloudParam inParam) {
        // OAuth callbacks carry no nodes.
        return first(inEvent) ? keep(inOperator, inOperation, inEvent, inParam) : 0;
    }

    /** Waits for the success or error, 20 s at most. */
    public Events await() throws InterruptedException {
        // Asserts rather than returning quietly, so a call that never finishes fails the test with
        // this message.
        assertTrue("no success or error reached the listener", done.await(20, TimeUnit.SECONDS));
        return this;
    }
}
