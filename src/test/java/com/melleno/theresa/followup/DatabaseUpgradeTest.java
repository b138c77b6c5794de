/*
 * Checks that a database left by app versions 1, 2 and 3 is upgraded to version 4 once
 * MainActivity starts on it. For each starting version the test deletes the database, writes the
 * old tables and two people with writeDatabase, and launches the activity. It then reads back
 * through DBHelper the version number, the full person column list, the day and time placeholders
 * and a contact number. writeDatabase has to run before anything opens the file through DBHelper,
 * so the old version number is what the app meets first.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void aDatabaseOfVersion1To3IsUpgradedToVersion4AndListed() {
        Application app = RuntimeEnvironment.getApplication();
        // Versions differ in two ways in writeDatabase: version 1 lacks the visitonce and callonce
        // columns, and versions below 3 store "N/A" where version 3 stores "Date not set" or "Time
        // not set".
        for (int version = 1; version <= 3; version++) {
            String v = "from version " + version;
            // Deleting first matters because the previous pass left an upgraded file, and
            // writeDatabase's plain create table statements would fail on tables that already
            // exist.
            app.deleteDatabase(DBHelper.DATABASE_NAME);
            writeDatabase(app.getDatabasePath(DBHelper.DATABASE_NAME), version);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Only the person whose call day is today is expected in tab 0, while tab 1 lists both
            // people.
            assertEquals(v, Arrays.asList("Ann"), names(list(tab(activity, 0))));
            assertEquals(v, Arrays.asList("Ann", "Bob"), names(list(tab(activity, 1))));

            DBHelper db = new DBHelper(app);
            // Version 4 for every starting version shows the upgrade ran all the way from 1, 2 or
            // 3.
            assertEquals(v, 4, db.getReadableDatabase().getVersion());
            Cursor bob = db.getPersonData("BOB222");
            assertTrue(v, bob.moveToFirst());
            // person_loclat and person_loclng are never created by writeDatabase, so they can only
            // come from the upgrade; for version 1 the two once columns must come from it too.
            assertEquals(v, Arrays.asList("person_id", "person_name", "person_location", "person_callday",
                    "person_visitday", "person_calltime", "person_visittime", "person_notes", "person_reminder",
                    "person_visitonce", "person_callonce", "person_loclat", "person_loclng"),
                    Arrays.asList(bob.getColumnNames()));
            // For versions 1 and 2 this person was written with "N/A" in all four fields, so the
            // upgrade must rewrite the old placeholder to the new wording; for version 3 they
            // already match.
            assertEquals(v, "Date not set, Date not set, Time not set, Time not set", daysAndTimes(bob));
            Cursor ann = db.getPersonData("ANN111");
            assertTrue(v, ann.moveToFirst());
            // Values that were really set, the call day of today and 10:00, must come through the
            // placeholder rewrite unchanged.
            assertEquals(v, today() + ", Date not set, 10:00, Time not set", daysAndTimes(ann));
            // Rows of the contacts table, which no version changes, must survive the upgrade.
            assertEquals(v, "0222", db.getFirstContacts("BOB222"));
        }
    }

    /** followup.db as the app of that version left it: without the columns onUpgrade adds later. */
    private static void writeDatabase(File file, int version) {
        // openOrCreateDatabase needs the databases folder to exist, and it may be gone after
        // deleteDatabase.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table person (person_id varchar primary key, person_name text, person_location integer, "
                + "person_callday text, person_visitday text, person_calltime text, person_visittime text, "
                + "person_notes text, person_reminder integer"
                + (version >= 2 ? ", person_visitonce integer, person_callonce integer)" : ")"));
        db.execSQL("CREATE TABLE contacts(contact_id INTEGER PRIMARY KEY AUTOINCREMENT, person_tel_no TEXT, "
                + "fk_person_id VARCHAR, FOREIGN KEY (fk_person_id) REFERENCES person (person_id));");
        db.execSQL("CREATE TABLE goals(goal_id VARCHAR PRIMARY KEY, goal_category_name TEXT);");
        db.execSQL("CREATE TABLE person_goals(person_goal_id INTEGER PRIMARY KEY AUTOINCREMENT, specific_goal TEXT, "
                + "goal_status INT, goal_set_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP, fk_person_id_goal VARCHAR, "
                + "fk_goal_id VARCHAR, FOREIGN KEY (fk_person_id_goal) REFERENCES person (person_id), "
                + "FOREIGN KEY (fk_goal_id) REFERENCES goals (goal_id));");
        db.execSQL("CREATE TABLE groups(group_id VARCHAR PRIMARY KEY, group_name TEXT);");
        db.execSQL("CREATE TABLE person_group(person_group_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fk_person_id_group VARCHAR, fk_group_id VARCHAR, "
                + "FOREIGN KEY (fk_person_id_group) REFERENCES person (person_id), "
                + "FOREIGN KEY (fk_group_id) REFERENCES groups (group_id));");
        // before version 3 an unset day or time was 'N/A'
        String day = version < 3 ? "N/A" : "Date not set";
        String time = version < 3 ? "N/A" : "Time not set";
        // The placeholder count must match the table: nine values for version 1, nine plus two
        // literal zeros for versions 2 and 3.
        String insert = "insert into person values (?, ?, ?, ?, ?, ?, ?, ?, ?" + (version >= 2 ? ", 0, 0)" : ")");
        db.execSQL(insert, new Object[] {"ANN111", "Ann", "Ann Street", today(), day, "10:00", time, "no note available", 1});
        db.execSQL(insert, new Object[] {"BOB222", "Bob", "Bob Street", day, day, time, time, "no note available", 0});
        db.execSQL("insert into contacts (person_tel_no, fk_person_id) values (?, ?)", new Object[] {"0111", "ANN111"});
        db.execSQL("insert into contacts (person_tel_no, fk_person_id) values (?, ?)", new Object[] {"0222", "BOB222"});
        // The stored version number is what the open helper later compares with its own to choose
        // which upgrade steps to run.
        db.setVersion(version);
        db.close();
    }

    /**
     * Joins the four day and time columns in a fixed order: call day, visit day, call time, visit
     * time, e.g. "Date not set, Date not set, Time not set, Time not set".
     */
    private static String daysAndTimes(Cursor person) {
        return person.getString(person.getColumnIndex("person_callday")) + ", "
                + person.getString(person.getColumnIndex("person_visitday")) + ", "
                + person.getString(person.getColumnIndex("person_calltime")) + ", "
                + person.getString(person.getColumnIndex("person_visittime"));
    }
}
