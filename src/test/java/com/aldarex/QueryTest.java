/*
 * Exercises the query screens: a parent composing in StudentNewQuery, opened from drawer position
 * 21, and a teacher opening a stored query from the list at position 3 in FacultyQueryDetails and
 * replying to it. started takes the activity that HomeActivity asked for, checks its class and
 * builds it; open seeds a Faculty profile and one stored query, then clicks it; bubble reads one
 * message from the conversation list. The tests check both what the screens show and what
 * DataHelper stores.
 */
package com.aldarex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.Query.FacultyQueryDetails;
import com.aldarex.Query.StudentNewQuery;
import com.aldarex.worker.DataHelper;
import com.aldarex.worker.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import static android.os.Looper.getMainLooper;
import static com.aldarex.LeaveTest.home;
import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /** The screen that HomeActivity's entry starts. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded start, so each call reads the next activity
        // that was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A query stored as the push service stores it, opened from the teacher's list (newest first). */
    static FacultyQueryDetails open(String qfid, String reply) {
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // The query is the teacher's only stored row, so it is row 0 of the list; when a reply is
        // stored, the row's count shows (2), and it is empty otherwise.
        new DataHelper(RuntimeEnvironment.getApplication()).addNewQuery("101", "Communication...", "Communication",
                "Dec 01,2026  10:15 AM", "Is there a class test on Monday?", "1001", qfid, reply, "", "0", "Aarav Sharma", "X A");
        HomeActivity home = home("3");
        ListView list = (ListView) home.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Aarav Sharma", ((TextView) row.findViewById(R.id.stuname)).getText().toString());
        assertEquals(reply.isEmpty() ? "" : "(2)", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // A null view is enough for performItemClick to reach the list's item click listener,
        // which starts the details screen.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        return started(home, FacultyQueryDetails.class);
    }

    static Message bubble(FacultyQueryDetails details, int i) {
        return (Message) ((ListView) details.findViewById(R.id.list)).getAdapter().getItem(i);
    }

    @Test
    public void parentSendsAQueryStoredWithTheServersId() throws Exception {
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        final StudentNewQuery compose = started(home("21"), StudentNewQuery.class);
        // pd is a static progress dialog on StudentNewQuery; once it has closed, the screen's
        // loading is done and the form can be filled.
        waitFor(() -> !StudentNewQuery.pd.isShowing());
        ((EditText) compose.findViewById(R.id.query)).setText("When is the parent-teacher meeting?");
        compose.findViewById(R.id.send).performClick();
        // The screen finishes after a successful send and starts the query list at position 3.
        waitFor(compose::isFinishing);
        assertEquals("Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shadowOf(compose).getNextStartedActivity().getStringExtra("position"));

        // The sent query is the first stored row; column 6 holds its text and column 4 the subject
        // the screen chose.
        Cursor row = new DataHelper(compose).getQueryDetails(1);
        assertTrue(row.moveToFirst());
        assertEquals("When is the parent-teacher meeting?", row.getString(6));
        assertEquals("English", row.getString(4));
        // The server holds the query for the class teacher under the id kept on the phone.
        List<NameValuePair> reply = new ArrayList<NameValuePair>();
        reply.add(new BasicNameValuePair("EmpID", "101"));
        reply.add(new BasicNameValuePair("StudentID", "1001"));
        // Column 7 holds the server's id for the query; the server answers SendSuccessfully for
        // it, whereas the unknown id 999 in the last test gets an error.
        reply.add(new BasicNameValuePair("QFID", row.getString(7)));
        Controller controller = (Controller) compose.getApplication();
        assertEquals("SendSuccessfully", controller.parseSendMsgXml(controller.postServices(compose,
                Config.SERVER_URL + "/ReplyToStudent", reply)));
    }

    @Test
    public void newQueryIsRefusedWithoutTextOrAClassTeacher() throws Exception {
        // A pupil of XII A, a class with no class teacher.
        Stand.profile("Registered,1004,1,7,14,23,XII,A,F3,Imran Khan,Sana Khan,reyansh.jpg", "Reyansh Khan", "S1004", "Student");
        final StudentNewQuery compose = started(home("21"), StudentNewQuery.class);
        waitFor(() -> !StudentNewQuery.pd.isShowing());
        EditText query = (EditText) compose.findViewById(R.id.query);
        // Sending empty text only sets an error on the field; with text but no class teacher, the
        // toast asks for a subject and the screen stays open.
        compose.findViewById(R.id.send).performClick();
        assertEquals(compose.getString(R.string.empty), query.getError());
        query.setText("Is the bus late today?");
        compose.findViewById(R.id.send).performClick();
        // Idles the main looper so that the toast from the click has been shown before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Select Subject", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        Stand.up(compose, "3");

        // A pupil of X A, whose subject reply comes back empty.
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        HomeActivity home = home("21");
        // The empty employee reply is set after home opens but before the compose screen starts,
        // so the screen's load receives the empty list; the test only requires its dialog to
        // close.
        Stand.answer("Get_EmployeeList_TEHIS", "<Employee></Employee>");
        started(home, StudentNewQuery.class);
        waitFor(() -> !StudentNewQuery.pd.isShowing());
    }

    @Test
    public void teacherRepliesToAQuery() throws Exception {
        final FacultyQueryDetails details = open("501", "");
        final View send = details.findViewById(R.id.send);
        ((EditText) details.findViewById(R.id.text)).setText("Yes, English on Monday.");
        send.performClick();
        // A successful reply hides the send button and the text box; the list then holds the
        // question and the reply, marked as the teacher's own, and column 8 of row 1 stores the
        // reply.
        waitFor(() -> send.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.text).getVisibility());
        assertEquals(2, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Yes, English on Monday.", bubble(details, 1).getMessage());
        assertTrue(bubble(details, 1).isMine());
        Cursor row = new DataHelper(details).getQueryDetails(1);
        row.moveToFirst();
        assertEquals("Yes, English on Monday.", row.getString(8));
    }

    @Test
    public void answeredQueryHasNoInputUpGoesToQueriesAndARefusedReplyKeepsTheInput() throws Exception {
        FacultyQueryDetails answered = open("501", "Yes.");
        // An answered query shows no send button from the start, and its first bubble, the
        // question, is not the teacher's.
        assertEquals(View.INVISIBLE, answered.findViewById(R.id.send).getVisibility());
        assertFalse(bubble(answered, 0).isMine());
        assertEquals("Yes.", bubble(answered, 1).getMessage());
        Stand.up(answered, "3");

        // Stored second in this test, so its local id is 2; QFID 999 makes the reply fail, which
        // keeps the input visible, leaves only the question in the list and keeps column 8 empty.
        FacultyQueryDetails unknown = open("999", "");
        ((EditText) unknown.findViewById(R.id.text)).setText("Which query is this?");
        unknown.findViewById(R.id.send).performClick();
        waitFor(() -> "Network Error!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.send).getVisibility());
        assertEquals(1, ((ListView) unknown.findViewById(R.id.list)).getAdapter().getCount());
        Cursor row = new DataHelper(unknown).getQueryDetails(2);
        row.moveToFirst();
        assertEquals("", row.getString(8));
    }
}
