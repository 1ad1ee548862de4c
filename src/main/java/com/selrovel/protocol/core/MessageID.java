/*
 * Identifies a message by a generated id string plus a sequence counter, and newMid builds one
 * with a fresh id and seq 0. Each id comes from two random bytes followed by the bytes of a
 * process-wide seed. Every call advances that seed atomically, so concurrent callers take distinct
 * seed values.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.android.ByteCodec;

import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageID {

    String id;

    int seq;

    static Random RANDOM = new Random();

    static AtomicInteger SEQ_SEED = new AtomicInteger(1);

    public MessageID(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    public static MessageID newMid() {
        return new MessageID(genMid(), 0);
    }

    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Pre-increment, so on a MessageID from newMid the first call returns 1.
     */
    public int increment() {
        return ++seq;
    }

    @Override
    public String toString() {
        return id + " " + seq;
    }

    public static String genMid() {
        return generateMid();
    }

    private static String generateMid() {
        byte[] randomBytes = new byte[2];
        RANDOM.nextBytes(randomBytes);

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(randomBytes);
        buffer.put(ByteCodec.toBytes(SEQ_SEED.getAndIncrement()));

        return ByteCodec.encode(buffer.array());
    }
}
