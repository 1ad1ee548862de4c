package unnamed;

import android.os.Build;
import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Block numbers address the file in 128-byte units: block 0 holds the persisted header, the first
 * index segment fills blocks 1 to 11, and records start at block 12. Each later index segment sits
 * in the 11 blocks reserved just ahead of the records it describes.
 */
public class FileCache {
    /**
     * Shared instances keyed by the name passed to open; open, close and DirWatcher only touch
     * this map while holding the FileCache class monitor.
     */
    public static Map<String, FileCache> instances = new HashMap<String, FileCache>();
    private final int relocateDivisor = 3; //移动因子
    /**
     * get writes the hit count back into the record header only while the count is at most three
     * times this value, so for 30 hits or fewer.
     */
    private final int maxRelocateInterval = 10; //最大的迁移间隔
    private final int maxCategories = 50;
    private RandomAccessFile file;
    private FileChannel channel;
    private String path;
    private File cacheFile;
    /**
     * Largest distance in blocks between the write head and an entry for which shouldRelocate will
     * copy the entry; set to a quarter of blockCount, e.g. 2048 for an 8192-block (1 MiB) file.
     */
    private int relocateWindow;
    private boolean relocationDisabled = false;
    /**
     * entryCount and totalBytes are summed by indexEntry over entries of non-zero size;
     * shouldRelocate uses their quotient as the average record size.
     */
    private long entryCount;
    private long totalBytes;
    /**
     * The outer key is key.hashCode() and the inner key is the category, which is 0 for every
     * record written by put and putRelocated. Two keys with equal hashes share one slot, so get
     * confirms the key against the bytes on disk.
     */
    private SparseArray<SparseArray<EntryInfo>> entries;
    private boolean closed = false;
    private CacheProfiler profiler;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Pending index segment. 1408 bytes is 11 blocks; bytes 0 to 21 are left for the BlockIndex
     * header that flushIndex writes, and 22-byte entries follow, so one segment holds at most 63
     * entries.
     */
    private ByteBuffer indexBuffer = ByteBuffer.allocate(1408);
    /**
     * Scratch space for exactly one 25-byte ObjectHeader, used by loadFile, put and putRelocated.
     */
    private ByteBuffer headerBuffer = ByteBuffer.allocate(25);
    /**
     * In-memory header plus write-position state: firstBlock is where the next index segment goes,
     * nextBlock is the write head for records, and prevBlock is the segment written last. Only
     * magic, blockCount, generation and blockSize are persisted.
     */
    CacheHeader header;
    private DirWatcher observer;
    /**
     * Recycles 1024-byte scratch buffers used for keys, headers and record headers.
     */
    private BufferPool bufferPool = new BufferPool();
    private FileLock lock;
    /**
     * While this is false, initFile never takes an exclusive lock on the file and lock stays null.
     */
    private boolean useFileLock = false;

    private FileCache() {
    }

