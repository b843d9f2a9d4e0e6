/*
 * Displays one birthday alert chosen by the "id" long extra, reading its date, subject and message
 * from DataHelper into the shared inbox detail layout. It closes its cursor as soon as the strings
 * are copied and closes the helper in onDestroy. The menu's home and delete items both return to
 * HomeActivity at position "9", and delete first removes the alert.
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
 * NewApi lint warnings are suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class BdayDetailActivity extends AppCompatActivity{
    TextView dt, sub, message;
    String date, type, subj, msg;
    long msgid = 0;
    DataHelper db;
    private String tag = "NDPS-- BdayDetailActivity";

    protected void onCreate(android.os.Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_inbox_detail);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra leaves msgid at 0, which also blocks the delete item.
                msgid = extras.getLong("id");
            }
            dt = (TextView) findViewById(R.id.date);
            sub = (TextView) findViewById(R.id.subj);
            message = (TextView) findViewById(R.id.msg);
            if (db == null) {
                db = new DataHelper(this);
            }
            // Only the first row is used. Its columns are read by position: 1 is the subject, 3
            // the date and 5 the message.
            Cursor chdb = db.queueAlertMsgs(msgid);

            if (chdb.getCount() != 0) {
                chdb.moveToFirst();
                date = chdb.getString(3);
                type = chdb.getString(4);
                subj = chdb.getString(1);
                msg = chdb.getString(5);
            }
            // Closing here works because the values have already been copied into the String
            // fields that the views receive below.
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
                Intent returnIntent = new Intent(BdayDetailActivity.this, HomeActivity.class);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both branches pass "9" as the "position" extra, as a String rather than an int.
                returnIntent.putExtra("position", "9");
                startActivity(returnIntent);
                return true;
            case R.id.del:
                // Deletion runs only with a nonzero id. db is set in onCreate unless an exception
                // came before it.
                if (msgid != 0 && db != null) {
                    db.delAlert(msgid);
                    Intent Delrtn = new Intent(BdayDetailActivity.this, HomeActivity.class);
                    // CLEAR_TOP finishes the screens above an existing HomeActivity rather than
                    // adding a new one.
                    Delrtn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Delrtn.putExtra("position", "9");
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
