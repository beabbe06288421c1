package com.baidu.tieba.pluginall;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
