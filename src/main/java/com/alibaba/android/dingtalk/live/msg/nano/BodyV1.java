/*
 * Defines several protocol buffer messages as final classes with public fields, encoded to and
 * decoded from the protobuf binary wire format by the nano runtime. Each class follows the same
 * cycle: the constructor calls clear() to set defaults, writeTo() and computeSerializedSize()
 * visit the fields in field-number order and skip those left at their defaults, and mergeFrom()
 * reads tags until input ends, routing each one to its field. The static parseFrom overloads
 * create a fresh instance and merge into it. The only shared state is each class's lazily created
 * empty array, guarded by the runtime's common lock.
 */
package com.alibaba.android.dingtalk.live.msg.nano;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.util.Map;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Acts only as a namespace: every message class below is a static nested class, so callers refer
 * to them as BodyV1.Monitor, BodyV1.Msg and so on.
 */
public interface BodyV1 {
  /**
   * Two string fields, numbers 1 and 2, both length-delimited on the wire.
   */
  public static final class Monitor extends ExtendableMessageNano<Monitor> {

    /**
     * Kept volatile so a thread that sees a non-null value outside the lock also sees a fully
     * constructed array.
     */
    private static volatile Monitor[] _emptyArray;
    /**
     * Returns one shared zero-length array per class, so callers can fill repeated fields of this
     * type without allocating a new empty array each time.
     */
    public static Monitor[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked locking: the outer null test avoids the lock once the array exists, and
        // the inner test stops two threads that both saw null from creating two arrays.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Monitor[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string sdkVersion = 1;
    public String sdkVersion;

    // optional string data = 2;
    public String data;

    public Monitor() {
      // Calling clear() here is what makes the string fields non-null, and writeTo() and
      // computeSerializedSize() rely on that when they call equals on them.
      clear();
    }

    /**
     * Resets every field to its protobuf default and sets cachedSize to -1 so the next size query
     * recomputes it instead of reusing a stale value; returns this so calls can be chained.
     */
    public final Monitor clear() {
      sdkVersion = "";
      data = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A field equal to its default is left out, so "" and an unset field read back the same;
      // string fields must not be null here, or equals throws NullPointerException.
      if (!this.sdkVersion.equals("")) {
        output.writeString(1, this.sdkVersion);
      }
      if (!this.data.equals("")) {
        output.writeString(2, this.data);
      }
      // Called after the declared fields, so any unknown or extension data held by the base class
      // is written after them.
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      // Must count exactly the fields that writeTo() writes, under the same conditions, or the
      // size recorded for this message will not match the bytes written.
      int size = super.computeSerializedSize();
      if (!this.sdkVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sdkVersion);
      }
      if (!this.data.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.data);
      }
      return size;
    }

    @Override
    public final Monitor mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Each pass reads one tag; a field that appears more than once ends with the last value
      // read, and fields absent from the input keep whatever value this object already had.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag() returns 0 at the end of the input, which ends a top-level message normally.
          case 0:
            return this;
          default: {
            // Fields this class does not know are skipped here rather than stored; a false result
            // means an end-group tag, which also stops parsing.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is (1 << 3) | 2, field 1 with the length-delimited wire type; tag 18 below is
          // (2 << 3) | 2.
          case 10: {
            this.sdkVersion = input.readString();
            break;
          }
          case 18: {
            this.data = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Goes through the runtime's static mergeFrom, which throws InvalidProtocolBufferNanoException
     * on malformed bytes.
     */
    public static Monitor parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Monitor(), data);
    }

