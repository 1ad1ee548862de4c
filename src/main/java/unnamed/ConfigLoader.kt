/*
 * Finds a ConfigInterface implementation named in the app's manifest meta-data and creates it by
 * reflection. It reads the Context held by the ConfigManager2 singleton, so that context must be
 * set before any call.
 */
package unnamed

import android.content.pm.PackageManager
import android.text.TextUtils

import com.alibaba.android.dingtalk.config.base.ConfigInterface

object ConfigLoader {

    // Looks for a meta-data key of the form "$Classpath:ConfigInterface:<implementation class>"
    @JvmStatic
    @Throws(
        PackageManager.NameNotFoundException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class
    )
    fun loadConfig(): ConfigInterface? {
        val context = ConfigManager2.getInstance().context
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES
        ) ?: return null

        val metaData = applicationInfo.metaData ?: return null

        for (name in metaData.keySet()) {
            val items = name?.split(":") ?: return null
            // For example, a key that splits into "$Classpath", "ConfigInterface" and "a.b.Impl"
            // matches, and class a.b.Impl is loaded.
            if (TextUtils.equals("\$Classpath", items[0])
                && TextUtils.equals(ConfigInterface::class.java.simpleName, items[1])
                && !TextUtils.isEmpty(items[2])
            ) {
                // The class needs a no-argument constructor, and the first matching key found
                // while iterating is the one used.
                return Class.forName(items[2]).newInstance() as ConfigInterface
            }
        }

        return null
    }
}
