/*
 * Holds one process-wide instance with an app Context and a ConfigInterface loaded on first
 * request through ConfigLoader, then cached.
 */
package unnamed

import android.content.Context

import com.alibaba.android.dingtalk.config.base.ConfigInterface

class ConfigManager2 private constructor() {

    @Volatile
    private var config: ConfigInterface? = null

    lateinit var context: Context

    companion object {
        private val lazyInstance = lazy {
            ConfigManager2()
        }

        @JvmStatic
        fun getInstance(): ConfigManager2 {
            return lazyInstance.value
        }
    }

    @Throws(Throwable::class)
    @Synchronized
    fun getConfig(): ConfigInterface {
        // A failed load leaves config null, so a later call tries the lookup again.
        if (config == null) {
            config = ConfigLoader.loadConfig()

            if (config == null) {
                throw RuntimeException("Can not found ConfigImpl")
            }
        }

        return config!!
    }
}
