/*
 * Drives BaseHostActivity under Robolectric and checks what a caller relies on. It covers starting
 * fragments by class or intent, back stack rules, callback dispatch and the navigate bar's mapping
 * onto the support action bar. It also covers bar values set during restore, HostDelegate on a
 * plain FragmentActivity, and invalidateHost. Recorder instances append to the shared calls list,
 * so each assertion on that list checks both which callbacks ran and their order. Key, touch and
 * navigate events go to the newest callback first and stop at the first consumer, while window
 * focus and context-menu close reach every callback.
 */
package com.tencent.baseapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHostActivityTest {
    /**
     * Kept alongside the activity because the restore test needs it for saveInstanceState.
     */
    private ActivityController<BaseHostActivity> controller;
    private BaseHostActivity activity;
    /**
     * JUnit makes a new test instance per test, so this list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    /** A caller's fragment: shows its "text" argument, sets the bar title and counts menus. */
    public static class TextFragment extends Fragment {
        /**
         * Counts onCreateOptionsMenu calls, so invalidateHostZeroRebuildsTheOptionsMenu can tell
         * whether the menu was rebuilt.
         */
        int menusCreated;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this, onCreateOptionsMenu is never called and menusCreated cannot change.
            setHasOptionsMenu(true);
            // On restore this runs inside the activity's super.onCreate, before the support action
            // bar exists; that is the case
            // barValuesSetBeforeTheActionBarExistsAreAppliedByOnCreate depends on.
            if (getArguments() != null && getArguments().containsKey("title")) {
                ((ActivityHost) getActivity()).getNavigateBar().setTitle(getArguments().getString("title"));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getContext());
            // Arguments can be null: startFragment passes none for an empty Bundle.
            view.setText(getArguments() == null ? "" : getArguments().getString("text"));
            return view;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            menusCreated++;
        }
    }

    /** Records each call under its name; consumes when asked to. */
    private class Recorder implements KeyEvent.Callback, TouchCallback, WindowCallback,
            MenuCallback, NavigateCallback {
        final String name;
        final boolean consume;

        Recorder(String name, boolean consume) {
            this.name = name;
            this.consume = consume;
        }

        /**
         * Each Recorder gives the same answer to every call, so a test fixes who consumes when it
         * builds the Recorder.
         */
        private boolean record(String event) {
            calls.add(name + ":" + event);
            return consume;
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return record("down");
        }

        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return record("long");
        }

        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return record("up");
        }

        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
            // Records the count the host passes on. In the key test the call passes 9 but the
            // event was built with repeat 3, and "multiple3" is expected.
            return record("multiple" + count);
        }

        public boolean onTouchEvent(MotionEvent event) {
            return record("touch");
        }

        public void onWindowFocusChanged(boolean hasFocus) {
            record("focus" + hasFocus);
        }

        public void onContextMenuClosed(Menu menu) {
            record("menu");
        }

        public boolean canNavigateUp() {
            return record("up?");
        }
    }

    @Before
    public void setUp() {
        // setup() drives create, start and resume, so each test gets a resumed activity with its
        // action bar in place.
        controller = Robolectric.buildActivity(BaseHostActivity.class).setup();
        activity = controller.get();
    }

    private Bundle args(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Started fragments are placed in android.R.id.content, so this finds the one on screen.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String shownText() {
        return ((TextView) shown().getView()).getText().toString();
    }

    @Test
    public void startFragmentShowsTheNamedFragmentWithItsArguments() {
        activity.startFragment(TextFragment.class, args("text", "hello"));
        assertEquals("hello", shownText());

        // The intent's component names the fragment class and its extras become the fragment's
        // arguments.
        Intent intent = new Intent(activity, TextFragment.class).putExtra("text", "by intent");
        activity.startFragment(intent);
        assertEquals("by intent", shownText());

        // An empty Bundle, given directly or as intent extras, reaches the fragment as null
        // arguments.
        activity.startFragment(TextFragment.class, new Bundle());
        assertNull(shown().getArguments());
        activity.startFragment(new Intent(activity, TextFragment.class).putExtras(new Bundle()));
        assertNull(shown().getArguments());
    }

    @Test
    public void backStackIsUsedOnlyWhenAskedAndSomethingIsShown() {
        // Nothing is shown yet, so no entry is added even though one is asked for.
        activity.startFragment(TextFragment.class, args("text", "first"), true);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.startFragment(TextFragment.class, args("text", "second"), false);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // With "second" on screen, this call adds the one entry; popping it brings "second" back.
        activity.startFragment(TextFragment.class, args("text", "third"), true, true);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("second", shownText());
    }

    @Test(expected = IllegalStateException.class)
    public void intentNamingNoFragmentIsRefused() {
        try {
            // An intent with an action but no component names no fragment. The catch checks the
            // message and rethrows, so the expected exception still satisfies the test.
            activity.startFragment(new Intent("no.component"));
        } catch (IllegalStateException e) {
            assertEquals("No fragment specified", e.getMessage());
            throw e;
        }
    }

    @Test
    public void keysGoToTheNewestCallbackFirstAndStopAtTheFirstConsumer() {
        // Registered first but consumes; the newer Recorder declines, so both are asked, newer
        // first.
        Recorder older = new Recorder("older", true);
        activity.registerForKeyEvent(older);
        activity.registerForKeyEvent(new Recorder("newer", false));
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        // A callback consumed the back key, so the framework default never ran and tracking did
        // not start.
        assertEquals(0, down.getFlags() & KeyEvent.FLAG_START_TRACKING);
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, down));
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_A, down));
        // The result is true because "older" consumes. The callbacks see a count of 3, the event's
        // repeat, not the 9 passed here.
        assertTrue(activity.onKeyMultiple(KeyEvent.KEYCODE_A, 9, multiple));
        assertEquals(List.of("newer:down", "older:down", "newer:up", "older:up", "newer:long",
                "older:long", "newer:multiple3", "older:multiple3"), calls);

        // Once no callback consumes, the framework default runs: back starts tracking.
        activity.unregisterForKeyEvent(older);
        down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertTrue((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
    }

    @Test
    public void registrationIgnoresNullAndDuplicates() {
        Recorder recorder = new Recorder("r", false);
        // Null is ignored and the second registration of the same Recorder adds nothing, so one
        // touch yields a single "r:touch".
        activity.registerForTouchCallback(null);
        activity.registerForTouchCallback(recorder);
        activity.registerForTouchCallback(recorder);
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(touch);
        assertEquals(List.of("r:touch"), calls);

        // After unregistering, the touch reaches no Recorder and calls stays at one entry.
        activity.unregisterForTouchCallback(recorder);
        activity.onTouchEvent(touch);
        assertEquals(1, calls.size());
    }

    @Test
    public void touchStopsAtTheFirstConsumer() {
        activity.registerForTouchCallback(new Recorder("older", false));
        // The newest Recorder consumes, so the older one is never asked.
        activity.registerForTouchCallback(new Recorder("newer", true));
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertEquals(List.of("newer:touch"), calls);
    }

    @Test
    public void windowFocusAndContextMenuClosedReachEveryCallback() {
        Recorder first = new Recorder("first", true);
        Recorder second = new Recorder("second", true);
        activity.registerForWindowCallback(first);
        activity.registerForWindowCallback(second);
        activity.registerForMenuCallback(first);
        activity.registerForMenuCallback(second);
        // Both Recorders return true as callbacks, yet each hears focus and menu close, newest
        // first, since these returns are void.
        activity.onWindowFocusChanged(true);
        activity.onContextMenuClosed(null);
        assertEquals(List.of("second:focustrue", "first:focustrue", "second:menu", "first:menu"), calls);

        // Each list now holds one Recorder: "second" for focus and "first" for menu. The next two
        // events add just those entries at indexes 4 and 5.
        activity.unregisterForWindowCallback(first);
        activity.unregisterForMenuCallback(second);
        activity.onWindowFocusChanged(false);
        activity.onContextMenuClosed(null);
        assertEquals(List.of("second:focusfalse", "first:menu"), calls.subList(4, 6));
    }

    @Test
    public void navigateUpIsConsumedByTheFirstCallbackThatCanElseTheActivityFinishes() {
        Recorder refuses = new Recorder("refuses", false);
        Recorder consumes = new Recorder("consumes", true);
        // Registered before "refuses", so "refuses" is asked first, declines, and "consumes" then
        // takes the event.
        activity.registerForNavigateEvent(consumes);
        activity.registerForNavigateEvent(refuses);
        assertTrue(activity.onSupportNavigateUp());
        assertEquals(List.of("refuses:up?", "consumes:up?"), calls);
        assertFalse(activity.isFinishing());

        // With only the declining Recorder left, the call still returns true but finishes the
        // activity.
        activity.unregisterForNavigateEvent(consumes);
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigateBarReachesTheSupportActionBar() {
        NavigateBar bar = activity.getNavigateBar();
        bar.setTitle("Title");
        bar.setSubtitle("Subtitle");
        bar.setIconResource(android.support.v7.appcompat.R.drawable.abc_ic_star_black_16dp);
        // Mode 1 maps to NAVIGATION_MODE_LIST and 2 to TABS; any other value, such as 7 below,
        // gives STANDARD.
        bar.setNavigationMode(1);
        bar.setHomeAsUpEnabled(true);
        bar.setNavigateBarShown(false);

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Title", actionBar.getTitle());
        assertEquals("Subtitle", actionBar.getSubtitle());
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(toolbar.getWrapper().hasIcon());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(actionBar.isShowing());

        bar.setNavigationMode(2);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        bar.setNavigationMode(7);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, actionBar.getNavigationMode());
        bar.setNavigateBarShown(true);
        // The hide at 531 is checked without idling, but showing is checked only after the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actionBar.isShowing());
    }

    @Test
    public void barValuesSetBeforeTheActionBarExistsAreAppliedByOnCreate() {
        activity.startFragment(TextFragment.class, args("title", "restored"));
        Bundle saved = new Bundle();
        // Saving through the controller captures the fragment, whose onCreate sets the title again
        // during restore.
        controller.saveInstanceState(saved);

        // The restored fragment sets the title inside super.onCreate, before the bar is read.
        BaseHostActivity restored = Robolectric.buildActivity(BaseHostActivity.class).setup(saved).get();
        // The title set while the bar did not yet exist is expected on the new activity's support
        // action bar.
        assertEquals("restored", restored.getSupportActionBar().getTitle());
    }

    @Test
    public void plainFragmentActivityGetsABarThatDoesNothing() {
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CharSequence title = plain.getTitle();
        // A plain FragmentActivity has no support action bar, so the bar from this delegate is
        // expected to change nothing, as the unchanged title shows.
        HostDelegate delegate = new HostDelegate(plain);
        delegate.getNavigateBar().setTitle("ignored");
        delegate.getNavigateBar().setNavigateBarShown(false);
        assertEquals(title, plain.getTitle());
    }

    @Test
    public void invalidateHostZeroRebuildsTheOptionsMenu() {
        activity.startFragment(TextFragment.class, args("text", "menu"));
        TextFragment fragment = (TextFragment) shown();
        // The looper runs first so the initial menu build is counted before the baseline is read.
        shadowOf(Looper.getMainLooper()).idle();
        int created = fragment.menusCreated;

        // Code 1 leaves the menu alone, while code 0 below rebuilds it once. Each call is followed
        // by a looper pass so any posted rebuild has run before counting.
        activity.invalidateHost(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(created, fragment.menusCreated);
        activity.invalidateHost(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(created + 1, fragment.menusCreated);
    }
}
