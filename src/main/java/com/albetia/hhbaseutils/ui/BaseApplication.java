/*
 * Holds a lazily built ThemeConfig that carries the top background color read from the color
 * resources.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Application;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.R;

/**
 * 应用基类，提供页面共用的主题设置（顶部导航栏的背景色取自颜色资源 hh_top_background）。
 */
public class BaseApplication extends Application {
    private ThemeConfig themeConfig;

    public ThemeConfig getThemeConfig() {
        // The color is read on the first call rather than in onCreate; every later call returns
        // the same instance without reading the resource again.
        if (themeConfig == null) {
            themeConfig = new ThemeConfig(ContextCompat.getColor(this, R.color.hh_top_background));
        }
        return themeConfig;
    }

    public static class ThemeConfig {
        private final int backgroundColor;

        ThemeConfig(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
