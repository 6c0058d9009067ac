package com.tencent.baseapp.ui;

/**
 * Asked newest first; if none consumes, the activity finishes.
 */
public interface NavigateCallback {
    /**
     * True consumes the up event.
     */
    boolean canNavigateUp();
}
