package com.alibaba.doraemon.impl.eventbus;

/**
 * Identifies a held-back call by its method, so a later call of the same method replaces it.
 */
class ActionKey {
    private final String mKey;

    ActionKey(String key) {
        mKey = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionKey && mKey.equals(((ActionKey) o).mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }
}
