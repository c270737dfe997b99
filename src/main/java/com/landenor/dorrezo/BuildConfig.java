package com.landenor.dorrezo;

/**
 * BuildConfig
 * 项目构建配置。
 */

public final class BuildConfig {
    // 是否为 Debug 构建
    public static final boolean DEBUG = true;
}
