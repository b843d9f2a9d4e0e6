/*
 * Launcher screen. It first checks the saved profile and hands an unregistered person to
 * RegisterActivity. Otherwise it picks the entry list for the person's category and fills the
 * drawer with those titles. show(p) turns an entry position into a fragment in content_frame, or
 * into an action that starts another screen. A position the category lacks falls back to its first
 * entry. While the screen is resumed, a broadcast receiver shows the current entry again. The
 * library entry fetches issued books on a worker thread and passes the parsed records to
 * IssuedBookStatus.
 */
package com.aldarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.aldarex.event.MessMenu;
import com.aldarex.event.NoticeShow;
import com.aldarex.event.eventList;
import com.aldarex.library.IssuedBookStatus;
import com.aldarex.worker.BookStatusDetails;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import com.aldarex.action.Transport;
import com.aldarex.action.Wardlist;

import com.aldarex.attendance.Attendance;
import com.aldarex.attendance.StuAttenActivity;

import com.aldarex.alert.AttendanceFragment;
import com.aldarex.alert.BehaviourFragment;
import com.aldarex.alert.ResultFragment;

import com.aldarex.Query.FacultyQuery;
import com.aldarex.Query.StudentNewQuery;
import com.aldarex.leave.LeaveActivity;
import com.aldarex.leave.StudentLeaveActivity;

import com.aldarex.sibling.checkSibling;

/**
 * The launcher: sends an unregistered person to RegisterActivity, otherwise shows the drawer of the
 * category's entries and the chosen entry (Intent extra "position").
 */
public class HomeActivity extends AppCompatActivity {

    // Drawer entries by position, in the order each category sees them.
    static final int[] STUDENT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    /**
     * The values index R.array.home_entries, so that array needs at least 22 titles. Drawer row i
     * shows titles[entries[i]], so a faculty member's row 0 is position 1.
     */
    static final int[] FACULTY = {1, 2, 3, 4, 5, 10, 13, 14, 15, 16, 20};

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    String[] titles;
    /**
     * Chosen once in onCreate. Both show and the drawer click handler read it.
     */
    int[] entries;
    /**
     * The last position that put a fragment on screen. It starts at 0 and is not changed by
     * entries 19 and 21, which only start other screens.
     */
    int position;
    private Controller aController;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the screen is paused
     * are missed.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A push was stored: show the current entry again so that its list holds the new row.
            show(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the app's Application object is a Controller.
        aController = (Controller) getApplicationContext();
        // finish() keeps this screen off the back stack. The return stops before setContentView,
        // so the drawer fields are never set on this path.
        if (!aController.getisregvalue(this)) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both accessibility descriptions, for open and close, reuse app_name.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        titles = getResources().getStringArray(R.array.home_entries);
        // Only the exact string "Faculty" selects FACULTY. Any other value, including "" before a
        // profile exists, selects STUDENT.
        entries = "Faculty".equals(aController.getcategory(this)) ? FACULTY : STUDENT;
        String[] names = new String[entries.length];
        // Maps drawer rows to titles. For Faculty, row 2 holds entry 3, so it shows titles[3].
        for (int i = 0; i < entries.length; i++)
            names[i] = titles[entries[i]];
        ListView list = (ListView) findViewById(R.id.left_drawer);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A notification's extras are meant only for the screen that it opened.
                setIntent(new Intent(HomeActivity.this, HomeActivity.class));
                drawer.closeDrawers();
                // entries[i] converts the clicked drawer row into the position that show expects.
                show(entries[i]);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
        // The extra is carried as a string, so it must hold decimal digits or parseInt throws. A
        // missing extra means 0.
        String extra = getIntent().getStringExtra("position");
        // For Faculty, 0 is not in FACULTY, so show falls back to entries[0] = 1, the attendance
        // entry.
        show(Integer.parseInt(extra == null ? "0" : extra));
    }

