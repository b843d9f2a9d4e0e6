package com.aldarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldarex.sibling.checkSibling;

/**
 * The launcher: sends an unregistered person to RegisterActivity, otherwise shows the drawer of the
 * category's entries and the chosen entry (Intent extra "position").
 */
public class HomeActivity extends AppCompatActivity {

    // Drawer entries by position, in the order each category sees them.
    static final int[] STUDENT = {0, 10, 12, 20};
    static final int[] FACULTY = {10, 20};

    DrawerLayout drawer;
    String[] titles;
    int[] entries;
    int position;
    private Controller aController;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A push was stored: show the current entry again so that its list holds the new row.
            show(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aController = (Controller) getApplicationContext();
        if (!aController.getisregvalue(this)) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        titles = getResources().getStringArray(R.array.home_entries);
        entries = "Faculty".equals(aController.getcategory(this)) ? FACULTY : STUDENT;
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
            names[i] = titles[entries[i]];
        ListView list = (ListView) findViewById(R.id.left_drawer);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A notification's extras are meant only for the screen that it opened.
                setIntent(new Intent(HomeActivity.this, HomeActivity.class));
                drawer.closeDrawers();
                show(entries[i]);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String extra = getIntent().getStringExtra("position");
        show(Integer.parseInt(extra == null ? "0" : extra));
    }

    void show(int p) {
        boolean known = false;
        for (int e : entries)
            known |= e == p;
        if (!known)
            p = entries[0];
        Fragment fragment;
        switch (p) {
            case 0:
                fragment = new DigitalId();
                break;
            case 10:
                fragment = new ContactActivity();
                break;
            case 12:
                fragment = new checkSibling();
                break;
            case 20:
                fragment = new Affillation();
                break;
            default:
                return;
        }
        position = p;
        setTitle(titles[p]);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(messageReceiver, new IntentFilter(Config.DISPLAY_MESSAGE_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
