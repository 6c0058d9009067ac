/*
 * Keeps the per-activity lists of key, touch, navigate, menu and window callbacks that a host
 * activity forwards its events to. It also owns a navigate bar for title, subtitle, icon,
 * visibility, home-as-up and navigation mode. Registration puts new callbacks at the front, so
 * dispatch asks the newest first; consumable events stop at the first callback returning true,
 * while notifications reach every callback. For an AppCompatActivity the navigate bar caches each
 * setting and mirrors it onto the support action bar, which it obtains only when initNavigateBar
 * runs from the host's onCreate, and settings made before that are stored and applied together
 * then. Other activities get a bar whose setters do nothing.
 */
package com.tencent.baseapp.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import java.util.ArrayList;

public class HostDelegate implements ActivityHost {
    /**
     * Fixed at construction from the activity's type and handed out unchanged by getNavigateBar.
     */
    private final NavigateBarBase navigateBar;
    private final FragmentActivity activity;

    /**
     * Each list holds a callback at most once, newest first. Key, touch and navigate lists stop at
     * the first callback that returns true, while menu and window lists notify every entry.
     */
    private final ArrayList<WindowCallback> windowCallbacks = new ArrayList<WindowCallback>();
    private final ArrayList<TouchCallback> touchCallbacks = new ArrayList<TouchCallback>();
    private final ArrayList<KeyEvent.Callback> keyCallbacks = new ArrayList<KeyEvent.Callback>();
    private final ArrayList<NavigateCallback> navigateCallbacks = new ArrayList<NavigateCallback>();
    private final ArrayList<MenuCallback> menuCallbacks = new ArrayList<MenuCallback>();

    public HostDelegate(FragmentActivity activity) {
        this.activity = activity;
        // AppCompat activities get a bar that mirrors its state onto the support action bar, and
        // any other FragmentActivity gets one whose setters are ignored.
        if (activity instanceof AppCompatActivity) {
            navigateBar = new ActionBarNavigateBar((AppCompatActivity) activity);
        } else {
            navigateBar = new DefaultNavigateBar();
        }
    }

