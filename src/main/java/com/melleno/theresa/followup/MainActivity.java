/*
 * Hosts a three-tab pager and its toolbar menu. Before the pager is built, a file opened with the
 * app is imported into the database, and an empty database with storage present sends the user to
 * WelcomeActivity. Changing tab writes the new position to the "changedView" preference. The
 * button creates a group on the Groups tab and opens DisplayAllContacts on the others. The menu
 * opens the group list or exports a backup.
 */
package com.melleno.theresa.followup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * The start: Today, All Contacts and Groups tabs. A file shared by the app and opened with it is
 * imported; with no one stored yet, WelcomeActivity offers to restore the backup.
 */
public class MainActivity extends AppCompatActivity {

    private final String[] tabTitles = {"Today", "All Contacts", "Groups"};
    ViewPager viewPager;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new DBHelper(this);

        Intent intent = getIntent();
        // The file path is taken from the URI. Any error from the import is printed and ignored,
        // so the main screen still opens.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            try {
                new FileContentXmlParser(this, dbHelper).parse(new File(intent.getData().getPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // savedInstanceState is null only on a fresh start, so rotating the screen does not bring
        // the welcome screen back. All three conditions must hold.
        if (savedInstanceState == null && dbHelper.numberOfRows() == 0 && DbExportImport.SdIsPresent()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }

        viewPager = findViewById(R.id.viewpager);
        // With this behaviour only the visible tab's fragment reaches the resumed state. The
        // others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
                // position. Positions above 1 all get the Groups page.
                if (position == 0) return new TodaysContactFragment();
                if (position == 1) return new AllContactsFragment();
                return new GroupsFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // the fragments end an open selection when this preference changes
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The stored value is the tab index: 0 for Today, 1 for All Contacts, 2 for
                // Groups.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putInt("changedView", position).apply();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2 is the Groups tab, where the button creates a group. On the other tabs
                // it picks contacts from the phone book.
                startActivity(new Intent(MainActivity.this, viewPager.getCurrentItem() == 2
                        ? CreateGroupActivity.class : DisplayAllContacts.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_groups) {
            startActivity(new Intent(this, ViewGroupsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_backup) {
            // exportDb reports success as a boolean, which selects the message shown.
            shout(DbExportImport.exportDb(this) ? "Backup complete" : "Backup failed");
            return true;
        }
        // Other items, such as the home button, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void shout(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