    /**
     * Reads until tag 0, so the input must be bounded to this one message; any data after it would
     * be merged in as well.
     */
    public static Monitor parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Monitor().mergeFrom(input);
    }
}

  /**
   * Mixes string, int32 and int64 fields numbered 1 to 5; each numeric field is skipped on write
   * when it is zero.
   */
  public static final class Report extends ExtendableMessageNano<Report> {

    private static volatile Report[] _emptyArray;
    public static Report[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Report[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string bizTag = 1;
    public String bizTag;

    // optional int32 preSubType = 2;
    public int preSubType;

    // optional int32 source = 3;
    public int source;

    // optional int64 timestamp = 4;
    public long timestamp;

    // optional string ext = 5;
    public String ext;

    public Report() {
      clear();
    }

    public final Report clear() {
      bizTag = "";
      preSubType = 0;
      source = 0;
      timestamp = 0L;
      ext = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.bizTag.equals("")) {
        output.writeString(1, this.bizTag);
      }
      // int32 is written as a plain varint, so a negative value such as -1 is sign-extended and
      // takes 10 bytes, while 1 to 127 take one byte.
      if (this.preSubType != 0) {
        output.writeInt32(2, this.preSubType);
      }
      if (this.source != 0) {
        output.writeInt32(3, this.source);
      }
      // int64 timestamp is a varint too; 0 is never sent, so a zero timestamp reads back as "not
      // set".
      if (this.timestamp != 0L) {
        output.writeInt64(4, this.timestamp);
      }
      if (!this.ext.equals("")) {
        output.writeString(5, this.ext);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.bizTag);
      }
      if (this.preSubType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.preSubType);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.source);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
      }
      if (!this.ext.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.ext);
      }
      return size;
    }

    @Override
    public final Report mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.bizTag = input.readString();
            break;
          }
          // Tags 16, 24 and 32 are fields 2, 3 and 4 with wire type 0 (varint): 2 << 3 = 16, 3 <<
          // 3 = 24, 4 << 3 = 32; 42 is field 5 length-delimited.
          case 16: {
            this.preSubType = input.readInt32();
            break;
          }
          case 24: {
            this.source = input.readInt32();
            break;
          }
          case 32: {
            this.timestamp = input.readInt64();
            break;
          }
          case 42: {
            this.ext = input.readString();
            break;
          }
        }
      }
    }

    public static Report parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Report(), data);
    }

    public static Report parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Report().mergeFrom(input);
    }
}

  /**
   * Carries only traceId as field 1; an empty traceId serializes to zero bytes.
   */
  public static final class P2p extends ExtendableMessageNano<P2p> {

    private static volatile P2p[] _emptyArray;
    public static P2p[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new P2p[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string traceId = 1;
    public String traceId;

    public P2p() {
      clear();
    }

    public final P2p clear() {
      traceId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // With traceId "ab", the output is tag 10, length 2, then the two bytes, four bytes in all.
      if (!this.traceId.equals("")) {
        output.writeString(1, this.traceId);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.traceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.traceId);
      }
      return size;
    }

    @Override
    public final P2p mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.traceId = input.readString();
            break;
          }
        }
      }
    }

    public static P2p parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new P2p(), data);
    }

    public static P2p parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new P2p().mergeFrom(input);
    }
}

  /**
   * Six fields numbered 1 to 6, mixing strings, int32 values and an int64 timestamp in the last
   * position.
   */
  public static final class Subscribe extends ExtendableMessageNano<Subscribe> {

    private static volatile Subscribe[] _emptyArray;
    public static Subscribe[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Subscribe[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string from = 1;
    public String from;

    // optional int32 role = 2;
    public int role;

    // optional string bizTag = 3;
    public String bizTag;

    // optional int32 period = 4;
    public int period;

    // optional string ext = 5;
    public String ext;

    // optional int64 timestamp = 6;
    public long timestamp;

    public Subscribe() {
      clear();
    }

    public final Subscribe clear() {
      from = "";
      role = 0;
      bizTag = "";
      period = 0;
      ext = "";
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.from.equals("")) {
        output.writeString(1, this.from);
      }
      if (this.role != 0) {
        output.writeInt32(2, this.role);
      }
      if (!this.bizTag.equals("")) {
        output.writeString(3, this.bizTag);
      }
      if (this.period != 0) {
        output.writeInt32(4, this.period);
      }
      if (!this.ext.equals("")) {
        output.writeString(5, this.ext);
      }
      if (this.timestamp != 0L) {
        output.writeInt64(6, this.timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.from.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.from);
      }
      if (this.role != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.role);
      }
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.bizTag);
      }
      if (this.period != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.period);
      }
      if (!this.ext.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.ext);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.timestamp);
      }
      return size;
    }

    @Override
    public final Subscribe mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.from = input.readString();
            break;
          }
          case 16: {
            this.role = input.readInt32();
            break;
          }
          // Tag 26 is (3 << 3) | 2, the bizTag string; in Report the same name sits at field 1
          // under tag 10, so the two are not wire-compatible.
          case 26: {
            this.bizTag = input.readString();
            break;
          }
          case 32: {
            this.period = input.readInt32();
            break;
          }
          case 42: {
            this.ext = input.readString();
            break;
          }
          // Tag 48 is (6 << 3) | 0, the int64 timestamp as a varint.
          case 48: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    public static Subscribe parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Subscribe(), data);
    }

    public static Subscribe parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Subscribe().mergeFrom(input);
    }
}

  /**
   * Holds an int64 index plus two int32 values and a string, numbered 1 to 4.
   */
  public static final class Request extends ExtendableMessageNano<Request> {

    private static volatile Request[] _emptyArray;
    public static Request[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Request[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int64 index = 1;
    public long index;

    // optional int32 pageSize = 2;
    public int pageSize;

    // optional int32 role = 3;
    public int role;

    // optional string bizTag = 4;
    public String bizTag;

    public Request() {
      clear();
    }

    public final Request clear() {
      index = 0L;
      pageSize = 0;
      role = 0;
      bizTag = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Worked size: index 5 writes tag byte 8 then varint 5, two bytes, matching what
      // computeInt64Size(1, 5) adds below.
      if (this.index != 0L) {
        output.writeInt64(1, this.index);
      }
      if (this.pageSize != 0) {
        output.writeInt32(2, this.pageSize);
      }
      if (this.role != 0) {
        output.writeInt32(3, this.role);
      }
      if (!this.bizTag.equals("")) {
        output.writeString(4, this.bizTag);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.index != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.index);
      }
      if (this.pageSize != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.pageSize);
      }
      if (this.role != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.role);
      }
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.bizTag);
      }
      return size;
    }

    @Override
    public final Request mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.index = input.readInt64();
            break;
          }
          case 16: {
            this.pageSize = input.readInt32();
            break;
          }
          case 24: {
            this.role = input.readInt32();
            break;
          }
          case 34: {
            this.bizTag = input.readString();
            break;
          }
        }
      }
    }

    public static Request parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Request(), data);
    }

    public static Request parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Request().mergeFrom(input);
    }
  }

  /**
   * Field numbers start at 2; no field uses number 1, so a field-1 entry in the input goes to the
   * default branch and is skipped.
   */
  public static final class Command extends ExtendableMessageNano<Command> {

    private static volatile Command[] _emptyArray;
    public static Command[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Command[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 permission = 2;
    public int permission;

    // optional int32 periodTime = 3;
    public int periodTime;

    // optional int32 type = 4;
    public int type;

    // optional int32 subType = 5;
    public int subType;

    public Command() {
      clear();
    }

    public final Command clear() {
      permission = 0;
      periodTime = 0;
      type = 0;
      subType = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.permission != 0) {
        output.writeInt32(2, this.permission);
      }
      if (this.periodTime != 0) {
        output.writeInt32(3, this.periodTime);
      }
      if (this.type != 0) {
        output.writeInt32(4, this.type);
      }
      if (this.subType != 0) {
        output.writeInt32(5, this.subType);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.permission != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.permission);
      }
      if (this.periodTime != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.periodTime);
      }
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
      }
      if (this.subType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.subType);
      }
      return size;
    }

    @Override
    public final Command mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tags 16, 24, 32 and 40 are fields 2 to 5 with wire type 0, each read as an int32
          // varint.
          case 16: {
            this.permission = input.readInt32();
            break;
          }
          case 24: {
            this.periodTime = input.readInt32();
            break;
          }
          case 32: {
            this.type = input.readInt32();
            break;
          }
          case 40: {
            this.subType = input.readInt32();
            break;
          }
        }
      }
    }

    public static Command parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Command(), data);
    }

    public static Command parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Command().mergeFrom(input);
    }
}

  /**
   * Holds a single map from string keys to double values under field number 1.
   */
  public static final class Count extends ExtendableMessageNano<Count> {

    private static volatile Count[] _emptyArray;
    public static Count[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Count[0];
          }
        }
      }
      return _emptyArray;
    }

    // map<string, double> expression = 1;
    public Map<String, Double> expression;

    public Count() {
      clear();
    }

    public final Count clear() {
      // null rather than an empty map, so writeTo() and computeSerializedSize() emit nothing until
      // an entry is added or parsed.
      expression = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.expression != null) {
        // Arguments are field number 1, key type 9 (string) and value type 1 (double); each entry
        // goes out as its own nested message under field 1.
        InternalNano.serializeMapField(output, this.expression, 1, 9, 1);
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.expression != null) {
        // Uses the same field number and key and value types as writeTo(), so the size matches the
        // bytes written.
        size += InternalNano.computeMapFieldSize(this.expression, 1, 9, 1);
      }
      return size;
    }

    @Override
    public final Count mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Obtained once per call and passed to every map entry read below, which uses it when
      // this.expression is still null.
      MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Key type 9 and value type 1 with tags 10 ((1 << 3) | 2) and 17 ((2 << 3) | 1, fixed
            // 64-bit for a double); the call returns the map with the entry added, and a repeated
            // key takes the later value.
            this.expression = InternalNano.mergeMapEntry(
                input, this.expression, mapFactory, 9, 1, null, 10, 17);
            break;
          }
        }
      }
    }

    public static Count parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Count(), data);
    }

    public static Count parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Count().mergeFrom(input);
    }
  }

  /**
   * Carries sender and receiver strings, a timestamp, a boolean and a repeated string list, using
   * field numbers 2 to 6.
   */
  public static final class Msg extends ExtendableMessageNano<Msg> {

    private static volatile Msg[] _emptyArray;
    public static Msg[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Msg[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string from = 2;
    public String from;

    // optional string to = 3;
    public String to;

    // optional int64 timestamp = 4;
    public long timestamp;

    // optional bool sendFullTags = 5;
    public boolean sendFullTags;

    // repeated string sendTags = 6;
    public String[] sendTags;

    public Msg() {
      clear();
    }

    public final Msg clear() {
      from = "";
      to = "";
      timestamp = 0L;
      sendFullTags = false;
      // The runtime's shared empty array stands in for "no tags", so sendTags is never null after
      // clear().
      sendTags = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.from.equals("")) {
        output.writeString(2, this.from);
      }
      if (!this.to.equals("")) {
        output.writeString(3, this.to);
      }
      if (this.timestamp != 0L) {
        output.writeInt64(4, this.timestamp);
      }
      // A bool is written only when true; false is the default and is left out.
      if (this.sendFullTags != false) {
        output.writeBool(5, this.sendFullTags);
      }
      // Each element goes out as its own field-6 entry; null elements are skipped, so a
      // three-element array with one null writes two entries.
      if (this.sendTags != null && this.sendTags.length > 0) {
        for (int i = 0; i < this.sendTags.length; i++) {
          String element = this.sendTags[i];
          if (element != null) {
            output.writeString(6, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.from.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.from);
      }
      if (!this.to.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.to);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
      }
      if (this.sendFullTags != false) {
        // A bool value is always one varint byte, so its cost is the tag size plus 1.
        size += CodedOutputByteBufferNano.computeTagSize(5) + 1;
      }
      // Counts only non-null elements, matching writeTo(); the string bytes with their length
      // prefixes go into dataSize and the tags are added separately.
      if (this.sendTags != null && this.sendTags.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.sendTags.length; i++) {
          String element = this.sendTags[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        // Field 6 with wire type 2 gives tag 50, which fits in one byte, so each element adds one
        // tag byte: two elements "a" and "bc" give 2 + 3 + 2 = 7 bytes.
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public final Msg mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 18: {
            this.from = input.readString();
            break;
          }
          case 26: {
            this.to = input.readString();
            break;
          }
          case 32: {
            this.timestamp = input.readInt64();
            break;
          }
          // Tag 40 is (5 << 3) | 0, the boolean varint.
          case 40: {
            this.sendFullTags = input.readBool();
            break;
          }
          case 50: {
            // Counts how many consecutive field-50 entries start here, including the one whose tag
            // was just read, then returns the input to that point.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            // Appends to existing tags instead of replacing them, so values from an earlier merge
            // are kept at the front of the new array.
            int i = this.sendTags == null ? 0 : this.sendTags.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.sendTags, 0, newArray, 0, i);
            }
            // Every element but the last is followed by a readTag() that consumes the next tag-50
            // header; the last is not, so the outer loop reads whatever tag follows.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            // Replaces the field with a fresh array, so an array the caller handed in is never
            // modified here.
            this.sendTags = newArray;
            break;
          }
        }
      }
    }

    public static Msg parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return ExtendableMessageNano.mergeFrom(new Msg(), data);
    }

    public static Msg parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new Msg().mergeFrom(input);
    }
  }
}
