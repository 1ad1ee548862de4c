package com.selrovel.protocol.attribute;

/**
 * A typed key for a value attached to a message (see Attributes); keys are equal by name.
 */
public final class AttributeKey<T> {

    private final String name;

    private AttributeKey(String name) {
        this.name = name;
    }

    public static <T> AttributeKey<T> valueOf(String name) {
        return new AttributeKey<T>(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeKey && name.equals(((AttributeKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
