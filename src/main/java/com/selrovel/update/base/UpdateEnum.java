package com.selrovel.update.base;

/**
 * How an offered update is put to the user: an ordinary one can be cancelled, a forced one
 * cannot.
 */
public enum UpdateEnum {
    ORDINARY(0),
    FORCE(1);

    private final int value;

    UpdateEnum(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
