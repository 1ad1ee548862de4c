// Stands for the plugin loader SDK's init listener: told whether a plugin is ready.
package com.calbetra.agileplugin;

public interface IPluginInitListener {
    void onPluginInit(boolean success, String msg, int errorCode);
}
