/*
 * An empty base type for picker fragments, adding nothing to the support Fragment.
 */
package com.alibaba.laiwang.photokit.picker;

import android.support.v4.app.Fragment;

public abstract class AbstractPickerFragment extends Fragment {}
