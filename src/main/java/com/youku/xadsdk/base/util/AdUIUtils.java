/*
 * Shows or hides the TextViews that label an ad, based on fields of its AdvItem, and hides a view
 * when the item gives it nothing to show.
 */
package com.youku.xadsdk.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvItem;

public class AdUIUtils {

    /**
     * The hint is hidden only when getIsMarketAd returns exactly 1; any other value, such as 0,
     * shows it.
     */
    public static void setAdHint(@NonNull TextView textView, @NonNull AdvItem advItem) {
        if (1 == advItem.getIsMarketAd()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty DSP name hides the view and leaves its old text in place; otherwise the name
     * is set before the view is shown.
     */
    public static void setDspName(@NonNull TextView textView, @NonNull AdvItem advItem) {
        if (TextUtils.isEmpty(advItem.getDspName())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(advItem.getDspName());
            textView.setVisibility(View.VISIBLE);
        }
    }
}
