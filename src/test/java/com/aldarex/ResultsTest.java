/*
 * Robolectric tests of the result, class-evaluation and discipline screens that HomeActivity shows
 * for a position extra, run against the local school server. Each test saves a profile, opens
 * HomeActivity with a position and sometimes a CId, then drives the fragment's spinners through
 * pick. pick waits for an adapter, lets layout settle, selects by text and polls until a table
 * reaches a row count. open calls Stand.server(), which clears every Stand.answer override, so an
 * override set after open holds until that test's next open.
 */
package com.aldarex;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Results, class evaluation and discipline, opened from HomeActivity's entries against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * A profile row in Stand's reply format: Stand.profile reads the comma fields from index 1 on,
     * and open turns field 1 into the code S1005.
     */
    static final String ANAYA = "Registered,1005,1,7,13,22,XI,A,F3,Imran Khan,Sana Khan,anaya.jpg";

    /**
     * Root view of the fragment that open returned last; every lookup helper reads from it, and
     * each open replaces it.
     */
    View view;

    /** Selection as on a device: the listener hears of it once, when the spinner lays it out. */
    @Before
    public void realSpinnerSelection() {
        // Set before every test and cleared after it, so that other test classes keep
        // Robolectric's default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens HomeActivity at the entry for the profile and returns the entry's fragment. */
    Fragment open(String reply, String name, String position, String cid) throws Exception {
        // Restarts the server and drops any overrides from earlier in the test, so this open
        // starts from the default replies.
        Stand.server();
        // The code is S plus the second comma field, for example S1001 for AARAV; the category is
        // always Student here.
        Stand.profile(reply, name, "S" + reply.split(",")[1], "Student");
        Intent intent = new Intent().putExtra("position", position);
        // CId is added only when a caller gives one; disciplineNotificationLoadsItsCategoryAtOnce
        // relies on it to load a category without a click.
        if (cid != null)
            intent.putExtra("CId", cid);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        view = fragment.getView();
        return fragment;
    }

    /** Picks the spinner's item of that text and waits for the table to have that many rows. */
    void pick(int spinner, String item, final int table, final int rows) throws Exception {
        final Spinner s = (Spinner) view.findViewById(spinner);
        waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        // Lets the spinner lay out its first selection before another is made.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every item whose text matches is selected in turn, so with duplicates the last match
        // wins; with no match, the selection stays and only the wait below can fail.
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (s.getAdapter().getItem(i).equals(item))
                s.setSelection(i);
        // Runs the posted selection notice, so the listener has started its load before polling
        // begins.
        shadowOf(getMainLooper()).idle();
        // A table id of 0 skips the row wait for callers that check their own result; otherwise it
        // polls for the exact count, for example 5 for the Mock Test table.
        waitFor(() -> table == 0 || rows(table) == rows);
    }

    int rows(int table) {
        // Counts every child, and row 0 is the header, so 5 means a header and four subjects.
        return ((TableLayout) view.findViewById(table)).getChildCount();
    }

    TextView cellView(int table, int row, int column) {
        // Assumes each child is a TableRow whose cells are TextViews; any other view makes a cast
        // throw ClassCastException.
        return (TextView) ((TableRow) ((TableLayout) view.findViewById(table)).getChildAt(row)).getChildAt(column);
    }

    String cell(int table, int row, int column) {
        return cellView(table, row, column).getText().toString();
    }

    /** A line of the indiscipline record's list of items. */
    String item(int i) {
        // Children of layoutdis are the numbered item lines; index 0 reads "1. ..." for the first
        // item.
        return ((TextView) ((LinearLayout) view.findViewById(R.id.layoutdis)).getChildAt(i)).getText().toString();
    }

    String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void seniorPicksMockThenHalfYearly() throws Exception {
        // Position 11 with the class X profile is expected to give ResultManag, whereas the DIYA
        // profile gives ResultBelow6.
        assertTrue(open(Stand.AARAV, "Aarav Sharma", "11", null) instanceof ResultManag);
        pick(R.id.spnexam, "Mock Test", R.id.tblresult, 5);
        assertEquals("Mathematics", cell(R.id.tblresult, 2, 0));
        assertEquals("29", cell(R.id.tblresult, 2, 2));
        // A mark of 29 is expected in the Red colour resource, read through getColor so that it
        // matches the drawn value.
        assertEquals(view.getResources().getColor(R.color.Red), cellView(R.id.tblresult, 2, 2).getCurrentTextColor());
        assertEquals("Mathematics needs serious practice before the boards.", text(R.id.txtremark));
        assertEquals(View.GONE, view.findViewById(R.id.lay_hy).getVisibility());

        // No row wait here, because the Mock Test table already has 5 rows; the next wait looks
        // for the P.T header that only the half-yearly layout draws.
        pick(R.id.spnexam, "Half Yearly", 0, 0);
        waitFor(() -> rows(R.id.tblresult) > 0 && cell(R.id.tblresult, 0, 1).startsWith("P.T"));
        assertEquals(5, rows(R.id.tblresult));
        // Column 5 of the header carries the H.Y maximum, and row 1 then holds 66 and 84 in
        // columns 5 and 6.
        assertEquals("H.Y\n(80)", cell(R.id.tblresult, 0, 5));
        assertEquals("66", cell(R.id.tblresult, 1, 5));
        assertEquals("84", cell(R.id.tblresult, 1, 6));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lay_hy).getVisibility());
        assertEquals("Steady progress, give more time to Science.", text(R.id.txtremark));
    }

    @Test
    public void examOfClass13RunsOneRoutine() throws Exception {
        // A second routine, had one been started, is an AsyncTask: run it at once, so that its rows
        // are drawn before the first routine's reply.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ANAYA's fifth comma field is 13, the class id that the test name refers to.
        open(ANAYA, "Anaya Khan", "11", null);
        pick(R.id.spnexam, "Half Yearly", 0, 0);
        waitFor(() -> rows(R.id.tblresult) > 0 && cell(R.id.tblresult, 0, 1).startsWith("P.T"));
        // Four rows, a combined "44 / 50" cell and a hidden txtse are what the single routine
        // draws for this class.
        assertEquals(4, rows(R.id.tblresult));
        assertEquals("44 / 50", cell(R.id.tblresult, 3, 4));
        assertEquals(View.GONE, view.findViewById(R.id.txtse).getVisibility());
    }

    @Test
    public void examWithNoMarksSaysNoData() throws Exception {
        open(Stand.AARAV, "Aarav Sharma", "11", null);
        pick(R.id.spnexam, "Mock Test", R.id.tblresult, 5);
        // Periodic Test2 has no marks in the default replies, so the result layout is expected to
        // hide and a toast to say so.
        pick(R.id.spnexam, "Periodic Test2", 0, 0);
        waitFor(() -> view.findViewById(R.id.lay_result).getVisibility() == View.GONE);
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seniorTextResultsShowAssignmentAndBlankLastField() throws Exception {
        open(Stand.AARAV, "Aarav Sharma", "11", null);
        pick(R.id.spnexam, "Periodic Test1", R.id.tblresult, 5);
        assertEquals("Assignment\n(10)", cell(R.id.tblresult, 0, 2));
        assertEquals("9", cell(R.id.tblresult, 1, 2));

        // Set after open, so it lasts for the rest of the test: one subject whose last #-field is
        // empty, giving a header and one row.
        Stand.answer("GetResult", "<Result>English#100#80#A#Good work#31#20#18#80#62#</Result>");
        pick(R.id.spnexam, "Mock Test", R.id.tblresult, 2);
        assertEquals("80", cell(R.id.tblresult, 1, 2));
        assertEquals("Good work", text(R.id.txtremark));
    }

    @Test
    public void halfYearlyWithoutSubjectRowsOrJsonClosesItsDialog() throws Exception {
        open(Stand.AARAV, "Aarav Sharma", "11", null);
        // An empty JSON array has no subject rows, so a "No record found." toast and a hidden
        // result layout are expected.
        Stand.answer("Get_HalfYearly", "[]");
        pick(R.id.spnexam, "Half Yearly", 0, 0);
        waitFor(() -> "No record found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view.findViewById(R.id.lay_result).getVisibility());

        // A body that is not JSON must still dismiss the progress dialog; Mock Test is picked
        // first so that Half Yearly counts as a new selection and fires the listener.
        Stand.answer("Get_HalfYearly", "Server busy");
        pick(R.id.spnexam, "Mock Test", R.id.tblresult, 5);
        pick(R.id.spnexam, "Half Yearly", 0, 0);
        // getLatestDialog is the dialog opened by this last load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void juniorSeesMarksRemarkNonAcademicAndLegend() throws Exception {
        assertTrue(open(Stand.DIYA, "Diya Sharma", "11", null) instanceof ResultBelow6);
        pick(R.id.spnexam, "Unit Test 1", R.id.tblresult, 5);
        assertEquals("Mathematics", cell(R.id.tblresult, 3, 0));
        assertEquals("12", cell(R.id.tblresult, 3, 2));
        assertEquals("Mathematics needs more practice at home.", text(R.id.txtremark));
        // The non-academic table fills on its own, so it gets its own wait: a header and two grade
        // rows.
        waitFor(() -> rows(R.id.tblresultna) == 3);
        assertEquals("Art Education", cell(R.id.tblresultna, 1, 0));
        assertEquals("A", cell(R.id.tblresultna, 1, 1));

        view.findViewById(R.id.helpresult).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend.isShowing());
        // The legend text is the first child of the dialog's content frame.
        assertTrue(((TextView) ((ViewGroup) legend.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().startsWith("A1 = 91 to 100"));
    }

    @Test
    public void juniorAssessmentHidesEarlierNonAcademicGrades() throws Exception {
        open(Stand.DIYA, "Diya Sharma", "11", null);
        pick(R.id.spnexam, "Unit Test 1", R.id.tblresult, 5);
        waitFor(() -> rows(R.id.tblresultna) == 3);
        // Switching exams must hide the non-academic table that Unit Test 1 filled, not leave its
        // old grades on screen.
        pick(R.id.spnexam, "Periodic Assessment 1", 0, 0);
        waitFor(() -> view.findViewById(R.id.tblresultna).getVisibility() == View.GONE);
    }

    @Test
    public void classEvaluationByMonthAndSubject() throws Exception {
        evaluation();
        assertEquals("Mathematics", ((Spinner) view.findViewById(R.id.spnsubj)).getAdapter().getItem(3));
        assertEquals("Reading", cell(R.id.tblevalution, 1, 0));
        assertEquals("Fluency", cell(R.id.tblevalution, 2, 0));
        assertEquals("A", cell(R.id.tblevalution, 2, 1));
        assertEquals("Writing", cell(R.id.tblevalution, 5, 0));
        assertEquals("Name : Aarav Sharma", text(R.id.txt_stuname));
    }

    /** Picks the year and waits for the subjects it reloads, so that no later load overlaps them. */
    void pickYear(final Classevalution evaluation, final String year) throws Exception {
        pick(R.id.spnyear, year, 0, 0);
        // GetYear and progressDialog are read from the fragment itself, so the wait ends only
        // after it has taken the year and finished the subject load.
        waitFor(() -> year.equals(evaluation.GetYear) && !evaluation.progressDialog.isShowing());
    }

    /** Opens the evaluation at November 2026 and shows English. */
    void evaluation() throws Exception {
        // Position 8 is expected to open Classevalution for the AARAV profile.
        Fragment evaluation = open(Stand.AARAV, "Aarav Sharma", "8", null);
        assertTrue(evaluation instanceof Classevalution);
        pickYear((Classevalution) evaluation, "2026");
        pick(R.id.spnmonth, "November", 0, 0);
        final Spinner subject = (Spinner) view.findViewById(R.id.spnsubj);
        // The month pick reloads the subject list; four entries must be present before English is
        // chosen, which gives an 8-row table.
        waitFor(() -> subject.getAdapter() != null && subject.getAdapter().getCount() == 4);
        pick(R.id.spnsubj, "English", R.id.tblevalution, 8);
    }

    @Test
    public void evaluationYearChangeReloadsSubjects() throws Exception {
        evaluation();
        // Cleared so that the wait below can only see a toast from the year change.
        ShadowToast.reset();
        pick(R.id.spnyear, "2025", 0, 0);
        waitFor(() -> "No subject found..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view.findViewById(R.id.tblevalution).getVisibility());
    }

    @Test
    public void evaluationFailureOrNoRecordHidesTheTable() throws Exception {
        evaluation();
        // A null answer drops the connection, which the screen is expected to report as a network
        // error.
        Stand.answer("Get_Eveluation", null);
        pick(R.id.spnsubj, "Mathematics", 0, 0);
        waitFor(() -> view.findViewById(R.id.tblevalution).getVisibility() == View.GONE);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());

        // Restores the default replies and removes the drop, so Science loads a 4-row table and
        // English then counts as a fresh selection for the No Record reply.
        Stand.server();
        pick(R.id.spnsubj, "Science", R.id.tblevalution, 4);
        Stand.answer("Get_Eveluation", "<Event>No Record Found</Event>");
        pick(R.id.spnsubj, "English", 0, 0);
        waitFor(() -> view.findViewById(R.id.tblevalution).getVisibility() == View.GONE);
        assertEquals("No Record Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankRepliesSayNoDataOrNetworkError() throws Exception {
        open(Stand.DIYA, "Diya Sharma", "11", null);
        pick(R.id.spnexam, "Unit Test 1", R.id.tblresult, 5);
        // An empty Result element for the junior screen is expected to hide the table and say no
        // data.
        Stand.answer("GetResultBelow6", "<Result></Result>");
        pick(R.id.spnexam, "Periodic Assessment 1", 0, 0);
        waitFor(() -> view.findViewById(R.id.tblresult).getVisibility() == View.GONE);
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());

        // The first subject load, made on layout, ends before the blank reply is asked for.
        final Classevalution evaluation = (Classevalution) open(Stand.AARAV, "Aarav Sharma", "8", null);
        // Keeps the dialog of the load started on layout; the field is read again after the month
        // pick so that the check covers whichever dialog is current then.
        final Dialog first = evaluation.progressDialog;
        waitFor(() -> !first.isShowing());
        ShadowToast.reset();
        // An empty HwSub subject reply is expected to produce a network-error toast and a closed
        // dialog.
        Stand.answer("GetStuEvalSub", "<HwSub></HwSub>");
        pick(R.id.spnmonth, "November", 0, 0);
        final Dialog load = evaluation.progressDialog;
        waitFor(() -> "Network error...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!load.isShowing());

        open(Stand.AARAV, "Aarav Sharma", "7", null);
        // day(12) must be among the discipline dates; with the default reply, Show makes
        // layoutshow visible before the blank reply is tried.
        pick(R.id.disdate, day(12), 0, 0);
        view.findViewById(R.id.showdis).performClick();
        waitFor(() -> view.findViewById(R.id.layoutshow).getVisibility() == View.VISIBLE);
        Stand.answer("Get_DisciplineRecord", "<Discipline></Discipline>");
        ShadowToast.reset();
        view.findViewById(R.id.showdis).performClick();
        waitFor(() -> "Network error...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view.findViewById(R.id.layoutshow).getVisibility());
    }

    @Test
    public void disciplineShowBeforeTheDatesLoadAsksForADate() throws Exception {
        // The date request never runs, as while it is still on its way.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        // The date spinner is still empty, so Show can only ask for a date.
        open(Stand.AARAV, "Aarav Sharma", "7", null);
        view.findViewById(R.id.showdis).performClick();
        assertEquals("Select Date!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disciplineByCategoryAndDate() throws Exception {
        assertTrue(open(Stand.AARAV, "Aarav Sharma", "7", null) instanceof Discipline);
        pick(R.id.disdate, day(12), 0, 0);
        view.findViewById(R.id.showdis).performClick();
        // The default reply has one record for that date, so one numbered line is drawn.
        waitFor(() -> ((LinearLayout) view.findViewById(R.id.layoutdis)).getChildCount() == 1);
        // The title shows the profile name upper-cased.
        assertEquals("AARAV SHARMA Indiscipline Record :-", text(R.id.txtdistittle));
        assertEquals("1. Mobile phone in class", item(0));
        assertEquals("Detention for one day", text(R.id.pnis));
        assertEquals("Phone returned to the father", text(R.id.mobp1));

        // boardingd switches category; with no dates for it, the date row ll1 and the record are
        // both hidden.
        view.findViewById(R.id.boardingd).performClick();
        waitFor(() -> view.findViewById(R.id.ll1).getVisibility() == View.GONE);
        assertEquals("No Date Found..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.layoutshow).getVisibility());
    }

    @Test
    public void disciplineNotificationLoadsItsCategoryAtOnce() throws Exception {
        // CId "4" is expected to select the onlineclass category and load its record with no date
        // pick or Show click.
        open(Stand.AARAV, "Aarav Sharma", "7", "4");
        waitFor(() -> view.findViewById(R.id.layoutshow).getVisibility() == View.VISIBLE);
        assertTrue(((RadioButton) view.findViewById(R.id.onlineclass)).isChecked());
        assertEquals("1. Camera off during online class", item(0));
        assertEquals("Written apology", text(R.id.pnis));
        Spinner dates = (Spinner) view.findViewById(R.id.disdate);
        waitFor(() -> dates.getAdapter() != null);
        // Today's date is expected at index 1, so index 0 holds some other entry.
        assertEquals(day(0), dates.getAdapter().getItem(1));
    }

    static String day(int daysAgo) {
        // Locale.US fixes the English month abbreviation, so the text matches the spinner items
        // whatever the machine's locale.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
    }
}
