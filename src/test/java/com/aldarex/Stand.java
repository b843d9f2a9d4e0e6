package com.aldarex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the stand-in school server, changes its answers and saves a profile as registration does. */
public class Stand {

    /** A parent of Aarav Sharma (class X, id 12) as the stand-in registers one. */
    public static final String AARAV = "Registered,1001,1,7,12,21,X,A,F1,Rakesh Sharma,Sunita Sharma,aarav.jpg";
    /** A parent of Diya Sharma (class V, id 7), Aarav's sister. */
    public static final String DIYA = "Registered,1002,1,7,7,14,V,B,F1,Rakesh Sharma,Sunita Sharma,diya.jpg";
    /** Meena Iyer, class teacher of X A. */
    public static final String MEENA = "Registered,101,1,7,12,21,X,A,E101,NA,NA,";

    /**
     * Answers are system properties, so they would outlive a test; every schoolserver.answer.* one
     * is cleared before the server starts.
     */
    public static void server() {
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("schoolserver.answer."))
                System.clearProperty(name);
        try {
            SchoolServer.start();
        } catch (Exception e) {
            // Wrapped unchecked so that callers, including @Before methods, need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Until the next server() call, the stand-in answers the service method (or file) name with text,
     * or, for null, closes the connection without a reply, as a dropped network does.
     */
    public static void answer(String name, String text) {
        // The key is lowercased, so "Get_HalfYearly" and "get_halfyearly" set one answer; null is
        // stored as "drop", so a literal reply of "drop" cannot be answered.
        System.setProperty("schoolserver.answer." + name.toLowerCase(), text == null ? "drop" : text);
    }

    /** Saves the reply's profile, as registration with name and code (scholar or employee number) does. */
    public static Controller profile(String reply, String name, String code, String category) {
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        // Limit -1 keeps trailing empty fields: MEENA ends in a comma and still gives 12 fields;
        // without it r[11] would throw.
        String[] r = reply.split(",", -1);
        // The code is passed twice, and the mobile is always "9826000001".
        controller.saveProfile(controller, true, true, r[1], name, "", "9826000001", code, category,
                code, r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11]);
        return controller;
    }

    /** Runs the main looper until done holds (the server's replies arrive on other threads), 10 s at most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        // 200 rounds of 50 ms give the 10 s limit; a condition already true costs no sleep.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            // Advances the clock too: Picasso's dispatcher delivers its results after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            ok = done.call();
        }
        // Fails the test at the limit instead of returning.
        assertTrue(ok);
    }

    /** Picks a date (month from 0) with the picker that a touch on the date field opens. */
    public static void pickDate(View field, int year, int month, int day) {
        // Only an ACTION_UP is sent, so the field must open its picker on a touch's up event.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from 0, as DatePickerDialog's does.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback that the positive button posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No dialog that was shown is still showing. */
    public static boolean noDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                return false;
        return true;
    }

    /** The screen's action bar shows Up; choosing it returns to HomeActivity's entry at position, clearing the screens above. */
    public static void up(AppCompatActivity screen, String position) {
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(position, back.getStringExtra("position"));
    }
}
