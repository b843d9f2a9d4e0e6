/*
 * Robolectric tests of the attendance entry. They open HomeActivity at position 1 with a teacher
 * or a parent profile and drive its views through the helpers home, pick, open, mark, save and
 * rows. Server calls run synchronously inside the AsyncTask executor, so each idle of the main
 * looper finishes a whole request and its onPostExecute. Stand.answer(method, null) is followed by
 * checks for the failure toast, and Stand.server() is called again before the flow continues. A
 * flow must pick a date, class and period before open, and save returns a fresh HomeActivity on
 * which the next pick is made.
 */
package com.aldarex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldarex.attendance.AttendanceBaseAdapter;
import com.aldarex.attendance.AttendanceView;
import com.aldarex.worker.AttendanceDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Attendance (position 1): a teacher marks a class's period, a parent sees the child's days. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() {
        // Each test starts from Stand.server(), and tests that make a call fail call it again
        // before going on.
        Stand.server();
        // Each server call runs in its task's execute(); idling the main looper then ends the chain.
        // Work that throws fails the test, as it would crash the app on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            try {
                // The work runs on the calling thread, so the request finishes inside execute()
                // and only onPostExecute stays queued.
                work.run();
            } catch (RuntimeException e) {
                // Wrapping keeps the original exception as the cause, for the failure report.
                throw new AssertionError("a task's work threw", e);
            }
        });
    }

    static HomeActivity home(String reply, String name, String code, String category) {
        // Runs before the activity is built, so onCreate's registration check and category choice
        // read this profile.
        Stand.profile(reply, name, code, category);
        // Position "1" makes show(1) pick Attendance for "Faculty" and StuAttenActivity for any
        // other category.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", "1")).setup().get();
        // Idling delivers the queued onPostExecute of requests started during setup.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** The teacher picks a day of December 2026 in the date picker, then a class and a period (spinner positions). */
    static void pick(HomeActivity home, int day, int classPosition, int periodPosition) {
        // The date comes first, then the class, then the period. The looper is idled after each
        // selection so its work and any task it starts finish before the next one.
        pick(home, day);
        ((Spinner) home.findViewById(R.id.spclass)).setSelection(classPosition);
        shadowOf(getMainLooper()).idle();
        ((Spinner) home.findViewById(R.id.periodid)).setSelection(periodPosition);
        shadowOf(getMainLooper()).idle();
    }

    static void pick(HomeActivity home, int day) {
        // Calendar.DECEMBER is 11, because Calendar months count from zero.
        Stand.pickDate(home.findViewById(R.id.strtdt), 2026, Calendar.DECEMBER, day);
    }

    /** Presses "View Students" / "Modify" and opens the marking screen that it starts. */
    static AttendanceView open(HomeActivity home) {
        home.findViewById(R.id.btnCreate).performClick();
        shadowOf(getMainLooper()).idle();
        // The intent the button started is taken and built by hand, since Robolectric does not
        // start activities itself.
        return Robolectric.buildActivity(AttendanceView.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static void mark(AttendanceView view, int row, int status) {
        ((ListView) view.findViewById(R.id.attlist)).getChildAt(row).findViewById(status).performClick();
    }

    /** Saves and returns the HomeActivity that the screen goes back to. */
    static HomeActivity save(AttendanceView view) {
        view.findViewById(R.id.save).performClick();
        shadowOf(getMainLooper()).idle();
        // Checks the success toast before following the intent back to HomeActivity.
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // The intent that AttendanceView started is built as a new HomeActivity, so later picks
        // act on fresh views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    static String rows(AttendanceView view) {
        ListView list = (ListView) view.findViewById(R.id.attlist);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            AttendanceDetails row = (AttendanceDetails) list.getItemAtPosition(i);
            // Each row becomes "name mark;", giving a string such as "Aarav Sharma P;Kabir Verma
            // P;".
            text.append(row.getStudentName()).append(' ').append(row.getAttendance()).append(';');
        }
        return text.toString();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherMarksSavesAndModifiesAPeriod() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // Day 10, class at spinner position 0, period at spinner position 2.
        pick(home, 10, 0, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtntsavedyet).getVisibility());
        AttendanceView view = open(home);
        assertEquals("Aarav Sharma P;Kabir Verma P;", rows(view));
        // R.id.A marks the second row (Kabir) absent, and the reopened list shows that mark.
        mark(view, 1, R.id.A);
        home = save(view);

        pick(home, 10, 0, 2);
        // The same date, class and period now have saved rows, so the button reads Modify.
        assertEquals("Modify", text(home, R.id.btnCreate));
        view = open(home);
        assertEquals("Aarav Sharma P;Kabir Verma A;", rows(view));
        mark(view, 0, R.id.L);
        home = save(view);

        pick(home, 10, 0, 2);
        assertEquals("Aarav Sharma L;Kabir Verma A;", rows(open(home)));
    }

    @Test
    public void parentSeesTheDaysWithTotals() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // The teacher marks Aarav absent on 8 December so that the parent's range includes a day
        // saved by this test.
        pick(home, 8, 0, 0);
        AttendanceView view = open(home);
        mark(view, 0, R.id.A);
        save(view);

        home = home(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        ((EditText) home.findViewById(R.id.fromdate)).setText("01-Dec-2026");
        ((EditText) home.findViewById(R.id.todate)).setText("08-Dec-2026");
        home.findViewById(R.id.btnShow).performClick();
        shadowOf(getMainLooper()).idle();
        // Both totals start with a space. Present days are the 1st and 3rd, absent days the 2nd
        // and 8th, so each total is 2.
        assertEquals(" 2", text(home, R.id.present));
        assertEquals(" 2", text(home, R.id.absent));
        TableLayout table = (TableLayout) home.findViewById(R.id.tbl);
        StringBuilder days = new StringBuilder();
        // Starts at 1 to skip the table's header row.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            days.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        assertEquals("01-Dec-2026 P;02-Dec-2026 A;03-Dec-2026 P;08-Dec-2026 A;", days.toString());

        // A reload that fails says so and hides the days it can no longer vouch for.
        Stand.answer("Get_StuAtten", null);
        home.findViewById(R.id.btnShow).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.lay_atten).getVisibility());
    }

    @Test
    public void classWithoutStudentsAndRangeWithoutRecordsSaySo() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // Class position 2 is VII, which has no students, so pressing the button only shows a
        // toast.
        pick(home, 10, 2, 0);
        assertEquals("VII", ((Spinner) home.findViewById(R.id.spclass)).getSelectedItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtntsavedyet).getVisibility());
        home.findViewById(R.id.btnCreate).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("No students found.", ShadowToast.getTextOfLatestToast());
        // No marking screen was started for the empty class.
        assertNull(shadowOf(home).getNextStartedActivity());

        home = home(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        ((EditText) home.findViewById(R.id.fromdate)).setText("01-Nov-2026");
        ((EditText) home.findViewById(R.id.todate)).setText("30-Nov-2026");
        home.findViewById(R.id.btnShow).performClick();
        shadowOf(getMainLooper()).idle();
        // November has no records in the range, so the days layout stays hidden.
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.lay_atten).getVisibility());
    }

    /** A class with nothing saved opens its own students, not the rows of the class seen before; one row saves. */
    @Test
    public void unsavedClassOpensItsOwnSingleStudentAndSaves() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // Class 0 already has rows saved on the 1st, hence Modify. Switching to class 1 must
        // reload rather than keep class 0's rows.
        pick(home, 1, 0, 0);
        assertEquals("Modify", text(home, R.id.btnCreate));
        pick(home, 1, 1, 0);
        assertEquals("View Students", text(home, R.id.btnCreate));
        AttendanceView view = open(home);
        assertEquals("Diya Sharma P;", rows(view));
        save(view);
    }

    /** A failed saved-attendance or names request says so; the button then fetches the class's names. */
    @Test
    public void failedRequestsSaySoAndTheButtonFetchesNames() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // Set before the pick so that the saved-attendance request made by choosing the period
        // fails.
        Stand.answer("GetStuAtt", null);
        pick(home, 15, 0, 1);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Stand.answer("GetStuName", null);
        home.findViewById(R.id.btnCreate).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Once answers are restored, the same button opens the class's two students.
        Stand.server();
        assertEquals("Aarav Sharma P;Kabir Verma P;", rows(open(home)));
    }

    /** With no class list loaded, picking a date or pressing the button sends nothing and the screen stays. */
    @Test
    public void dateAndButtonWithoutAClassSendNothing() {
        // Made to fail before the screen is built, so the class spinner stays empty.
        Stand.answer("Get_FacultyClass", null);
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        pick(home, 9);
        home.findViewById(R.id.btnCreate).performClick();
        shadowOf(getMainLooper()).idle();
        // The picked date is still shown even though no request was sent.
        assertEquals("09-Dec-2026", text(home, R.id.strtdt));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A save whose header or a row fails says so, closes its dialog and stays, so Save can be pressed again. */
    @Test
    public void failedSaveSaysSoAndCanBeRetried() {
        HomeActivity home = home(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        pick(home, 11, 0, 1);
        AttendanceView view = open(home);
        // First the header save fails, then a row save. Answers are restored after each round so
        // the next one starts clean.
        for (String method : new String[] {"SaveAttendance", "SaveAttendanceDetail"}) {
            Stand.answer(method, null);
            view.findViewById(R.id.save).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            // The progress dialog must be closed so that Save can be pressed again.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(view).getNextStartedActivity());
            Stand.server();
        }
        // After both failures, a normal save still succeeds and goes back home.
        save(view);
    }

    /** A recycled row that binds a student with no known mark shows no mark. */
    @Test
    public void recycledRowWithoutAKnownMarkShowsNone() {
        ArrayList<AttendanceDetails> list = new ArrayList<AttendanceDetails>();
        for (String mark : new String[] {"P", ""}) {
            AttendanceDetails row = new AttendanceDetails();
            row.setAttendance(mark);
            list.add(row);
        }
        AttendanceBaseAdapter adapter = new AttendanceBaseAdapter(RuntimeEnvironment.getApplication(), list);
        // The view made for row 0, which has P checked, is passed back as convertView for row 1.
        // Binding a row with no mark must therefore clear the group.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(-1, ((RadioGroup) row.findViewById(R.id.rg1)).getCheckedRadioButtonId());
        // Binding must not write a mark back into the row's data.
        assertEquals("", list.get(1).getAttendance());
    }
}
