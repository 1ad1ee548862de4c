/*
 * Wraps a broadcast receiver so that it only gets broadcasts while its activity is in the
 * foreground. start() registers a proxy receiver, either local or global, and hooks activity
 * lifecycle callbacks. While the activity is stopped, incoming broadcasts are held in a map keyed
 * by action, and on resume they are replayed to the delegate. On destroy the proxy is
 * unregistered, held broadcasts are dropped and the callbacks are removed. start() must be called
 * after construction, and the constructor leaves everything unset for an activity that is already
 * finishing.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;

public class ReceiverMaid extends ActivityLifecycleCallbacksCompat {

    /**
     * Pairs the context and intent of a deferred broadcast so it can be replayed later with the
     * same arguments the proxy received.
     */
    class Broadcast {

        public Context mContext;
        public Intent mIntent;

        public Broadcast(Context context, Intent intent) {
            mContext = context;
            mIntent = intent;
        }

    }

    /**
     * 广播接收代理
     * 
     */
    class ReceiverProxy extends BroadcastReceiver {

        /**
         * Either forwards straight to the delegate or, while the activity is stopped, parks the
         * broadcast in mToDeliverys. Once onActivityDestroyed has cleared mDelegate, broadcasts
         * are ignored entirely.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDelegate != null) {
                // 标记接收广播的receiver
                intent.putExtra("com.alibaba.doraemon.RECEIVER", mDelegate.getClass().getName());

                // Monitor code 1 is reported for every received broadcast before it is queued or
                // delivered. Codes 2 and 3 bracket each actual delivery to the delegate.
                EventButlerImpl.notifyThreadMonitor(intent, 1);
                synchronized (this) {
                    if (mIsStoped) {
                        if (intent != null && intent.getAction() != null) {
                            // Keyed by action, so a second broadcast with the same action replaces
                            // the earlier pending one. For example, two intents with the same
                            // action received while stopped leave only the second to be replayed.
                            mToDeliverys.put(intent.getAction(), new Broadcast(context, intent));
                        } else {
                            // Intents with no action share the single DEFAULT_ACTION slot, so only
                            // the latest such intent survives until resume.
                            mToDeliverys.put(DEFAULT_ACTION, new Broadcast(context, intent));
                        }
                    } else {
                        EventButlerImpl.notifyThreadMonitor(intent, 2);
                        mDelegate.onReceive(context, intent);
                        EventButlerImpl.notifyThreadMonitor(intent, 3);
                    }
                }
            }
        }

    }

    /**
     * Map key for pending broadcasts whose intent has no action.
     */
    private static final String DEFAULT_ACTION = "default";

    private Activity mActivity;

    private BroadcastReceiver mDelegate;

    private boolean mIsLocalReceiver;

    private BroadcastReceiver mProxy;

    /**
     * Set by start() from the LIFECYCLE artifact; onActivityDestroyed uses it to decide which
     * registry to unregister from.
     */
    LifecycleMonitor mLifecycleMonitor;

    private IntentFilter mFilter;
    /**
     * Pending broadcasts received while stopped, at most one per action, drained in
     * onActivityResumed and discarded in onActivityDestroyed.
     */
    private HashMap<String, Broadcast> mToDeliverys = new HashMap<String, Broadcast>();

    /**
     * True between onActivityStopped and the next onActivityResumed for the tracked activity; read
     * by the proxy to choose between queueing and delivering.
     */
    private boolean mIsStoped = false;

    public ReceiverMaid(Activity activity, BroadcastReceiver receiver, IntentFilter filter, boolean isLocalReceiver) {
        // For a finishing activity every field stays null, so start() does nothing and no receiver
        // is registered.
        if (activity.isFinishing()) {
            return;
        }
        mActivity = activity;
        mDelegate = receiver;
        mIsLocalReceiver = isLocalReceiver;
        mProxy = new ReceiverProxy();
        mFilter = filter;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ReceiverMaid.this) {
            // Lifecycle callbacks arrive for every activity, so only the tracked one triggers
            // teardown.
            if (mActivity == activity) {
                if (mIsLocalReceiver) {
                    // Unregistration has to use the same manager that start() registered with,
                    // chosen by the same mIsLocalReceiver flag.
                    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mProxy);
                } else {
                    mActivity.unregisterReceiver(mProxy);
                }

                // With mDelegate null the proxy drops any broadcast still in flight instead of
                // delivering it to a dead activity.
                mDelegate = null;
                mActivity = null;
                if (mToDeliverys != null) {
                    if (mToDeliverys.size() > 0) {
                        Iterator<Broadcast> iterator = mToDeliverys.values().iterator();
                        while (iterator.hasNext()) {
                            Broadcast broadcast = iterator.next();
                            if (broadcast != null) {
                                // Monitor code 4 is reported for each pending broadcast that is
                                // thrown away without delivery.
                                EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 4);
                            }

                            iterator.remove();
                        }
                    }

                    mToDeliverys.clear();
                }
                mFilter = null;

                // Mirrors start(): the callbacks are removed from whichever registry they were
                // added to.
                if(mLifecycleMonitor != null){
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                }else{
                    DoraemonLog.outLogError("ReceiverMaid", "ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
                    
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (ReceiverMaid.this) {
            if (mActivity == activity) {
                // Clearing the flag first means broadcasts arriving after this point go straight
                // to the delegate rather than back into the map.
                mIsStoped = false;

                if (mToDeliverys != null && mToDeliverys.size() > 0) {
                    Iterator<Broadcast> iterator = mToDeliverys.values().iterator();

                    while (iterator.hasNext()) {
                        Broadcast broadcast = iterator.next();
                        if (broadcast != null) {
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 2);
                            // Replays each parked broadcast with its original context and intent.
                            // Each one is removed as it is delivered, so it is replayed only once.
                            mDelegate.onReceive(broadcast.mContext, broadcast.mIntent);
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, 3);
                        }

                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mActivity == activity) {
            // Only the tracked activity flips the flag; stops of other activities are ignored.
            mIsStoped = true;

        }
    }

    /**
     * Registers the proxy with the stored filter and then subscribes to lifecycle events. It must
     * be called once after construction, and does nothing if the constructor bailed out.
     */
    public void start() {
        if (mActivity != null) {
            if (mIsLocalReceiver) {
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(mProxy, mFilter);
            } else {
                mActivity.registerReceiver(mProxy, mFilter);
            }
            
            // Prefers the framework's lifecycle monitor and falls back to the application's own
            // callback registry on API 14 and later when that artifact is absent.
            mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (mLifecycleMonitor != null) {
                mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
            } else {
                DoraemonLog.outLogError("ReceiverMaid", "ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
                }
            }
        }
    }

}
