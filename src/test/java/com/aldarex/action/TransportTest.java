/*
 * Robolectric tests of the transport tabs Busroute and Busdetaile, and of the ward-in-action photo
 * list and its Wardimgshow viewer. A @Before method restarts the local server for every test, and
 * most tests save a profile and open HomeActivity at position 17 or 18. tab finds tab fragments in
 * the content fragment's child manager. rows and crew flatten tables and fields into one string,
 * so that a whole screen is compared at once. Spinners are driven by setSelection(i, false) or by
 * calling their listener directly, and waitFor polls until the background fetch has drawn.
 */
package com.aldarex.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * KABIR is a profile row in Stand's format, while AARAV here is only the display name passed
     * to Stand.profile.
     */
    static final String AARAV = "Aarav Sharma", KABIR = "Registered,1003,1,7,12,21,X,A,F2,Vikram Verma,Anita Verma,kabir.jpg";

    @Before
    public void server() {
        Stand.server();
    }

    static HomeActivity open(String position) {
        // An explicit intent carrying only the position extra, so HomeActivity opens that entry
        // with no CId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The Transport tab page of the given class. */
    static View page(HomeActivity home, Class<?> tab) {
        return tab(home, tab).getView();
    }

    static Fragment tab(HomeActivity home, Class<?> tab) {
        // The tabs are children of the content fragment, so the search runs over its child
        // manager; the first fragment of the class wins, and if none matches an AssertionError is
        // thrown.
        Fragment transport = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment f : transport.getChildFragmentManager().getFragments())
            if (tab.isInstance(f))
                return f;
        throw new AssertionError(tab + " not shown");
    }

    /** The table's rows as "cell|cell", one a line; a row in the own-stop colour ends with " *". */
    static String rows(TableLayout table) {
        // Each row becomes one line, for example "Lake Road|07:10 AM|1", with " *" appended when
        // the text colour of cell 0 equals 0xFFFF9B0F.
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++)
                s.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            // Only the first cell's colour decides the marker.
            s.append(((TextView) row.getChildAt(0)).getCurrentTextColor() == 0xFFFF9B0F ? " *\n" : "\n");
        }
        return s.toString();
    }

    @Test
    public void busRouteListsPickupAndDropStopsInOrderWithTheOwnStopMarked() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        View route = page(open("17"), Busroute.class);
        final TableLayout table = (TableLayout) route.findViewById(R.id.tbl);
        // More than one child means data rows have been added under the header.
        waitFor(() -> table.getChildCount() > 1);
        assertEquals("AARAV SHARMA", ((TextView) route.findViewById(R.id.usertxt)).getText().toString());
        assertEquals("Stop Name|Time|No.\nLake Road|07:10 AM|1\nKamla Park|07:20 AM|2 *\n"
                + "Polytechnic Square|07:30 AM|3\nSchool Gate|07:45 AM|4\n", rows(table));
        ((Spinner) route.findViewById(R.id.spnpicdrop)).setSelection(1, false);
        // Index 1 is drop: the stop order reverses, and the own stop is still marked, now third.
        waitFor(() -> rows(table).contains("School Gate|02:10 PM"));
        assertEquals("Stop Name|Time|No.\nSchool Gate|02:10 PM|1\nPolytechnic Square|02:25 PM|2\n"
                + "Kamla Park|02:35 PM|3 *\nLake Road|02:45 PM|4\n", rows(table));
    }

    @Test
    public void busDetailShowsBusCrewAndStaffForPickupAndDrop() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        final View detail = page(open("17"), Busdetaile.class);
        final TextView busNo = (TextView) detail.findViewById(R.id.busno);
        // busno starts empty, so any text means the pickup reply has been drawn.
        waitFor(() -> busNo.getText().length() > 0);
        assertEquals("Bus No : 7|Vehicle No : MP04 AB 1234|Ramesh Yadav|9826200001|Suresh Patel|9826200002\n"
                + "Meena Iyer|9826100101\nRajesh Gupta|9826100102\n", crew(detail));
        ((Spinner) detail.findViewById(R.id.spnpicdropn)).setSelection(1, false);
        // The drop reply names another bus and has one staff row fewer.
        waitFor(() -> busNo.getText().toString().equals("Bus No : 9"));
        assertEquals("Bus No : 9|Vehicle No : MP04 CD 5678|Mohan Singh|9826200003|Kishore Rao|9826200004\n"
                + "Rajesh Gupta|9826100102\n", crew(detail));
    }

    @Test
    public void choosingAgainWhileTheLastFetchRunsShowsOnlyTheChosenRoute() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        HomeActivity home = open("17");
        final Busroute route = (Busroute) tab(home, Busroute.class);
        final Busdetaile detail = (Busdetaile) tab(home, Busdetaile.class);
        waitFor(() -> route.tl.getChildCount() > 1 && detail.txtbusno.getText().length() > 0);
        // Drop, then Pickup again while the drop fetches still run. The spinner posts its notice and
        // keeps only the last one, so the listener is called as two notices in turn would call it.
        for (Spinner s : new Spinner[]{route.spnpickdrop, detail.spnpickdrop}) {
            // Positions 1 then 0 start a drop fetch and then a pickup fetch back to back, before
            // either finishes.
            s.getOnItemSelectedListener().onItemSelected(s, null, 1, 1);
            s.getOnItemSelectedListener().onItemSelected(s, null, 0, 0);
        }
        // The task fields are read as null once no fetch is running; the tables must then show
        // pickup, the last choice, and not drop.
        waitFor(() -> route.TaskBusStop == null && detail.TaskBusDetail == null);
        assertEquals("Stop Name|Time|No.\nLake Road|07:10 AM|1\nKamla Park|07:20 AM|2 *\n"
                + "Polytechnic Square|07:30 AM|3\nSchool Gate|07:45 AM|4\n", rows(route.tl));
        assertEquals("Bus No : 7|Vehicle No : MP04 AB 1234|Ramesh Yadav|9826200001|Suresh Patel|9826200002\n"
                + "Meena Iyer|9826100101\nRajesh Gupta|9826100102\n", crew(detail.getView()));
    }

    @Test
    public void pickupOnlyStudentRevisitsTheRouteTabAndChoosesDrop() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        // A single-route reply, the pickup-only case named in the test; the bus reply has one
        // staff entry.
        Stand.answer("Get_Route", "<Route>41#Lake Road Morning#P</Route>");
        Stand.answer("Get_BUSDetail", "<Bus>MP04 AB 1234#7#Ramesh Yadav#9826200001#Suresh Patel#9826200002;Meena Iyer#9826100101</Bus>");
        HomeActivity home = open("17");
        final Busroute route = (Busroute) tab(home, Busroute.class);
        final Busdetaile detail = (Busdetaile) tab(home, Busdetaile.class);
        waitFor(() -> detail.txtbusno.getText().toString().equals("Bus No : 7"));
        detail.spnpickdrop.setSelection(1, false);
        // Choosing drop gives exactly one toast and empties every crew field and the staff table,
        // so crew returns just a newline.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("\n", crew(detail.getView()));
        waitFor(() -> route.tl.getChildCount() > 1);
        // Revisiting the tab makes its view again, which loads the routes again.
        route.getFragmentManager().beginTransaction().detach(route).commitNow();
        route.getFragmentManager().beginTransaction().attach(route).commitNow();
        waitFor(() -> route.tl.getChildCount() > 1);
        // The spinner still offers two choices although the reply listed one route.
        assertEquals(2, route.spnpickdrop.getAdapter().getCount());
        route.spnpickdrop.setSelection(1, false);
        // This is the second toast overall, after the detail tab's.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());
        // With no drop route, the table has no rows at all, not even a header.
        assertEquals(0, route.tl.getChildCount());
    }

    static String crew(View v) {
        StringBuilder s = new StringBuilder();
        // Six fields in fixed order joined with "|", then a newline and the staff table in rows
        // format.
        for (int id : new int[]{R.id.busno, R.id.busvechelno, R.id.drivername, R.id.driverno, R.id.condcname, R.id.condcno})
            s.append(s.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
        return s.append('\n').append(rows((TableLayout) v.findViewById(R.id.tblbus))).toString();
    }

    @Test
    public void studentWithNoRouteSeesNoData() throws Exception {
        Stand.profile(KABIR, "Kabir Verma", "S1003", "Student");
        HomeActivity home = open("17");
        // One toast per tab is expected for a profile with no route.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Data found..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TableLayout) page(home, Busroute.class).findViewById(R.id.tbl)).getChildCount());
        assertEquals("", ((TextView) page(home, Busdetaile.class).findViewById(R.id.busno)).getText().toString());
    }

    @Test
    public void wardInActionListsTheClassPhotosOpensOneAndSavesIt() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        HomeActivity home = open("18");
        final ListView list = (ListView) home.findViewById(R.id.wardlist);
        // A set adapter means the reply has been parsed into the list.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Annual sports day: the relay team of X A", desc(list, 0));
        // Over 80 characters: cut at 100 and marked.
        assertEquals("Science exhibition: X A students show their working model of a water purifier built from "
                + "sand, graveview video", desc(list, 1));

        // Clicking position 1 starts Wardimgshow; the intent is popped and replayed into a real
        // activity.
        list.performItemClick(null, 1, 1);
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(Wardimgshow.class.getName(), shown.getComponent().getClassName());
        Wardimgshow image = Robolectric.buildActivity(Wardimgshow.class, shown).setup().get();
        // The viewer shows the full description, not the shortened one from the list.
        assertTrue(((TextView) image.findViewById(R.id.desc_text)).getText().toString().endsWith("charcoal layers"));
        String url = shadowOf((WebView) image.findViewById(R.id.web)).getLastLoadedUrl();
        // The WebView is expected to load the full image address built for the clicked item.
        assertEquals("https://portal.school.example/Portal/actionReport/Images/ward_x_a_science.png", url);

        // Long press, "Yes": the photo is saved in the "Demo School" folder, which a fresh phone lacks.
        // Robolectric's WebView hands a long press to no listener, so the listener is called as the view would.
        View web = image.findViewById(R.id.web);
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save must create this folder under external storage and leave exactly one file in
        // it.
        final File folder = new File(Environment.getExternalStorageDirectory(), "Demo School");
        // The saved bytes are compared with the server's source file, so a partial or altered
        // write fails.
        final byte[] photo = Files.readAllBytes(Paths.get("stubs/files/ward_x_a_science.png"));
        // listFiles returns null while the folder does not exist, and that counts as not done yet.
        waitFor(() -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && Arrays.equals(photo, Files.readAllBytes(saved[0].toPath()));
        });
    }

    @Test
    public void wardInActionReplyWithAnEmptyAndAMissingDescription() throws Exception {
        Stand.profile(Stand.AARAV, AARAV, "S1001", "Student");
        // Two items: one with an empty description and one with no description element.
        Stand.answer("getWardInAction", "<ArrayOfData><Data><actionImage>a.png</actionImage><description></description></Data>"
                + "<Data><actionImage>b.png</actionImage></Data></ArrayOfData>");
        final ListView list = (ListView) open("18").findViewById(R.id.wardlist);
        waitFor(() -> list.getAdapter() != null);
        // Only one entry is listed, and its text is empty.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", desc(list, 0));
    }

    @Test
    public void aFailedImageDownloadSaysSo() throws Exception {
        // Drops the connection for that image file, so the download started by Yes fails.
        Stand.answer("ward_x_a_science.png", null);
        // Opens the viewer directly with a bare file name as URL, with no profile or HomeActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wardimgshow.class).putExtra("URL", "ward_x_a_science.png");
        View web = Robolectric.buildActivity(Wardimgshow.class, intent).setup().get().findViewById(R.id.web);
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The failed download is reported only through a toast.
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
    }

    static String desc(ListView list, int i) {
        // Builds the row view from the adapter with no convert view, then reads its vdoDesc text.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.vdoDesc)).getText().toString();
    }
}
