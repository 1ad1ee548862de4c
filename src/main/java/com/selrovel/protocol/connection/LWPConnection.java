/*
 * Binds one request to a pooled BizMessageItem. connect acquires an item of this connection's type
 * from the SyncInfo pool and marks the connection connected. send tags the request and wraps its
 * reply; dispatch then sends it on the item, or registers this connection with SyncInfo as pending
 * when no item is free. ReplyWrapper returns the item to the pool on a final response when
 * autoRelease is on, then calls the caller's reply. connect is expected before send; otherwise
 * replyIfBroken delivers a local NETWORK_BROKEN response first.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.android.BizMessageItem;
import com.selrovel.protocol.android.CloseReason;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.SyncInfo;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

public class LWPConnection {

    /**
     * Copied into each ReplyWrapper when it is created, so a change after send does not affect
     * that request.
     */
    private boolean autoRelease = false;
    private volatile boolean connected = false;
    private BizMessageItem connection;
    private Request request;
    private SyncInfo pool;
    private ConnectionType type = ConnectionType.DEFAULT;

    /**
     * A null type keeps DEFAULT.
     */
    LWPConnection(SyncInfo pool, ConnectionType type) {
        this.pool = pool;
        if(type != null) {
            this.type = type;
        }
    }

    public synchronized void connect() {
        if(connection == null) {
            // Falls back to the factory's pool for connections created before
            // ConnectionFactory.init.
            if(pool == null) {
                pool = ConnectionFactory.getInstance().getConnectionPool();
                if(pool == null) {
                    TraceLogger.e("[LWPConn] conn pool not inited");
                }
                else {
                    connection = pool.acquire(type);
                }
            }
            else {
                connection = pool.acquire(type);
            }
        }
        if(connection == null) {
            TraceLogger.w("[LWPConn] conn not acquired");
        }
        else {
            connection.connect();
        }
        // Set even when no item was acquired, so later dispatch, resend and cancel treat this
        // connection as live and can queue it as pending.
        connected = true;
    }

    public synchronized void send(Request request, Reply<Response> reply) {
        // DEFAULT and DOWN_LARGE requests leave RETRY unset.
        if(type == ConnectionType.UP_SMALL || type == ConnectionType.UP_LARGE
                || type == ConnectionType.DOWN_SMALL) {
            request.attr(Attributes.RETRY).set(true);
        }
        if(reply != null) {
            request.setReply(new ReplyWrapper(reply, autoRelease));
        }
        else {
            // With no new reply, any reply already on the request is wrapped; if neither exists,
            // the request keeps a null reply.
            Reply<Response> existingReply = request.getReply();
            if(existingReply != null) {
                request.setReply(new ReplyWrapper(existingReply, autoRelease));

            }
        }
        // Kept for resend and replyIfBroken; release clears it.
        this.request = request;
        dispatch(request);
    }

    private synchronized void dispatch(Request request) {
        replyIfBroken();
        if(request.hasAttr(Attributes.SLAVER)) {
            if(connection != null) {
                connection.send(request);
            }
            else {
                connect();
                if(connection == null) {
                    TraceLogger.i("[LWPConn] no idle slaver, add pending %s", request.getId());
                    SyncInfo.addPending(this);
                }
                else {
                    connection.send(request);
                }
            }

        }
        else {
            TraceLogger.i("[LWPConn] not slaver req %s & discard", request.getId());
            // The non-slaver reply is wrapped with autoRelease forced to true, so this connection
            // is released since UNKNOWN is not PARTIAL.
            Response response = Response.response(request, Constants.Status.UNKNOWN).build();
            new ReplyWrapper(request.getReply(), true).on(response);
        }
    }

    /**
     * Only DOWN_LARGE and UP_LARGE close the item with CANCEL; small types with an item are left
     * running, and without an item the pending entry is removed.
     */
    public synchronized void cancel() {
        TraceLogger.i("[LWPConn] cancel req %s", request == null ? null : request.getId());
        if(!connected) {
            return;
        }

        if(connection != null) {
            if(type == ConnectionType.DOWN_LARGE || type == ConnectionType.UP_LARGE) {
                connection.close(CloseReason.CANCEL);
            }
        }
        else {
            //  remove from waitQueue
            SyncInfo.removePending(this);
        }
    }

    public interface CancelResult {
        static final int INVALID = -1;
        static final int SUCCESS = 1;
        static final int WAITING = 2;
        static final int DISCONNECT = 3;
    }

    /**
     * Returns INVALID when not connected, DISCONNECT when a large item was closed, WAITING when a
     * small item keeps running, and SUCCESS when the pending entry was removed.
     */
    public synchronized int cancelForResult() {
        int result = CancelResult.SUCCESS;
        TraceLogger.i("[LWPConn] cancel for result req %s", request == null ? null : request.getId());
        if(!connected) {
            result = CancelResult.INVALID;
        }
        else {
            if(connection != null) {
                if(type == ConnectionType.DOWN_LARGE || type == ConnectionType.UP_LARGE) {
                    connection.close(CloseReason.CANCEL);
                    result = CancelResult.DISCONNECT;
                }
                else {
                    result = CancelResult.WAITING;
                }
            }
            else {
                //  remove from waitQueue
                SyncInfo.removePending(this);
            }
        }
        return result;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    class ReplyWrapper implements Reply<Response> {
        private Reply<Response> reply;
        private boolean autoRelease;

        public ReplyWrapper(Reply<Response> reply, boolean autoRelease) {
            this.reply = reply;
            this.autoRelease = autoRelease;
        }

        @Override
        public void on(Response response) {
            Constants.Status status = response.status();
            // PARTIAL responses keep the item, so later parts can still arrive on it; the final
            // response releases it before the caller sees it.
            if(autoRelease && status != Constants.Status.PARTIAL) {
                TraceLogger.i("[LWPConn] reply on, auto release conn %s", connection == null ? null : connection.getId());
                release();
            }
            if(reply != null) {
                reply.on(response);
            }
        }
    }

    /**
     * Repeats the stored request along dispatch's path but skips the SLAVER check and
     * replyIfBroken; it does nothing after release, since release clears connected and request.
     */
    public synchronized void resend() {
        if(!connected || request == null) {
            return;
        }
        if(connection != null) {
            connection.send(request);
        }
        else {
            connect();
            if(connection == null) {
                TraceLogger.i("[LWPConn] no idle slaver, add pending %s", request.getId());
                SyncInfo.addPending(this);
            }
            else {
                TraceLogger.i("[LWPConn] idle slaver, send silent %s", request.getId());
                connection.send(request);
            }
        }
    }

    /**
     * The connected flag makes this idempotent; the pool is called even when no item was acquired,
     * in which case it receives null.
     */
    public synchronized void release() {
        if(!connected) {
            return;
        }
        connected = false;
        
        if(pool != null) {
            pool.release(connection);
        }

        connection = null;
        request = null;
    }

   /**
    * type is a numeric code for each constant; max is not read in this class.
    */
   public enum ConnectionType {
    	DEFAULT(0, 2),
    	UP_SMALL(1, 4),
    	UP_LARGE(2, 3),
    	DOWN_SMALL(3, 4),
    	DOWN_LARGE(4, 3);
        
        public int type;
        public int max;

        ConnectionType(int type, int max) {
            this.type = type;
            this.max = max;
        }
    }

    public ConnectionType getType() {
        return type;
    }

    /**
     * Fires only when a stored request exists while not connected, answering it locally with
     * NETWORK_BROKEN through the current autoRelease setting.
     */
    private synchronized void replyIfBroken() {
        if(!connected && request != null) {
            TraceLogger.w("[LWPConn] check conn fail & local reply, connected=%s", connected);
            Response response = Response.response(request, Constants.Status.NETWORK_BROKEN).build();
            if(request.getReply() != null) {
                new ReplyWrapper(request.getReply(), autoRelease).on(response);
            }
        }
    }

    /**
     * True only while an item from the pool is held, which can differ from connected.
     */
    public synchronized boolean isAvailable() {
        return connection == null ? false : true;
    }
}
