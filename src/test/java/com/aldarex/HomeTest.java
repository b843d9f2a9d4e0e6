/*
 * Checks HomeActivity's drawer for a faculty profile, started the way a notification would start
 * it, with position and SubID extras. The test follows the fragment in the content frame through
 * three changes: the first screen, a drawer click, and a push message sent through the
 * application. Stand.server and Stand.profile are called before the activity is built.
 */
package com.aldarex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.aldarex.attendance.Attendance;
import com.aldarex.event.NoticeShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.aldarex.Stand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Idles the main looper first so that any fragment transaction the activity committed has run.
     * Without that, the lookup could return the fragment that was shown before the last change.
     */
    static Fragment shown(HomeActivity home) {
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A position outside the category's drawer shows its first entry; a drawer pick drops the
     * notification's extras; a push broadcast shows the current entry again.
     */
    @Test
    public void drawerPicksEntriesAndPushRefreshesTheCurrentOne() throws Exception {
        Stand.server();
        Stand.profile(Stand.MEENA, "Meena Iyer", "E101", "Faculty");
        // setup drives create, start and resume, so the first fragment has been committed by the
        // time it returns.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                        .putExtra("position", "0").putExtra("SubID", "31")).setup().get();
        assertTrue(shown(home) instanceof Attendance);
        assertEquals("Attendance", home.getTitle().toString());

        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // The drawer holds one row per element of HomeActivity.FACULTY and nothing else.
        assertEquals(HomeActivity.FACULTY.length, drawer.getCount());
        assertFalse(drawer.getItemAtPosition(0).equals("ID Card"));
        // Row 1 is clicked without a view; the entry it selects must be the notices screen.
        drawer.performItemClick(null, 1, 1);
        final Fragment notices = shown(home);
        assertTrue(notices instanceof NoticeShow);
        assertNull(home.getIntent().getExtras());
        // NoticeShow crashes on a reply that reaches it once replaced, so its list is awaited first.
        waitFor(() -> ((ListView) notices.getView().findViewById(R.id.listViewnotice)).getAdapter() != null);

        ((Controller) home.getApplication()).displayMessageOnScreen(home, "Notice");
        // assertNotSame shows that the broadcast replaced the fragment with a new instance; the
        // next line checks that the replacement is still a NoticeShow.
        assertNotSame(notices, shown(home));
        assertTrue(shown(home) instanceof NoticeShow);
    }
}
