/*
 * Hosts screens as fragments in the window's content view and routes input to callbacks that those
 * screens register. Each key, touch and Up event goes first to a HostDelegate, whose registered
 * callbacks can consume it. The AppCompatActivity handling runs only when none of them does, while
 * context-menu close and window-focus changes reach both. Every startFragment overload funnels
 * into performStartFragment, which builds the fragment from an intent's component class and extras
 * and commits a replace that runs at once. The delegate is created in onCreate, and the navigate
 * bar it owns is set up at the end of onCreate.
 */
package com.tencent.baseapp.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

public class BaseHostActivity extends AppCompatActivity implements ActivityHost {
    /**
     * Title string resource applied in onCreate when non-zero; zero skips the setTitle call and
     * leaves the activity's existing title.
     */
    private int titleResId;
    /**
     * Assigned in onCreate and dereferenced by every forwarding method below, so none of them may
     * be called before onCreate.
     */
    private HostDelegate delegate;

    /**
     * Returns the class named by the intent's explicit component, or null when the intent or its
     * component is null; performStartFragment rejects that null as an empty name.
     */
    private static String getComponentClassName(Intent intent) {
        ComponentName componentName = (intent != null) ? intent.getComponent() : null;
        return (componentName != null) ? componentName.getClassName() : null;
    }

    public FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public NavigateBar getNavigateBar() {
        return delegate.getNavigateBar();
    }

    public void invalidateHost(int target) {
        delegate.invalidate(target);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        delegate.dispatchContextMenuClosed(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the delegate is non-null while the superclass runs its
        // creation work, such as restoring fragments that may register callbacks.
        delegate = new HostDelegate(this);
        super.onCreate(savedInstanceState);
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        // Runs last, after super.onCreate, so the navigate bar can look up the support action bar
        // and push its cached state to it.
        delegate.initNavigateBar(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Registered key callbacks see the event first, with action code 0 for down (1 up, 2
        // multiple, 3 long press), and the framework handles it only when none returns true.
        boolean processed = delegate.dispatchKey(0, keyCode, event);
        if (!processed) processed = super.onKeyDown(keyCode, event);
        return processed;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean processed = delegate.dispatchKey(3, keyCode, event);
        if (!processed) processed = super.onKeyLongPress(keyCode, event);
        return processed;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        boolean processed = delegate.dispatchKey(2, keyCode, event);
        if (!processed) processed = super.onKeyMultiple(keyCode, repeatCount, event);
        return processed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = delegate.dispatchKey(1, keyCode, event);
        if (!processed) processed = super.onKeyUp(keyCode, event);
        return processed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A navigate callback that reports it can go up consumes the Up press, and the activity
        // stays open.
        if (delegate.dispatchNavigateUp()) {
            return true;
        }
        // When neither a callback nor the framework handles Up, the activity finishes, and the
        // method reports true in every case.
        if (!super.onSupportNavigateUp()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = delegate.dispatchTouchEvent(event);
        if (!processed) processed = super.onTouchEvent(event);
        return processed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.dispatchWindowFocusChanged(hasFocus);
    }

    protected void performStartFragment(Intent intent, boolean addToBackStack,
                                        boolean allowStateLoss) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            throw new IllegalStateException("Fragment "
                    + this + " not attached to FragmentManager");
        }
        // A null intent or one without an explicit component yields a null name and fails the
        // check below.
        String className = getComponentClassName(intent);
        if (TextUtils.isEmpty(className)) {
            throw new IllegalStateException("No fragment specified");
        }
        // Empty extras are turned into null so the fragment is created with no arguments bundle
        // rather than an empty one.
        Bundle args = intent.getExtras();
        if (args != null && args.isEmpty()) {
            args = null;
        }
        FragmentTransaction transaction = beginTransaction();
        Fragment fragment = Fragment.instantiate(this, className, args);
        // Replaces whatever fragment currently sits in the content view with the new one.
        transaction.replace(android.R.id.content, fragment);
        // The back stack is used only when the flag is on and something is already shown or stacked
        addToBackStack = addToBackStack && (fragmentManager.findFragmentById(android.R.id.content) != null
                || fragmentManager.getBackStackEntryCount() > 0);
        // For example, a first startFragment(intent, true) on an empty container records no back
        // stack entry, so Back cannot return to a blank screen, but a second call with true does
        // record one.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        } else {
            // Once marked this way, any later addToBackStack on this transaction would throw.
            transaction.disallowAddToBackStack();
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        // Runs the committed transaction immediately, so the new fragment is attached when this
        // method returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void registerForKeyEvent(KeyEvent.Callback callback) {
        delegate.registerForKeyEvent(callback);
    }

    @Override
    public void registerForMenuCallback(MenuCallback callback) {
        delegate.registerForMenuCallback(callback);
    }

    @Override
    public void registerForNavigateEvent(NavigateCallback callback) {
        delegate.registerForNavigateEvent(callback);
    }

    @Override
    public void registerForTouchCallback(TouchCallback callback) {
        delegate.registerForTouchCallback(callback);
    }

    @Override
    public void registerForWindowCallback(WindowCallback callback) {
        delegate.registerForWindowCallback(callback);
    }

    /**
     * The shorter overloads default addToBackStack and allowLoss to false.
     */
    public void startFragment(Intent intent) {
        startFragment(intent, false);
    }

    public void startFragment(Intent intent, boolean addToBackStack) {
        startFragment(intent, addToBackStack, false);
    }

    public void startFragment(Intent intent, boolean addToBackStack, boolean allowLoss) {
        performStartFragment(intent, addToBackStack, allowLoss);
    }

    public void startFragment(Class<?> clazz, Bundle extras) {
        startFragment(clazz, extras, false);
    }

    public void startFragment(Class<?> clazz, Bundle extras, boolean addToBackStack) {
        startFragment(clazz, extras, addToBackStack, false);
    }

    /**
     * Builds an explicit intent naming clazz in this app, and null or empty extras are not copied,
     * so the fragment then receives no arguments.
     */
    public void startFragment(Class<?> clazz, Bundle extras, boolean addToBackStack,
                              boolean allowLoss) {
        Intent intent = new Intent(this, clazz);
        if (extras != null && !extras.isEmpty()) {
            intent.putExtras(extras);
        }
        performStartFragment(intent, addToBackStack, allowLoss);
    }

    @Override
    public void unregisterForKeyEvent(KeyEvent.Callback callback) {
        delegate.unregisterForKeyEvent(callback);
    }

    @Override
    public void unregisterForMenuCallback(MenuCallback callback) {
        delegate.unregisterForMenuCallback(callback);
    }

    @Override
    public void unregisterForNavigateEvent(NavigateCallback callback) {
        delegate.unregisterForNavigateEvent(callback);
    }

    @Override
    public void unregisterForTouchCallback(TouchCallback callback) {
        delegate.unregisterForTouchCallback(callback);
    }

    @Override
    public void unregisterForWindowCallback(WindowCallback callback) {
        delegate.unregisterForWindowCallback(callback);
    }
}
