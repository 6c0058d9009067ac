// Stand-in for the ad SDK's global settings (an ad service that can't be had).
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.ICustomAdDataGenerator;

public final class GlobalSetting {
    private static volatile ICustomAdDataGenerator customAdDataGenerator;
    private static volatile String customADActivityClassName;
    private static volatile String customRewardvideoPortraitActivityClassName;
    private static volatile String customRewardvideoLandscapeActivityClassName;

    private GlobalSetting() {
    }

    public static void setiCustomAdDataGenerator(ICustomAdDataGenerator generator) {
        customAdDataGenerator = generator;
    }

    public static ICustomAdDataGenerator getiCustomAdDataGenerator() {
        return customAdDataGenerator;
    }

    public static void releaseCustomAdDataGenerator() {
        customAdDataGenerator = null;
    }

    public static void setCustomADActivityClassName(String className) {
        customADActivityClassName = className;
    }

    public static String getCustomADActivityClassName() {
        return customADActivityClassName;
    }

    public static void setCustomRewardvideoPortraitActivityClassName(String className) {
        customRewardvideoPortraitActivityClassName = className;
    }

    public static String getCustomRewardvideoPortraitActivityClassName() {
        return customRewardvideoPortraitActivityClassName;
    }

    public static void setCustomRewardvideoLandscapeActivityClassName(String className) {
        customRewardvideoLandscapeActivityClassName = className;
    }

    public static String getCustomRewardvideoLandscapeActivityClassName() {
        return customRewardvideoLandscapeActivityClassName;
    }
}
