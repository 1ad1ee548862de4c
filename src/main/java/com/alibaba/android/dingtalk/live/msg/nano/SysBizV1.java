/*
 * Defines a set of protobuf nano message classes grouped in one interface: five integer counters,
 * batches of raw byte payloads with offsets, a join notice with counts and a string-to-string map,
 * a text with string parameters, a list of user records, and a string-to-long count map. Each
 * class follows the same cycle. The constructor calls clear to set defaults and mark the cached
 * size as unknown, writeTo emits only fields that differ from their defaults,
 * computeSerializedSize applies the same checks to count those bytes, and mergeFrom reads tags
 * until end of input. Both parseFrom overloads create a fresh instance and merge into it, so
 * parsed messages start from the clear defaults.
 */
package com.alibaba.android.dingtalk.live.msg.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.google.protobuf.nano.MapFactories.MapFactory;

/**
 * The interface declares no members of its own and only groups the nested message classes, each of
 * which is public static final and extends MessageNano.
 */
public interface SysBizV1 {
    /**
     * Message with five int32 fields numbered 1 to 5, all encoded as varints; a field left at zero
     * is not written and reads back as zero.
     */
    public static final class TopicStat extends MessageNano {
        private static volatile TopicStat[] _emptyArray;
        public int digNum;
        public int msgNum;
        public int onlineNum;
        public int totalNum;
        public int visitNum;

