/*
 * Drives the registration form, the home drawer, the ID card, contacts, sibling switching and the
 * full-image screen under Robolectric, with Stand answering the app's server calls and
 * Stand.waitFor polling until asynchronous work has shown its result. The helpers chain: send
 * fills and submits the form, confirm answers the relation dialog and returns the Intent that
 * registration starts, and assertProfile and users read back Controller's getters and DataHelper's
 * user table. Most other tests seed a registered profile with Stand.profile, open HomeActivity at
 * a drawer position through home, then inspect the fragment placed in content_frame.
 */
package com.aldarex;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldarex.sibling.checkSibling;
import com.aldarex.worker.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, the ID card, contacts, siblings and the full-screen photo against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The Robolectric application cast to Controller; each getter call in this class passes that
     * same object as its context argument.
     */
    Controller app;

    /**
     * Runs before each test, so every test begins after Stand.server();
     * failedSiblingRequestsShowANetworkError calls it again to start its second scenario.
     */
    @Before
    public void server() {
        Stand.server();
        app = (Controller) RuntimeEnvironment.getApplication();
    }

    /** Fills the launcher's registration form (Faculty when an email is given) and sends it. */
    static RegisterActivity send(String name, String code, String email) {
        // With email null the form is sent as it opens, which registers a Student; a non-null
        // email clicks the Faculty toggle first, and the same null check sends the code to enrolno
        // or to empno.
        RegisterActivity register = RegisterTest.launch();
        if (email != null) {
            register.findViewById(R.id.faculty).performClick();
            ((EditText) register.findViewById(R.id.txtEmail)).setText(email);
        }
        ((EditText) register.findViewById(email == null ? R.id.enrolno : R.id.empno)).setText(code);
        ((EditText) register.findViewById(R.id.txtname)).setText(name);
        ((EditText) register.findViewById(R.id.mobileno)).setText("09826000001");
        // The click only starts the request, so callers wait for the dialog or toast that follows
        // rather than reading results at once.
        register.findViewById(R.id.btnRegister).performClick();
        return register;
    }

    /** Answers the Mother/Father dialog with Father; returns the screen that registration opens. */
    static Intent confirm(final RegisterActivity register) throws Exception {
        // Waits for a dialog that holds confirmRelation, not merely any dialog, because that
        // dialog appears only after the asynchronous reply to the register request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmRelation) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every registration that goes through confirm picks Father before confirming.
        dialog.findViewById(R.id.fatherRadio).performClick();
        dialog.findViewById(R.id.confirmRelation).performClick();
        // A one-element array lets the lambda store the Intent it polls for, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
        // The toast is read only once the next activity has started, so it belongs to the
        // confirmed registration.
        assertEquals("Registered Successfully...", ShadowToast.getTextOfLatestToast());
        return next[0];
    }

    /** Asserts that the getters give the reply's fields [1]..[7], the photo and the category. */
    void assertProfile(String reply, String name, String code, String category) {
        // Splitting with limit -1 keeps trailing empty fields, so every index exists even when the
        // reply ends in commas. Fields 1 to 7 (copyOfRange's end 8 is exclusive) are compared in
        // order with user ID, company ID, session, class ID, section ID, class name and section
        // name, and field 11 with the photo. For a reply shaped like
        // Registered,1004,1,7,14,23,XII,A,F3,...,photo.jpg, index 1 is 1004, index 7 is A and
        // index 11 is photo.jpg.
        String[] r = reply.split(",", -1);
        Controller c = app;
        assertEquals(Arrays.asList(Arrays.copyOfRange(r, 1, 8)), Arrays.asList(c.getuserID(c), c.getCompanyID(c),
                c.getcurrentsession(c), c.getcurrentclassid(c), c.getcurrentsectionid(c), c.getcurrentclassname(c),
                c.getcurrentsectionname(c)));
        assertEquals(Arrays.asList(r[11], name, code, category), Arrays.asList(c.getcurrentphotoname(c),
                c.getusername(c), c.getscholarno(c), c.getcategory(c)));
        // The registration flag must be set as well; the wrong-number test checks that it stays
        // false.
        assertTrue(c.getisregvalue(c));
    }

    /** The rows of DataHelper's user table: uid|name|mobno|category|codeno|fathername|mothername|photo. */
    List<String> users() {
        List<String> rows = new ArrayList<String>();
        // Reads DataHelper's database directly, taking every column in a fixed order so that each
        // row can be compared as a single string.
        Cursor cursor = new DataHelper(app).getReadableDatabase().rawQuery(
                "select uid, name, mobno, category, codeno, fathername, mothername, photo from user", null);
        while (cursor.moveToNext()) {
            // Columns are joined with '|', so an empty last column leaves a trailing '|', as in
            // the Faculty row ending "NA|NA|".
            StringBuilder row = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < 8; i++)
                row.append('|').append(cursor.getString(i));
            rows.add(row.toString());
        }
        // The cursor is closed before the list is returned; the rows are already copied into
        // strings.
        cursor.close();
        return rows;
    }

    static List<String> drawer(HomeActivity home) {
        // Items are cast to String, so the drawer's adapter has to hold plain strings.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add((String) adapter.getItem(i));
        return names;
    }

    HomeActivity home(String position) {
        // The drawer position travels as a string extra named "position"; setup runs create, start
        // and resume, so the tests can read content_frame straight away.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int centre(ImageView image) {
        // Takes the pixel at the bitmap's middle (integer division, so a 5x5 bitmap gives (2,2))
        // and masks off the alpha byte with 0xFFFFFF so that only RGB is compared. The drawable
        // must be a BitmapDrawable, and the callers run in NATIVE graphics mode so that real
        // pixels are decoded.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void parentRegistersThenHelpOpensHome() throws Exception {
        // A student's registration leads first to Help; only its OK button starts HomeActivity,
        // which then opens on the DigitalId fragment.
        Intent next = confirm(send("Aarav Sharma", "S1001", null));
        assertEquals(Help.class.getName(), next.getComponent().getClassName());
        assertProfile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        // Exactly one user row is stored, holding the form's name, mobile number and code,
        // together with the category.
        assertEquals(Arrays.asList("1001|Aarav Sharma|09826000001|Student|S1001|Rakesh Sharma|Sunita Sharma|aarav.jpg"), users());

        Help help = Robolectric.buildActivity(Help.class, next).setup().get();
        help.findViewById(R.id.oks).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        assertTrue(drawer(home).containsAll(Arrays.asList("ID Card", "Contacts", "Siblings", "Affiliation")));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DigitalId);
    }

    @Test
    public void teacherRegistersAndSeesFacultyEntries() throws Exception {
        // Giving an email routes the code into empno; the stored row has NA for both parent names
        // and an empty photo, and the drawer leaves out the student-only entries.
        Intent next = confirm(send("Meena Iyer", "E101", "meena.iyer@school.example"));
        assertEquals(Help.class.getName(), next.getComponent().getClassName());
        assertProfile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        assertEquals(Arrays.asList("101|Meena Iyer|09826000001|Faculty|E101|NA|NA|"), users());

        List<String> entries = drawer(home("0"));
        assertTrue(entries.containsAll(Arrays.asList("Contacts", "Affiliation")));
        assertFalse(entries.contains("ID Card") || entries.contains("Siblings"));
    }

    @Test
    public void wrongScholarOrEmployeeNumberOrADroppedCheckSavesNothing() throws Exception {
        // Each wrong pair is sent in turn, and the toast count (i + 1) marks when this attempt's
        // toast has appeared, because the text alone would also match the previous attempt's
        // toast.
        String[][] wrong = {{"Aarav Sharma", "S1002", null},
                {"Meena Iyer", "E102", "meena.iyer@school.example"}};
        for (int i = 0; i < wrong.length; i++) {
            send(wrong[i][0], wrong[i][1], wrong[i][2]);
            // The value is copied to a final local because the lambda cannot capture the changing
            // loop variable.
            final int shown = i + 1;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("The information entered by you is not correct.Please enter correct information",
                    ShadowToast.getTextOfLatestToast());
        }
        // A null answer makes getRegisteredID fail, which the app reports as a network error;
        // afterwards nothing is saved: the flag is false, the user ID is empty and the table has
        // no rows.
        Stand.answer("getRegisteredID", null);
        send("Aarav Sharma", "S1001", null);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getisregvalue(app));
        assertEquals("", app.getuserID(app));
        assertTrue(users().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void idCardShowsStudentAndCardFields() throws Exception {
        // Seeds a registered student, so HomeActivity at position 0 shows the ID card without
        // going through the form.
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        final View card = home("0").findViewById(R.id.lay_studetails);
        final ImageView photo = (ImageView) card.getRootView().findViewById(R.id.id_image);
        // The card becomes visible, and the photo gets its drawable, only after the loads finish,
        // so the test waits for both.
        waitFor(() -> card.getVisibility() == View.VISIBLE && photo.getDrawable() != null);
        View root = card.getRootView();
        // The name is shown in capitals, and the details line puts the class name and section
        // together as X-A.
        assertEquals("AARAV SHARMA", text(root, R.id.id_name));
        assertEquals("Class - X-A Scholar No. - S1001", text(root, R.id.id_details));
        assertEquals(Arrays.asList("Day-Scholar", "14-05-2011", "Rakesh Sharma", "Sunita Sharma", "9826000001",
                "9826000002", "B+", "Football", "7", "Kamla Park", "9", "Kamla Park", "Diya Sharma",
                "Red House", "2026-2027"), Arrays.asList(text(root, R.id.id_stutype), text(root, R.id.id_dob),
                text(root, R.id.id_fathern), text(root, R.id.id_mothern), text(root, R.id.id_fno), text(root, R.id.id_mno),
                text(root, R.id.id_bloodgrp), text(root, R.id.id_activity), text(root, R.id.id_busno),
                text(root, R.id.id_busstop), text(root, R.id.id_busnod), text(root, R.id.id_busstopd),
                text(root, R.id.id_sibling), text(root, R.id.id_house), text(root, R.id.id_session)));
        // The centre colour shows that the served photo was decoded into the view, not merely that
        // some drawable was set.
        assertEquals(0x1565C0, centre(photo));
    }

    @Test
    public void contactsListTheSchoolsNumbersAndMailsOnceEachTimeTheViewIsMade() throws Exception {
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        // Position 10 opens the contacts fragment; the loop runs twice to show that the rows are
        // built afresh when the view is made again.
        HomeActivity home = home("10");
        for (int made = 0; made < 2; made++) {
            if (made == 1) { // the same fragment's view is made again, as on its return from the back stack
                Fragment contacts = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // Detaching and then attaching with commitNow destroys and recreates the
                // fragment's view synchronously while keeping the same instance; a table that kept
                // its earlier rows would then show ten rows instead of five.
                home.getSupportFragmentManager().beginTransaction().detach(contacts).commitNow();
                home.getSupportFragmentManager().beginTransaction().attach(contacts).commitNow();
            }
            // The table is looked up on each pass because the recreated view holds a new
            // TableLayout.
            final TableLayout table = (TableLayout) home.findViewById(R.id.tbl);
            waitFor(() -> table.getChildCount() > 0);
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                // Each row reads as its first cell, then '#', then its second cell; row 0 is the
                // header.
                rows.add(((TextView) row.getChildAt(0)).getText() + "#" + ((TextView) row.getChildAt(1)).getText());
            }
            assertEquals(Arrays.asList("Name#Contact No.", "Office#07552740001", "Principal#principal@school.example",
                    "Transport#9826100200", "Admissions#admissions@school.example"), rows);
        }
    }

    @Test
    public void switchingToTheSiblingMakesEveryGetterHers() throws Exception {
        // The device's registration that the stand-in keeps, as RegisterActivity sends it.
        String reply = app.register(app, "Aarav Sharma", "", "9826000001", null, "S1001", "Student", "Mother");
        // The reply returned by register becomes the stored profile, so the sibling request is
        // made for this device's registration.
        Stand.profile(reply, "Aarav Sharma", "S1001", "Student");
        final HomeActivity home = home("12");
        // Position 12 places a checkSibling fragment in content_frame.
        checkSibling screen = (checkSibling) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        final Spinner spinner = (Spinner) screen.getView().findViewById(R.id.siblingview);
        assertEquals("Name : Aarav Sharma", text(screen.getView(), R.id.txt_stuname));
        // The adapter is set only once the sibling reply arrives; item 0 is the "-Select-"
        // placeholder, so the one sibling sits at index 1.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(Arrays.asList("-Select-", "Diya Sharma"),
                Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));

        // Selecting index 1 makes the switch: HomeActivity is started again at position 12, and
        // every getter then returns the sibling's profile.
        spinner.setSelection(1);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("12", next[0].getStringExtra("position"));
        assertEquals("Switch Successfully...", ShadowToast.getTextOfLatestToast());
        assertProfile(Stand.DIYA, "Diya Sharma", "S1002", "Student");
    }

    @Test
    public void failedSiblingRequestsShowANetworkError() throws Exception {
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        // A null answer for getSiblingByID turns the list request into the app's network-error
        // toast.
        Stand.answer("getSiblingByID", null);
        home("12");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());

        // After Stand.server() the sibling list loads again, and this time switchStudent is the
        // call answered with null.
        Stand.server();
        Stand.answer("switchStudent", null);
        final Spinner spinner = (Spinner) home("12").findViewById(R.id.siblingview);
        waitFor(() -> spinner.getAdapter() != null);
        spinner.setSelection(1);
        // Waits for at least two toasts, since the first scenario's toast already counts as one.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        // The failed switch leaves the original student's ID in place.
        assertEquals("1001", app.getuserID(app));
    }

    @Test
    public void leavingTheSiblingsWhileTheirRequestWaitsEndsIt() throws Exception {
        Stand.profile(Stand.AARAV, "Aarav Sharma", "S1001", "Student");
        final List<Runnable> waiting = new ArrayList<Runnable>();
        // Each AsyncTask body is queued in this list instead of running, so the activity can be
        // destroyed while its request is still pending.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", "12"))
                .setup().pause().stop().destroy();
        // A non-empty queue shows that the sibling request had started before destroy.
        assertFalse(waiting.isEmpty());
        // Each queued task runs after the activity is gone, and the main looper is idled so that
        // its completion callbacks run too; the test passes if none of them throws.
        while (!waiting.isEmpty()) {
            waiting.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aChildWithoutSiblingsGetsNoSiblingFound() throws Exception {
        // A child registered with Father and no siblings; the reply again becomes the stored
        // profile.
        String reply = app.register(app, "Kabir Verma", "", "9826000003", null, "S1003", "Student", "Father");
        Stand.profile(reply, "Kabir Verma", "S1003", "Student");
        final View spinner = home("12").findViewById(R.id.siblingview);
        // On the "No Sibling Found" toast the spinner is hidden with GONE.
        waitFor(() -> "No Sibling Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullImageShowsAServedPhoto() throws Exception {
        // FullImage reads the photo's URL from the IMG_URL extra and loads it asynchronously, so
        // the test waits for a drawable and then checks its centre colour.
        Intent intent = new Intent(app, FullImage.class)
                .putExtra("IMG_URL", "https://portal.school.example/Portal/StudentPhoto/diya.jpg");
        final ImageView image = (ImageView) Robolectric.buildActivity(FullImage.class, intent).setup().get()
                .findViewById(R.id.imgfull);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(0xC62828, centre(image));
    }
}
