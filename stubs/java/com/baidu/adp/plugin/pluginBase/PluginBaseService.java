package com.baidu.adp.plugin.pluginBase;

import android.app.Service;

/** Stands in for the host framework's plug-in service base: a plain Service here. */
public abstract class PluginBaseService extends Service {
}
