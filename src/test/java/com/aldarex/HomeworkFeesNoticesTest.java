/*
 * Drives HomeActivity's drawer entries for homework, fees, library, notices, events and the mess
 * menu. Each test opens an entry through open with a profile reply, category and drawer position,
 * then polls with await until background replies reach the screen. server() runs before every test
 * and clears state that would leak between tests: FileProvider's cached roots and recorded toasts.
 * It also turns on real spinner selection, which spinners() turns off again afterwards. Downloads
 * are checked by opened, which compares the written file with the served one. One test queues
 * AsyncTask work so that screens can be left before their requests run.
 */
package com.aldarex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldarex.event.NoticeView;
import com.aldarex.event.eventDetail;
import com.aldarex.library.IssuedBookStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework, fees, library, notices, events and mess menu, from HomeActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkFeesNoticesTest {

    @Before
    public void server() throws Exception {
        Stand.server();
        // FileProvider keeps its roots across tests, while each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static map, hence get(null); clearing it makes FileProvider rebuild its
        // roots for the current test's storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Tests read the latest toast and the toast count, so toasts left by an earlier test must
        // be dropped.
        ShadowToast.reset();
        // A spinner's selection then reaches its listener once, through layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinners() {
        // Cleared after each test so that the property set in server does not reach other test
        // classes running in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Registers the profile reply with a fixed name, code and category, then builds the activity
     * with the drawer position as a string extra. It idles the looper so the first fragment is
     * attached. extra must hold either zero strings or exactly two: extra[0] is the key and
     * extra[1] the value.
     */
    static HomeActivity open(String reply, String category, String position, String... extra) {
        Stand.profile(reply, "Rakesh Sharma", "S1001", category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position);
        if (extra.length > 0)
            intent.putExtra(extra[0], extra[1]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void await(Callable<Boolean> done) throws Exception {
        boolean ok;
        // Checks up to 101 times, with a 50 ms sleep between checks (about five seconds in all).
        // Each sleep is followed by idling the main looper, so results posted by background work
        // are delivered. ok keeps the last result, so the assertion fails on a timeout.
        for (int i = 0; !(ok = done.call()) && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses the dd-MMM-yyyy pattern the screens show, with Locale.US so the month abbreviation is
     * English whatever the default locale. An offset of 0 gives today and -2 gives two days back.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Idling after setSelection lets the selection reach the spinner's listener through layout, as
     * enabled in server.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /** The viewer Intent for a downloaded attachment, and the file it names holds the served file. */
    static void opened(android.app.Activity starter, String folder, String served) throws Exception {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Successfully."));
        Intent view = shadowOf(starter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.aldarex.provider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        // The path is rebuilt from the Uri's last segment, so the saved file name must be the one
        // the provider exposes. That name must also contain today's date.
        File file = new File(Environment.getExternalStorageDirectory(), "SchoolApp/" + folder + "/" + view.getData().getLastPathSegment());
        assertTrue(file.getName().contains(day(0)));
        // Both files are decoded as UTF-8 and compared as whole strings.
        assertEquals(new String(Files.readAllBytes(new File("stubs/files", served).toPath()), "UTF-8"),
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void homeworkOfASubjectAndDateAndItsAttachment() throws Exception {
        HomeActivity home = open(Stand.AARAV, "Student", "9");
        final Homeworks hw = (Homeworks) shown(home);
        // On open: today's homework of every subject; the essay's attachment is kept though a later entry has none.
        await(() -> hw.subjecspn.getCount() == 5 && hw.layoutdis.getChildCount() == 2);
        assertEquals("Write an essay of 200 words on your favourite festival.", ((TextView) hw.layoutdis.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, hw.attch.getVisibility());

        select(hw.subjecspn, 2); // Mathematics: no homework
        await(() -> "Homework date not available...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, hw.layoutdis.getVisibility());

        select(hw.subjecspn, 1); // English: today's essay and a poem two days ago
        await(() -> hw.spn_hwdate.getCount() == 2 && hw.layoutdis.getVisibility() == View.VISIBLE);
        assertEquals(day(0), hw.spn_hwdate.getItemAtPosition(0));
        assertEquals(day(-2), hw.spn_hwdate.getItemAtPosition(1));
        await(() -> hw.layoutdis.getChildCount() == 1 && hw.attch.getVisibility() == View.VISIBLE);
        // The toast is reset so that opened waits for the download's toast, not the earlier "date
        // not available" one.
        ShadowToast.reset();
        hw.attch.performClick();
        opened(home, "HomeWork", "hw_english_essay.txt");

        // The second date loads the older entry, which has no attachment, so the attachment view
        // must hide again.
        select(hw.spn_hwdate, 1);
        await(() -> ((TextView) hw.layoutdis.getChildAt(0)).getText().toString().startsWith("Learn the poem"));
        assertEquals(View.GONE, hw.attch.getVisibility());
    }

    @Test
    public void homeworkNotificationOpensItsSubject() throws Exception {
        // SubID 33 is passed the way a notification passes its subject, and only that subject's
        // homework is shown on open.
        HomeActivity home = open(Stand.AARAV, "Student", "9", "SubID", "33");
        final Homeworks hw = (Homeworks) shown(home);
        await(() -> hw.layoutdis.getChildCount() == 1);
        assertEquals("Draw and label the parts of a flower.", ((TextView) hw.layoutdis.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, hw.attch.getVisibility());
    }

    @Test
    public void emptyHomeworkRepliesShowANetworkError() throws Exception {
        // Both homework requests return empty elements. Each ends in a network-error toast, hence
        // the count of two, and the progress dialog must be closed.
        Stand.answer("GetHWSub", "<HwSub xmlns=\"http://tempuri.org/\"></HwSub>");
        Stand.answer("GetHomework", "<HW xmlns=\"http://tempuri.org/\"></HW>");
        open(Stand.AARAV, "Student", "9");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Network error...", ShadowToast.getTextOfLatestToast());
        assertTrue(Stand.noDialogShowing());
    }

    /** Notices, events, fees and homework left (or rotated) before their requests ran or answered. */
    @Test
    public void screensLeftWhileLoadingEndTheirRequestsAndDialogs() throws Exception {
        final List<Runnable> held = new ArrayList<Runnable>();
        // Every AsyncTask is added to held instead of running, so each screen is left while its
        // request is still pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Stand.profile(Stand.AARAV, "Rakesh Sharma", "S1001", "Student");
        List<String> failed = new ArrayList<String>();
        // Positions 2, 4, 6 and 9 are the notices, events, fees and homework entries that the
        // other tests in this class open for a student.
        for (String position : new String[]{"2", "4", "6", "9"}) {
            // Failures are collected rather than thrown so that every position is tried; the final
            // assertion lists all of them at once.
            try {
                ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", position)).setup();
                // A loading dialog is showing right after setup, because the queued request has
                // not run.
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                home.pause().stop().destroy();
                assertTrue(Stand.noDialogShowing());
                // The held tasks run only after destroy, so their replies reach a screen that is
                // gone. Idling then delivers their results on the main thread, where any exception
                // is caught and recorded for that position.
                for (Runnable task : held)
                    task.run();
                shadowOf(getMainLooper()).idle();
            } catch (Throwable e) {
                failed.add(position + ": " + e);
            } finally {
                // held is cleared in finally so that one position's tasks never run again during
                // the next.
                held.clear();
            }
        }
        assertEquals("[]", failed.toString());
        // An attachment's download, too.
        ActivityController<NoticeView> notice = Robolectric.buildActivity(NoticeView.class, new Intent()
                .putExtra("DATE", "05-Dec-2026").putExtra("IMG", "notice_preboard_datesheet.txt").putExtra("NOTI", "Date sheet")).setup();
        // The attachment click queues the download in held, since the executor is still
        // overridden.
        notice.get().findViewById(R.id.noticattch).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        notice.pause().stop().destroy();
        assertFalse(downloading.isShowing());
        // held was emptied after the loop, so its first element is the download task, run here
        // after its activity is destroyed.
        held.get(0).run();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void feesUpToToday() throws Exception {
        final View fees = shown(open(Stand.AARAV, "Student", "6")).getView();
        // The balance text stays empty until the fees reply is processed, so a non-empty value
        // marks it as done.
        await(() -> text(fees, R.id.amt).length() > 0);
        // Four instalments are due by today (39000, 29000 paid); the fourth quarter's is not yet.
        assertEquals("Total Balance Amount :-  10000", text(fees, R.id.amt));
        assertEquals("Total Paid Amount :-  29000", text(fees, R.id.paidamt));
        assertEquals("Total Amount :-  39000", text(fees, R.id.totalamt));
        assertEquals("Date : " + day(0), text(fees, R.id.dateshow));
    }

    /**
     * Drawer entry 19 starts IssuedBookStatus as a separate activity rather than showing a
     * fragment. The Intent it starts is captured while polling, and that Intent builds the
     * activity, since Robolectric only records started activities.
     */
    static IssuedBookStatus library(String reply) throws Exception {
        final HomeActivity home = open(reply, "Student", "19");
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(IssuedBookStatus.class, started[0]).setup().get();
    }

    @Test
    public void libraryListsIssuedBooksWithFinesOrNoRecords() throws Exception {
        ListView list = (ListView) library(Stand.AARAV).findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the texts checked are
        // exactly what it binds for that position.
        View returnedLate = list.getAdapter().getView(0, null, list);
        assertEquals("Wings of Fire", text(returnedLate, R.id.titlename));
        assertEquals(day(-16), text(returnedLate, R.id.duedate));
        assertEquals(day(-10), text(returnedLate, R.id.returneddate));
        assertEquals("Yes", text(returnedLate, R.id.retun));
        // Due six days after the return date's counterpart: from day -16 to day -10 is 6 late
        // days, and with these replies the fine is 12.
        assertEquals("6", text(returnedLate, R.id.late));
        assertEquals("12", text(returnedLate, R.id.fine));
        View lostWaived = list.getAdapter().getView(3, null, list);
        assertEquals("No", text(lostWaived, R.id.retun));
        assertEquals("", text(lostWaived, R.id.returneddate));
        // A lost, unreturned book still counts late days, but its late fine is 0 and the lost fine
        // is shown separately.
        assertEquals("26", text(lostWaived, R.id.late));
        assertEquals("0", text(lostWaived, R.id.fine));
        assertEquals("Yes", text(lostWaived, R.id.lost));
        assertEquals("450", text(lostWaived, R.id.lostfine));

        ShadowToast.reset();
        // A second profile whose reply lists no issued books gives an empty list and a "No
        // Records.." toast.
        ListView sister = (ListView) library(Stand.DIYA).findViewById(android.R.id.list);
        assertEquals(0, sister.getAdapter().getCount());
        assertEquals("No Records..", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount()); // the first screen keeps its own books
    }

    @Test
    public void noticesOpenOneAndDownloadItsAttachment() throws Exception {
        HomeActivity home = open(Stand.AARAV, "Student", "2");
        final ListView list = (ListView) shown(home).getView().findViewById(R.id.listViewnotice);
        await(() -> list.getAdapter() != null);
        // Aarav's own notice, his class's and the school's, newest first; not class V's.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The list cuts the notice text and adds three dots. Row 1 is labelled "2.", so numbering
        // starts at one.
        assertEquals("2. Class X A: the pre-boa...", text(row, R.id.txtnotice));
        assertEquals("Date :05-Dec-2026", text(row, R.id.listdate));
        // The click only records the Intent for NoticeView; the next lines build that activity
        // from it.
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeView.class.getName(), open.getComponent().getClassName());

        NoticeView notice = Robolectric.buildActivity(NoticeView.class, open).setup().get();
        assertEquals("Date :05-Dec-2026", text(notice.getWindow().getDecorView(), R.id.txtdate));
        assertTrue(text(notice.getWindow().getDecorView(), R.id.noticeview).endsWith("The date sheet is attached."));
        ShadowToast.reset();
        notice.findViewById(R.id.noticattch).performClick();
        opened(notice, "Notice", "notice_preboard_datesheet.txt");
    }

    @Test
    public void noticeWithoutDateAndEventWithoutDescriptionAreListed() throws Exception {
        // Notices are separated by ';', and each one's text is split from its date at '##'. The
        // first has an empty date, so its row shows the bare "Date :" label.
        Stand.answer("Get_Notice", "<Notice xmlns=\"http://tempuri.org/\">The bus timings change from Monday.##;"
                + "Carry your sports kit.##05-Dec-2026</Notice>");
        // The event's description is empty, so its row shows only the " click to view." text.
        Stand.answer("getAllEventList", "<ArrayOfData xmlns=\"http://tempuri.org/\"><Data><vTitle>Science Fair</vTitle>"
                + "<vDate>10-Jan-2027</vDate><vLink>https://portal.school.example/fair.html</vLink><vDesc></vDesc></Data></ArrayOfData>");
        final ListView notices = (ListView) shown(open(Stand.AARAV, "Student", "2")).getView().findViewById(R.id.listViewnotice);
        await(() -> notices.getAdapter() != null);
        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("Date :", text(notices.getAdapter().getView(0, null, notices), R.id.listdate));

        final ListView events = (ListView) shown(open(Stand.AARAV, "Student", "4")).getView().findViewById(R.id.eventList);
        await(() -> events.getAdapter() != null);
        assertEquals(1, events.getAdapter().getCount());
        assertEquals(" click to view.", text(events.getAdapter().getView(0, null, events), R.id.vdoDesc));
    }

    @Test
    public void eventsOfTheSessionOpenInDetail() throws Exception {
        HomeActivity home = open(Stand.MEENA, "Faculty", "4");
        final ListView list = (ListView) shown(home).getView().findViewById(R.id.eventList);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount()); // session 7's, not the last session's
        View row = list.getAdapter().getView(0, null, list);
        // The title is cut to its first 15 characters, with three dots added.
        assertEquals("Independence Da...", text(row, R.id.title_action));
        assertTrue(text(row, R.id.vdoDesc).endsWith(" view video"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(eventDetail.class.getName(), open.getComponent().getClassName());

        eventDetail detail = Robolectric.buildActivity(eventDetail.class, open).setup().get();
        assertEquals("20-Nov-2026", text(detail.getWindow().getDecorView(), R.id.date_text));
        assertEquals("Races, relays and the house trophy.", text(detail.getWindow().getDecorView(), R.id.desc_text));
        // getLastLoadedUrl reads the URL that the detail screen passed to its WebView.
        assertEquals("https://portal.school.example/Mob_App/Events/event_sports_day.html",
                shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void messMenuOfAWeekAndDay() throws Exception {
        final View menu = shown(open(Stand.AARAV, "Student", "5")).getView();
        final Spinner week = (Spinner) menu.findViewById(R.id.duedate);
        // The week spinner fills from a reply, so both of its weeks must be present before the
        // second can be chosen.
        await(() -> week.getCount() == 2);
        select(week, 1);
        // In this reply, day index 2 is Tuesday, as the lunch row below shows.
        select((Spinner) menu.findViewById(R.id.duedaten), 2);
        // The show button sends the request, and the table fills only when its reply arrives,
        // hence the wait.
        menu.findViewById(R.id.shows).performClick();
        final TableLayout table = (TableLayout) menu.findViewById(R.id.tbl);
        await(() -> table.getChildCount() > 0);
        assertEquals(3, table.getChildCount()); // heading, breakfast, lunch
        TableRow lunch = (TableRow) table.getChildAt(2);
        assertEquals("Tuesday", ((TextView) lunch.getChildAt(0)).getText().toString());
        assertEquals("Lunch", ((TextView) lunch.getChildAt(1)).getText().toString());
        assertEquals("Paneer, Roti, Jeera Rice", ((TextView) lunch.getChildAt(2)).getText().toString());
    }
}
