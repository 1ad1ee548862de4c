/*
 * Stores keyed byte data on a DiskLruCache whose entries each hold three values: the data, an
 * optional description, and a one-byte mark that is '1' once the last part of the data is written.
 * Writes go through edit, which fails while another edit of the key is open, then finish, which
 * writes the description and mark and commits. Reads open a snapshot and wrap its data stream.
 * When the cache cannot be opened, mHugeCache is null and operations answer null, false or 0.
 */
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Cache on a DiskLruCache in the app's cache dir. Each entry holds its data (value 0), its
 * description (value 1) and whether all of the data is written (value 2: '1' or '0').
 */
public class CacheImpl implements Cache {

    private static final String TAG = "CacheImpl";

    private static final int DATA = 0;
    private static final int DESCRIPTION = 1;
    private static final int COMPLETE = 2;

    /**
     * 50 MiB; the limit used is this times mSizeExtendTimes.
     */
    private static final long BASE_MAX_SIZE = 50L * 1024 * 1024;

    private final Context mContext;
    private int mSizeExtendTimes = 1;
    /**
     * Replaced by setCacheDir; the other methods copy it into a local first, so each call works on
     * one cache throughout.
     */
    DiskLruCache mHugeCache;

    public CacheImpl(Context context, String dir) {
        mContext = context;
        setCacheDir(dir);
    }

    @Override
    public synchronized void setCacheDir(String dir) {
        try {
            // appVersion 1 with three values, so a directory written with other values is emptied
            // on open; e.g. mSizeExtendTimes 3 gives a limit of 150 MiB.
            mHugeCache = DiskLruCache.open(new File(mContext.getCacheDir(), dir), 1, 3,
                    BASE_MAX_SIZE * mSizeExtendTimes);
        } catch (IOException e) {
            DoraemonLog.outLogError(TAG, "open cache " + dir + " failed: " + e);
            mHugeCache = null;
        }
    }

    @Override
    public synchronized void setCacheSizeExtendTimes(int times) {
        // Times below 1 become 1; the value also sizes caches that setCacheDir opens later.
        mSizeExtendTimes = Math.max(times, 1);
        if (mHugeCache != null) {
            mHugeCache.setMaxSize(BASE_MAX_SIZE * mSizeExtendTimes);
        }
    }

    @Override
    public CacheEntity read(String key) {
        DiskLruCache cache = mHugeCache;
        if (cache == null || key == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            // A missing data value counts as no entry, even when a description is stored.
            if (snapshot == null || snapshot.getInputStream(DATA) == null) {
                return null;
            }
            // The description and the mark are read whole and their streams closed; only the data
            // stream is left open, for the caller.
            byte[] description = readAll(snapshot.getInputStream(DESCRIPTION));
            byte[] complete = readAll(snapshot.getInputStream(COMPLETE));
            // Complete only when the mark is exactly the single byte '1'.
            boolean integrity = complete != null && complete.length == 1 && complete[0] == '1';
            return new Entity(new HugeCacheInputStream(this, snapshot.getInputStream(DATA), key),
                    description, integrity, snapshot.getLength(DATA));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean has(String key) {
        // read opened the data stream, so it is closed here; an entry whose mark is '0' reports
        // false.
        CacheEntity entity = read(key);
        if (entity == null) {
            return false;
        }
        try {
            entity.getCacheData().close();
        } catch (IOException e) {
            // the answer stands
        }
        return entity.isIntegrity();
    }

    @Override
    public boolean write(String key, byte[] data, byte[] description) {
        return write(key, data, data == null ? 0 : data.length, description);
    }

    @Override
    public boolean write(String key, byte[] data, int length, byte[] description) {
        DiskLruCache.Editor editor = edit(key);
        if (editor == null) {
            return false;
        }
        try {
            // MODE_NEW at offset 0 starts from an empty value, so earlier data is replaced on
            // commit; null or zero-length data leaves an empty value.
            OutputStream os = editor.newOutputStream(DATA, DiskLruCache.MODE_NEW, 0);
            try {
                if (data != null && length > 0) {
                    os.write(data, 0, length);
                }
            } finally {
                os.close();
            }
            finish(editor, description, true);
            return true;
        } catch (IOException e) {
            // abort deletes the temporary files, leaving the committed values as they were.
            editor.abort();
            return false;
        }
    }

    @Override
    public boolean appendHuge(String key, InputStream is, byte[] description) {
        return wirteHuge(key, 0, is, true, description);
    }

    @Override
    public boolean wirteHuge(String key, InputStream is, byte[] description) {
        return wirteHuge(key, 0, is, true, description);
    }

    @Override
    public boolean wirteHuge(String key, long offset, InputStream is, boolean isLast, byte[] description) {
        DiskLruCache.Editor editor = edit(key);
        if (editor == null || is == null) {
            if (editor != null) {
                editor.abort();
            }
            return false;
        }
        try {
            // Offset 0 starts the value anew; any other offset writes onto the stored value from
            // there. E.g. a first part at offset 0 with isLast false leaves mark '0', and a second
            // part at the first part's length with isLast true sets it to '1'.
            OutputStream os = editor.newOutputStream(DATA,
                    offset == 0 ? DiskLruCache.MODE_NEW : DiskLruCache.MODE_APPEND, offset);
            try {
                byte[] buffer = new byte[16 * 1024];
                int count;
                // The input stream is read to its end and is not closed here.
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            } finally {
                os.close();
            }
            finish(editor, description, isLast);
            return true;
        } catch (IOException e) {
            editor.abort();
            return false;
        }
    }

    @Override
    public boolean remove(String key) {
        DiskLruCache cache = mHugeCache;
        return cache != null && key != null && cache.remove(key);
    }

    @Override
    public boolean clear() {
        DiskLruCache cache = mHugeCache;
        if (cache == null) {
            return false;
        }
        cache.delete();
        return true;
    }

    @Override
    public long getCacheSize() {
        DiskLruCache cache = mHugeCache;
        return cache == null ? 0 : cache.size();
    }

    private DiskLruCache.Editor edit(String key) {
        DiskLruCache cache = mHugeCache;
        return cache == null || key == null ? null : cache.edit(key);
    }

    private void finish(DiskLruCache.Editor editor, byte[] description, boolean complete) throws IOException {
        // With no description, no temporary file is made, so commit keeps the stored description.
        if (description != null) {
            OutputStream os = editor.newOutputStream(DESCRIPTION, DiskLruCache.MODE_NEW, 0);
            try {
                os.write(description);
            } finally {
                os.close();
            }
        }
        // The mark is always rewritten, and commit runs only after every temporary file is
        // written.
        OutputStream mark = editor.newOutputStream(COMPLETE, DiskLruCache.MODE_NEW, 0);
        try {
            mark.write(complete ? '1' : '0');
        } finally {
            mark.close();
        }
        editor.commit();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }

    private static final class Entity implements CacheEntity {
        /**
         * An open stream that the caller must close.
         */
        private final InputStream mData;
        private final byte[] mDescription;
        private final boolean mComplete;
        private final long mLength;

        Entity(InputStream data, byte[] description, boolean complete, long length) {
            mData = data;
            mDescription = description;
            mComplete = complete;
            mLength = length;
        }

        @Override
        public InputStream getCacheData() {
            return mData;
        }

        @Override
        public byte[] getCacheDescription() {
            return mDescription;
        }

        @Override
        public boolean isIntegrity() {
            return mComplete;
        }

        @Override
        public long length() {
            return mLength;
        }
    }
}
