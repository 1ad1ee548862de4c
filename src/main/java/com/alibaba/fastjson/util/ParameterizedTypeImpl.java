/*
 * Holds the parts of a generic type such as List<String> as plain values, so two instances built
 * from the same owner, raw type and arguments compare equal and hash alike.
 */
package com.alibaba.fastjson.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type   ownerType;
    private final Type   rawType;
    private final Type[] actualTypeArguments;

    public ParameterizedTypeImpl(java.lang.reflect.Type[] actualTypeArguments, java.lang.reflect.Type ownerType, java.lang.reflect.Type rawType){
        // The array is stored and returned as passed, so changing it later also changes the
        // results of equals and hashCode.
        this.actualTypeArguments = actualTypeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    public Type getOwnerType() {
        return ownerType;
    }

    public Type getRawType() {
        return rawType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a ParameterizedType from another implementation is
        // never equal to this one, even with the same parts.
        if (o == null || getClass() != o.getClass()) return false;

        ParameterizedTypeImpl that = (ParameterizedTypeImpl) o;

        if (!Arrays.equals(actualTypeArguments, that.actualTypeArguments)) return false;
        if (ownerType != null ? !ownerType.equals(that.ownerType) : that.ownerType != null) return false;
        if (rawType != null ? !rawType.equals(that.rawType) : that.rawType != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three parts with the factor 31; null parts count as 0, which matches equals
        // treating two nulls as equal.
        int result = actualTypeArguments != null ? Arrays.hashCode(actualTypeArguments) : 0;
        result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
        result = 31 * result + (rawType != null ? rawType.hashCode() : 0);
        return result;
    }
}
