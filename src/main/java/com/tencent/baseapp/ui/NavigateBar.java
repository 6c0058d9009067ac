package com.tencent.baseapp.ui;

/**
 * The host's title bar. Navigation mode: 0 standard, 1 list, 2 tabs.
 */
public interface NavigateBar {
    /**
     * Any mode other than 1 or 2, such as 7, gives standard.
     */
    void setNavigationMode(int mode);

    void setTitle(CharSequence title);

    void setNavigateBarShown(boolean shown);

    void setIconResource(int resId);

    void setSubtitle(CharSequence subtitle);

    void setHomeAsUpEnabled(boolean homeAsUpEnabled);
}