    void show(int p) {
        // Linear membership test. For example, a faculty member asking for 6 is not found, so p
        // becomes 1.
        boolean known = false;
        for (int e : entries)
            known |= e == p;
        if (!known)
            p = entries[0];
        Fragment fragment;
        switch (p) {
            case 0:
                fragment = new DigitalId();
                break;
            case 1:
                // The same position gives teachers the marking screen and students the view of
                // their own days.
                fragment = "Faculty".equals(aController.getcategory(this)) ? new Attendance() : new StuAttenActivity();
                break;
            case 2:
                fragment = new NoticeShow();
                break;
            case 3:
                fragment = new FacultyQuery();
                break;
            case 4:
                fragment = new eventList();
                break;
            case 5:
                fragment = new MessMenu();
                break;
            case 6:
                fragment = new FeesActivity();
                break;
            case 7:
                fragment = new Discipline();
                break;
            case 8:
                fragment = new Classevalution();
                break;
            case 9:
                fragment = new Homeworks();
                break;
            case 10:
                fragment = new ContactActivity();
                break;
            case 11:
                // matches() needs the whole string to match. Class IDs "5" to "9" and "35" to "39"
                // get ResultBelow6, while "4", "10" or "" get ResultManag.
                fragment = aController.getcurrentclassid(this).matches("[5-9]|3[5-9]") ? new ResultBelow6() : new ResultManag();
                break;
            case 12:
                fragment = new checkSibling();
                break;
            case 13:
                fragment = new AttendanceFragment();
                break;
            case 14:
                fragment = new BehaviourFragment();
                break;
            case 15:
                fragment = new ResultFragment();
                break;
            case 16:
                fragment = "Faculty".equals(aController.getcategory(this)) ? new LeaveActivity() : new StudentLeaveActivity();
                break;
            case 17:
                fragment = new Transport();
                break;
            case 18:
                fragment = new Wardlist();
                break;
            case 19:
                // Entries 19 and 21 return before position and the title change, so the current
                // fragment stays and a refresh shows the previous entry again.
                getIssuedBooks();
                return;
            case 20:
                fragment = new Affillation();
                break;
            case 21:
                startActivity(new Intent(this, StudentNewQuery.class));
                return;
            default:
                return;
        }
        // Set only after a fragment was chosen, so messageReceiver re-shows an entry that can
        // actually be displayed.
        position = p;
        setTitle(titles[p]);
        // commitAllowingStateLoss lets show run from the receiver or after state was saved without
        // throwing. Such a change may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /** Library: fetches the student's issued books and shows them in IssuedBookStatus. */
    void getIssuedBooks() {
        // doInBackground runs on a worker thread and onPostExecute runs on the main thread, where
        // the toast and startActivity are called.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Profile values that are missing are sent as "".
                params.add(new BasicNameValuePair("StudentID", aController.getuserID(HomeActivity.this)));
                params.add(new BasicNameValuePair("SessionID", aController.getcurrentsession(HomeActivity.this)));
                params.add(new BasicNameValuePair("CompanyID", aController.getCompanyID(HomeActivity.this)));
                // Yields the first Book element's text. It gives "false" on a network error, on a
                // reply that is not XML, or when no Book element exists.
                return aController.parseRespXml(aController.postServices(HomeActivity.this,
                        Config.SERVER_URL + "/Get_IssuedBooks", params), "Book");
            }

            @Override
            protected void onPostExecute(String result) {
                // A reply with no Book element also ends here and shows the same network toast.
                if (result.equals("false")) {
                    Toast.makeText(HomeActivity.this, "Network error...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Records are ';'-separated, each of 14 '#'-separated fields in BookStatusDetails' order.
                ArrayList<BookStatusDetails> books = new ArrayList<BookStatusDetails>();
                // split(";") drops trailing empty pieces. An empty result still yields one empty
                // record, which is skipped, and an empty list is then opened.
                for (String record : result.split(";")) {
                    // The -1 limit keeps trailing empty fields, so a record ending in "##" still
                    // counts its 14 fields. Shorter records are skipped, and fields past the 14th
                    // are ignored.
                    String[] f = record.split("#", -1);
                    if (f.length < 14)
                        continue;
                    BookStatusDetails b = new BookStatusDetails();
                    b.setissueno(f[0]);
                    b.setisreissue(f[1]);
                    b.setissuedate(f[2]);
                    b.setmaterialtype(f[3]);
                    b.settitlename(f[4]);
                    b.setaccno(f[5]);
                    b.setduedate(f[6]);
                    b.setreturneddate(f[7]);
                    b.setisreturn(f[8]);
                    b.setiswave(f[9]);
                    b.setlate(f[10]);
                    b.setfine(f[11]);
                    b.setislost(f[12]);
                    b.setlostfine(f[13]);
                    books.add(b);
                }
                // The books travel as the parcelable list extra "data". The screen starts even
                // when no record was usable.
                startActivity(new Intent(HomeActivity.this, IssuedBookStatus.class).putParcelableArrayListExtra("data", books));
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so the receiver is registered exactly once
        // per resume.
        registerReceiver(messageReceiver, new IntentFilter(Config.DISPLAY_MESSAGE_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer. Other items go to the
        // default handling.
        if (toggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
