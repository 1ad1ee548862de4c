// Stands for the plugin loader SDK. Every plugin is built into this app, so a plugin asked for is
// ready at once: a listener added is told success straight away.
package com.calbetra.agileplugin;

public class AgilePluginManager {
    private static final AgilePluginManager INSTANCE = new AgilePluginManager();

    public static AgilePluginManager instance() {
        return INSTANCE;
    }

    public void addPluginInitListener(String pluginName, IPluginInitListener listener) {
        listener.onPluginInit(true, pluginName, 0);
    }

    public void removePluginInitListener(String pluginName, IPluginInitListener listener) {
    }
}
