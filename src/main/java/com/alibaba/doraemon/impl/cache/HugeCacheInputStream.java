/*
 * Buffers reads of the entry stored under key in the cache's huge disk cache. mark is clamped to
 * the buffer size, and reset with no mark reopens the entry from its start.
 */
package com.alibaba.doraemon.impl.cache;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class HugeCacheInputStream extends BufferedInputStream {

	final CacheImpl cache;
	final String key;

	HugeCacheInputStream(CacheImpl cache, InputStream is, String key) {
		super(is);
		this.cache = cache;
		this.key = key;
	}

	@Override
	public synchronized void mark(int readlimit) {
		if (Build.VERSION.SDK_INT >= 18) {
			int limit = readlimit;
			// For example, readlimit 100000 with an 8192-byte buffer marks only 8192.
			if (buf != null && readlimit > buf.length) {
				limit = buf.length;
			}
			super.mark(limit);
		} else {
			if (buf != null) {
				super.mark(buf.length);
			}
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		// No mark is set, so the buffer state is zeroed and snapshot stream 0 is reopened; the
		// next read then refills from the entry's beginning.
		if (markpos == -1) {
			pos = 0;
			count = 0;
			marklimit = 0;// 最大值
			markpos = 0;// 标记
			if (in != null) {
				in.close();
			}
			DiskLruCache.Snapshot snapshot = cache.mHugeCache.get(key);
			if (snapshot != null) {
				in = snapshot.getInputStream(0);
			}
		} else {
			super.reset();
		}
	}

}
