/*
 * Feeds push messages into the app's two receivers, MyFirebaseMessagingService through fcm and
 * GCMIntentService through gcm, then checks the posted notification, the rows stored in DataHelper
 * and the screens that list, show and delete them. payload builds the JSON body; fcm passes it as
 * the title key of a data Bundle, and gcm takes a Bundle that title fills under
 * gcm.notification.title. notified and opened read back the notification at index 0 and the Intent
 * it opens. alert walks one alert type from arrival, through its list and detail screen, to
 * deletion and the return to its list.
 */
package com.aldarex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.alert.AttendanceDetailActivity;
import com.aldarex.alert.BdayDetailActivity;
import com.aldarex.alert.BehaviourDetailActivity;
import com.aldarex.alert.ResultDetailActivity;
import com.aldarex.worker.DataHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Longer than the list label allows, so a row shows only its first 25 characters followed by
     * "...".
     */
    static final String SUBJECT = "Aarav was absent in the first period";

    /** The payload JSON that the school's server puts into a push. */
    static String payload(String type, String subject, String message, String... more) throws Exception {
        // Every payload carries Message, Date, Msg_Type, Subject and an empty Img; the tests that
        // need a missing field remove it from the parsed JSON afterwards.
        JSONObject json = new JSONObject().put("Message", message).put("Date", "12/03/2024 09:15")
                .put("Msg_Type", type).put("Subject", subject).put("Img", "");
        // The extra keys come in name/value pairs, so more must have an even length, or more[i +
        // 1] throws.
        for (int i = 0; i < more.length; i += 2)
            json.put(more[i], more[i + 1]);
        return json.toString();
    }

    /** Hands a data message to the FCM service as FCM does: its data keys as a Bundle. */
    static void fcm(String title) {
        Bundle data = new Bundle();
        // A null title leaves the Bundle empty, which is how a data message without a payload is
        // sent.
        if (title != null)
            data.putString("title", title);
        // The service is created and then handed the message directly, so the work is done before
        // fcm returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    /** Delivers a GCM message intent to GCMIntentService. */
    static void gcm(Bundle extras) {
        // handleIntent runs the IntentService's work on the test thread, so the message is fully
        // handled by the time gcm returns.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    static Bundle title(String json) {
        Bundle extras = new Bundle();
        // GCM carries the payload JSON under the gcm.notification.title key.
        extras.putString("gcm.notification.title", json);
        return extras;
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The Intent that the posted notification opens. */
    static Intent opened() {
        // Reads the Intents saved in the notification's PendingIntent and takes the last of them
        // as the screen the tap opens.
        Intent[] opened = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntents();
        return opened[opened.length - 1];
    }

    /** The posted notification's text; it is on a channel and opens HomeActivity at position. */
    static String notified(String position) {
        Notification n = notifications().getNotification(0);
        // The notification must name a channel, and that channel must exist in the manager.
        assertNotNull(n.getChannelId());
        assertNotNull(manager().getNotificationChannel(n.getChannelId()));
        assertEquals(HomeActivity.class.getName(), opened().getComponent().getClassName());
        assertEquals(position, opened().getStringExtra("position"));
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    static ActivityController<HomeActivity> home(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Idling the main looper lets work posted during startup, such as filling the list, finish
        // before the caller reads it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    static ActivityController<HomeActivity> home(int position) {
        return home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("position", String.valueOf(position)));
    }

    static ListView list(ActivityController<HomeActivity> home) {
        // The fragment in content_frame at the alert positions is a ListFragment.
        return ((ListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String label(ListView list, int row) {
        // Builds a row view from the adapter with no recycled view, then reads its label.
        return text(list.getAdapter().getView(row, null, list), R.id.label);
    }

    /**
     * With the alert list at position open, a push of type arrives: the list shows its row above an
     * older one, the row opens detail with date, subject and text, and deleting it goes back to
     * position (CLEAR_TOP: a new list, the old one destroyed), where only the older row is left.
     */
    static void alert(String type, int position, Class<? extends Activity> detail) throws Exception {
        // An older alert is stored first, so the list already has one row when it opens and the
        // new push has to appear above it.
        fcm(payload(type, "Older alert", "Earlier"));
        ActivityController<HomeActivity> home = home(position);
        assertEquals(1, list(home).getAdapter().getCount());
        fcm(payload(type, SUBJECT, "Marked at 9:15 by the class teacher"));
        // FCM sends every alert type to its default screen, position 1.
        assertEquals(SUBJECT, notified("1"));
        // Idles the looper so that the open list updates from the new push before it is read.
        ShadowLooper.idleMainLooper();

        ListView list = list(home);
        // Two rows: the new push at index 0, then the older one.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Aarav was absent in the f...", text(row, R.id.label));
        assertEquals("12/03/2024 09:15", text(row, R.id.lab));
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));

        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(detail, next).setup().get();
        assertEquals("12/03/2024 09:15", text(shown.getWindow().getDecorView(), R.id.date));
        assertEquals(SUBJECT, text(shown.getWindow().getDecorView(), R.id.subj));
        assertEquals("Marked at 9:15 by the class teacher", text(shown.getWindow().getDecorView(), R.id.msg));
        Stand.up((AppCompatActivity) shown, String.valueOf(position));

        // The del menu item deletes the shown alert and starts HomeActivity again at the list's
        // position.
        shadowOf(shown).clickMenuItem(R.id.del);
        Intent back = shadowOf(shown).getNextStartedActivity();
        assertEquals(String.valueOf(position), back.getStringExtra("position"));
        ActivityController<HomeActivity> again = home(back);
        // The old home is destroyed only after the new one has been built, as CLEAR_TOP does; the
        // new list then holds only the older row.
        home.pause().stop().destroy();
        assertEquals(1, list(again).getAdapter().getCount());
        assertEquals("Older alert", label(list(again), 0));
        again.pause().stop().destroy();
    }

    @Test
    public void attendanceAlertIsListedShownAndDeleted() throws Exception {
        Stand.profile(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        alert("Attendance Status", 13, AttendanceDetailActivity.class);
    }

    @Test
    public void behaviourAndResultAlertsHaveTheirOwnLists() throws Exception {
        Stand.profile(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        alert("AFS", 14, BehaviourDetailActivity.class);
        // Switching to a Faculty profile between the two types still gives the result list its own
        // alert.
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        alert("Result", 15, ResultDetailActivity.class);
        // Each list shows only its own type.
        ListView results = list(home(15));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Older alert", label(results, 0));
        // Position 13 is empty because no attendance alert was pushed in this test.
        assertEquals(0, list(home(13)).getAdapter().getCount());
    }

    @Test
    public void queriesLandInTheQueryListAndRepliesFillTheStudentsQuery() throws Exception {
        // The extra pairs carry the ids a QueryToFaculty message needs; it is notified at position
        // 3, and the teacher's list there shows the student's name, class and subject.
        fcm(payload("QueryToFaculty", "Marks of the unit test in mathematics", "Please recheck question 4",
                "EmpID", "101", "StudentID", "1001", "QFID", "501", "SubjectID", "5",
                "StudentName", "Aarav Sharma", "ClassSec", "X A"));
        assertEquals("Marks of the unit test in mathematics", notified("3"));
        // The teacher's query list shows it.
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        ListView queries = (ListView) home(3).get().findViewById(android.R.id.list);
        assertEquals(1, queries.getAdapter().getCount());
        View row = queries.getAdapter().getView(0, null, queries);
        assertEquals("Aarav Sharma", text(row, R.id.stuname));
        assertEquals("X A", text(row, R.id.classsec));
        assertEquals("Marks of the unit test in mathematics", text(row, R.id.label));

        // The student's side: two queries stored as StudentNewQuery stores them, server ids 502, 503.
        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        // These rows get local ids 2 and 3 because the pushed query was stored first with id 1.
        db.addNewQuery("101", "", "Maths", "12/03/2024", "Question 4", "1001", "502", "", "", "5", "Rakesh Sharma", "X A");
        db.addNewQuery("101", "", "Maths", "12/03/2024", "Question 5", "1001", "503", "", "", "5", "Rakesh Sharma", "X A");
        // The reply names QFID 502, so only that row gets the message in column 8 and the push's
        // Date in column 9; the row with 503 keeps an empty column 8.
        fcm(payload("ReplyToStudent", "Maths", "Rechecked: 42 of 50", "QFID", "502"));
        assertEquals("Maths", notified("3"));
        Cursor replied = db.getQueryDetails(2);
        replied.moveToFirst();
        assertEquals("Question 4", replied.getString(6));
        assertEquals("Rechecked: 42 of 50", replied.getString(8));
        assertEquals("12/03/2024 09:15", replied.getString(9));
        Cursor other = db.getQueryDetails(3);
        other.moveToFirst();
        assertEquals("", other.getString(8));
    }

    @Test
    public void gcmMessageIsStoredAndNotified() throws Exception {
        Stand.profile(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        // Over GCM a Result message is notified at position 0, while over FCM alerts open position
        // 1; the result list at 15 still shows it.
        gcm(title(payload("Result", "Unit test 1 results", "See the Result page")));
        assertEquals("Unit test 1 results", notified("0"));
        ListView list = list(home(15));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Unit test 1 results", label(list, 0));

        // A birthday alert: nothing lists it, an Intent with its id opens BdayDetailActivity.
        gcm(title(payload("birthday", "Happy birthday, Aarav", "Best wishes from the school")));
        // queueAlertMsgs with a type returns that type's rows; column 0 is the id that
        // BdayDetailActivity reads from its "id" extra.
        Cursor bday = new DataHelper(RuntimeEnvironment.getApplication()).queueAlertMsgs("birthday");
        bday.moveToFirst();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BdayDetailActivity.class).putExtra("id", bday.getLong(0));
        BdayDetailActivity shown = Robolectric.buildActivity(BdayDetailActivity.class, open).setup().get();
        assertEquals("Happy birthday, Aarav", text(shown.getWindow().getDecorView(), R.id.subj));
        assertEquals("Best wishes from the school", text(shown.getWindow().getDecorView(), R.id.msg));
        Stand.up(shown, "9");
    }

    @Test
    public void bothServicesOpenTheSameScreenForTheSameMessage() throws Exception {
        // Each pair is a message type and the position that both services have to open for it.
        String[][] routes = {{"School Discipline", "7"}, {"EveluationPublish", "8"}, {"ResultPublish", "11"}};
        for (String[] route : routes) {
            fcm(payload(route[0], "Notice", "4"));
            notified(route[1]);
            gcm(title(payload(route[0], "Notice", "4")));
            notified(route[1]);
        }
        // For this type the message text, here "4", is passed on as the opened Intent's CId extra.
        gcm(title(payload("School Discipline", "Notice", "4")));
        assertEquals("4", opened().getStringExtra("CId"));

        Bundle deleted = new Bundle();
        // A deleted_messages intent carries no payload and is still notified at position 0, with
        // the count taken from total_deleted.
        deleted.putString("message_type", "deleted_messages");
        deleted.putString("total_deleted", "3");
        gcm(deleted);
        assertEquals("The server deleted 3 pending messages.", notified("0"));
    }

    @Test
    public void gcmRegistrationWithAShortReplySavesNothing() throws Exception {
        Stand.server();
        // The reply has only four comma fields, far fewer than a profile reply's twelve, so the
        // registration flag stays false and the raw text is toasted.
        Stand.answer("AccSoftMobRegistration_Company", "<string>Registered,1001,1,7</string>");
        Intent registered = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "t1");
        Robolectric.buildIntentService(GCMIntentService.class, registered).create().handleIntent();
        ShadowLooper.idleMainLooper();
        Controller app = (Controller) RuntimeEnvironment.getApplication();
        assertFalse(app.getisregvalue(app));
        assertEquals("Registered,1001,1,7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageMissingAFieldIsDropped() throws Exception {
        // Five malformed inputs follow: no Date, no data at all, a QFID that is not a number, no
        // Subject over GCM, and an empty GCM Bundle; none may post a notification or store an
        // alert.
        JSONObject noDate = new JSONObject(payload("Attendance Status", SUBJECT, "Absent"));
        noDate.remove("Date");
        fcm(noDate.toString());
        fcm(null);
        fcm(payload("ReplyToStudent", "Maths", "Rechecked", "QFID", "five"));
        JSONObject noSubject = new JSONObject(payload("Result", "Results", "Out"));
        noSubject.remove("Subject");
        gcm(title(noSubject.toString()));
        gcm(new Bundle());
        assertEquals(0, notifications().size());
        assertEquals(0, new DataHelper(RuntimeEnvironment.getApplication()).queueAlertMsgs().getCount());
    }
}
