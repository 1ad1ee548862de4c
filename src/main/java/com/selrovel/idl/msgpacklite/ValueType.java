package com.selrovel.idl.msgpacklite;

/**
 * The kind of value a MessagePack type byte announces.
 */
public enum ValueType {
    NIL, BOOLEAN, INTEGER, FLOAT, RAW, ARRAY, MAP, DATE
}
