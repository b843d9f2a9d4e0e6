/*
 * Loads the alert row for the given id through DataHelper and copies its subject, date and message
 * columns into the detail layout's three text views, then releases the cursor. The helper stays
 * open for the menu's delete item and is closed in onDestroy. Both menu exits go back to
 * HomeActivity with CLEAR_TOP, and delete acts only when an id was supplied.
 */
package com.aldarex.alert;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.aldarex.HomeActivity;
import com.aldarex.R;
import com.aldarex.worker.DataHelper;

/**
 * Shows a single behaviour alert chosen by the "id" extra and returns to position "14".
 */
@SuppressLint("NewApi")
public class BehaviourDetailActivity extends AppCompatActivity {
    TextView dt, sub, message;
    String date, type, subj, msg;
    long msgid = 0;
    DataHelper db;
    private String tag = "NDPS-- BehaviourDetailActivity";

    protected void onCreate(android.os.Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_inbox_detail);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getLong returns 0 for a missing key, which is the value the delete item rejects.
                msgid = extras.getLong("id");
            }
            dt = (TextView) findViewById(R.id.date);
            sub = (TextView) findViewById(R.id.subj);
            message = (TextView) findViewById(R.id.msg);
            // db is still null on a first create, so the helper is made here and reused later by
            // onOptionsItemSelected.
            if (db == null) {
                db = new DataHelper(this);
            }
            Cursor chdb = db.queueAlertMsgs(msgid);

            // With no matching row the String fields stay null and are shown as empty text.
            if (chdb.getCount() != 0) {
                chdb.moveToFirst();
                date = chdb.getString(3);
                type = chdb.getString(4);
                subj = chdb.getString(1);
                msg = chdb.getString(5);
            }
            // The cursor is closed once its values are copied, so the views set below do not
            // depend on it.
            chdb.close();
            dt.setText(date);
            sub.setText(subj);
            message.setText(msg);
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The helper opened in onCreate is closed with the screen.
        if (db != null)
            db.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inbox_detail, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent(BehaviourDetailActivity.this, HomeActivity.class);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // "14" is the HomeActivity position this screen returns to.
                returnIntent.putExtra("position", "14");
                startActivity(returnIntent);
                return true;
            case R.id.del:
                // With msgid 0 or no helper, the item falls to the superclass and nothing is
                // deleted.
                if (msgid != 0 && db != null) {
                    // The row is removed before navigating, so it is already gone when
                    // HomeActivity starts.
                    db.delAlert(msgid);
                    Intent Delrtn = new Intent(BehaviourDetailActivity.this, HomeActivity.class);
                    // CLEAR_TOP finishes the activities above an existing HomeActivity instead of
                    // stacking another one.
                    Delrtn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Delrtn.putExtra("position", "14");
                    startActivity(Delrtn);
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