    /**
     * Asks key callbacks newest first and returns true at the first that consumes the event, while
     * an empty list gives false so the activity falls back to its own handling.
     */
    private boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        for (KeyEvent.Callback callback : keyCallbacks) {
            if (callback.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    private boolean dispatchKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        for (KeyEvent.Callback callback : keyCallbacks) {
            if (callback.onKeyMultiple(keyCode, repeatCount, event)) {
                return true;
            }
        }
        return false;
    }

    private boolean dispatchKeyLongPress(int keyCode, KeyEvent event) {
        for (KeyEvent.Callback callback : keyCallbacks) {
            if (callback.onKeyLongPress(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    private boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        for (KeyEvent.Callback callback : keyCallbacks) {
            if (callback.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any target other than 0 is ignored, so the call does nothing.
     */
    public void invalidate(int target) {
        // target 0 refreshes the options menu
        if (target == 0) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Must be called after the activity's super.onCreate, because the action-bar variant fetches
     * the support action bar here.
     */
    final void initNavigateBar(Bundle savedInstanceState) {
        this.navigateBar.onCreateNavigateBar(savedInstanceState);
    }

    /**
     * Every menu callback is told, since a close notification has no result for one callback to
     * consume.
     */
    final void dispatchContextMenuClosed(Menu menu) {
        for (MenuCallback callback : menuCallbacks) {
            callback.onContextMenuClosed(menu);
        }
    }

    /**
     * Every window callback hears each focus change; none can stop it reaching the others.
     */
    final void dispatchWindowFocusChanged(boolean hasFocus) {
        for (WindowCallback callback : windowCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * True as soon as one callback's canNavigateUp reports true, and the host then treats Up as
     * handled and does not finish.
     */
    final boolean dispatchNavigateUp() {
        for (NavigateCallback callback : navigateCallbacks) {
            if (callback.canNavigateUp()) {
                return true;
            }
        }
        return false;
    }

    // action: 0 key down, 1 key up, 2 key multiple, 3 long press
    final boolean dispatchKey(int action, int keyCode, KeyEvent event) {
        switch (action) {
            case 0:
                return dispatchKeyDown(keyCode, event);

            case 1:
                return dispatchKeyUp(keyCode, event);

            case 2:
                return dispatchKeyMultiple(keyCode, event.getRepeatCount(), event);

            case 3:
                return dispatchKeyLongPress(keyCode, event);
        }
        // An unknown action code falls through to false, so the host lets the framework handle the
        // event.
        return false;
    }

    /**
     * Newest-first like key dispatch, and a true from any callback keeps the event away from the
     * activity's own onTouchEvent.
     */
    final boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchCallback callback : touchCallbacks) {
            if (callback.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public NavigateBar getNavigateBar() {
        return navigateBar;
    }

    @Override
    public void registerForKeyEvent(KeyEvent.Callback callback) {
        // Inserting at index 0 makes the latest registration the first one asked. For example,
        // registering A then B gives [B, A], so B can consume a key before A sees it. Registering
        // A again leaves the order as it was, because duplicates are skipped.
        if (callback != null && !keyCallbacks.contains(callback)) {
            keyCallbacks.add(0, callback);
        }
    }

    @Override
    public void registerForMenuCallback(MenuCallback callback) {
        if (callback != null && !menuCallbacks.contains(callback)) {
            menuCallbacks.add(0, callback);
        }
    }

    @Override
    public void registerForNavigateEvent(NavigateCallback callback) {
        if (callback != null && !navigateCallbacks.contains(callback)) {
            navigateCallbacks.add(0, callback);
        }
    }

    @Override
    public void registerForTouchCallback(TouchCallback callback) {
        if (callback != null && !touchCallbacks.contains(callback)) {
            touchCallbacks.add(0, callback);
        }
    }

    @Override
    public void registerForWindowCallback(WindowCallback callback) {
        if (callback != null && !windowCallbacks.contains(callback)) {
            windowCallbacks.add(0, callback);
        }
    }

    @Override
    public void unregisterForKeyEvent(KeyEvent.Callback callback) {
        // Removal goes by equals, and unregistering a callback that was never added leaves the
        // list unchanged.
        if (callback != null) {
            keyCallbacks.remove(callback);
        }
    }

    @Override
    public void unregisterForMenuCallback(MenuCallback callback) {
        if (callback != null) {
            menuCallbacks.remove(callback);
        }
    }

    @Override
    public void unregisterForNavigateEvent(NavigateCallback callback) {
        if (callback != null) {
            navigateCallbacks.remove(callback);
        }
    }

    @Override
    public void unregisterForTouchCallback(TouchCallback callback) {
        if (callback != null) {
            touchCallbacks.remove(callback);
        }
    }

    @Override
    public void unregisterForWindowCallback(WindowCallback callback) {
        if (callback != null) {
            windowCallbacks.remove(callback);
        }
    }

    /**
     * Used for activities without AppCompat; it inherits only no-op setters, so title, icon and
     * other calls have no visible effect.
     */
    private static class DefaultNavigateBar extends NavigateBarBase {

    }

    /**
     * Keeps its own copy of every setting so values set before the action bar is known are not
     * lost, and onCreateNavigateBar later pushes them all at once.
     */
    private static class ActionBarNavigateBar extends NavigateBarBase {
        private ActionBar actionBar;
        private final AppCompatActivity activity;

        /**
         * Mode code mapped by toNavigationMode: 1 list, 2 tabs, anything else standard.
         */
        private int navigationMode = 0;
        private boolean showing;
        private CharSequence title, subtitle;
        private Drawable icon;
        private boolean homeAsUp;

        /**
         * Last resource passed to setIconResource. Because it starts at 0, a call of
         * setIconResource(0) before any other icon call changes nothing.
         */
        private int iconResId;

        /**
         * Starts visible, with the activity's title at construction time and its declared icon,
         * and with home-as-up off.
         */
        public ActionBarNavigateBar(AppCompatActivity activity) {
            this.activity = activity;
            this.showing = true;
            this.title = getActivityTitle();
            this.icon = getActivityIcon();
            this.homeAsUp = false;
        }

        /**
         * Replays every cached value and does nothing while no action bar has been found.
         */
        private void applyState() {
            ActionBar actionBar = this.actionBar;
            if (actionBar == null) {
                return;
            }
            if (showing) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setNavigationMode(toNavigationMode(navigationMode));
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
            actionBar.setIcon(icon);
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        /**
         * Null-safe equality: two nulls are equal, null against a non-null value is not, and
         * otherwise equals decides.
         */
        private static boolean objectsEqual(Object a1, Object a2) {
            return a1 != null ? a1.equals(a2) : a2 == null;
        }

        private CharSequence getActivityTitle() {
            return activity.getTitle();
        }

        /**
         * Any failure from the package manager gives a null icon instead of an exception.
         */
        private Drawable getActivityIcon() {
            PackageManager packageManager = activity.getPackageManager();
            try {
                return packageManager.getActivityIcon(activity.getComponentName());
            } catch (Throwable ignored) {
                return null;
            }
        }

        private Drawable getDrawableById(int drawableId) {
            return activity.getResources().getDrawable(drawableId);
        }

        private int toNavigationMode(int navigationMode) {
            switch (navigationMode) {
                case 1:
                    return ActionBar.NAVIGATION_MODE_LIST;
                case 2:
                    return ActionBar.NAVIGATION_MODE_TABS;
            }
            return ActionBar.NAVIGATION_MODE_STANDARD;
        }

        @Override
        public void setNavigationMode(int navigationMode) {
            // Each setter skips an unchanged value and touches the action bar only once it exists.
            // The cached field is still updated, so applyState can replay it later.
            if (this.navigationMode != navigationMode) {
                this.navigationMode = navigationMode;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    actionBar.setNavigationMode(toNavigationMode(navigationMode));
                }
            }
        }

        @Override
        protected void onCreateNavigateBar(Bundle savedInstanceState) {
            // getSupportActionBar is null when the activity's theme has no action bar, and then
            // the setters only update the cache.
            this.actionBar = activity.getSupportActionBar();
            applyState();
        }

        @Override
        public void setTitle(CharSequence title) {
            // For example, setting the same title twice does nothing on the second call, while
            // setting null after a title clears it in both the cache and the action bar.
            if (!objectsEqual(this.title, title)) {
                this.title = title;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
            }
        }

        @Override
        public void setNavigateBarShown(boolean shown) {
            if (this.showing != shown) {
                this.showing = shown;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    if (shown) {
                        actionBar.show();
                    } else {
                        actionBar.hide();
                    }
                }
            }
        }

        @Override
        public void setIconResource(int resId) {
            if (iconResId != resId) {
                iconResId = resId;
                // The drawable is cached for applyState while the live action bar is given the
                // resource id directly, and resId 0 leaves the cached icon null.
                icon = resId != 0 ? getDrawableById(resId) : null;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    actionBar.setIcon(resId);
                }
            }
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            if (!objectsEqual(this.subtitle, subtitle)) {
                this.subtitle = subtitle;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    actionBar.setSubtitle(subtitle);
                }
            }
        }

        @Override
        public void setHomeAsUpEnabled(boolean enabled) {
            if (this.homeAsUp != enabled) {
                this.homeAsUp = enabled;
                ActionBar actionBar = this.actionBar;
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(enabled);
                }
            }
        }
    }

    /**
     * Supplies empty versions of every NavigateBar method and of the creation hook, so a subclass
     * overrides only what it supports.
     */
    private static abstract class NavigateBarBase implements NavigateBar {

        @Override
        public void setNavigationMode(int mode) {

        }

        protected void onCreateNavigateBar(Bundle savedInstanceState) {

        }

        @Override
        public void setTitle(CharSequence title) {

        }

        @Override
        public void setNavigateBarShown(boolean shown) {

        }

        @Override
        public void setIconResource(int resId) {

        }

        @Override
        public void setSubtitle(CharSequence subtitle) {

        }

        @Override
        public void setHomeAsUpEnabled(boolean homeAsUpEnabled) {

        }

    }

}
