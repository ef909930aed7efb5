/*
 * Robolectric tests that drive MainActivity through its views, toolbar menu and main looper, and
 * check that the number field, the seek bar and the eight switch images always agree on one
 * address. Each test calls start first. start can seed the "DIP_switch_saved_info" preferences
 * before the activity is built, and those preferences outlive restart, so saved state carries over
 * to the next activity. Repeating steps from a long press are driven by advancing the paused main
 * looper in units of activity.delayInMilliSeconds.
 */
package com.meltalor.dipswitchcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Drawable resource ids that assertAddress compares against; the two BOTTOM ids apply until
     * the activation menu item flips the reading way, then the two TOP ids apply.
     */
    private static final int ON_BOTTOM = R.drawable.dip_switch_on_when_activation_on_bottom;
    private static final int OFF_BOTTOM = R.drawable.dip_switch_off_when_activation_on_bottom;
    private static final int ON_TOP = R.drawable.dip_switch_on_when_activation_on_top;
    private static final int OFF_TOP = R.drawable.dip_switch_off_when_activation_on_top;
    /**
     * SWITCHES[i] is the image for bit i, with weight 1 << i, so imageView1 weighs 1 and
     * imageView8 weighs 128.
     */
    private static final int[] SWITCHES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The same preferences file the activity uses, so tests can seed and read it directly by key.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DIP_switch_saved_info", Context.MODE_PRIVATE);
    }

    /* Starts the app as Android does; seen says whether the information text was already shown once. */
    private void start(boolean seen) {
        if (seen) {
            // Writing versionCode before setup makes this start count as one where the information
            // text was already shown.
            preferences().edit().putInt("versionCode", 2).commit();
        }
        // setup() runs create, start, resume and the first layout, like a normal launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void restart() {
        // The old activity goes through pause, stop and destroy, so whatever it writes in those
        // callbacks is in the preferences before the new one is built.
        controller.pause().stop().destroy();
        // Nothing is seeded here; any versionCode the first activity stored is still there, so the
        // first-start text must not show again.
        start(false);
    }

    private EditText field() {
        return activity.findViewById(R.id.numberInput);
    }

    private TextView text() {
        return activity.findViewById(R.id.textViewAboutOrHelp);
    }

    private void type(String digits) {
        // The whole content is replaced in one edit, so the field's filter judges the complete new
        // text, such as "300", at once.
        field().getText().replace(0, field().length(), digits);
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private CharSequence menuTitle(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id).getTitle();
    }

    private void idle(long milliSeconds) {
        // Moves the main looper clock forward and runs every posted task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliSeconds));
    }

    private String html(int stringId) {
        return Html.fromHtml(activity.getString(stringId)).toString();
    }

    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /* Checks the field, the seek bar and the eight switch images against an address. */
    private void assertAddress(int address, int on, int off) {
        assertEquals(String.valueOf(address), field().getText().toString());
        assertEquals(address, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        for (int i = 0; i < 8; i++) {
            ImageButton image = activity.findViewById(SWITCHES[i]);
            // For example, address 5 is binary 101, so switches 1 and 3 expect the on image and
            // the rest expect off.
            int expected = (address & (1 << i)) != 0 ? on : off;
            // getCreatedFromResId reports which drawable resource the image was loaded from.
            assertEquals("switch " + (i + 1) + " at " + address, expected, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    private void assertAddress(int address) {
        assertAddress(address, ON_BOTTOM, OFF_BOTTOM);
    }

    @Test
    public void firstStartShowsNewlyInstalledTextOnceAndLaterStartsPutTheCursorAtTheEnd() {
        start(false);
        assertEquals(View.VISIBLE, text().getVisibility());
        assertEquals(html(R.string.newlyInstalled), text().getText().toString());
        type("123");

        restart();
        assertEquals(View.INVISIBLE, text().getVisibility());
        assertAddress(123);
        // The restored "123" has length 3, so the cursor sits after its last digit.
        assertEquals(3, field().getSelectionStart());
        assertTrue(field().hasFocus());
    }

    @Test
    public void startWithSavedAddressFromAnOlderVersionShowsUpdateTextOnce() {
        preferences().edit().putInt("savedAddress", 9).commit();
        start(false);
        assertEquals(View.VISIBLE, text().getVisibility());
        assertEquals(html(R.string.update1_1Text), text().getText().toString());
        assertAddress(9);

        restart();
        assertEquals(View.INVISIBLE, text().getVisibility());
    }

    @Test
    public void typingAnAddressSetsTheSwitchesAndTheSeekBar() {
        start(true);
        type("165");
        assertAddress(165);

        // An emptied field is accepted and counts as 0, so the plus button then gives 1.
        type("");
        assertEquals("", field().getText().toString());
        click(R.id.buttonPlus);
        assertAddress(1);

        type("0");
        // "0" followed by "5" makes "05", which parses to 5, and the field then shows "5".
        field().getText().append("5");
        assertAddress(5);

        type("25");
        // "256" is above 255 and is refused, and so is "300" below, so the field keeps 25.
        field().getText().append("6");
        assertAddress(25);
        type("300");
        assertAddress(25);
    }

    @Test
    public void movingTheSeekBarWritesTheAddressAndSetsTheSwitches() {
        start(true);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(200);
        assertAddress(200);
    }

    @Test
    public void plusAndMinusStepByOneAndStopAtTheEnds() {
        start(true);
        type("254");
        click(R.id.buttonPlus);
        assertAddress(255);
        click(R.id.buttonPlus);
        assertAddress(255);

        type("1");
        click(R.id.buttonMinus);
        assertAddress(0);
        click(R.id.buttonMinus);
        assertAddress(0);
    }

    @Test
    public void holdingPlusOrMinusStepsByTenWhilePressedAndStopsAtTheEnds() {
        start(true);
        type("240");
        View plus = activity.findViewById(R.id.buttonPlus);
        plus.setPressed(true);
        assertTrue(plus.performLongClick());
        // Each delay adds 10 while the button stays pressed: 240 becomes 250, and the next step
        // stops at 255 instead of 260.
        idle(activity.delayInMilliSeconds);
        assertAddress(250);
        idle(activity.delayInMilliSeconds);
        assertAddress(255);
        plus.setPressed(false);
        type("100");
        // Once the button is released, three more delays bring no further step, so 100 stays.
        idle(3 * activity.delayInMilliSeconds);
        assertAddress(100);

        type("15");
        View minus = activity.findViewById(R.id.buttonMinus);
        minus.setPressed(true);
        assertTrue(minus.performLongClick());
        // Two delays step down 15 to 5, then to 0, which is the floor.
        idle(2 * activity.delayInMilliSeconds);
        assertAddress(0);
        minus.setPressed(false);
        type("50");
        idle(3 * activity.delayInMilliSeconds);
        assertAddress(50);
    }

    @Test
    public void tappingASwitchTogglesItsWeight() {
        start(true);
        // imageView3 weighs 4, adding imageView8 gives 4 + 128 = 132, and tapping imageView3 again
        // takes 4 off, leaving 128.
        click(R.id.imageView3);
        assertAddress(4);
        click(R.id.imageView8);
        assertAddress(132);
        click(R.id.imageView3);
        assertAddress(128);
    }

    @Test
    public void allOneAndAllZeroSetEverySwitch() {
        start(true);
        type("37");
        click(R.id.buttonSetToOne);
        assertAddress(255);
        click(R.id.buttonSetToZero);
        assertAddress(0);
    }

    @Test
    public void activationItemFlipsTheWaySwitchesReadAndItsTitle() {
        start(true);
        type("5");
        // Before the flip the title names ones_at_top, the way the item would switch to, while the
        // images still use the bottom drawables.
        assertEquals(activity.getString(R.string.ones_at_top), menuTitle(R.id.activationUpOrDown));
        menu(R.id.activationUpOrDown);
        assertAddress(5, ON_TOP, OFF_TOP);
        ((Toolbar) activity.findViewById(R.id.toolbar)).showOverflowMenu();
        // The title is checked only after the overflow menu is shown and the looper has run its
        // pending tasks.
        idle(0);
        assertEquals(activity.getString(R.string.ones_at_bottom), menuTitle(R.id.activationUpOrDown));

        // imageView2 adds weight 2, so 5 becomes 7 while reading from the top; flipping back keeps
        // 7 and switches to the bottom drawables.
        click(R.id.imageView2);
        assertAddress(7, ON_TOP, OFF_TOP);
        menu(R.id.activationUpOrDown);
        assertAddress(7);
    }

    @Test
    public void helpAndAboutShowTheirTextUntilATapATouchOrAStep() {
        start(true);
        // The keyboard is up after start; showing help hides it, and tapping the text away brings
        // it back.
        assertTrue(keyboardShown());
        menu(R.id.help);
        assertEquals(View.VISIBLE, text().getVisibility());
        assertEquals(html(R.string.helpText), text().getText().toString());
        assertFalse(keyboardShown());
        click(R.id.textViewAboutOrHelp);
        assertEquals(View.INVISIBLE, text().getVisibility());
        assertTrue(keyboardShown());

        menu(R.id.about);
        assertEquals(View.VISIBLE, text().getVisibility());
        assertTrue(text().getText().toString().endsWith("Version 1.1"));
        long now = SystemClock.uptimeMillis();
        // A raw ACTION_UP handed to the activity's onTouchEvent also dismisses the text.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, text().getVisibility());

        menu(R.id.help);
        // One plus click both hides the help text and steps the address from 0 to 1.
        click(R.id.buttonPlus);
        assertEquals(View.INVISIBLE, text().getVisibility());
        assertAddress(1);
    }

    @Test
    public void addressAndReadingWayAreSavedOnStopAndComeBack() {
        start(true);
        type("77");
        menu(R.id.activationUpOrDown);
        restart();
        assertAddress(77, ON_TOP, OFF_TOP);
        // The default is true, so reading false proves the flipped reading way was written.
        assertFalse(preferences().getBoolean("savedSetActivationOfSwitchesToBottom", true));
        assertEquals(77, preferences().getInt("savedAddress", 0));
    }
}
