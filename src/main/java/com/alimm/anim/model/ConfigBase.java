package com.alimm.anim.model;

import java.io.Serializable;

/**
 * The base interface for validate the config values.
 */
public interface ConfigBase extends Serializable {
    /**
     * Returns false when the values are unusable. The implementations here report each problem as
     * they find it.
     */
    public boolean validate();
}