    /**
     * Returns the one live instance for fileName, creating and loading it on first use. Returns
     * null for an empty name, for a size under 1 MiB, or when the file cannot be created, opened
     * or locked.
     */
    public static FileCache open(String fileName, int size) {
        synchronized (FileCache.class) {
            FileCache instance;
            if (TextUtils.isEmpty(fileName)) {
                Log.e("ChocolateCache", "fileName is null");
                instance = null;
            } else if (size < 1048576) {
                Log.e("ChocolateCache", "size must larger than" + 1048576);
                instance = null;
            } else {
                // An existing instance is returned as it is, and the size argument is then
                // ignored.
                instance = instances.get(fileName);
                if (instance == null) {
                    instance = new FileCache();
                    if (instance.initFile(fileName, size)) {
                        instances.put(fileName, instance);
                    } else {
                        instance = null;
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Takes the class monitor and then the write lock, flushes buffered index entries without
     * forcing a wrap, releases the handles and empties the in-memory state. closed then makes
     * later calls return early and stops initFile from running.
     */
    public final void close() {
        synchronized (FileCache.class) {
            // Dropping the registration first means a later open of the same name builds a new
            // instance instead of returning this closed one.
            instances.remove(path);
            try {
                rwLock.writeLock().lock();
                closed = true;
                flushIndex(false);
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (file != null) {
                        file.close();
                    }
                    if (channel != null) {
                        channel.close();
                    }
                } catch (IOException e) {
                    Log.e("ChocolateCache", "close file failed : on close cosscache :" + e.getMessage());
                }
                entries.clear();
                bufferPool.clear();
            } finally {
                rwLock.writeLock().unlock();
            }
        }
    }

    /**
     * Watches the cache file's directory for deletions. When a deleted name resolves to the path
     * of a registered instance, that instance's lock, file and channel are closed under its write
     * lock.
     */
    final class DirWatcher extends FileObserver {

        private String directory;

        public DirWatcher(String directory) {
            super(directory, FileObserver.DELETE);
            this.directory = directory;
        }

        @Override
        public final void onEvent(int event, String path) {
            if ((event & FileObserver.ALL_EVENTS) == FileObserver.DELETE) {
                // The lookup key is this absolute path, so it matches only instances that were
                // opened under the same absolute name.
                String absolutePath = new File(directory, path).getAbsolutePath();
                FileCache cossCache;
                synchronized (FileCache.class) {
                    cossCache = FileCache.instances.get(absolutePath);
                }
                if (cossCache != null) {
                    try {
                        // closed is left false here; the next put, remove or clear finds the file
                        // missing in checkFileState and rebuilds it.
                        cossCache.rwLock.writeLock().lock();
                        if (cossCache.lock != null) {
                            cossCache.lock.release();
                        }
                        if (cossCache.file != null) {
                            cossCache.file.close();
                        }
                        if (cossCache.channel != null) {
                            cossCache.channel.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        cossCache.rwLock.writeLock().unlock();
                    }
                }
            }
        }
    }

    /**
     * On-disk header of an index segment, 22 bytes long: a marker int, the generation, the entry
     * count, the prevPos and nextPos block numbers of the neighbouring segments, and a long
     * timestamp. The segment's entries follow immediately after it.
     */
    static final class BlockIndex {
        public int magic = 0x19861103;
        public byte generation;
        public byte count;
        public int prevPos;
        public int nextPos;
        /**
         * No shown code sets this, so it is written as 0.
         */
        public long timestamp = 0;

        public static void writeTo(ByteBuffer buffer, BlockIndex cossObjectIndex) {
            if (buffer == null) {
                return;
            }
            buffer.putInt(cossObjectIndex.magic);
            buffer.put(cossObjectIndex.generation);
            buffer.put(cossObjectIndex.count);
            buffer.putInt(cossObjectIndex.prevPos);
            buffer.putInt(cossObjectIndex.nextPos);
            buffer.putLong(cossObjectIndex.timestamp);
        }
    }

    /**
     * The persisted form is 13 bytes at offset 0 (marker, blockCount, generation, blockSize).
     * firstBlock, nextBlock and prevBlock live only in memory and are rebuilt by loadFile.
     */
    static final class CacheHeader {
        int magic = 0x19820626;
        int blockCount;
        int nextBlock;
        int firstBlock;
        int prevBlock;
        byte generation;
        int blockSize;

        public static void writeTo(ByteBuffer buffer, CacheHeader cossCacheInfo) {
            if (cossCacheInfo == null || buffer == null) {
                return;
            }
            buffer.putInt(cossCacheInfo.magic);
            buffer.putInt(cossCacheInfo.blockCount);
            buffer.put(cossCacheInfo.generation);
            buffer.putInt(cossCacheInfo.blockSize);
        }
    }

    /**
     * Last-in-first-out pool holding at most five 1024-byte heap buffers; each method synchronizes
     * on the list.
     */
    static final class BufferPool {
        List<ByteBuffer> buffers;
        private final int maxPooled = 5;

        BufferPool() {
            buffers = new ArrayList<ByteBuffer>();
        }

        public final ByteBuffer acquire() {
            synchronized (buffers) {
                ByteBuffer buffer;
                int size = buffers.size();
                if (size > 0) {
                    buffer = buffers.get(size - 1);
                    buffers.remove(size - 1);
                    // Only the position is reset; the limit stays at capacity because no caller
                    // flips these buffers or sets their limit.
                    buffer.position(0);
                } else {
                    buffer = ByteBuffer.allocate(1024);
                }
                return buffer;
            }
        }

        public final void release(ByteBuffer buffer) {
            if (buffer != null) {
                synchronized (buffers) {
                    // Buffers beyond five are dropped and left to the garbage collector.
                    if (buffers.size() < 5) {
                        buffers.add(buffer);
                    }
                }
            }
        }

        public void clear() {
            synchronized (buffers) {
                buffers.clear();
            }
        }
    }

    /**
     * In-memory index entry, also stored as 22 bytes in index segments. blockPos is the block
     * where the record's ObjectHeader starts, generation is the wrap count it was written in, and
     * size is value plus description bytes, with 0 marking a removal.
     */
    static final class EntryInfo {
        public int blockPos;
        public byte generation;
        /**
         * Starts at 0 for entries loaded from index segments, because appendIndexEntry always
         * stores 0 there; get then seeds it from the record header.
         */
        public byte hitCount;
        public int keyHash;
        public int version = 0;
        public int size;
        public int category;
    }

    /**
     * 25-byte record header placed in front of each key: marker, state (the generation),
     * valueLength, descLength, category, keyLength, hitCount, reserved, extraShort and extraInt.
     * The key, value and description follow in that order.
     */
    static final class ObjectHeader {
        public int magic = 0x20120718;
        public byte state;
        public int valueLength;
        public short keyLength;
        public byte hitCount;
        public byte reserved;
        public short descLength;
        public short extraShort;
        public int extraInt;
        public String key;
        public int category;

        public ObjectHeader(byte state, int valueLength, short descLength, String key, int category) {
            this.key = key;
            if(key != null) {
                // Length of the key in the platform default charset, the same encoding writeKey
                // and readKey use; a null key leaves it at 0.
                keyLength = (short) key.getBytes().length;
            }
            this.state = state;
            this.valueLength = valueLength;
            this.descLength = descLength;
            this.category = category;
        }

        /**
         * Builds the index entry for a record that starts at block pos. The key must already be
         * set, since its hashCode is taken.
         */
        public static EntryInfo createEntry(ObjectHeader cossObjectHeader, int pos) {
            EntryInfo entry;
            if (cossObjectHeader == null) {
                entry = null;
            } else {
                entry = new EntryInfo();
                // Header and key bytes are not counted, so size is the payload only; e.g. a
                // 1000-byte value with no description gives 1000.
                entry.size = cossObjectHeader.valueLength + cossObjectHeader.descLength;
                entry.generation = cossObjectHeader.state;
                entry.keyHash = cossObjectHeader.key.hashCode();
                entry.hitCount = cossObjectHeader.hitCount;
                entry.blockPos = pos;
                entry.category = cossObjectHeader.category;
            }
            return entry;
        }

        public static void writeTo(ByteBuffer buffer, ObjectHeader cossObjectHeader) {
            if (cossObjectHeader == null || buffer == null) {
                return;
            }
            buffer.putInt(cossObjectHeader.magic);
            buffer.put(cossObjectHeader.state);
            buffer.putInt(cossObjectHeader.valueLength);
            buffer.putShort(cossObjectHeader.descLength);
            buffer.putInt(cossObjectHeader.category);
            buffer.putShort(cossObjectHeader.keyLength);
            buffer.put(cossObjectHeader.hitCount);
            buffer.put(cossObjectHeader.reserved);
            buffer.putShort(cossObjectHeader.extraShort);
            buffer.putInt(cossObjectHeader.extraInt);
        }

        public static void writeKey(ByteBuffer buffer, ObjectHeader cossObjectHeader) {
            if (buffer == null) {
                return;
            }
            buffer.put(cossObjectHeader.key.getBytes());
        }

        /**
         * Parses the 25 bytes at the buffer's position in writeTo order. On a marker mismatch it
         * returns null, having consumed only the marker int.
         */
        public static ObjectHeader readFrom(ByteBuffer buffer) {
            ObjectHeader cossObjHeader = null;
            if (buffer != null) {
                if (buffer.getInt() == 0x20120718) {
                    // Java evaluates arguments left to right, so these reads take state,
                    // valueLength, descLength and category in that order.
                    cossObjHeader = new ObjectHeader(buffer.get(), buffer.getInt(), buffer.getShort(), null, buffer.getInt());
                    cossObjHeader.keyLength = buffer.getShort();
                    cossObjHeader.hitCount = buffer.get();
                    cossObjHeader.reserved = buffer.get();
                    cossObjHeader.extraShort = buffer.getShort();
                    cossObjHeader.extraInt = buffer.getInt();
                }
            }
            return cossObjHeader;
        }

        /**
         * Decodes the first byteNum bytes of the buffer's backing array and ignores its position,
         * so the key must have been read to offset 0 of that array.
         */
        public static void readKey(ByteBuffer buffer, int byteNum, ObjectHeader cossObjectHeader) {
            if (cossObjectHeader == null) {
                return;
            }
            cossObjectHeader.key = new String(buffer.array(), 0, byteNum);
        }
    }

    /**
     * Runs under the write lock before each put, putRelocated, remove and clear. It reopens the
     * handles if the file exists but the channel was closed, and rebuilds an empty cache of the
     * same block count if the file was deleted.
     */
    private void checkFileState() {
        if (cacheFile.exists()) {
            if (!channel.isOpen()) {
                try {
                    file = new RandomAccessFile(cacheFile.getAbsolutePath(), "rw");
                    channel = file.getChannel();
                } catch (Exception e) {
                    Log.e("ChocolateCache", "reopen file failed: " + e.getMessage());
                }
            }
        } else {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (file != null) {
                    file.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "close file failed : on delete event: " + e.getMessage());
            }
            // initFile recreates the file and reloads it, which discards all in-memory entries; if
            // that fails, the instance is closed and unregistered.
            if (!initFile(path, header.blockCount * 128)) {
                close();
            }
        }
    }

    /**
     * Sets up the header for the requested size, creates and opens the file, optionally locks it
     * and starts the directory watcher. It then lets loadFile rebuild the index and reconciles the
     * stored block count with the requested one.
     */
    private boolean initFile(String fileName, int size) {
        boolean result = false;
        if (this.closed) {
            result = false;
        } else {
            long startTm = System.nanoTime();
            this.path = fileName;
            this.cacheFile = new File(fileName);
            String dirPath = this.cacheFile.getParent();
            new File(dirPath).mkdirs();
            this.header = new CacheHeader();
            this.header.firstBlock = 1;
            this.header.prevBlock = 0;
            this.header.nextBlock = 12;
            this.header.generation = 0;
            this.header.blockSize = 128;
            // Rounds up to whole 128-byte blocks: 1048576 stays 1048576 (8192 blocks), while
            // 1048577 becomes 1048704 (8193 blocks).
            int requestSize = (size + 127) & ~127;
            // A size close to Integer.MAX_VALUE overflows to a negative number here. Both that and
            // anything over 1 GiB are clamped to 1 GiB, which is 8388608 blocks.
            if (requestSize < 0 || requestSize > 1073741824) {
                requestSize = 1073741824;
            }
            this.header.blockCount = requestSize / 128;
            if (!this.cacheFile.exists()) {
                try {
                    this.cacheFile.createNewFile();
                } catch (IOException e) {
                    Log.e("ChocolateCache", "create file failed: " + e.getMessage());
                    return false;
                }
            }
            try {
                String absolutePath = this.cacheFile.getAbsolutePath();
                this.file = new RandomAccessFile(absolutePath, "rw");
                this.channel = this.file.getChannel();
            } catch (Exception e) {
                Log.e("ChocolateCache", "open file failed: " + e.getMessage());
                return false;
            }
            if (useFileLock) {
                // lock file
                try {
                    if (this.channel != null) {
                        this.lock = this.channel.tryLock();
                    }
                } catch (IOException e) {
                    Log.e("ChocolateCache", "lock file failed: " + e.getMessage());
                }
                // Without the lock the handles are closed again and open fails.
                if (this.lock == null) {
                    try {
                        if (this.file != null) {
                            this.file.close();
                        }
                    } catch (IOException e) {
                        Log.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
                    }
                    try {
                        if (this.channel != null) {
                            this.channel.close();
                        }
                    } catch (IOException e) {
                        Log.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
                    }
                    return false;
                }
            }
            // Replacing any earlier watcher keeps a re-initialisation from leaving two watchers on
            // the directory.
            if (this.observer != null) {
                this.observer.stopWatching();
            }
            this.observer = new DirWatcher(cacheFile.getParent());
            this.observer.startWatching();
            this.entries = new SparseArray<SparseArray<EntryInfo>>(1024);
            // Loads the on-disk index into entries. The returned records are those of the current
            // generation written after the last flushed segment.
            Vector<EntryInfo> needRecover = loadFile();
            // Starts a fresh pending segment after its 22-byte header slot. The unindexed records
            // are re-added to it, so the next flush writes them to disk.
            indexBuffer.position(22);
            if (needRecover != null) {
                Iterator<EntryInfo> it = needRecover.iterator();
                while(it.hasNext()) {
                    EntryInfo entry = it.next();
                    appendIndexEntry(entry);
                }
            }
            try {
                // A file left larger than the (possibly capped) block count is cut back.
                if (this.channel.size() > this.header.blockCount * 128) {
                    this.channel.truncate(this.header.blockCount * 128);
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "file to be set smaller:to truncate file failed: " + e.getMessage());
            }
            // If the stored file had fewer blocks than requested, the larger count is adopted and
            // written to the persisted header at offset 0.
            if (requestSize / 128 > this.header.blockCount) {
                this.header.blockCount = requestSize / 128;
                ByteBuffer headerOut = this.bufferPool.acquire();
                this.header.writeTo(headerOut, this.header);
                try {
                    this.channel.write(ByteBuffer.wrap(headerOut.array(), 0, headerOut.position()), 0);
                } catch (IOException e) {
                    Log.e("ChocolateCache", "write coss header failed: " + e.getMessage());
                }
                this.bufferPool.release(headerOut);
            }
            // A quarter of the file: shouldRelocate ignores entries farther than this from the
            // write head.
            this.relocateWindow = this.header.blockCount / 4;
            return true;
        }
        return result;
    }

    /**
     * Rebuilds entries from disk and sets the write positions. It returns the current-generation
     * records that still need an index entry, or null. On a missing or invalid header or first
     * segment, it truncates the file and writes an empty header and index.
     */
    private Vector<EntryInfo> loadFile() {
        int recoverForward;
        int recoverEnd;
        CacheHeader headerInFile;
        BlockIndex firstIdx;
        Vector<EntryInfo> itemNeedRecover;
        load:
        {
            try {
                // a file no larger than the header and the index area holds no data, discard it
                if (this.channel.size() <= 1536) {
                    this.channel.truncate(0);
                    break load;
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
            }
            try {
                boolean recoverBackward = false;
                // The 128-byte header block is read into the last 128 bytes of indexBuffer, which
                // serves as scratch space.
                indexBuffer.position(indexBuffer.capacity() - 128);
                long nBytes = this.channel.read(indexBuffer, 0);
                // A short read falls through to the reset path after the labelled block.
                if (nBytes < 128) {
                } else {
                    indexBuffer.position(indexBuffer.capacity() - 128);

                    headerInFile = new CacheHeader();
                    headerInFile.magic = indexBuffer.getInt();
                    headerInFile.blockCount = indexBuffer.getInt();
                    headerInFile.generation = indexBuffer.get();
                    headerInFile.blockSize = indexBuffer.getInt();
                    // A wrong marker or block size is treated as a corrupt file, and the file is
                    // reset.
                    if (headerInFile.magic != 0x19820626 || headerInFile.blockSize != 128) {
                    } else {
                        // No more blocks than requested are adopted; initFile truncates the
                        // surplus.
                        if (headerInFile.blockCount > this.header.blockCount) {
                            headerInFile.blockCount = this.header.blockCount;
                        }
                        this.header.firstBlock = headerInFile.firstBlock;
                        this.header.blockCount = headerInFile.blockCount;
                        this.header.nextBlock = headerInFile.nextBlock;
                        this.header.generation = headerInFile.generation;
                        this.header.blockSize = headerInFile.blockSize;
                        indexBuffer.position(0);
                        // Reads the first index segment, blocks 1 to 11.
                        nBytes = this.channel.read(indexBuffer, 128);
                        if (nBytes < indexBuffer.capacity()) {
                        } else {
                            indexBuffer.position(0);
                            // readBlockIndex also registers every entry of this segment in
                            // entries.
                            firstIdx = readBlockIndex(this.indexBuffer);
                            if (firstIdx == null) {
                            } else {
                                recoverForward = 0;
                                if (firstIdx.count != 0 && firstIdx.nextPos != 11) {
                                    recoverForward = 1;
                                }
                                // After a wrap, block 1's prevPos points at the last segment
                                // written in the previous generation (see flushIndex); that chain
                                // is walked backward below.
                                recoverEnd = firstIdx.prevPos;
                                if (recoverEnd >= 12) {
                                    recoverBackward = true;
                                }
                                // Follows nextPos links forward. Each pass sets firstBlock to the
                                // slot the link points to and nextBlock to 11 blocks beyond it,
                                // capped at the block count, so when the chain ends these describe
                                // where the next segment would be written.
                                while(true) {
                                    this.header.prevBlock = recoverForward;
                                    recoverForward = firstIdx.nextPos;
                                    this.header.firstBlock = recoverForward <= 0 ? 1 : recoverForward;
                                    this.header.nextBlock = recoverForward + 11;
                                    this.header.nextBlock = this.header.nextBlock > headerInFile.blockCount ? headerInFile.blockCount : this.header.nextBlock;
                                    // A nextPos of 1 or less marks the chain's end, as in the
                                    // empty segment written by a wrap or reset.
                                    if (recoverForward <= 1) {
                                        break;
                                    }
                                    // A link at or past the block count ends the chain and cancels
                                    // the backward walk, since no previous-generation record can
                                    // lie beyond a head at the end of the file.
                                    if (recoverForward >= headerInFile.blockCount) {
                                        recoverBackward = false;
                                        break;
                                    }
                                    indexBuffer.position(0);
                                    nBytes = this.channel.read(indexBuffer, recoverForward * 128);
                                    if (nBytes < indexBuffer.capacity()) {
                                        break;
                                    }
                                    indexBuffer.position(0);
                                    firstIdx = readBlockIndex(indexBuffer);
                                    if (firstIdx == null) {
                                        break;
                                    }
                                    // The next segment is accepted only if it lies further on,
                                    // points back to the segment before it and is past block 1;
                                    // otherwise the loop stops there. Its entries were already
                                    // registered by readBlockIndex before this check.
                                    if (!(recoverForward < firstIdx.nextPos && firstIdx.prevPos == this.header.prevBlock && recoverForward > 1)) {
                                        break;
                                    }
                                }

                                // Walks the previous generation's segments backward through
                                // prevPos, registering their entries, while they stay at or beyond
                                // the current segment slot. recoverEnd ends as the earliest
                                // segment read, which bounds the scan below.
                                if (recoverBackward) {
                                    int successPre = this.header.blockCount;
                                    while (recoverEnd > 1 && recoverEnd < headerInFile.blockCount && recoverEnd >= this.header.firstBlock) {
                                        indexBuffer.position(0);
                                        nBytes = this.channel.read(indexBuffer, recoverEnd * 128);
                                        if (nBytes < indexBuffer.capacity()) {
                                            break;
                                        }
                                        indexBuffer.position(0);
                                        firstIdx = readBlockIndex(indexBuffer);
                                        if (firstIdx == null) {
                                            break;
                                        }
                                        successPre = recoverEnd;
                                        recoverEnd = firstIdx.prevPos;
                                    }
                                    // If no segment could be read, successPre keeps blockCount and
                                    // the scan runs to the end of the file.
                                    recoverEnd = successPre;
                                }
                                // prevPos 0 means no wrap has happened yet, so the scan covers
                                // every block the file holds, ceil(size / 128); e.g. 409600 bytes
                                // gives 3200.
                                if (recoverEnd == 0) {
                                    recoverEnd = (int) ((this.channel.size() + 128 - 1) / 128);
                                }
                                // Nothing lies between the segment slot and the end bound, so no
                                // record needs recovery.
                                if (recoverEnd <= this.header.firstBlock) {
                                    return null;
                                }
                                // Scans block by block for record headers between the segment slot
                                // and recoverEnd, to find records written after the last flushed
                                // segment.
                                int recoverPos = this.header.firstBlock;
                                ByteBuffer buffer = this.bufferPool.acquire();
                                itemNeedRecover = new Vector<EntryInfo>(63);
                                while (recoverPos < recoverEnd) {
                                    this.headerBuffer.position(0);
                                    this.channel.read(this.headerBuffer, (recoverPos * 128));
                                    this.headerBuffer.position(0);
                                    ObjectHeader objHeader = ObjectHeader.readFrom(this.headerBuffer);
                                    //数据错乱跳过
                                    if (objHeader == null || objHeader.keyLength == 0 || objHeader.magic != 0x20120718) {
                                        recoverPos++;
                                    } else {
                                        // The key is read into the start of a pooled 1024-byte
                                        // array.
                                        ByteBuffer keybuffer = ByteBuffer.wrap(buffer.array(), 0, objHeader.keyLength);
                                        /*============读取key============*/
                                        if (this.channel.read(keybuffer, (recoverPos * 128) + 25) == objHeader.keyLength) {
                                            keybuffer.position(0);
                                            ObjectHeader.readKey(keybuffer, objHeader.keyLength, objHeader);
                                            EntryInfo entry = ObjectHeader.createEntry(objHeader, recoverPos);
                                            // Records of the current generation are returned so
                                            // initFile re-indexes them. Older ones are registered
                                            // without replacing anything a segment already
                                            // supplied.
                                            if (objHeader.state == this.header.generation) {
                                                itemNeedRecover.add(entry);
                                            } else {
                                                indexEntry(entry, false, null);
                                            }
                                        }
                                        // Skips the whole record, with header, key, value and
                                        // description rounded up to blocks; e.g. 25 + 10 + 1000
                                        // bytes occupy 9 blocks.
                                        recoverPos += ((25 + objHeader.keyLength + objHeader.valueLength + objHeader
                                                .descLength) + 128 - 1) / 128;
                                        // The write head moves past each current-generation record
                                        // found, so new puts do not overwrite it.
                                        if (objHeader.state == this.header.generation) {
                                            this.header.nextBlock = recoverPos;
                                        }
                                    }
                                }
                                bufferPool.release(buffer);
                                return itemNeedRecover;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "load file failed: " + e.getMessage());
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("ChocolateCache", "load file failed: " + e.getMessage());
            }
        }
        // Reset path: the file is emptied, and below a fresh header plus an empty first index
        // segment are written.
        try {
            this.channel.truncate(0);
        } catch (IOException e) {
            Log.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
        }
        try {
            if (this.channel.size() == 0) {
                this.indexBuffer.position(0);
                // Header first, then at offset 128 the empty segment whose nextPos of 1 the
                // forward walk reads as the chain's end.
                this.header.writeTo(this.indexBuffer, this.header);
                this.indexBuffer.position(128);
                BlockIndex index = new BlockIndex();
                index.nextPos = 1;
                index.count = 0;
                index.generation = 0;
                index.prevPos = 0;
                index.writeTo(this.indexBuffer, index);
                this.channel.write(ByteBuffer.wrap(this.indexBuffer.array(), 0, this.indexBuffer.position()));
            }
        } catch (IOException e) {
            Log.e("ChocolateCache", "write coss header failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Parses a segment header and its entries from the buffer's position, registering each entry
     * with overwrite so later segments supersede earlier ones. Returns null on a wrong marker or
     * on a count that would not fit in 1408 bytes.
     */
    private BlockIndex readBlockIndex(ByteBuffer buffer) {
        BlockIndex index = new BlockIndex();
        index.magic = buffer.getInt();
        if (index.magic != 0x19861103) {
            index = null;
        } else {
            index.generation = buffer.get();
            index.count = buffer.get();
            index.prevPos = buffer.getInt();
            index.nextPos = buffer.getInt();
            index.timestamp = buffer.getLong();
        }
        // (count + 1) * 22 must fit in 1408, so at most 63 entries. A negative count byte passes
        // this test, but then the loop below runs zero times.
        if (index == null || (index.count + 1) * 22 > 1408) {
            index = null;
        } else {
            for (int k = 0; k < index.count; k++) {
                EntryInfo entry;
                if (buffer == null) {
                    entry = null;
                } else {
                    entry = new EntryInfo();
                    entry.blockPos = buffer.getInt();
                    entry.generation = buffer.get();
                    entry.hitCount = buffer.get();
                    entry.keyHash = buffer.getInt();
                    entry.size = buffer.getInt();
                    entry.category = buffer.getInt();
                    entry.version = buffer.getInt();
                }
                // indexEntry rejects entries whose generation differs from the segment's.
                indexEntry(entry, true, index);
            }
            return index;
        }
        return index;
    }

    /**
     * Registers one entry in entries after rejecting a zero hash, a block beyond the file, or a
     * generation that disagrees with its segment. Non-zero sizes also feed the totals used for the
     * average record size.
     */
    private void indexEntry(EntryInfo entry, boolean overwrite, BlockIndex index) {
        if (entry == null || entry.keyHash == 0) {
            Log.e("ChocolateCache", "err hashcode 0: on load file");
        } else if (entry.blockPos >= this.header.blockCount || (index != null && entry.generation != index.generation)) {
            Log.e("ChocolateCache", "err object: on load file");
        } else {
            if (entry.size != 0) {
                this.totalBytes += (long) entry.size;
                this.entryCount += 1;
            }
            SparseArray<EntryInfo> category = this.entries.get(entry.keyHash);
            if (category == null) {
                category = new SparseArray<EntryInfo>(1);
                this.entries.put(entry.keyHash, category);
            }
            // Without overwrite, an existing entry for the same hash and category is kept, so the
            // recovery scan does not replace what an index segment supplied.
            if (category.get(entry.category) == null || overwrite) {
                category.put(entry.category, entry);
            }
        }
    }

    /**
     * Value, description and the hit count after this read.
     */
    public final class CacheResult {
        public byte[] value;
        public byte[] description;
        public byte hitCount;
    }

    /**
     * Looks the key up by hash, checks that the entry is not stale, reads and verifies the record
     * from disk and bumps its hit count. Returns null on any miss or inconsistency.
     */
    public final CacheResult get(String key) {
        CacheResult result = null;
        boolean found = false;
        long beginTm;
        EntryInfo currentEntry = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // The write lock is taken rather than the read lock because a hit updates hitCount and
            // may write the header back.
            rwLock.writeLock().lock();
            if (closed || !this.cacheFile.exists()) {
                return null;
            }
            beginTm = System.nanoTime();
            int hashcode = key.hashCode();
            SparseArray<EntryInfo> category = this.entries.get(hashcode);
            if (category == null) {
                return null;
            }
            // An empty category array is pruned on the way.
            if (category.size() == 0) {
                entries.remove(hashcode);
                return null;
            }
            currentEntry = category.get(0);
            if (currentEntry == null) {
                return null;
            }
            // A removed or overrun entry is dropped from memory and reported as a miss.
            if (isStale(currentEntry)) {
                category.remove(0);
                return null;
            }
            int pos = currentEntry.blockPos * 128;
            ByteBuffer buffer = bufferPool.acquire();
            try {
                // the object header is read into the tail of the pooled buffer
                buffer.position(999);
                // With the position at 999, only 25 bytes remain, so the read fetches exactly one
                // record header into the buffer's tail and leaves the front free for the key.
                long readBytes = this.channel.read(buffer, pos);
                if (readBytes != 25) {
                    return null;
                }
                buffer.position(999);
                ObjectHeader objHeader = ObjectHeader.readFrom(buffer);
                // The key's byte length must match, and the same size limits as put are checked
                // before the value buffer is allocated.
                if (objHeader == null || objHeader.keyLength != key.getBytes().length || objHeader.valueLength + objHeader.descLength > 5242880 || objHeader.keyLength > 1024) {
                    return null;
                }
                pos += 25;
                // The key overwrites the start of the array; keyLength was checked to be at most
                // 1024, the array's size.
                ByteBuffer nameBuffer = ByteBuffer.wrap(buffer.array(), 0, objHeader.keyLength);
                readBytes = (long) this.channel.read(nameBuffer, pos);
                if (((long) objHeader.keyLength) != readBytes) {
                    return null;
                }
                ObjectHeader.readKey(buffer, objHeader.keyLength, objHeader);
                // This rejects another key with the same hashCode that shares the slot.
                if (!key.equals(objHeader.key)) {
                    return null;
                }
                ByteBuffer valueBuffer = ByteBuffer.allocate(objHeader.valueLength);
                pos += objHeader.keyLength;
                readBytes = (long) this.channel.read(valueBuffer, pos);
                if (objHeader.valueLength != readBytes) {
                    return null;
                }
                ByteBuffer desBuffer = ByteBuffer.allocate(objHeader.descLength);
                pos += objHeader.valueLength;
                readBytes = (long) this.channel.read(desBuffer, pos);
                if (objHeader.descLength != readBytes) {
                    return null;
                }
                result = new CacheResult();
                result.value = valueBuffer.array();
                result.description = desBuffer.array();

                // A zero in-memory count means it was never seeded, since loaded entries carry 0,
                // so the persisted count is taken first; the count then saturates at 127.
                if (currentEntry.hitCount == (byte) 0) {
                    currentEntry.hitCount = objHeader.hitCount;
                }
                if (currentEntry.hitCount < Byte.MAX_VALUE) {
                    currentEntry.hitCount++;
                }
                result.hitCount = currentEntry.hitCount;
                // The count is written back only on every third hit up to 30: hits 3, 6 and so on
                // up to 30 are persisted, and 31 onwards are not.
                if (!relocationDisabled && currentEntry.hitCount % 3 == 0 && currentEntry.hitCount <= 3 * this.maxRelocateInterval) {
                    objHeader.hitCount = currentEntry.hitCount;
                    buffer.position(999);
                    ObjectHeader.writeTo(buffer, objHeader);
                    buffer.position(999);
                    // Rewrites the 25-byte header in place at the record's first block.
                    this.channel.write(buffer, currentEntry.blockPos * 128);
                }
                found = true;
            } catch (IOException e) {
                Log.e("ChocolateCache", "read cache failed: " + e.getMessage());
            } finally {
                bufferPool.release(buffer);
            }
        } finally {
            // The relocation copy runs only after the write lock is released, and putRelocated
            // takes the write lock itself. This finally block runs on every return path, so the
            // write lock is released exactly once.
            boolean shouldRelocate = false;
            // Relocation only follows a successful read whose entry shouldRelocate finds close
            // enough to the head.
            if (currentEntry != null && shouldRelocate(currentEntry) && result != null) {
                shouldRelocate = true;
            } else if (this.profiler != null && result != null) {
                beginTm = System.nanoTime();
            }
            rwLock.writeLock().unlock();
            if (shouldRelocate) {
                // Writes a fresh copy at the head and points the index at it. The copy's header
                // carries a hit count of 0, so counting restarts.
                putRelocated(key, result.value, result.description, true);
                try {
                    rwLock.readLock().lock();
                    if (this.profiler != null && result != null) {
                        beginTm = System.nanoTime();
                    }
                } finally {
                    rwLock.readLock().unlock();
                }
            }
        }
        return found ? result : null;
    }

    /**
     * Measures how many blocks the head must still advance to reach the entry and compares that
     * distance with an allowance that grows with the hit count.
     */
    private boolean shouldRelocate(EntryInfo entry) {
        boolean relocate = false;
        if (this.relocationDisabled) {
            return false;
        }
        int distanceInSlot;
        // A same-generation entry is behind the head, so the head must run to the end and wrap
        // first: blockCount 8192, nextBlock 8000 and blockPos 100 give 292. An older-generation
        // entry is ahead: blockPos 6000 with nextBlock 5000 gives 1000.
        if (entry.generation == this.header.generation) {
            distanceInSlot = (this.header.blockCount - this.header.nextBlock) + entry.blockPos;
        } else {
            distanceInSlot = entry.blockPos - this.header.nextBlock;
        }
        if (distanceInSlot > this.relocateWindow) {
            return false;
        }
        // One step per three hits, at most 10.
        int maxSteps = entry.hitCount / 3;
        if (maxSteps > 10) {
            maxSteps = 10;
        }
        // Relocates if the distance in bytes is below steps × 50 average records; e.g. 6 hits (2
        // steps) and an average of 4096 bytes allow 409600 bytes, which is 3200 blocks.
        if (distanceInSlot * 128 < (int) (maxSteps * 50 * ((float) this.totalBytes / this.entryCount))) {
            relocate = true;
        }
        return relocate;
    }

    /**
     * Appends a zero-size entry for the key to the index, so the removal survives a reload and get
     * treats the entry as stale. An absent key counts as already removed.
     */
    public final boolean remove(String key) {
        boolean result = false;
        if (key == null) {
            return false;
        }
        try {
            rwLock.writeLock().lock();
            if (this.closed) {
                return false;
            }
            checkFileState();
            long beginTm = System.nanoTime();
            int hashcode = key.hashCode();
            SparseArray<EntryInfo> category = this.entries.get(hashcode);
            EntryInfo entry = null;
            if (category != null) {
                entry = category.get(0);
            }
            if (entry == null) {
                return true;
            }
            // The in-memory entry is changed in place, so it reads as removed even if appending
            // the index record fails.
            entry.size = 0;
            entry.generation = this.header.generation;
            if (appendIndexEntry(entry)) {
                result = true;
                if (this.profiler != null) {
                    beginTm = System.nanoTime();
                }
            } else {
                result = false;
            }
            return result;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Reports only whether an in-memory entry exists for the key's hash; unlike get, it neither
     * checks staleness nor reads the record.
     */
    public final boolean contains(String key) {
        try {
            rwLock.writeLock().lock();
            if (this.closed) {
                return false;
            }
            int hashcode = key.hashCode();
            SparseArray<EntryInfo> category = this.entries.get(hashcode);
            if (category == null) {
                return false;
            }
            EntryInfo entry = null;
            if (category.size() == 0) {
                entries.remove(hashcode);
                return false;
            }
            entry = category.get(0);
            if (entry != null) {
                return true;
            }
            return false;
        } finally {
            rwLock.writeLock().unlock();
        }

    }

    /**
     * Decides from the generation and the current write positions whether an entry still points at
     * live data.
     */
    private boolean isStale(EntryInfo entry) {
        boolean stale = true;
        if (entry == null || entry.size == 0) {
            return true;
        }
        // Current generation and behind the head: written since the last wrap and not yet overrun.
        if (entry.generation == this.header.generation && entry.blockPos < this.header.nextBlock) {
            return false;
        }
        // A previous-generation entry survives ahead of the head, or inside the 11 blocks reserved
        // for the pending segment, which are only written at flush. With firstBlock 480 and
        // nextBlock 500, old entries at 485 or 600 are live and one at 495 is stale; anything
        // older than that is stale.
        if (entry.generation + 1 == this.header.generation && (entry.blockPos >= this.header.nextBlock || (entry.blockPos >= this.header
                .firstBlock && entry.blockPos < this.header.firstBlock + 11))) {
            stale = false;
        }
        return stale;
    }

    /**
     * Removes stale entries from both levels of entries. It walks from the end and deletes only
     * after collecting, so removals never shift an index still being visited.
     */
    private void removeStaleEntries() {
        List<Integer> itemNeedDeleteIds = new ArrayList<Integer>(1024);
        List<Integer> categoryNeedDeleteIds = new ArrayList<Integer>(5);
        int categroyNumOfKey;
        int desKey;

        int keyArrayCount = entries.size();
        for (int i = 1; i <= keyArrayCount; i++) {
            SparseArray<EntryInfo> category = entries.valueAt(keyArrayCount - i);
            desKey = entries.keyAt(keyArrayCount - i);
            categroyNumOfKey = category.size();
            for (int j = 1; j <= categroyNumOfKey; j++) {
                EntryInfo entry = category.valueAt(categroyNumOfKey - j);
                if (isStale(entry)) {
                    categoryNeedDeleteIds.add(Integer.valueOf(entry.category));
                }
            }
            Iterator<Integer> it = categoryNeedDeleteIds.iterator();
            while(it.hasNext()){
                Integer id = it.next();
                category.remove(id.intValue());
            }
            categoryNeedDeleteIds.clear();
            if (category.size() == 0) {
                itemNeedDeleteIds.add(Integer.valueOf(desKey));
            }
        }
        Iterator<Integer> it = itemNeedDeleteIds.iterator();
        while(it.hasNext()){
            Integer id = it.next();
            entries.remove(id.intValue());
        }
    }

    /**
     * Writes the pending segment to its reserved slot, links it to the next slot and resets the
     * buffer. Then, if the head has reached the end or end is true, it wraps to a new generation.
     * Returns false only when the segment write fails.
     */
    private boolean flushIndex(boolean end) {
        boolean result = false;
        int length = this.indexBuffer.position();
        // 44 bytes is the header slot plus one entry; with fewer there is nothing to write, but a
        // wrap may still follow.
        if (length < 44) {
        } else {
            this.indexBuffer.position(0);
            BlockIndex index = new BlockIndex();
            index.nextPos = this.header.nextBlock;
            // E.g. position 132 = 22 + 5 × 22 gives count 5.
            index.count = (byte) ((length / 22) - 1);
            index.generation = this.header.generation;
            index.prevPos = this.header.prevBlock;
            index.writeTo(this.indexBuffer, index);
            try {
                // Only the used bytes are written, at slot firstBlock; the segment's nextPos is
                // the head, where the next segment will be reserved.
                this.channel.write(ByteBuffer.wrap(this.indexBuffer.array(), 0, length), this.header.firstBlock * 128);
                // The 11 blocks from the head become the next segment slot, and records resume
                // after them.
                this.header.prevBlock = this.header.firstBlock;
                this.header.firstBlock = this.header.nextBlock;
                this.header.nextBlock += 11;
                this.indexBuffer.position(22);
            } catch (IOException e) {
                Log.e("ChocolateCache", "write file info failed: " + e.getMessage());
                // The entries stay buffered, so a later flush can retry.
                this.indexBuffer.position(length);
                return result;
            }
        }
        // wrap around to the start of the file when it is full or when asked to
        if (this.header.nextBlock < this.header.blockCount && !end) {
            return true;
        }
        // Stale entries are pruned before the generation advances.
        removeStaleEntries();
        ByteBuffer buffer = this.bufferPool.acquire();
        this.header.firstBlock = 1;
        this.header.nextBlock = 12;
        CacheHeader cacheHeader = this.header;
        // The byte generation increments; records of the old generation stay readable until the
        // head reaches them (see isStale).
        cacheHeader.generation = (byte) (cacheHeader.generation + 1);
        this.header.writeTo(buffer, this.header);
        // The empty segment goes at block 1 (offset 128). Its prevPos links to the last segment of
        // the old generation, which loadFile walks backward after a restart.
        buffer.position(this.header.blockSize);
        BlockIndex index = new BlockIndex();
        index.nextPos = 1;
        index.count = 0;
        index.generation = this.header.generation;
        index.prevPos = this.header.prevBlock;
        index.writeTo(buffer, index);
        try {
            this.channel.write(ByteBuffer.wrap(buffer.array(), 0, buffer.position()), 0);
        } catch (IOException e) {
            Log.e("ChocolateCache", "write file info failed: " + e.getMessage());
        }
        this.bufferPool.release(buffer);
        return true;
    }

    /**
     * Serializes one 22-byte entry into the pending segment and flushes the segment once no room
     * for another entry remains. On success the entry is also registered in memory with overwrite.
     */
    private boolean appendIndexEntry(EntryInfo entry) {
        boolean appended = false;
        int tPos = this.indexBuffer.position();
        ByteBuffer buffer = this.indexBuffer;
        if (!(entry == null || buffer == null)) {
            buffer.putInt(entry.blockPos);
            buffer.put(entry.generation);
            // The hit count is not stored here; it lives in the record header.
            buffer.put((byte) 0);
            buffer.putInt(entry.keyHash);
            buffer.putInt(entry.size);
            buffer.putInt(entry.category);
            buffer.putInt(entry.version);
        }
        // Flushes when full: after the 63rd entry the position is 22 + 63 × 22 = 1408, and another
        // 22 bytes would not fit. If the flush fails, the entry is taken back out.
        if (this.indexBuffer.position() + 22 > this.indexBuffer.capacity() && !flushIndex(false)) {
            this.indexBuffer.position(tPos);
        } else {
            indexEntry(entry, true, null);
            appended = true;
        }
        return appended;
    }

    /**
     * Appends the record at the head and indexes it, storing the first valLength bytes of value.
     * Returns false on bad arguments, a closed cache, a missing file or a failed write.
     */
    public final boolean put(String key, byte[] value, int valLength, byte[] description) {
        short desLen;
        if (TextUtils.isEmpty(key) || value == null || valLength <= 0) {
            return false;
        }
        if (description != null) {
            // descLength is stored as a short, so longer descriptions are refused.
            if (description.length > Short.MAX_VALUE) {
                return false;
            }
            desLen = (short) description.length;
        } else {
            desLen = (short) 0;
        }
        ObjectHeader objHeader = new ObjectHeader((byte) 0, valLength, desLen, key, 0);
        // Keys are capped at 1024 bytes, the size of the pooled buffer that writeKey fills, and
        // value plus description at 5 MiB.
        if (objHeader.keyLength > 1024 || valLength + desLen > 5242880 || valLength == 0) {
            return false;
        } else {
            try {
                rwLock.writeLock().lock();
                if (this.closed) {
                    return false;
                }
                checkFileState();
                long beginTm = System.nanoTime();
                // Blocks needed, rounded up: 25 + 10 + 1000 bytes take 9 blocks.
                int nBlocksForObject = ((((25 + objHeader.keyLength) + objHeader.valueLength) + desLen) + 128
                        - 1) / 128;
                if (!this.cacheFile.exists()) {
                    return false;
                }
                long freeSpace;
                // Free space on the file's filesystem; before API 18, when getAvailableBytes was
                // added, it is computed as available blocks × block size.
                StatFs statfs = new StatFs(cacheFile.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= 18) {
                    freeSpace = statfs.getAvailableBytes();
                } else {
                    freeSpace = ((long) statfs.getAvailableBlocks()) * ((long) statfs.getBlockSize());
                }
                // If the record would run past the last block, or the disk lacks room for it, the
                // log wraps and the record goes to block 12 over old data. A failed flush aborts
                // the put.
                if ((this.header.nextBlock + nBlocksForObject > this.header.blockCount || freeSpace < (long) (nBlocksForObject * 128)) && !flushIndex(true)) {
                    return false;
                }
                // Stamps the record with the generation in force after any wrap.
                objHeader.state = this.header.generation;
                EntryInfo entry = ObjectHeader.createEntry(objHeader, this.header.nextBlock);
                ByteBuffer buffer = bufferPool.acquire();
                try {
                    // headerBuffer is shared scratch space; the write lock keeps other writers out
                    // while it is in use.
                    headerBuffer.position(0);
                    ObjectHeader.writeTo(headerBuffer, objHeader);
                    headerBuffer.position(0);
                    ByteBuffer keyContent = ByteBuffer.wrap(buffer.array(), 0, objHeader.keyLength);
                    ObjectHeader.writeKey(keyContent, objHeader);
                    keyContent.position(0);
                    ByteBuffer[] objStructs;
                    // A gathering write places the header, key, value and optional description
                    // back to back from the head block.
                    if (description != null) {
                        objStructs = new ByteBuffer[]{headerBuffer, keyContent, ByteBuffer.wrap(value, 0,

                                valLength), ByteBuffer.wrap(description)};
                    } else {
                        objStructs = new ByteBuffer[]{headerBuffer, keyContent, ByteBuffer.wrap(value, 0, valLength)};
                    }
                    this.channel.position(this.header.nextBlock * 128);
                    this.channel.write(objStructs);
                    this.header.nextBlock += nBlocksForObject;
                    if (appendIndexEntry(entry)) {
                        if (this.profiler != null) {
                            beginTm = System.nanoTime();
                        }
                        return true;
                    }
                    // Moving the head back lets the next put reuse the unindexed blocks.
                    this.header.nextBlock -= nBlocksForObject;
                    return false;
                } catch (Exception e) {
                    Log.e("ChocolateCache", "write data failed: " + e.getMessage());
                    return false;
                } finally {
                    bufferPool.release(buffer);
                }
            } finally {
                rwLock.writeLock().unlock();
            }
        }
    }
    
    /**
     * Same as put but stores the whole value array. relocate only suppresses the profiler timing,
     * and get calls this with true to move a hot record to the head.
     */
    public final boolean putRelocated(String key, byte[] value, byte[] description, boolean relocate) {
        short desLen;
        if (TextUtils.isEmpty(key) || value == null || value.length == 0) {
            return false;
        }
        if (description != null) {
            if (description.length > Short.MAX_VALUE) {
                return false;
            }
            desLen = (short) description.length;
        } else {
            desLen = (short) 0;
        }
        ObjectHeader objHeader = new ObjectHeader((byte) 0, value.length, desLen, key, 0);
        if (objHeader.keyLength > 1024 || value.length + desLen > 5242880 || value.length == 0) {
            return false;
        } else {
            try {
                rwLock.writeLock().lock();
                if (this.closed) {
                    return false;
                }
                checkFileState();
                long beginTm = System.nanoTime();
                int nBlocksForObject = ((((25 + objHeader.keyLength) + objHeader.valueLength) + desLen) + 128
                        - 1) / 128;
                if (!this.cacheFile.exists()) {
                    return false;
                }
                long freeSpace;
                StatFs statfs = new StatFs(cacheFile.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= 18) {
                    freeSpace = statfs.getAvailableBytes();
                } else {
                    freeSpace = ((long) statfs.getAvailableBlocks()) * ((long) statfs.getBlockSize());
                }
                if ((this.header.nextBlock + nBlocksForObject > this.header.blockCount || freeSpace < (long) (nBlocksForObject * 128)) && !flushIndex(true)) {
                    return false;
                }
                objHeader.state = this.header.generation;
                EntryInfo entry = ObjectHeader.createEntry(objHeader, this.header.nextBlock);
                ByteBuffer buffer = bufferPool.acquire();
                try {
                    headerBuffer.position(0);
                    ObjectHeader.writeTo(headerBuffer, objHeader);
                    headerBuffer.position(0);
                    ByteBuffer keyContent = ByteBuffer.wrap(buffer.array(), 0, objHeader.keyLength);
                    ObjectHeader.writeKey(keyContent, objHeader);
                    keyContent.position(0);
                    ByteBuffer[] objStructs;
                    if (description != null) {
                        objStructs = new ByteBuffer[]{headerBuffer, keyContent, ByteBuffer.wrap(value), ByteBuffer.wrap(description)};
                    } else {
                        objStructs = new ByteBuffer[]{headerBuffer, keyContent, ByteBuffer.wrap(value)};
                    }
                    this.channel.position(this.header.nextBlock * 128);
                    this.channel.write(objStructs);
                    this.header.nextBlock += nBlocksForObject;
                    if (appendIndexEntry(entry)) {
                        if (this.profiler != null && !relocate) {
                            beginTm = System.nanoTime();
                        }
                        return true;
                    }
                    this.header.nextBlock -= nBlocksForObject;
                    return false;
                } catch (Exception e) {
                    Log.e("ChocolateCache", "write data failed: " + e.getMessage());
                    return false;
                } finally {
                    bufferPool.release(buffer);
                }
            } finally {
                rwLock.writeLock().unlock();
            }
        }
    }

    /**
     * Truncates the file to block 0, the persisted header, and resets the index and write
     * positions while keeping the generation. Returns false when the cache is closed or the
     * truncate fails.
     */
    public final boolean clear() {
        try {
            boolean result = false;
            rwLock.writeLock().lock();
            if (this.closed) {
                return result;
            }
            checkFileState();
            try {
                this.channel.truncate(this.header.blockSize);
            } catch (IOException e) {
                Log.e("ChocolateCache", "clear data failed: " + e.getMessage());
                return result;
            }
            this.indexBuffer.position(22);
            this.entries.clear();
            // Records restart at block 12, after the first segment slot.
            this.header.nextBlock = 12;
            this.header.firstBlock = 1;
            this.header.prevBlock = 0;
            return true;
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Current file length in bytes, read without the lock; 0 if the channel throws.
     */
    public final long size() {
        long result = 0;
        try {
            result = this.channel.size();
        } catch (IOException e) {
        }
        return result;
    }
}
