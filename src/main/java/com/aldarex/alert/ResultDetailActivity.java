/*
 * Shows one stored alert message, chosen by the "id" extra, in three text views and offers a
 * delete action from the menu. onCreate fetches the row through DataHelper and copies its fields
 * into the views. The same helper instance is later used by the delete action and closed in
 * onDestroy. Both menu actions end by returning to HomeActivity.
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

public class ResultDetailActivity extends AppCompatActivity {

    TextView dt, sub, message;
    /**
     * Stays 0 when the screen is opened without extras, and 0 also turns the delete action off.
     */
    long msgid = 0;
    DataHelper db;

    String date, type, subj, msg;
    private String tag = "NDPS-- ResultDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is only logged, so the screen stays open with whatever text was
        // already set.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_inbox_detail);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getLong returns 0 when the "id" key is absent.
                msgid = extras.getLong("id");
            }

            dt = (TextView) findViewById(R.id.date);
            sub = (TextView) findViewById(R.id.subj);
            message = (TextView) findViewById(R.id.msg);

            if (db == null)
                db = new DataHelper(ResultDetailActivity.this);

            Cursor cur = db.queueAlertMsgs(msgid);
            // With no matching row the four strings stay null, so the views show nothing.
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                // Columns are read by position, so the query's column order must keep subject at
                // 1, date at 3, type at 4 and message at 5; type is read but never shown.
                date = cur.getString(3);
                type = cur.getString(4);
                subj = cur.getString(1);
                msg = cur.getString(5);

            }
            // Closing before setText is fine because the values were already copied into strings.
            cur.close();

            dt.setText(date);
            sub.setText(subj);
            message.setText(msg);
        }catch (Exception e){
            Log.i(tag,e.toString());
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Intent inte = new Intent(this, HomeActivity.class);
                // CLEAR_TOP returns to an existing HomeActivity instead of stacking a new one;
                // "15" is the position string that screen receives.
                inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inte.putExtra("position", "15");
                startActivity(inte);
                return true;
            case R.id.del:
                // With no id or no helper, the item falls through to the default menu handling.
                if (msgid != 0) {

                    if (db != null) {
                        // After deleting, leaves the same way as the home button, with CLEAR_TOP
                        // and position "15".
                        db.delAlert(msgid);
                        Intent i = new Intent(this, HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("position", "15");
                        startActivity(i);
                        return true;
                    }

                }
        }

        return super.onOptionsItemSelected(item);
    }
}
