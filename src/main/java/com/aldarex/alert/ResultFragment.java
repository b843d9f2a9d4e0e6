/*
 * Lists the alerts returned by DataHelper's "Result" query, one row each with an icon, faculty and
 * alert date. Tapping a row opens ResultDetailActivity with that row's id. The cursor opened in
 * onCreateView backs the adapter for the fragment's lifetime and is closed together with the
 * helper in onDestroy.
 */
package com.aldarex.alert;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.aldarex.Controller;
import com.aldarex.R;
import com.aldarex.worker.DataHelper;

public class ResultFragment extends ListFragment {

    private static String tag = "NDPS---TimeFragment";
    /**
     * The static ones are replaced by a newer instance of this fragment; the cursor is each
     * instance's own.
     */
    public static ListView inboxlv;
    public static SimpleCursorAdapter listAdapter;
    public Cursor chknoofmsg;
    Controller aController;
    DataHelper db;

    public ResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        try {
            rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
            db = new DataHelper(getActivity());
            if (db == null)
                db = new DataHelper(getActivity());

            // This string overload feeds the list, while the detail screen looks up a single row
            // with the long overload.
            chknoofmsg = db.queueAlertMsgs("Result");
            inboxlv = (ListView) rootView.findViewById(android.R.id.list);

            // An empty result only shows a toast, and the adapter is still attached with the empty
            // cursor.
            if (chknoofmsg.getCount() == 0) {
                Toast.makeText(getActivity(), "No Records!!!", Toast.LENGTH_LONG).show();
            }

            // Parallel arrays: "img" binds to the icon, "faculty" to label and "alertdt" to lab.
            // SimpleCursorAdapter also needs the cursor to carry an "_id" column.
            String[] from = new String[]{"img", "faculty", "alertdt"};
            int[] to = new int[]{R.id.alert_icon, R.id.label, R.id.lab};

            // Flags 0 means the adapter neither requeries nor watches for changes, so rows deleted
            // elsewhere still show until a new cursor is built.
            listAdapter = new SimpleCursorAdapter(getActivity(), R.layout.query_row, chknoofmsg, from, to, 0);

            listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {

                    // Only the icon is bound by hand; returning false lets the adapter set the two
                    // text views itself.
                    int id = aView.getId();
                    switch (id) {

                        case R.id.alert_icon:

                            // Example: "Exam" is lowercased to "exam" and picks ic_exam, while an
                            // unlisted value such as "notice" keeps error_icon.
                            String type = aCursor.getString(aColumnIndex);
                            int image_id = R.drawable.error_icon;


                            switch (type.toLowerCase()) {
                                case "behaviour":
                                    image_id = R.drawable.behv;
                                    break;
                                case "exam":
                                    image_id = R.drawable.ic_exam;
                                    break;
                                case "result":
                                    image_id = R.drawable.ic_result;
                                    break;
                                case "birthday":
                                    image_id = R.drawable.birthdayblk;
                                    break;
                                case "attendance status":
                                    image_id = R.drawable.attendenceblck;
                                    break;
                            }

                            ((ImageView) aView).setImageResource(image_id);
                            return true;

                        default:
                            return false;


                    }

                }
            });

            inboxlv.setAdapter(listAdapter);
        } catch (Exception e) {
            // On failure the view may come back without an adapter, or as null if inflation itself
            // failed.
            Log.i(tag, e.toString());
        }

        return rootView;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.v("onItemClick", "item clicked " + position);


        Intent wnt = new Intent(getActivity(), ResultDetailActivity.class);
        // id is the row's "_id" value, which ResultDetailActivity reads back with getLong("id").
        wnt.putExtra("id", id);
        startActivity(wnt);
        // Called right after startActivity so the custom slide replaces the default transition.
        getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both closes share one try, so an error closing the helper skips closing the cursor and
        // is only logged.
        try {
            if (db != null)
                db.close();
            if (chknoofmsg != null)
                chknoofmsg.close();

        } catch (Exception e) {
            Log.e(tag, "> " + e.getMessage());
        }
    }

}
