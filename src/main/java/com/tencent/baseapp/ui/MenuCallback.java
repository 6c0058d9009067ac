/*
 * Told when a context menu closes; every registered callback hears it.
 */
package com.tencent.baseapp.ui;

import android.view.Menu;

public interface MenuCallback {
    void onContextMenuClosed(Menu menu);
}
