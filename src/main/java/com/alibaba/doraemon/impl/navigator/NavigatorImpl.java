/*
 * Opens app pages from URI strings by resolving a `VIEW` intent to one activity through
 * `PackageManager`, optionally holding the launch until login completes. `to` tries a static cache
 * of URL to `ResolveInfo` for in-app targets first, then up to three queries of decreasing
 * strictness, and uses the first match. If no `Authenticator` is set or the user is not logged in,
 * an in-app target flagged by "Navlogin" metadata or query parameter is not launched. Instead the
 * navigator stores itself in a static slot and starts login. `loginFinshAndForward` later launches
 * the stored `mIntent`. The cache, authenticator, pending navigator and page-switch listener are
 * all static, so they are shared by every instance.
 */
package com.alibaba.doraemon.impl.navigator;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.navigator.NavigatorHook;
import com.alibaba.doraemon.navigator.PageSwitchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Navigator.
 * 
 */
public class NavigatorImpl implements Navigator {

    private static final String LOG_TAG = "Navigator";
    private static final String NAV_LOGIN = "Navlogin";
    private Context mContext;
    private String mMyPackageName;
    /**
     * Holds the intent being built between `to` and its launch, including a launch held back until
     * `loginFinshAndForward` runs.
     */
    private Intent mIntent;
    private IntentRewriter mIntentRewriter;
    private static final int MAX_BUFFERD_ACTIVITYINFO = 50;
    /**
     * Shared by all instances and capped at 50 entries; only targets inside this app's own package
     * are stored.
     */
    private static Map<String, ResolveInfo> mUrl2ActivityInfo = new ConcurrentHashMap<String, ResolveInfo>();

    /** Static Data Start */
    private static Authenticator sAuthenticator;
    /**
     * The single navigator whose launch is waiting for login; a newer login-gated `to` call
     * replaces it.
     */
    private static Navigator sAuthenticatorNav;
    private static PageSwitchListener sSwitchListener;

    protected NavigatorImpl() {
    }

    /**
     * Set context.
     * 
     * @param context application context
     */
    @Override
    public NavigatorImpl from(final Context context) {
        // A null context throws only outside release mode; in release mode the previous context
        // stays, and if there was none `to` later returns false.
        if (context != null) {
            mContext = context;
            mMyPackageName = mContext.getPackageName();
        } else {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("context is null !");
            }
        }

