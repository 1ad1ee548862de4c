/*
 * Gives a dynamic proxy the same forward-or-defer behaviour for a support Fragment, taking
 * lifecycle events from a headless LifeCycleV4Fragment added to the host's child fragment manager.
 * All maids bound to one host share that helper, found by FRAGMENT_TAG, and it calls onStopped,
 * onResume and onDestroy on each registered maid. invoke queues calls while stopped and onResume
 * replays them. The helper's onDestroyView, cancel or unbindEventBulter unbinds the maid from the
 * helper and drops its delegate.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.os.Build;
import android.os.Trace;
import android.support.v4.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.CallbackUnbinder;
import com.alibaba.doraemon.eventbus.CancelableCallback;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CallbackV4Maid implements CancelableCallback, InvocationHandler {
	/**
	 * Random once per class load, so it cannot match an app's own tags yet is the same for every
	 * maid; that is what lets maids share one helper per host.
	 */
	private static final String FRAGMENT_TAG = UUID.randomUUID().toString();

	private Object mDelegate;
	private boolean mIsCanceled;
	private Fragment mFragment;
	private boolean mIsStoped;
	private Map<ActionKey, Action> mActions = new HashMap<ActionKey, Action>();
	private int mHashCode;
	private LifeCycleV4Fragment mLifeCycleFragment;

	public CallbackV4Maid(Object delegate, Fragment fragment) {
		super();
		mIsStoped = false;
		// A null or detached fragment leaves the maid unbound, with mDelegate null.
		if (fragment != null && !fragment.isDetached()) {
			mDelegate = delegate;
			mFragment = fragment;
			if (delegate != null) {
				mHashCode = delegate.hashCode();
			}
			if (mFragment != null && mFragment.getChildFragmentManager() != null) {
				// executePendingTransactions makes the new helper findable at once, so a second
				// maid built right after joins it instead of adding another.
				if (mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
					mLifeCycleFragment = new LifeCycleV4Fragment();
					mLifeCycleFragment.addMaid(this, false);
					mFragment.getChildFragmentManager().beginTransaction().add(mLifeCycleFragment, FRAGMENT_TAG)
							.commitAllowingStateLoss();
					mFragment.getChildFragmentManager().executePendingTransactions();
				} else {
					Fragment f = mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
					if (f instanceof LifeCycleV4Fragment) {
						mLifeCycleFragment = (LifeCycleV4Fragment) f;
						// Passing check as true lets a maid that joins an already stopped host
						// start in the stopped state.
						mLifeCycleFragment.addMaid(this, true);
					}
				}
			}
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object object = null;
		final String methodName = method.getName();
		if ("equals".equals(methodName) && args != null && args.length > 0) {
			if (Proxy.isProxyClass(args[0].getClass())) {
				object = Boolean.valueOf(Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0])));
			} else {
				object = Boolean.valueOf(false);
			}
		} else if (mDelegate == null) {
			// 没有代理...只能处理自己的方法，不能执行方法调用
			if ("hashCode".equals(methodName)) {
				object = mHashCode;
			}
		} else if (mDelegate instanceof CallbackUnbinder && "unbindEventBulter".equals(methodName)) {
			handleUnBind();
		} else {
			try {
				if ("hashCode".equals(methodName) || "toString".equals(methodName)) {
					// hashCode/toString调用直接转发
					return method.invoke(mDelegate, args);
				}
			} catch (Throwable t) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException(t);
				}
				t.printStackTrace();
			}
			synchronized (this) {
				if (mIsStoped) {
					// 状态为stop，先缓存，在resume时再统一执行
					mActions.put(new ActionKey(method.toGenericString()),new Action(method, args));
					return object;
				}
			}
			try {
				object = method.invoke(mDelegate, args);
			} catch (Throwable t) {
				if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
					throw new RuntimeException(t);
				}
				t.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * mIsStoped is cleared before the lock is taken; the replay itself runs under it.
	 */
	private void onResume() {
		mIsStoped = false;
		handleResumeActions();
	}

	private void handleResumeActions() {
		synchronized (this) {
			if (mActions.size() == 0) {
				return;
			}
			Iterator<Action> iter = mActions.values().iterator();
			// Entries leave the map only after a successful call. In release mode a throwing one
			// is kept for the next resume; otherwise the rethrow ends the loop.
			while (iter.hasNext()) {// 将调用且执行成功的从列表中清除
				Action action = iter.next();
				try {
					if (Build.VERSION.SDK_INT >= 18) {
						try {
							Trace.beginSection(
									mDelegate.getClass().getName() + "." + action.mMethod.getName());
							action.mMethod.invoke(mDelegate, action.mArgs);
						} finally {
							Trace.endSection();
						}
					} else {
						action.mMethod.invoke(mDelegate, action.mArgs);
					}
					iter.remove();// 这里需要确保mActions中的项一定被移除
				} catch (Throwable t) {
					if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
						throw new RuntimeException(t);
					}
					t.printStackTrace();
				}
			}
		}
	}

	private void onStopped() {
		mIsStoped = true;
	}

	private void onDestroy() {
		handleUnBind();
	}

	/**
	 * Called from the helper's onDestroyView while that method loops over its list; the removeMaid
	 * here is handled by that loop running from the end.
	 */
	private void handleUnBind() {
		synchronized (this) {
			if (mLifeCycleFragment != null) {
				mLifeCycleFragment.removeMaid(this);
			}
			mLifeCycleFragment = null;
			mDelegate = null;
			mFragment = null;
			mActions.clear();
		}
	}

	@Override
	public void cancel() {
		CommonUtils.throwExceptionNotMainThreadNoneRelease();
		if (!mIsCanceled) {
			mIsCanceled = true;
			handleUnBind();
		}
	}

	@Override
	public boolean isCanceled() {
		return mIsCanceled;
	}

	/**
	 * Headless fragment whose lifecycle stands in for the host's; it holds maids strongly until
	 * they remove themselves.
	 */
	public static class LifeCycleV4Fragment extends Fragment {
		private List<CallbackV4Maid> mList = new ArrayList<CallbackV4Maid>();
		/**
		 * Remembers the last stop so that maids added later through addMaid(maid, true) can be
		 * told about it.
		 */
		private boolean mIsStopped = false;

		public void addMaid(CallbackV4Maid maid, boolean check) {
			if (maid != null && !mList.contains(maid)) {
				mList.add(maid);
				if (check && mIsStopped) {
					maid.onStopped();
				}
			}
		}

		public void removeMaid(CallbackV4Maid maid) {
			mList.remove(maid);
		}

		@Override
		public void onResume() {
			super.onResume();
			mIsStopped = false;
			for (int i = mList.size() - 1; i >= 0; i--) {
				CallbackV4Maid maid = mList.get(i);
				maid.onResume();
			}
		}

		@Override
		public void onStop() {
			super.onStop();
			mIsStopped = true;
			for (int i = mList.size() - 1; i >= 0; i--) {
				CallbackV4Maid maid = mList.get(i);
				maid.onStopped();
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Each maid's onDestroy removes it from mList, so the list is empty after this loop.
			// With [a, b, c], removing c at i=2 leaves a and b at indexes 0 and 1 for the next
			// steps.
			for (int i = mList.size() - 1; i >= 0; i--) {
				CallbackV4Maid maid = mList.get(i);
				maid.onDestroy();
			}
		}

	}
}
