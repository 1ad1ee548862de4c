/*
 * Normalizes a list of timed configs in place. It sorts the list, pushes each start up to at least
 * the previous end, then drops entries whose start is not before their end.
 */
package unnamed;

import com.alimm.anim.model.AnimatableTimeConfig;
import com.alimm.anim.utils.AnimatorConfigComparator;

import java.util.Collections;
import java.util.List;

public class TimeConfigUtils {
  private static final String TAG = TimeConfigUtils.class.getSimpleName();

  public static void normalizeTimeline(List<? extends AnimatableTimeConfig> acList) {
    if (acList != null && acList.size() > 1) {
      Collections.sort(acList, new AnimatorConfigComparator());
      int acCount = acList.size();

      // For example, [0,500] followed by [200,400] makes the second [500,400], which is removed
      // below. Lists of size 0 or 1 are left untouched.
      for (int i = 1; i < acCount; ++i) {
        if (acList.get(i).getStartTime() < acList.get(i - 1).getEndTime()) {
          acList.get(i).setStartTime(acList.get(i - 1).getEndTime());
        }
      }

      for (int i = acCount - 1; i >= 0; --i) {
        if (acList.get(i).getStartTime() >= acList.get(i).getEndTime()) {
          acList.remove(i);
        }
      }
    }

  }
}