        return this;
    }

    /**
     * navigate to the url
     * 
     * @param uriString url
     */
    @Override
    public void to(String uriString) {
        to(uriString, null, (IntentRewriter) null);
    }

    /**
     * navigate to specified Android application
     * 
     * @param uriString url
     * @param pkg Specified package
     */
    @Override
    public void to(String uriString, String pkg) {
        to(uriString, pkg, (IntentRewriter) null);
    }

    /**
     * navigate to the url with intent rewriter
     *
     * @param uriString url
     * @param reWriter Intent rewriter
     */
    @Override
    public void to(String uriString, IntentRewriter reWriter) {
        to(uriString, null, reWriter);
    }

    private void hookIntent() {
        // a hooker registered with priority 4 replaces all the others
        SparseArray<NavigatorHook> mPriorHookers = NavHookerMap.mPriorHookers;
        NavigatorHook hooker = mPriorHookers.get(4);
        if (hooker != null) {
            hooker.hook(mContext, mIntent);
        } else {
            for (int tid = 0; tid < mPriorHookers.size(); tid++) {
                int priority = mPriorHookers.keyAt(tid);
                if (priority == 4) {
                    continue;
                }
                hooker = mPriorHookers.get(priority);
                if (hooker != null) {
                    hooker.hook(mContext, mIntent);
                }
            }
        }
    }

    /**
     * navigate to the activity of specified Android application
     *
     * @param uriString url
     * @param pkg package name
     * @param reWriter IntentRewriter
     */
    @Override
    public boolean to(String uriString, String pkg, String category, IntentRewriter reWriter) {

        if (mContext == null) {
            Log.e(LOG_TAG, "context is null");
            return false;
        }

        if (TextUtils.isEmpty(uriString)) {
            Log.e(LOG_TAG, "app starts a null-url switch");
            return false;
        }
        // Stored so that a launch held back for login can still apply the rewriter in
        // `loginFinshAndForward`.
        mIntentRewriter = reWriter;
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }
        // Copied so that `intent` stays free of a package and can serve as the open-ended fallback
        // further down.
        mIntent = new Intent(intent);
        if (!TextUtils.isEmpty(pkg)) {
            mIntent.setPackage(pkg);
        } else {
            mIntent.setPackage(mContext.getPackageName());
        }
        // Never null here, since a package was set just above; compared against the package
        // captured in `from`.
        boolean inApp = mIntent.getPackage().equals(mMyPackageName);

        List<ResolveInfo> activities = null;
        // A cache hit skips all `PackageManager` queries, but only for in-app targets.
        if (inApp && mUrl2ActivityInfo.containsKey(uriString)) {
            activities = new ArrayList<ResolveInfo>();
            activities.add(mUrl2ActivityInfo.get(uriString));
        }
        PackageManager pm = mContext.getPackageManager();
        if(pm==null){
        	DoraemonLog.e(LOG_TAG, "NavigatorImpl to pm is null");
        	return false;
        }
        
        
        if (activities == null || activities.size() == 0) {
        	/** resolve with the matched filters and meta-data */
        	try{
        		// The first pass asks for the resolved filters so that entries whose filter
        		// declares `CATEGORY_DEFAULT` can be removed, leaving only targets without it.
        		activities = pm.queryIntentActivities(mIntent, PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);
        	}catch(Exception e){
        		e.printStackTrace();
        		return false;
        	}

            if (activities != null && activities.size() != 0) {
                /** if category is category_default, delete it. */
                for (int i = activities.size(); i > 0; i--) {
                    ResolveInfo ri = activities.get(i - 1);
                    if (ri.filter != null && ri.filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                        activities.remove(i - 1);
                    }
                }
            }
        }

        if (activities == null || activities.size() == 0) {
            /** standard url start activity, don't filter! */
        	try{
        		// The second pass is a normal default-category match, used when the filtered pass
        		// left nothing.
        		activities = pm.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
        	}catch(Exception e){
        		e.printStackTrace();
        		return false;
        	}
        }

        if ((activities == null || activities.size() == 0) && TextUtils.isEmpty(pkg)) {
            /** The package is null and use normal URL to startActivity */
            mIntent = intent;
            try{
            	activities = pm.queryIntentActivities(mIntent, 0);
                inApp = false;
            }catch(Exception e){
        		e.printStackTrace();
        		return false;
        	}
        }

        if (activities != null && activities.size() != 0) {
            ResolveInfo resolveInfo = activities.get(0);

            /** Store the map, it is faster to call the next */
            if (inApp) {
                // When the cache is full, whichever key the `ConcurrentHashMap` iteration yields
                // first is evicted, so 50 entries become 49 before the new one is added.
                if(mUrl2ActivityInfo.size() >= MAX_BUFFERD_ACTIVITYINFO) {
                    final Object[] keySets = mUrl2ActivityInfo.keySet().toArray();
                    mUrl2ActivityInfo.remove(keySets[0]);
                }
                mUrl2ActivityInfo.put(uriString, resolveInfo);
            }

            // The login check runs only when no authenticator is set or it reports the user as
            // logged out; a logged-in user goes straight to the `else` branch.
            if (sAuthenticator == null || !sAuthenticator.isLogin()) {
                /** Whether the Activity needs to login */
                boolean needLogin = false;
                if (inApp) {
                    if (resolveInfo.activityInfo.metaData != null) {
                        needLogin = resolveInfo.activityInfo.metaData.getBoolean(NAV_LOGIN);
                    }

                    try {
                        // Either source can demand login: metadata false with "?Navlogin=TRUE"
                        // gives true, since `parseBoolean` ignores case. `getQueryParameter`
                        // throws on opaque URIs, which is caught and leaves the metadata value.
                        needLogin |= Boolean.parseBoolean(uri.getQueryParameter(NAV_LOGIN));
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "" + e.getMessage());
                    }
                }

                // External targets never need login, so they launch immediately even with no
                // authenticator.
                if (!needLogin) {
                    /** Direct jump*/
                    startActivity(resolveInfo.activityInfo, mIntent, reWriter);
                    return true;
                }

                if (sAuthenticator == null) {
                    /** If self needs to login but Authenticator is null, will jump error*/
                    Log.e(LOG_TAG, "Activity need login. But Authenticator is not setted.");
                    return false;
                }

                /** Pending jump, waiting for the login to complete*/
                mIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                // The explicit component is set before parking, so the later launch skips
                // resolution and does not depend on the rewriter passed to this call.
                sAuthenticatorNav = this;
                sAuthenticator.login(mContext);

            } else {
                startActivity(resolveInfo.activityInfo, mIntent, reWriter);
            }
            // True here means the intent was resolved, not that an activity has started, because a
            // login-gated launch is still pending.
            return true;
        }

        return false;
    }

    /**
     * navigate to the url with intent rewriter
     *
     * @param uriString url
     * @param pkg package name
     * @param reWriter IntentRewriter
     */
    @Override
    public boolean to(String uriString, String pkg, IntentRewriter reWriter) {
        return to(uriString, pkg, null, reWriter);
    }

    /**
     * trigger when login success. loginFinishAndForward
     */
    @Override
    public void loginFinshAndForward() {
        // forward to the navigator waiting for login, if it is another one
        if (sAuthenticatorNav != this) {
            // A call on a different instance is forwarded to the parked navigator; with nothing
            // parked, the call does nothing.
            if (sAuthenticatorNav != null) {
                sAuthenticatorNav.loginFinshAndForward();
            }
            return;
        }

        if (mIntentRewriter != null) {
            // Uses the rewriter saved by `to`, because no rewriter reaches this method.
            mIntent = mIntentRewriter.onIntentRewrite(mIntent);
        }

        if (sSwitchListener != null) {
            sSwitchListener.onPageSwitch(mIntent.getData().toString());
        }
        mContext.startActivity(mIntent);

        // Cleared after launching, so a repeated call is forwarded to nothing and does nothing.
        sAuthenticatorNav = null;
    }

    /**
     * real start page
     * 
     * @param target Activity config
     * @param intent Intent
     * @param reWriter IntentRewriter
     */
    private void startActivity(ActivityInfo target, Intent intent, IntentRewriter reWriter) {
    	
        // Makes the intent explicit, so the launch goes to the resolved activity even if another
        // app matches the same URI.
        mIntent.setComponent(new ComponentName(target.packageName, target.name));
        if (android.os.Build.MODEL != null 
        		&& (android.os.Build.MODEL.contains("1607-A01") 
        		|| android.os.Build.MODEL.contains("1605-A01"))) {
        	// On devices whose model string contains either listed value, the `VIEW` action is
        	// removed and the launch relies on the explicit component alone.
        	mIntent.setAction(null);
        }
        if (reWriter != null) {
            mIntent = reWriter.onIntentRewrite(mIntent);
        }
        
        // Outside release mode, a non-Activity context without `FLAG_ACTIVITY_NEW_TASK` fails here
        // with the platform's usual message; in release mode the call goes on to `startActivity`.
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode() &&
        		(mContext instanceof Application || mContext instanceof Service) &&(mIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            throw new AndroidRuntimeException("Calling startActivity() from outside of an Activity "
                    + " context requires the FLAG_ACTIVITY_NEW_TASK flag." + " Is this really what you want?");
        }
        
        if (sSwitchListener != null) {
            sSwitchListener.onPageSwitch(mIntent.getData().toString());
        }
        
        try {
            // Launch failures are logged and not rethrown, so `to` still returns true after a
            // failed launch.
            mContext.startActivity(mIntent);
        } catch ( Exception e) {
            Log.e(LOG_TAG, "navigate to " + target.name + " failed.");
            DoraemonLog.outLogError(LOG_TAG, "NavigatorImpl startActivity:" + target.name + " exception:" + e.toString());
        }
    }

    /**
     * set Authenticator
     * 
     * @param lp Authenticator
     */
    @Override
    public void setLoginProcesser(Authenticator lp) {
        // Static, so setting it on any instance affects the login check in every navigator.
        sAuthenticator = lp;
    }

    /**
     * set PageSwitchListener
     * 
     * @param listener PageSwitchListener
     */
    @Override
    public void setPageSwitchListener(final PageSwitchListener listener) {
        sSwitchListener = listener;
    }

}
