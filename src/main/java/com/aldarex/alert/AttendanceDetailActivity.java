/*
 * Shows one stored alert picked by the "id" extra, which AttendanceFragment sets from the tapped
 * row. onCreate looks the row up through DataHelper and copies its date, subject and message
 * columns into three text views. The options menu returns to HomeActivity, and its delete item
 * first removes the alert with that same id.
 */
package com.aldarex.alert;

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

public class AttendanceDetailActivity extends AppCompatActivity {

    TextView dt, sub, message;
    String date, type, subj, msg;
    long msgid = 0;
    DataHelper db;
    private String tag = "NDPS-- AttendanceDetailActivity";

    protected void onCreate(android.os.Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_inbox_detail);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getLong gives 0 when "id" is absent, and 0 is the value the delete item treats
                // as no alert.
                msgid = extras.getLong("id");
            }
            dt = (TextView) findViewById(R.id.date);
            sub = (TextView) findViewById(R.id.subj);
            message = (TextView) findViewById(R.id.msg);
            if (db == null) {
                db = new DataHelper(this);
            }
            // Columns are read by position: 1 is the subject, 3 the date and 5 the message.
            Cursor chdb = db.queueAlertMsgs(msgid);

            // With no matching row the strings stay null, and the text views show empty text.
            if (chdb.getCount() != 0) {
                chdb.moveToFirst();
                date = chdb.getString(3);
                type = chdb.getString(4);
                subj = chdb.getString(1);
                msg = chdb.getString(5);
            }
            dt.setText(date);
            sub.setText(subj);
            message.setText(msg);
        } catch (Exception ex) {
            Log.i(tag, ex.toString());
        }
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
                Intent returnIntent = new Intent(AttendanceDetailActivity.this, HomeActivity.class);
                // CLEAR_TOP finishes the screens above an existing HomeActivity in the task
                // instead of stacking a new one on top of them.
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // "13" is passed as a string; HomeActivity reads it as the position extra to return
                // to.
                returnIntent.putExtra("position", "13");
                startActivity(returnIntent);
                return true;
            case R.id.del:
                // Delete needs a nonzero id and a created helper. Otherwise the item falls to the
                // default handling and the screen stays open.
                if (msgid != 0 && db != null) {
                    // The alert is deleted before navigating, so it is already gone when
                    // HomeActivity is reached.
                    db.delAlert(msgid);
                    Intent Delrtn = new Intent(AttendanceDetailActivity.this, HomeActivity.class);
                    Delrtn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Delrtn.putExtra("position", "13");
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
