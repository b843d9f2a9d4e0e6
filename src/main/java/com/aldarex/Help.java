/*
 * Shows the help screen; its OK button opens HomeActivity and finishes this activity, so Back does
 * not return to the help page.
 */
package com.aldarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Help extends Activity {

    Button oks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        oks = (Button)findViewById(R.id.oks);
        oks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent inthome = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(inthome);
                finish();
            }
        });
    }
}
