package com.alimm.anim.utils;

import com.alimm.anim.model.AnimatableTimeConfig;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders animation configs by ascending start time, with null entries placed last.
 */
public class AnimatorConfigComparator implements Serializable, Comparator<AnimatableTimeConfig> {
    @Override
    public int compare(AnimatableTimeConfig lhs, AnimatableTimeConfig rhs) {
        // Checked first; two nulls compare equal.
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        } else if (rhs == null) {
            return -1;
        } else if (lhs.getStartTime() < rhs.getStartTime()) {
            return -1;
        } else if (lhs.getStartTime() <= rhs.getStartTime()) {
            return 0;
        }
        return 1;
    }
}
