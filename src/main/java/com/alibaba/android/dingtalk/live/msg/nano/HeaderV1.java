/*
 * Defines a single protobuf message carrying routing, version, identity and status data for a
 * message, encoded to and decoded from the binary wire format through the nano runtime. clear()
 * sets defaults, writeTo() and computeSerializedSize() emit only the fields that differ from them,
 * and mergeFrom() reads tags into fields until the input ends. Its string fields must stay
 * non-null between clear() and serialization.
 */
package com.alibaba.android.dingtalk.live.msg.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface HeaderV1 {
    /**
     * Ten fields numbered 1 to 10, each a string or an int32; every tag fits in one byte because
     * all field numbers are below 16.
     */
    public static final class Header extends ExtendableMessageNano<Header> {

        private static volatile Header[] _emptyArray;
        public static Header[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Header[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string topic = 1;
        public String topic;

        // optional int32 priority = 2;
        public int priority;

        // optional int32 statusCode = 3;
        public int statusCode;

        // optional string sdkVersion = 4;
        public String sdkVersion;

        // optional string appVersion = 5;
        public String appVersion;

        // optional string messageId = 6;
        public String messageId;

        // optional int32 subType = 7;
        public int subType;

        // optional string userId = 8;
        public String userId;

        // optional string token = 9;
        public String token;

        // optional int32 monitorTag = 10;
        public int monitorTag;

        public Header() {
            clear();
        }

        /**
         * Empties every string and zeroes every int, and sets cachedSize to -1 so a later size
         * query is recomputed rather than reused.
         */
        public final Header clear() {
            topic = "";
            priority = 0;
            statusCode = 0;
            sdkVersion = "";
            appVersion = "";
            messageId = "";
            subType = 0;
            userId = "";
            token = "";
            monitorTag = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Each field is written only when it differs from its default, in field-number order;
            // setting any string field to null makes equals throw here.
            if (!this.topic.equals("")) {
                output.writeString(1, this.topic);
            }
            if (this.priority != 0) {
                output.writeInt32(2, this.priority);
            }
            if (this.statusCode != 0) {
                output.writeInt32(3, this.statusCode);
            }
            if (!this.sdkVersion.equals("")) {
                output.writeString(4, this.sdkVersion);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(5, this.appVersion);
            }
            if (!this.messageId.equals("")) {
                output.writeString(6, this.messageId);
            }
            if (this.subType != 0) {
                output.writeInt32(7, this.subType);
            }
            if (!this.userId.equals("")) {
                output.writeString(8, this.userId);
            }
            if (!this.token.equals("")) {
                output.writeString(9, this.token);
            }
            // Field 10 is the highest number here; its tag (10 << 3) | 0 = 80 still fits in one
            // byte.
            if (this.monitorTag != 0) {
                output.writeInt32(10, this.monitorTag);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Must apply the same conditions as writeTo() field by field, or the size recorded for
            // this message will not match the bytes written.
            int size = super.computeSerializedSize();
            if (!this.topic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.topic);
            }
            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.priority);
            }
            if (this.statusCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.statusCode);
            }
            if (!this.sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.sdkVersion);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.appVersion);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.messageId);
            }
            if (this.subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.subType);
            }
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.userId);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.token);
            }
            if (this.monitorTag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.monitorTag);
            }
            return size;
        }

        /**
         * Scalar fields repeated in the input end with the last value read; fields missing from
         * the input keep their current values, so call clear() first to parse into a reused
         * object.
         */
        @Override
        public final Header mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped rather than kept; a false result signals an
                        // end-group tag and stops the loop.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.topic = input.readString();
                        break;
                    }
                    case 16: {
                        this.priority = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.statusCode = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.sdkVersion = input.readString();
                        break;
                    }
                    case 42: {
                        this.appVersion = input.readString();
                        break;
                    }
                    // Tag 50 is (6 << 3) | 2, the messageId string; 56 is (7 << 3) | 0 for
                    // subType.
                    case 50: {
                        this.messageId = input.readString();
                        break;
                    }
                    case 56: {
                        this.subType = input.readInt32();
                        break;
                    }
                    case 66: {
                        this.userId = input.readString();
                        break;
                    }
                    case 74: {
                        this.token = input.readString();
                        break;
                    }
                    // Tag 80 is monitorTag as a varint; a negative value sent here reads back
                    // unchanged after sign extension.
                    case 80: {
                        this.monitorTag = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed message.
         */
        public static Header parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return ExtendableMessageNano.mergeFrom(new Header(), data);
        }

        /**
         * Reads until tag 0, so the input must be limited to this message's bytes.
         */
        public static Header parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Header().mergeFrom(input);
        }
    }
}
