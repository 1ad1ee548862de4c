/*
 * Supplies the auth sync settings that AbstractSyncInfoManager needs: a listener registry, a
 * one-slot task queue, per-user preference keys and the "sync" topic. The listener list and queue
 * are static, so every instance shares them. createTask wraps a SyncInfo in a SyncDownTask.
 * offerTask, pollTask and isIdling use the queue as a busy flag: offer fails while a task is held,
 * and the manager is idle when it is empty.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.CodecUtils;

public class AuthSyncInfoManager extends AbstractSyncInfoManager {
	/**
	 * 同步监听器列表
	 */
	private static final List<SyncEventListener> listeners = new CopyOnWriteArrayList<SyncEventListener>();

	/**
	 * Capacity 1: offer returns false at once while a task occupies the slot, rather than
	 * blocking.
	 */
	private static BlockingQueue<AbstractSyncDownTask> taskQueue = new LinkedBlockingQueue<AbstractSyncDownTask>(1);

	@Override
	public void addSyncEventListener(SyncEventListener listener) {
		if(listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeSyncEventListener(SyncEventListener listener) {
		if(listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public List<SyncEventListener> getSyncEventListeners() {
		// Returns the shared list itself, not a copy.
		return listeners;
	}

	@Override
	public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
		if(syncInfo == null) {
			return null;
		}
		return new SyncDownTask(this, syncInfo);
	}

	@Override
	public boolean offerTask(AbstractSyncDownTask task) {
		return taskQueue.offer(task);
	}

	@Override
	public void pollTask() {
		taskQueue.poll();
	}

	@Override
	public boolean isIdling() {
		return taskQueue.isEmpty();
	}

	@Override
	public void reset() {
		super.reset();
		// Emptied after the base reset so the next offerTask can succeed.
		taskQueue.clear();
	}

	@Override
	public SharedPrefKey buildKey() {
		long openId = AuthService.getInstance().getOpenId();
		SharedPrefKey key = null;
		// An openId of 0 or less yields null, so there are no per-user keys until a user is known.
		if (openId > 0) {
			key = new SharedPrefKey();
			// Each key name gets the MD5 hex digest of the openId's decimal string appended,
			// keeping every user's sync progress under separate keys.
			final String user = CodecUtils.digestToHex(String.valueOf(openId).getBytes(), "MD5");
			key.SYNC_PTS = key.SYNC_PTS + user;
			key.SYNC_SEQ = key.SYNC_SEQ + user;
			key.SYNC_TIME = key.SYNC_TIME + user;
			key.SYNC_H_PTS = key.SYNC_H_PTS + user;
			key.SYNC_TOOLONG2_TAG = key.SYNC_TOOLONG2_TAG + user;
		}
		return key;
	}

	@Override
	public String getSyncTopic() {
		return "sync";
	}

}