        /**
         * Creates one shared zero-length array on first use. The check is repeated under
         * InternalNano.LAZY_INIT_LOCK so only one array is ever published, and the volatile field makes it
         * visible to other threads.
         */
        public static TopicStat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TopicStat[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear here gives every field its default and sets cachedSize to -1 before the
         * object is used.
         */
        public TopicStat() {
            clear();
        }

        /**
         * Returns this so a caller can reset and reuse an instance in one expression, as in
         * msg.clear().mergeFrom(input).
         */
        public TopicStat clear() {
            this.visitNum = 0;
            this.onlineNum = 0;
            this.totalNum = 0;
            this.msgNum = 0;
            this.digNum = 0;
            // -1 marks the serialized size as not yet computed, so the next size request calls
            // computeSerializedSize again instead of reusing a size from before the reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields are written in ascending field-number order and zero values are skipped, so a
         * message with all counters at zero writes nothing of its own. super.writeTo runs last.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.visitNum != 0) {
                output.writeInt32(1, this.visitNum);
            }
            if (this.onlineNum != 0) {
                output.writeInt32(2, this.onlineNum);
            }
            if (this.totalNum != 0) {
                output.writeInt32(3, this.totalNum);
            }
            if (this.msgNum != 0) {
                output.writeInt32(4, this.msgNum);
            }
            if (this.digNum != 0) {
                output.writeInt32(5, this.digNum);
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits, so each condition here mirrors the one in
         * writeTo. Example: with only visitNum = 5, the tag for field 1 takes one byte and the
         * varint 5 takes one, giving 2. A negative int32 is sign-extended and takes ten value
         * bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.visitNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.visitNum);
            }
            if (this.onlineNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.onlineNum);
            }
            if (this.totalNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.totalNum);
            }
            if (this.msgNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.msgNum);
            }
            if (this.digNum != 0) {
                // Returning early for the last field gives the same total as adding to size and
                // falling through.
                return size + CodedOutputByteBufferNano.computeInt32Size(5, this.digNum);
            }
            return size;
        }

        /**
         * Each tag is the field number shifted left by three, ORed with the wire type: 8 is field
         * 1 as a varint (1 << 3 | 0) and 40 is field 5. If a field appears more than once, the
         * last value read wins.
         */
        @Override
        public TopicStat mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the input is exhausted, which ends the loop and
                    // returns the merged message.
                    case 0:
                        return this;
                    case 8:
                        this.visitNum = input.readInt32();
                        continue;
                    case 16:
                        this.onlineNum = input.readInt32();
                        continue;
                    case 24:
                        this.totalNum = input.readInt32();
                        continue;
                    case 32:
                        this.msgNum = input.readInt32();
                        continue;
                    case 40:
                        this.digNum = input.readInt32();
                        continue;
                    default:
                        // Unrecognised tags are passed to WireFormatNano.parseUnknownField. A false
                        // result stops reading and returns the message as parsed so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * MessageNano.mergeFrom wraps the array in a coded input and reports malformed data as
         * InvalidProtocolBufferNanoException.
         */
        public static TopicStat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TopicStat(), data);
        }

        /**
         * Reads from the current position until end of input or until parseUnknownField returns
         * false.
         */
        public static TopicStat parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TopicStat().mergeFrom(input);
        }
    }

    /**
     * Holds an int64 offset as field 1, two int32 values as fields 2 and 3, and any number of
     * PullMsg entries as field 4. Each entry is a separate occurrence of field 4.
     */
    public static final class PullMsgInfo extends MessageNano {
        private static volatile PullMsgInfo[] _emptyArray;
        public long offset;
        public int period;
        public PullMsg[] pullMsg;
        public int role;

        /**
         * Pairs an int64 offset, field 1, with an opaque byte payload, field 2. The payload is
         * stored and written as given and is not parsed here.
         */
        public static final class PullMsg extends MessageNano {
            private static volatile PullMsg[] _emptyArray;
            public byte[] messages;
            public long offset;

            /**
             * Shared zero-length instance, created lazily under the same lock as the other
             * emptyArray methods. PullMsgInfo.clear uses it as the default for pullMsg, so a fresh
             * message has no entries without allocating a new array each time.
             */
            public static PullMsg[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PullMsg[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PullMsg() {
                clear();
            }

            public PullMsg clear() {
                this.offset = 0;
                // The default payload is the library's shared zero-length array. writeTo compares
                // by content with Arrays.equals, so any zero-length array is skipped, not only
                // this instance.
                this.messages = WireFormatNano.EMPTY_BYTES;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A zero offset is treated as the default and omitted; on parsing, a missing field
                // 1 leaves offset at zero.
                if (this.offset != 0) {
                    output.writeInt64(1, this.offset);
                }
                if (!Arrays.equals(this.messages, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(2, this.messages);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.offset != 0) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, this.offset);
                }
                // The inverted check returns early when the payload is empty, giving the same
                // count as writeTo, which writes nothing for field 2 in that case.
                if (Arrays.equals(this.messages, WireFormatNano.EMPTY_BYTES)) {
                    return size;
                }
                return size + CodedOutputByteBufferNano.computeBytesSize(2, this.messages);
            }

            @Override
            public PullMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.offset = input.readInt64();
                            continue;
                        // 18 is field 2 with wire type 2, length-delimited (2 << 3 | 2). readBytes
                        // reads the length prefix and then that many payload bytes.
                        case 18:
                            this.messages = input.readBytes();
                            continue;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            continue;
                    }
                }
            }

            public static PullMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PullMsg(), data);
            }

            public static PullMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PullMsg().mergeFrom(input);
            }
        }

        public static PullMsgInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PullMsgInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PullMsgInfo() {
            clear();
        }

        public PullMsgInfo clear() {
            this.offset = 0;
            this.role = 0;
            this.period = 0;
            // Defaults to the shared empty array, not null. mergeFrom then sees length 0, skips
            // the copy and starts filling new entries at index 0.
            this.pullMsg = PullMsg.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.offset != 0) {
                output.writeInt64(1, this.offset);
            }
            if (this.role != 0) {
                output.writeInt32(2, this.role);
            }
            if (this.period != 0) {
                output.writeInt32(3, this.period);
            }
            // Null entries in the array are skipped here and in computeSerializedSize, so the size
            // and the written bytes still match.
            if (this.pullMsg != null && this.pullMsg.length > 0) {
                for (int i = 0; i < this.pullMsg.length; i++) {
                    PullMsg element = this.pullMsg[i];
                    if (element != null) {
                        // writeMessage emits tag 34, the element's serialized length, and then the
                        // element itself. The element's own size is computed and cached along the
                        // way.
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Adds the sizes of fields 1 to 3 when non-zero and, for each non-null entry, the size of
         * a length-prefixed field-4 message.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.offset != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.offset);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.role);
            }
            if (this.period != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.period);
            }
            if (this.pullMsg != null && this.pullMsg.length > 0) {
                for (int i = 0; i < this.pullMsg.length; i++) {
                    PullMsg element = this.pullMsg[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        /**
         * Scalars overwrite earlier values, while field-4 entries are appended to any already in
         * pullMsg. Merging twice into the same instance therefore accumulates entries.
         */
        @Override
        public PullMsgInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.offset = input.readInt64();
                        continue;
                    case 16:
                        this.role = input.readInt32();
                        continue;
                    case 24:
                        this.period = input.readInt32();
                        continue;
                    // 34 is field 4 with wire type 2 (4 << 3 | 2); each occurrence holds one
                    // serialized PullMsg.
                    case 34:
                        // Counts how many field-4 entries appear back to back, starting at the
                        // current one, so the array can be grown once for the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // Example: if pullMsg already holds 2 entries and 3 field-4 entries
                        // follow, i starts at 2 and newArray has length 5. The loop fills indexes
                        // 2 and 3, and the last entry goes into index 4.
                        int i = this.pullMsg == null ? 0 : this.pullMsg.length;
                        PullMsg[] newArray = new PullMsg[(arrayLength + i)];
                        if (i != 0) {
                            // Keeps entries from earlier merges at the front of the larger array.
                            System.arraycopy(this.pullMsg, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by the repeated field's tag, which is skipped
                        while (i < newArray.length - 1) {
                            newArray[i] = new PullMsg();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last entry is read without a following readTag, so the next readTag
                        // at the top of the outer loop returns the tag of whatever field comes
                        // next.
                        newArray[i] = new PullMsg();
                        input.readMessage(newArray[i]);
                        // The field now refers to the new array; the old array is not modified.
                        this.pullMsg = newArray;
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Builds a new PullMsgInfo from a complete serialized message held in the array.
         */
        public static PullMsgInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PullMsgInfo(), data);
        }

        public static PullMsgInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PullMsgInfo().mergeFrom(input);
        }
    }

    /**
     * Holds int32 counts as fields 1 and 2, a string-to-string map as field 3, and an int64 count
     * as field 4.
     */
    public static final class JoinNotify extends MessageNano {
        private static volatile JoinNotify[] _emptyArray;
        public Map<String, String> addUsers;
        public int onlineCount;
        public long pageViewCount;
        public int totalCount;

        public static JoinNotify[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new JoinNotify[0];
                    }
                }
            }
            return _emptyArray;
        }

        public JoinNotify() {
            clear();
        }

        public JoinNotify clear() {
            this.totalCount = 0;
            this.onlineCount = 0;
            // The map starts as null rather than empty. writeTo and computeSerializedSize skip it
            // entirely while it is null, and mergeFrom stores the map returned by
            // InternalNano.mergeMapEntry.
            this.addUsers = null;
            this.pageViewCount = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.totalCount != 0) {
                output.writeInt32(1, this.totalCount);
            }
            if (this.onlineCount != 0) {
                output.writeInt32(2, this.onlineCount);
            }
            if (this.addUsers != null) {
                // Arguments are the field number 3 and the key and value types, both 9, the
                // protobuf field-type code for string. Each map entry is written as its own
                // field-3 message.
                InternalNano.serializeMapField(output, this.addUsers, 3, 9, 9);
            }
            if (this.pageViewCount != 0) {
                output.writeInt64(4, this.pageViewCount);
            }
            super.writeTo(output);
        }

        /**
         * Follows the same checks as writeTo; the map's size comes from
         * InternalNano.computeMapFieldSize with the same field number and type codes as
         * serializeMapField.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.totalCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.totalCount);
            }
            if (this.onlineCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.onlineCount);
            }
            if (this.addUsers != null) {
                size += InternalNano.computeMapFieldSize(this.addUsers, 3, 9, 9);
            }
            if (this.pageViewCount != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(4, this.pageViewCount);
            }
            return size;
        }

        @Override
        public JoinNotify mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The factory is looked up once per mergeFrom call and reused for every map entry read
            // in that call.
            MapFactory addUsersMapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.totalCount = input.readInt32();
                        continue;
                    case 16:
                        this.onlineCount = input.readInt32();
                        continue;
                    // 26 is field 3, length-delimited. Each occurrence is one map entry whose key
                    // carries tag 10 (field 1, length-delimited) and whose value carries tag 18
                    // (field 2, length-delimited). The entry is merged into the existing map, and
                    // null is passed as the default value.
                    case 26:
                        this.addUsers = InternalNano.mergeMapEntry(input, this.addUsers, addUsersMapFactory, 9, 9, null, 10, 18);
                        continue;
                    // 32 is field 4 as a varint (4 << 3 | 0), read as a 64-bit value.
                    case 32:
                        this.pageViewCount = input.readInt64();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Builds a new JoinNotify from a complete serialized message held in the array.
         */
        public static JoinNotify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JoinNotify(), data);
        }

        public static JoinNotify parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new JoinNotify().mergeFrom(input);
        }
    }

    /**
     * Holds a string as field 1 and a string-to-string map as field 2.
     */
    public static final class TextMessage extends MessageNano {
        private static volatile TextMessage[] _emptyArray;
        public String message;
        public Map<String, String> params;

        public static TextMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TextMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TextMessage() {
            clear();
        }

        public TextMessage clear() {
            // The default message is the same string writeTo compares against, so a freshly
            // cleared message writes no field 1. params starts as null and is skipped until set.
            this.message = "";
            this.params = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // String fields are compared with equals, so any string equal to the default is
            // omitted, not only the one set by clear.
            if (!this.message.equals("")) {
                output.writeString(1, this.message);
            }
            if (this.params != null) {
                InternalNano.serializeMapField(output, this.params, 2, 9, 9);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo: the string field 1 is counted when it differs from the default, and the
         * map is counted only when params is non-null.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.message);
            }
            if (this.params != null) {
                return size + InternalNano.computeMapFieldSize(this.params, 2, 9, 9);
            }
            return size;
        }

        @Override
        public TextMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // One factory per call, shared by every params entry read below.
            MapFactory paramsMapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1, length-delimited; readString decodes the payload as UTF-8.
                    case 10:
                        this.message = input.readString();
                        continue;
                    // 18 is field 2, length-delimited, holding one map entry. Key and value use
                    // tags 10 and 18, and both have type code 9, string.
                    case 18:
                        this.params = InternalNano.mergeMapEntry(input, this.params, paramsMapFactory, 9, 9, null, 10, 18);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public static TextMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TextMessage(), data);
        }

        public static TextMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TextMessage().mergeFrom(input);
        }
    }

    /**
     * Holds any number of User messages, each written as a separate occurrence of field 1.
     */
    public static final class TopicUser extends MessageNano {
        private static volatile TopicUser[] _emptyArray;
        public User[] user;

        /**
         * One user record: string fields 1 and 2 and an int64 field 3. Each field is omitted when
         * it equals its default.
         */
        public static final class User extends MessageNano {
            private static volatile User[] _emptyArray;
            public long addTime;
            public String nick;
            public String userId;

            public static User[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new User[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public User() {
                clear();
            }

            /**
             * Both strings are reset to the same default that writeTo compares against, so a
             * cleared User writes nothing for them.
             */
            public User clear() {
                this.userId = "";
                this.nick = "";
                this.addTime = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (!this.userId.equals("")) {
                    output.writeString(1, this.userId);
                }
                if (!this.nick.equals("")) {
                    output.writeString(2, this.nick);
                }
                if (this.addTime != 0) {
                    output.writeInt64(3, this.addTime);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo; the early return for addTime gives the same total as adding to size
             * and falling through.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!this.userId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
                }
                if (!this.nick.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.nick);
                }
                if (this.addTime != 0) {
                    return size + CodedOutputByteBufferNano.computeInt64Size(3, this.addTime);
                }
                return size;
            }

            @Override
            public User mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 10 and 18 are fields 1 and 2, both length-delimited strings.
                        case 10:
                            this.userId = input.readString();
                            continue;
                        case 18:
                            this.nick = input.readString();
                            continue;
                        // 24 is field 3 as a varint (3 << 3 | 0), read into the int64 addTime.
                        case 24:
                            this.addTime = input.readInt64();
                            continue;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            continue;
                    }
                }
            }

            public static User parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new User(), data);
            }

            public static User parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new User().mergeFrom(input);
            }
        }

        public static TopicUser[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TopicUser[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TopicUser() {
            clear();
        }

        public TopicUser clear() {
            // Default is User's shared empty array, so mergeFrom starts appending at index 0 and
            // the arraycopy step is skipped.
            this.user = User.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null entries are skipped here and in computeSerializedSize, keeping the two in
            // agreement.
            if (this.user != null && this.user.length > 0) {
                for (int i = 0; i < this.user.length; i++) {
                    User element = this.user[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null && this.user.length > 0) {
                for (int i = 0; i < this.user.length; i++) {
                    User element = this.user[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Uses the same append-on-merge pattern as PullMsgInfo: repeated reads extend the user
         * array instead of replacing it.
         */
        @Override
        public TopicUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1, length-delimited; each occurrence is one serialized User.
                    case 10:
                        // Example: with 1 user already held and 2 consecutive field-1 entries
                        // ahead, newArray has length 3. The loop reads index 1 and skips the tag
                        // that follows it, and index 2 is read last without skipping a tag.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.user == null ? 0 : this.user.length;
                        User[] newArray = new User[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.user, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by the repeated field's tag, which is skipped
                        while (i < newArray.length - 1) {
                            newArray[i] = new User();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last entry is read without skipping a tag, so the outer loop's next
                        // readTag returns the following field's tag.
                        newArray[i] = new User();
                        input.readMessage(newArray[i]);
                        this.user = newArray;
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public static TopicUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TopicUser(), data);
        }

        public static TopicUser parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TopicUser().mergeFrom(input);
        }
    }

    /**
     * Holds a single map field, number 1, from string keys to 64-bit values.
     */
    public static final class CountInfo extends MessageNano {
        private static volatile CountInfo[] _emptyArray;
        public Map<String, Long> value;

        public static CountInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CountInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CountInfo() {
            clear();
        }

        /**
         * The map starts as null, which writeTo and computeSerializedSize treat as nothing to
         * write.
         */
        public CountInfo clear() {
            this.value = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.value != null) {
                // Type codes 9 and 3 are protobuf's string and int64 field types, so keys are
                // length-delimited strings and values are written as varints.
                InternalNano.serializeMapField(output, this.value, 1, 9, 3);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.value != null) {
                // Uses the same field number and type codes as serializeMapField, so the counted
                // size matches the bytes written.
                return size + InternalNano.computeMapFieldSize(this.value, 1, 9, 3);
            }
            return size;
        }

        @Override
        public CountInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactory valueMapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1, length-delimited; each occurrence carries one key and value
                    // pair.
                    case 10:
                        // Entry tags are 10 for the string key (field 1, length-delimited) and 16
                        // for the value (field 2, varint, 2 << 3 | 0), matching the int64 type
                        // code 3.
                        this.value = InternalNano.mergeMapEntry(input, this.value, valueMapFactory, 9, 3, null, 10, 16);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Builds a new CountInfo from a complete serialized message held in the array.
         */
        public static CountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CountInfo(), data);
        }

        public static CountInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CountInfo().mergeFrom(input);
        }
    }

}
