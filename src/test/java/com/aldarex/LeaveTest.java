/*
 * Exercises the leave screens at drawer position 16. A faculty profile gets a LeaveActivity with
 * application and balance tabs, while a student profile gets a StudentLeaveActivity form listing
 * past requests. Each test sets the profile first and then builds HomeActivity through home, which
 * calls Stand.server and, in its three-argument form, Stand.answer before setup. Forms are filled
 * by setting text and spinner positions, and waitFor polls until replies land in views, toasts or
 * preferences. The last test posts to the server directly to read back what the form submitted.
 */
package com.aldarex;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldarex.leave.LeaveActivity;
import com.aldarex.leave.LeaveApplication;
import com.aldarex.leave.LeaveBalance;
import com.aldarex.leave.StudentLeaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * The Intent carries only the position extra. The profile a test sets before calling this
     * stays in effect for the new activity.
     */
    static HomeActivity home(String position) {
        Stand.server();
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", position)).setup().get();
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The Faculty leave entry's tab of the given type, once its view is made. */
    static <T extends Fragment> T tab(HomeActivity home, Class<T> type) throws Exception {
        // The faculty entry holds its tabs as child fragments, and idling first lets them be
        // added. If no tab is an instance of the given type, an AssertionError naming that type is
        // thrown.
        LeaveActivity leave = (LeaveActivity) shown(home);
        shadowOf(getMainLooper()).idle();
        for (Fragment f : leave.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * No idle follows, so callers idle the main looper before reading any value that is derived
     * from the text.
     */
    static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** HomeActivity's entry, with the stand-in answering method as answer says (see Stand.answer) from the start. */
    static HomeActivity home(String position, String method, String answer) {
        Stand.server();
        Stand.answer(method, answer);
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", position)).setup().get();
    }

    @Test
    public void teacherAppliesForLeaveAndBalanceShowsItUsed() throws Exception {
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        HomeActivity home = home("16");
        final View form = tab(home, LeaveApplication.class).getView();
        final Spinner type = (Spinner) form.findViewById(R.id.lnm);
        // The leave-type spinner is filled by a reply, so its two entries are awaited before the
        // second is picked.
        waitFor(() -> type.getCount() == 2);
        assertEquals("9826100101", text(form, R.id.cntctno));
        type.setSelection(1);
        set(form, R.id.strtdt, "06-Jul-2026");
        set(form, R.id.tilldt, "08-Jul-2026");
        ((Spinner) form.findViewById(R.id.strttype)).setSelection(2);
        set(form, R.id.reason, "Family function");
        // Idling lets the selections and text changes settle before the total is read. Three days
        // with a half-day start gives 3 - 0.5 = 2.5.
        shadowOf(getMainLooper()).idle();
        assertEquals("2.5", text(form, R.id.totdys));
        form.findViewById(R.id.save).performClick();
        // Saving finishes this HomeActivity and starts HomeActivity again, as the recorded Intent
        // below confirms.
        waitFor(home::isFinishing);
        assertEquals(" Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A fresh HomeActivity opens the balance tab. The sessions are awaited as three entries,
        // and index 1 is the session asserted and chosen.
        HomeActivity again = home("16");
        final View balance = tab(again, LeaveBalance.class).getView();
        final Spinner session = (Spinner) balance.findViewById(R.id.session);
        waitFor(() -> session.getCount() == 3);
        assertEquals("2026-2027", session.getItemAtPosition(1));
        session.setSelection(1);
        shadowOf(getMainLooper()).idle();
        balance.findViewById(R.id.show).performClick();
        final ListView list = (ListView) balance.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View sick = list.getAdapter().getView(1, null, list);
        assertEquals("Sick Leave", text(sick, R.id.lvname));
        assertEquals("2.5", text(sick, R.id.used));
        // Used plus balance is 2.5 + 7.5 = 10, so the days just applied have come out of that
        // leave type's allowance.
        assertEquals("7.5", text(sick, R.id.bal));
        assertEquals("0", text(list.getAdapter().getView(0, null, list), R.id.used));
    }

    @Test
    public void halfDaysSetTheTotalAndAnInvalidSelectionBlocksSaving() throws Exception {
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        HomeActivity home = home("16");
        final View form = tab(home, LeaveApplication.class).getView();
        waitFor(() -> ((Spinner) form.findViewById(R.id.lnm)).getCount() == 2);
        Spinner start = (Spinner) form.findViewById(R.id.strttype), till = (Spinner) form.findViewById(R.id.tilltype);
        set(form, R.id.strtdt, "01-Sep-2026");
        set(form, R.id.tilldt, "03-Sep-2026");
        start.setSelection(2);
        till.setSelection(1);
        shadowOf(getMainLooper()).idle();
        // With these two selections each end takes off a half day: three days less two halves is
        // 2.0.
        assertEquals("2.0", text(form, R.id.totdys));
        // Across the spring-forward change of a daylight-saving zone: four days, less two halves.
        TimeZone zone = TimeZone.getDefault();
        // Switching the default zone puts a 23-hour day inside the range, and the total must still
        // be four days less two halves. finally restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            set(form, R.id.strtdt, "06-Mar-2026");
            set(form, R.id.tilldt, "09-Mar-2026");
            shadowOf(getMainLooper()).idle();
            assertEquals("3.0", text(form, R.id.totdys));
        } finally {
            TimeZone.setDefault(zone);
        }
        set(form, R.id.strtdt, "01-Sep-2026");

        // With start position 1 and the same day for start and end, the selection is refused with
        // "Invalid Selection".
        start.setSelection(1);
        shadowOf(getMainLooper()).idle();
        set(form, R.id.tilldt, "01-Sep-2026");
        shadowOf(getMainLooper()).idle();
        assertEquals("Invalid Selection", ShadowToast.getTextOfLatestToast());
        set(form, R.id.reason, "Travel");
        // The latest dialog before and after the click must be the same object, so saving opened
        // no dialog and did not finish the activity.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.save).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void parentAppliesForLeaveSeesItListedAndTheSameDaysAreRefused() throws Exception {
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        HomeActivity home = home("16");
        final View form = ((StudentLeaveActivity) shown(home)).getView();
        // The teacher ID appears in preferences only after the reply arrives, which marks the form
        // as ready to save.
        waitFor(() -> "101".equals(home.getSharedPreferences("NDPS", 0).getString("TeacherID", "")));
        assertEquals("Aarav Sharma", text(form, R.id.stu));
        set(form, R.id.strtdt, "10-Aug-2026");
        set(form, R.id.tilldt, "11-Aug-2026");
        set(form, R.id.reason, "Fever");
        form.findViewById(R.id.save).performClick();
        final ListView list = (ListView) form.findViewById(R.id.list_leave);
        // After saving, the list reloads with the new request marked Pending, and the reason field
        // is cleared.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Leave Application successfully applied..", ShadowToast.getTextOfLatestToast());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10-Aug-2026 to 11-Aug-2026", text(row, R.id.txt_date));
        assertEquals("Fever", text(row, R.id.txt_reason));
        assertEquals("Pending", text(row, R.id.txt_status));
        assertEquals("", text(form, R.id.reason));

        set(form, R.id.strtdt, "11-Aug-2026");
        set(form, R.id.tilldt, "12-Aug-2026");
        set(form, R.id.reason, "Fever again");
        // This range shares one day with the first request and is refused, while the reason text
        // stays in the field.
        form.findViewById(R.id.save).performClick();
        waitFor(() -> "Leave Already Applied in this period".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Fever again", text(form, R.id.reason));
    }

    @Test
    public void parentFormRefusesNoReasonAStartAfterTheEndAndABoarder() throws Exception {
        Stand.profile(Stand.DIYA, "Diya Sharma", "S1002", "Student");
        HomeActivity home = home("16");
        View form = ((StudentLeaveActivity) shown(home)).getView();
        EditText reason = (EditText) form.findViewById(R.id.reason), start = (EditText) form.findViewById(R.id.strtdt);
        // Saving with no reason puts the empty-field message on the reason field before any
        // request is sent.
        form.findViewById(R.id.save).performClick();
        assertEquals(home.getString(R.string.empty), reason.getError());

        reason.setText("Wedding");
        start.setText("20-Aug-2026");
        set(form, R.id.tilldt, "18-Aug-2026");
        // A start after the end is refused at once: the start field gets an error and is reset to
        // the end date, and no toast appears even after idling.
        form.findViewById(R.id.save).performClick();
        assertEquals("StartDate cannot be greater than end date", start.getError());
        assertEquals(text(form, R.id.tilldt), start.getText().toString());
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With both dates now equal, saving reaches the server, and this profile's reply refuses
        // the request with the day-scholar message.
        form.findViewById(R.id.save).performClick();
        waitFor(() -> "Sorry, only day-scholars can apply for leave..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wedding", text(form, R.id.reason));
    }

    @Test
    public void balanceTellsOfANetworkErrorAndClosesItsDialog() throws Exception {
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // Both the session list and the balance data answer null, so each request ends in a
        // network-error toast and must close its dialog.
        HomeActivity home = home("16", "Get_SessionList", null);
        Stand.answer("Get_LeaveBalData", null);
        View balance = tab(home, LeaveBalance.class).getView();
        waitFor(() -> Stand.noDialogShowing() && "Network error...".equals(ShadowToast.getTextOfLatestToast()));
        // The count is kept so the second toast can be told apart from the first, which has the
        // same text.
        final int toasts = ShadowToast.shownToastCount();
        balance.findViewById(R.id.show).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        assertTrue(Stand.noDialogShowing());
    }

    @Test
    public void parentPicksDatesAndAppliesThoughTheTeacherHasNoDevice() throws Exception {
        Stand.profile("Registered,1003,1,7,12,21,X,A,F2,Vikram Verma,Anita Verma,kabir.jpg", "Kabir Verma", "S1003", "Student");
        // The teacher reply has an empty device ID, and applying must still succeed.
        HomeActivity home = home("16", "getTeacherDeatail", "<Table><TeacherID>101</TeacherID><GCM_REGID></GCM_REGID></Table>");
        final View form = ((StudentLeaveActivity) shown(home)).getView();
        waitFor(() -> "101".equals(home.getSharedPreferences("NDPS", 0).getString("TeacherID", "")));
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions uncaught on any thread are gathered so that a crash in background work fails
        // the test too; finally restores the old handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The month passed is zero-based, as in Calendar, so 8 gives September, matching the
            // range listed below.
            Stand.pickDate(form.findViewById(R.id.strtdt), 2026, 8, 14);
            Stand.pickDate(form.findViewById(R.id.tilldt), 2026, 8, 15);
            set(form, R.id.reason, "Cousin's wedding");
            form.findViewById(R.id.save).performClick();
            final ListView list = (ListView) form.findViewById(R.id.list_leave);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("14-Sep-2026 to 15-Sep-2026", text(list.getAdapter().getView(0, null, list), R.id.txt_date));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
        // The school sees the day the parent applied.
        List<NameValuePair> ask = new ArrayList<NameValuePair>();
        ask.add(new BasicNameValuePair("CompanyID", "1"));
        ask.add(new BasicNameValuePair("StudentId", "1003"));
        ask.add(new BasicNameValuePair("SessionId", "7"));
        // The JSON reply's Data array holds the leave just applied, and its ApplyDate must equal
        // today in the US-locale pattern.
        String leaves = ((Controller) home.getApplication()).postServices(home, Config.SERVER_URL_JSON + "/GetStudentLeaveforApproval", ask);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date()),
                new JSONObject(leaves).getJSONArray("Data").getJSONObject(0).getString("ApplyDate"));
    }
}
