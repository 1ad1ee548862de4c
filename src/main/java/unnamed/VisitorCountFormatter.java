/*
 * Turns a visitor count into display text. Counts above 10000 switch to ten-thousand units with a
 * localized suffix.
 */
package unnamed;

import com.alibaba.dingtalk.study.R;
import com.alibaba.doraemon.Doraemon;

public final class VisitorCountFormatter {
    public static String formatVisitorCount(long count) {
        String text;
        if (count == 0L) {
            // Zero is shown as "1".
            text = "1";
        } else if (count > 10000L) {
            // shown in units of ten thousand with one decimal place
            int tenThousands = (int)(count / 10000L);
            // For example, 12345 gives tenThousands 1 and thousands 2, which becomes "1.2" plus
            // the suffix. 10500 gives thousands 0 and just "1" plus the suffix. Exactly 10000
            // stays "10000".
            int thousands = (int)(count % 10000L / 1000L);
            String suffix = Doraemon.getContext().getResources().getString(R.string.visitor_count_end);
            text = new StringBuilder().append(tenThousands).append(thousands == 0 ? "" : "." + String.valueOf(thousands).substring(0, 1)).append(suffix).toString();
        } else {
            text = String.valueOf(count);
        }

        return text;
    }
}
