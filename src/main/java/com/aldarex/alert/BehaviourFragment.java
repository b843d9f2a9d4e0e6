/*
 * Lists the alerts that DataHelper returns for the "AFS" string in the query_row layout, filling
 * the icon, label and date from the img, faculty and alertdt columns. The binder picks each icon
 * from the lowercased img text. Tapping a row passes its row id to BehaviourDetailActivity, which
 * reloads that alert and can delete it. The helper and its cursor live from onCreateView until
 * onDestroy.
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

public class BehaviourFragment extends ListFragment {

    private static String tag = "NDPS---BehaviourFragment";
    /**
     * The static fields are shared across instances; the cursor is each instance's own, closed in
     * its onDestroy.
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
            // The cursor is handed to the adapter and must stay open while the list is shown;
            // onDestroy closes it.
            chknoofmsg = db.queueAlertMsgs("AFS");
            inboxlv = (ListView) inboxview.findViewById(android.R.id.list);
            // An empty cursor still gets an adapter, so the toast is the only sign that there are
            // no rows.
            if (chknoofmsg.getCount() == 0) {
                Toast.makeText(getActivity(), "No Records!!!", Toast.LENGTH_LONG).show();
            }
            String[] from = {"img", "faculty", "alertdt"};
            int[] to = {R.id.alert_icon, R.id.label, R.id.lab};
            // Flags 0 leaves the adapter without a content observer, so deletions made elsewhere
            // appear only after a new query in onCreateView.
            listAdapter = new SimpleCursorAdapter(getActivity(),
                    R.layout.query_row, chknoofmsg, from, to,0);
            listAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                public boolean setViewValue(View view, Cursor cursor, int columnIndex)
                {
                    if(view.getId() != R.id.alert_icon)//check id
                        return false;//return false if not your id because we have other views to bind
                    // The text is lowercased before the switch, so only lowercase labels can
                    // match. "Exam" becomes "exam" and gets ic_exam, while any unlisted text keeps
                    // the bell default.
                    String p = cursor.getString(columnIndex).toLowerCase();//get the name of icon
                    int i = R.drawable.bell;//get the default image you want to display
                    switch(p){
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
                        case "AFS":
                            i = R.drawable.bell;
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

        Intent bhvmsg = new Intent(getActivity(),BehaviourDetailActivity.class);
        // id is the clicked row's _id value, which BehaviourDetailActivity reads as a long.
        bhvmsg.putExtra("id",id);
        startActivity( bhvmsg );
        // This is applied right after startActivity so the two slide animations run for this
        // transition.
        getActivity().overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The null checks cover an onCreateView that failed before opening the helper or the
            // cursor.
            if(db!=null){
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
