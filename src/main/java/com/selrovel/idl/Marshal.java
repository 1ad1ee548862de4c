package com.selrovel.idl;

/**
 * An IDL model: the codec creates it with its public no-arg constructor and hands it each field
 * of the answer by its {@link FieldId}.
 */
public interface Marshal {

    void decode(int fieldId, Object value);
}
