/*
 * Lists the stored alerts that DataHelper returns for the "Attendance Status" string, binding each
 * row's img, faculty and alertdt columns into the query_row layout through a SimpleCursorAdapter.
 * A custom binder turns the img text into an icon. Tapping a row opens AttendanceDetailActivity
 * with the row id, which that screen uses to load and delete the alert. The helper and cursor are
 * opened in onCreateView and closed in onDestroy.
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

public class AttendanceFragment extends ListFragment {

    private static String tag = "NDPS---AttendanceFragment";
    /**
     * The list and adapter are static, so a newer instance overwrites them; the cursor is each
     * instance's own, so destroying an older one leaves a live list's cursor open.
     */
    public static ListView inboxlv;
    DataHelper db;
    public static SimpleCursorAdapter listAdapter;
    public Cursor chknoofmsg;
    Controller aController;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inboxview = null;
        try {
            inboxview = inflater.inflate(R.layout.fragment_inbox, container, false);
            db = new DataHelper(getActivity());
            if (db == null) {
                db = new DataHelper(getActivity());
            }
            chknoofmsg = db.queueAlertMsgs("Attendance Status");
            inboxlv = (ListView) inboxview.findViewById(android.R.id.list);
            // An empty cursor still gets an adapter, so after the toast the list simply shows no
            // rows.
            if (chknoofmsg.getCount() == 0) {
                Toast.makeText(getActivity(), "No Records!!!", Toast.LENGTH_LONG).show();
            }
            String[] from = {"img", "faculty", "alertdt"};
            int[] to = {R.id.alert_icon, R.id.label, R.id.lab};
            // Flags 0 registers no content observer, so the list does not follow later database
            // changes on its own; only a new query in onCreateView refreshes it.
            listAdapter = new SimpleCursorAdapter(getActivity(),
                    R.layout.query_row, chknoofmsg, from, to,0);
            listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                public boolean setViewValue(View view, Cursor cursor, int columnIndex)
                {
                    if(view.getId() != R.id.alert_icon)//check id
                        return false;//return false if not your id because we have other views to bind
                    // Only the icon view reaches this point. The img text is lowercased and
                    // matched: "Birthday" gives birthdayblk, for example, while any unlisted text
                    // keeps error_icon.
                    String p = cursor.getString(columnIndex);//get the name of icon
                    int i = R.drawable.error_icon;//get the default image you want to display
                    switch(p.toLowerCase()){
                        case "attendance status":
                            i = R.drawable.attendenceblck;
                            break;
                        case "birthday":
                            i = R.drawable.birthdayblk;
                            break;
                        case "exam":
                            i = R.drawable.ic_exam;
                            break;
                        case "result":
                            i = R.drawable.ic_result;
                            break;
                        case "behaviour":
                            i = R.drawable.behv;
                            break;
                    }
                    ImageView img = (ImageView)view;
                    img.setImageResource(i);
                    return true;
                }
            });
            inboxlv.setAdapter(listAdapter);

        } catch (Exception e) {
            Log.i(tag, e.toString());
        }
        return inboxview;
    }
    public void onListItemClick(ListView l, View v, int pos, long id) {

        Log.v("onItemClick", "item clicked " + pos);

        Intent attdmsg = new Intent(getActivity(), AttendanceDetailActivity.class);
        // id is the clicked row's _id value, which SimpleCursorAdapter reports as the item id and
        // the detail screen reads with getLong.
        attdmsg.putExtra("id",id);
        startActivity( attdmsg );
        // This is called right after startActivity so that the slide animations apply to this
        // transition.
        getActivity().overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(db!=null){
                // Both closes are null-guarded because onCreateView may have failed before
                // creating the helper or the cursor.
                db.close();
            }
            if(chknoofmsg!=null){
                chknoofmsg.close();
            }
        } catch (Exception e) {
            Log.e(tag, "> " + e.getMessage());
        }
    }
}
