/*
 * Stores small byte arrays on disk, one file per key at file_pref2/uid/key under the app files
 * directory, with an empty uid mapped to "0". Both public methods are synchronized on the class,
 * which serializes callers in this process. Each file access also holds an exclusive FileLock on
 * the whole file, so other processes that lock the same file cannot interleave. Writing null or an
 * empty array deletes the key's file, and reading a missing key returns null, so callers see both
 * cases the same way.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import unnamed.AppGlobals;

/**
 * 文件序列化工具
 * 调用者 进程间
 */
public class FilePreferences {
    private static final String DIR = "file_pref2";

    public static synchronized byte[] getBytesValue(String uid, String key) {
        byte[] ret = null;
        // A null or empty key returns null without touching the disk.
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }


            // The read path also creates the directories when missing, so a first read for a new
            // uid leaves an empty uid directory behind.
            File filesDir = AppGlobals.getInstance().application.getFilesDir();
            File fileFilePreferenceDir = new File(filesDir, DIR);
            if (!fileFilePreferenceDir.exists()) {
                // create dir
                fileFilePreferenceDir.mkdirs();
            }

            //每个用户有个key的映射文件，每个uid一个目录，uid目录下面有n个文件，文件名为1个key
            File uidDir = new File(fileFilePreferenceDir, uid);
            if (!uidDir.exists()) {
                // create uid dir
                uidDir.mkdirs();
            }

            //每个uid有n个key变量，保存在文件中
            File keyFile = new File(uidDir, key);
            // A missing key file yields null. An existing empty file yields a zero-length array.
            if (keyFile.exists()) {
                ret = readFile(keyFile);
            }
        }


        return ret;
    }

    private static byte[] readFile(File file) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            // Opened in rw mode because FileChannel.lock() takes an exclusive lock, which needs a
            // channel open for writing.
            randomAccessFile = new RandomAccessFile(file, "rw");
            fileChannel = randomAccessFile.getChannel();
            fileLock = fileChannel.lock();
            // The size is taken after locking, so a locking writer in another process cannot
            // resize the file between sizing and reading.
            byte[] ret = new byte[(int) fileChannel.size()];
            fileChannel.read(ByteBuffer.wrap(ret));
            return ret;
        } catch (Throwable e) {
            // Any failure, including a lock or I/O error, is printed and control falls through to
            // return null.
            e.printStackTrace();
        } finally {
            // Cleanup runs in reverse order of acquisition: the lock, then the channel, then the
            // file. Each IOException is ignored so the later steps still run.
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (IOException e) {
            }

            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
            }

            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }


    public static synchronized void setBytesValue(String uid, String key, byte[] value) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }


            File filesDir = AppGlobals.getInstance().application.getFilesDir();
            File fileFilePreferenceDir = new File(filesDir, DIR);
            if (!fileFilePreferenceDir.exists()) {
                // create dir
                fileFilePreferenceDir.mkdirs();
            }

            //每个用户有个key的映射文件，每个uid一个目录，uid目录下面有n个文件，文件名为1个key
            File uidDir = new File(fileFilePreferenceDir, uid);
            if (!uidDir.exists()) {
                // create uid dir
                uidDir.mkdirs();
            }

            //每个uid有n个key变量，保存在文件中
            File keyFile = new File(uidDir, key);
            // Null or empty value deletes the file rather than storing zero bytes.
            if (value == null || value.length == 0) {
                if (keyFile.exists()) {
                    keyFile.delete();
                }
            } else {
                if (!keyFile.exists()) {
                    try {
                        // A failure here is only printed, and RandomAccessFile in rw mode below
                        // creates the file anyway if it is still missing.
                        keyFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                RandomAccessFile randomAccessFile = null;
                FileChannel fileChannel = null;
                FileLock fileLock = null;
                try {
                    randomAccessFile = new RandomAccessFile(keyFile, "rw");
                    fileChannel = randomAccessFile.getChannel();
                    fileLock = fileChannel.lock();
                    // Sets the file to exactly value.length first, so a shorter value leaves no
                    // trailing bytes from an older, longer one. For example, writing 3 bytes over
                    // a 10-byte file leaves a 3-byte file. The map then covers that same range.
                    randomAccessFile.setLength(value.length);
                    MappedByteBuffer map = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, value.length);
                    map.put(value);
                    // Flushes the mapped pages to storage while the lock is still held.
                    map.force();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileLock != null) {
                            fileLock.release();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        if (fileChannel != null) {
                            fileChannel.close();
                        }
                    } catch (IOException e) {
                    }

                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
