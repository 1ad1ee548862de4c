/*
 * A lazily created singleton that holds shared context, Application and Gson references, which
 * stay null until some caller assigns them.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

public class AppGlobals {
    private static AppGlobals instance;

    public Context context;

    public Application application;

    public Gson gson;

    private AppGlobals() {
    }

    public static AppGlobals getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second null check under the class lock stops two racing threads from each creating
        // an instance.
        synchronized (AppGlobals.class) {
            if (instance == null) {
                instance = new AppGlobals();
            }
            return instance;
        }
    }
}
