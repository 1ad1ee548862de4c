/*
 * Checks that ThemeHelper.setTheme writes the night bits of the application configuration's
 * uiMode, and that getTheme gives back the last theme set. It also checks that ResourceUtils reads
 * colors and strings through its static context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeTest {

    @Test
    public void themeNameSetsTheNightBitsOfTheConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.context = app;
        ThemeHelper.setTheme("dark");
        assertTrue(ThemeHelper.isNightMode(app.getResources().getConfiguration().uiMode));
        ThemeHelper.setTheme("light");
        // Masking with UI_MODE_NIGHT_MASK compares only the night bits; for example, a normal-type
        // uiMode of 0x11 masks to 0x10, which is UI_MODE_NIGHT_NO.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertFalse(ThemeHelper.isNightMode(app.getResources().getConfiguration().uiMode));
    }

    @Test
    public void theThemeSetIsTheThemeReported() {
        ResourceUtils.context = RuntimeEnvironment.getApplication();
        ThemeHelper.setTheme("dark");
        assertEquals("dark", ThemeHelper.getTheme());
        // Sets light again so the dark theme set here is not left for later tests.
        ThemeHelper.setTheme("light");
    }

    @Test
    public void resourcesAreReadThroughTheAppContext() {
        // With no context, getColor gives 0 instead of a color.
        ResourceUtils.context = null;
        assertEquals(0, ResourceUtils.getColor(R.color.ui_common_blue1_color));
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.context = app;
        assertEquals(app.getResources().getColor(R.color.ui_common_blue1_color), ResourceUtils.getColor(R.color.ui_common_blue1_color));
        assertEquals(app.getString(R.string.dt_empty_view_retry), ResourceUtils.getString(R.string.dt_empty_view_retry));
    }
}
