/*
 * Lets a hosted fragment reach its host's navigate bar and add or remove key, menu, navigate,
 * touch and window callbacks. BaseHostActivityTest shows that registering null or an already
 * registered callback is ignored.
 */
package com.tencent.baseapp.ui;

import android.view.KeyEvent;

/**
 * What a hosted fragment reaches of its host: the navigate bar and the callback registrations.
 */
public interface ActivityHost {
    NavigateBar getNavigateBar();

    void registerForKeyEvent(KeyEvent.Callback callback);

    void registerForMenuCallback(MenuCallback callback);

    void registerForNavigateEvent(NavigateCallback callback);

    void registerForTouchCallback(TouchCallback callback);

    void registerForWindowCallback(WindowCallback callback);

    void unregisterForKeyEvent(KeyEvent.Callback callback);

    void unregisterForMenuCallback(MenuCallback callback);

    void unregisterForNavigateEvent(NavigateCallback callback);

    void unregisterForTouchCallback(TouchCallback callback);

    void unregisterForWindowCallback(WindowCallback callback);
}
