/*
 * Keeps an LRU index in mEntries, an access-ordered LinkedHashMap keyed by each key's MD5,
 * together with mSize, the byte total of all committed files. open checks the version file, then
 * load rebuilds the index from the files on disk. get and edit look the entry up in the map and so
 * move it to the most recent end. An Editor writes each value to a ".tmp" file; completeEdit
 * renames that file over the committed one or deletes it, adjusts mSize, then evicts from the
 * least recent end until the size fits.
 */
package com.alibaba.doraemon.impl.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of entries on disk, each holding valueCount values, within a size limit: the least
 * recently used entries go first. An entry's values are files named after the key's MD5 with the
 * value's index; an edit writes to temporary files that commit puts in place. A value can be
 * written from an offset onto what it holds (newOutputStream with MODE_APPEND), so a large
 * value is stored in segments.
 */
public final class DiskLruCache {

    /** Write a value anew. */
    public static final int MODE_NEW = 1;
    /** Write onto the value the entry holds. */
    public static final int MODE_APPEND = 0;

    private static final String VERSION_FILE = "cache.version";
    private static final String TMP = ".tmp";

    private final File mDirectory;
    private final int mValueCount;
    /**
     * Can change through setMaxSize, which trims at once.
     */
    private long mMaxSize;
    /**
     * Sum of committed file lengths; temporary files are not counted.
     */
    private long mSize;
    /**
     * With accessOrder true, every get moves an entry to the tail, so iteration starts with the
     * least recently used.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    /**
     * Opens the cache in directory, made if missing; a cache written with another appVersion or
     * valueCount is emptied.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // E.g. appVersion 1 and valueCount 3 give "1,3"; a missing or different version file
        // empties the directory, and the version is written anew.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(readText(versionFile))) {
            cache.deleteContents();
            writeText(versionFile, version);
        }
        cache.load();
        return cache;
    }

    private void load() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        // Files are loaded oldest first, so the restored order follows last-modified times and the
        // oldest entries are evicted first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Temporary files left by an edit that was neither committed nor aborted are deleted.
            if (name.endsWith(TMP)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Names without a dot or starting with one, and the version file, are not entries.
            if (dot <= 0 || VERSION_FILE.equals(name)) {
                continue;
            }
            // Every value file of an entry shares the hash before the dot, so they all map to one
            // Entry.
            String hash = name.substring(0, dot);
            Entry entry = mEntries.get(hash);
            if (entry == null) {
                entry = new Entry(hash);
                mEntries.put(hash, entry);
            }
            mSize += file.length();
        }
    }

    public synchronized Snapshot get(String key) throws IOException {
        Entry entry = mEntries.get(hash(key));
        // An entry under edit with no committed data is treated as absent. Entries without an
        // editor are returned even when value 0 is missing, with a null stream for each missing
        // value.
        if (entry == null || entry.currentEditor != null && !entry.cleanFile(0).exists()) {
            return null;
        }
        InputStream[] ins = new InputStream[mValueCount];
        long[] lengths = new long[mValueCount];
        for (int i = 0; i < mValueCount; i++) {
            File file = entry.cleanFile(i);
            if (file.exists()) {
                // Each stream is opened here and is the caller's to close; a missing value keeps
                // length 0.
                ins[i] = new FileInputStream(file);
                lengths[i] = file.length();
            }
        }
        return new Snapshot(ins, lengths);
    }

    /**
     * An editor of the entry, or null while another edit of it is open.
     */
    public synchronized Editor edit(String key) {
        String hash = hash(key);
        Entry entry = mEntries.get(hash);
        if (entry == null) {
            // A new key is put in the index at once, before anything is written; completeEdit
            // drops it again if the edit ends with no files.
            entry = new Entry(hash);
            mEntries.put(hash, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        // This marks the entry busy, so further edit and remove calls fail until commit or abort.
        entry.currentEditor = editor;
        return editor;
    }

    public synchronized boolean remove(String key) {
        Entry entry = mEntries.get(hash(key));
        // An entry under edit is not removed.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        removeEntry(entry);
        return true;
    }

    private void removeEntry(Entry entry) {
        for (int i = 0; i < mValueCount; i++) {
            File file = entry.cleanFile(i);
            // length reads 0 for a missing file, so missing values subtract nothing.
            mSize -= file.length();
            file.delete();
        }
        mEntries.remove(entry.hash);
    }

    public synchronized long size() {
        return mSize;
    }

    public synchronized long getMaxSize() {
        return mMaxSize;
    }

    public synchronized void setMaxSize(long maxSize) {
        mMaxSize = maxSize;
        trimToSize();
    }

    public File getDirectory() {
        return mDirectory;
    }

    /**
     * Removes every entry.
     */
    public synchronized void delete() {
        deleteContents();
        // The version file is kept, so a later open finds the same version and does not empty the
        // directory again.
        mEntries.clear();
        mSize = 0;
    }

    private void deleteContents() {
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!VERSION_FILE.equals(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Entry>> it = mEntries.entrySet().iterator();
        List<Entry> evict = new ArrayList<Entry>();
        // Counts down on a copy and removes afterwards, because removeEntry changes the map the
        // iterator walks. E.g. max 100, size 150, eldest entries of 30 and 40 bytes: 150 to 120 to
        // 80, and both are evicted.
        long size = mSize;
        while (size > mMaxSize && it.hasNext()) {
            Entry entry = it.next().getValue();
            // Entries under edit are skipped and stay.
            if (entry.currentEditor == null) {
                for (int i = 0; i < mValueCount; i++) {
                    size -= entry.cleanFile(i).length();
                }
                evict.add(entry);
            }
        }
        for (Entry entry : evict) {
            removeEntry(entry);
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) {
        Entry entry = editor.entry;
        for (int i = 0; i < mValueCount; i++) {
            File dirty = entry.dirtyFile(i);
            // Values this edit never wrote keep their committed files.
            if (!dirty.exists()) {
                continue;
            }
            if (success) {
                File clean = entry.cleanFile(i);
                // The old file's length leaves mSize, and the new one's joins it.
                mSize -= clean.length();
                clean.delete();
                dirty.renameTo(clean);
                mSize += clean.length();
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        // An edit that leaves no committed file, such as an aborted first write, drops the entry;
        // the identity check leaves alone a newer Entry for the same hash.
        if (!entry.cleanFile(0).exists() && mEntries.get(entry.hash) == entry) {
            boolean any = false;
            for (int i = 0; i < mValueCount; i++) {
                any |= entry.cleanFile(i).exists();
            }
            if (!any) {
                mEntries.remove(entry.hash);
            }
        }
        // A commit can push mSize over the limit, so eviction runs after each edit.
        trimToSize();
    }

    private static String hash(String key) {
        try {
            // Lower-case hex of the MD5, 32 characters; it names the files, so any key yields a
            // usable file name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                return new String(bytes, 0, Math.max(read, 0), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private final class Entry {
        final String hash;
        Editor currentEditor;

        Entry(String hash) {
            this.hash = hash;
        }

        File cleanFile(int i) {
            // Committed value i is "<hash>.<i>"; its temporary twin adds ".tmp".
            return new File(mDirectory, hash + "." + i);
        }

        File dirtyFile(int i) {
            return new File(mDirectory, hash + "." + i + TMP);
        }
    }

    /**
     * The values of an entry as they stood when it was read.
     */
    public final class Snapshot {
        /**
         * Entries are null for values the entry lacks.
         */
        private final InputStream[] mIns;
        private final long[] mLengths;

        private Snapshot(InputStream[] ins, long[] lengths) {
            mIns = ins;
            mLengths = lengths;
        }

        /**
         * The stream of value index, or null when the entry holds no such value.
         */
        public InputStream getInputStream(int index) {
            return mIns[index];
        }

        public long getLength(int index) {
            return mLengths[index];
        }
    }

    /**
     * Writes the values of an entry; nothing is seen until commit.
     */
    public final class Editor {
        private final Entry entry;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * A stream writing value index from offset: MODE_NEW starts from an empty value,
         * MODE_APPEND from the value the entry holds.
         */
        public OutputStream newOutputStream(int index, int mode, int offset) throws IOException {
            return newOutputStream(index, mode, (long) offset);
        }

        public OutputStream newOutputStream(int index, int mode, long offset) throws IOException {
            File dirty = entry.dirtyFile(index);
            // For MODE_APPEND, the committed value is first copied to the temporary file, so
            // writing from offset keeps the bytes before it. A temporary file already made by this
            // edit is written onto as it is.
            if (mode == MODE_APPEND && !dirty.exists() && entry.cleanFile(index).exists()) {
                copy(entry.cleanFile(index), dirty);
            }
            final RandomAccessFile file;
            try {
                file = new RandomAccessFile(dirty, "rw");
            } catch (FileNotFoundException e) {
                throw new IOException(e);
            }
            if (mode == MODE_NEW) {
                // MODE_NEW sets the temporary file to exactly offset bytes before writing from
                // there.
                file.setLength(offset);
            }
            file.seek(offset);
            return new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    file.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    file.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    // Closing the stream closes the file; commit or abort must still follow.
                    file.close();
                }
            };
        }

        public void commit() {
            // Each edit must end in commit or abort, or the entry stays busy.
            completeEdit(this, true);
        }

        public void abort() {
            completeEdit(this, false);
        }
    }

    /**
     * Both streams are closed in finally.
     */
    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
