/*
 * Keeps a local SQLite store of people to follow up, with their phone numbers, goals filed under
 * named categories, and group memberships. It hands rows to the rest of the app as cursors, name
 * lists or ContactDataModel lists. Every method reaches the database through getReadableDatabase
 * or getWritableDatabase, so the first such call runs onCreate on a new install or onUpgrade when
 * the stored version is below 4. Person rows are keyed by a caller-supplied string id, which
 * contacts, person_goals and person_group rows point back to. Methods that return a Cursor leave
 * closing it to the caller, while the list and String methods close their own cursors.
 */
package com.melleno.theresa.followup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class DBHelper extends SQLiteOpenHelper {

    /**********Base variables**********/
    static final String DATABASE_NAME = "followup.db";

    private static final String PERSON_TABLE_NAME = "person";
    /**
     * The person column names are package-visible while every other table's names stay private, so
     * code elsewhere in the package can read person cursors by column name but not the other
     * tables'.
     */
    static final String PERSON_COLUMN_ID = "person_id";
    static final String PERSON_COLUMN_NAME = "person_name";
    /**
     * Declared integer but always filled from a String; SQLite's type affinity stores numeric text
     * as an integer and keeps any other text as text.
     */
    static final String PERSON_COLUMN_LOCATION = "person_location";
    /**
     * The call and visit day columns hold either a weekday name such as "Monday" or a
     * day/month/year string built without zero padding, and the today and alarm queries below test
     * for both forms.
     */
    static final String PERSON_COLUMN_CALLDAY = "person_callday";
    static final String PERSON_COLUMN_VISITDAY = "person_visitday";
    static final String PERSON_COLUMN_CALLTIME = "person_calltime";
    static final String PERSON_COLUMN_VISITTIME = "person_visittime";
    static final String PERSON_COLUMN_NOTES = "person_notes";
    /**
     * A value of 1 lets a weekday match count in getPersonCalltoday and getPersonVisittoday;
     * matches on an exact date there ignore this column.
     */
    static final String PERSON_COLUMN_REMINDER = "person_reminder";
    static final String PERSON_COLUMN_VISITONCE= "person_visitonce";
    static final String PERSON_COLUMN_CALLONCE = "person_callonce";
    /**
     * Added by the version 4 upgrade; rows that existed before it hold NULL here until they are
     * written again.
     */
    static final String PERSON_COLUMN_LOCLAT = "person_loclat";
    static final String PERSON_COLUMN_LOCLNG = "person_loclng";

    private static final String CONTACTS_TABLE_NAME = "contacts";
    private static final String CONTACTS_COLUMN_ID = "contact_id";
    /**
     * A column of the contacts table, one number per row, so a person with several numbers has
     * several contacts rows sharing one fk_person_id.
     */
    private static final String PERSON_COLUMN_TELNO = "person_tel_no";
    private static final String FK_PERSON_ID_COLUMN_ = "fk_person_id";

    private static final String GOAL_TABLE_NAME = "goals";
    private static final String GOAL_COLUMN_ID = "goal_id";
    private static final String GOAL_CATEGORY_NAME = "goal_category_name";

    private static final String PERSON_GOAL_TABLE_NAME = "person_goals";
    private static final String PG_COLUMN_ID = "person_goal_id";
    private static final String SPECIFIC_GOAL_COLUMN = "specific_goal";
    private static final String GOAL_STATUS_COLUMN = "goal_status";
    private static final String GOAL_SET_DATE_COLUMN = "goal_set_date";
    private static final String FK_PERSON_ID_COLUMN_GOAL = "fk_person_id_goal";
    private static final String FK_GOAL_ID_COLUMN_ = "fk_goal_id";

    private static final String GROUPS_TABLE_NAME = "groups";
    private static final String GROUP_COLUMN_ID = "group_id";
    private static final String GROUP_NAME_COLUMN = "group_name";

    private static final String PERSON_GROUP_TABLE_NAME = "person_group";
    private static final String PGROUP_COLUMN_ID = "person_group_id";
    private static final String FK_PERSON_ID_COLUMN_GROUP = "fk_person_id_group";
    private static final String FK_GROUP_ID_COLUMN_ = "fk_group_id";

    static boolean upgrade = false;

    /**
     * Passes schema version 4: onCreate builds the version 4 layout directly and onUpgrade carries
     * older files forward, so any schema change needs the create statement, a new upgrade step and
     * a higher number here together.
     */
    public DBHelper(Context context){
        super(context, DATABASE_NAME, null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite keeps foreign key enforcement as a per-connection setting, and this statement
        // applies it to the connection running onCreate.
        db.execSQL("PRAGMA foreign_keys = 1");
        // Readers of this table look columns up with getColumnIndex by name, so column order here
        // does not matter to them.
        db.execSQL("create table person (" +
                PERSON_COLUMN_ID + " varchar primary key, " +
                PERSON_COLUMN_NAME + " text," +
                PERSON_COLUMN_LOCATION + " integer, " +
                PERSON_COLUMN_CALLDAY + " text, " +
                PERSON_COLUMN_VISITDAY + " text, " +
                PERSON_COLUMN_CALLTIME + " text, " +
                PERSON_COLUMN_VISITTIME + " text, " +
                PERSON_COLUMN_NOTES + " text, " +
                PERSON_COLUMN_REMINDER + " integer, " +
                PERSON_COLUMN_VISITONCE + " integer, " +
                PERSON_COLUMN_CALLONCE + " integer, " +
                PERSON_COLUMN_LOCLAT + " double, " +
                PERSON_COLUMN_LOCLNG + " double)");

        // Column order contact_id, person_tel_no, fk_person_id is relied on by getFirstContacts,
        // which reads index 1.
        db.execSQL("CREATE TABLE contacts(" +
                CONTACTS_COLUMN_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
                PERSON_COLUMN_TELNO + " TEXT," +
                FK_PERSON_ID_COLUMN_ + " VARCHAR," +
                "FOREIGN KEY (" + FK_PERSON_ID_COLUMN_ + ") REFERENCES " + PERSON_TABLE_NAME + " (" + PERSON_COLUMN_ID +")" +
                ");"
        );

        db.execSQL("CREATE TABLE goals(" +
                GOAL_COLUMN_ID + " VARCHAR PRIMARY KEY," +
                GOAL_CATEGORY_NAME + " TEXT" +
                ");"
        );

        // goal_set_date defaults to SQLite's CURRENT_TIMESTAMP, a UTC "YYYY-MM-DD HH:MM:SS" text,
        // and no insert in this class sets it, so it always records when the row was added.
        db.execSQL("CREATE TABLE person_goals(" +
                PG_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                SPECIFIC_GOAL_COLUMN + " TEXT," +
                GOAL_STATUS_COLUMN + " INT," +
                GOAL_SET_DATE_COLUMN + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
                FK_PERSON_ID_COLUMN_GOAL + " VARCHAR," +
                FK_GOAL_ID_COLUMN_ + " VARCHAR," +
                "FOREIGN KEY (" + FK_PERSON_ID_COLUMN_GOAL + ") REFERENCES " + PERSON_TABLE_NAME + " (" + PERSON_COLUMN_ID +")," +
                "FOREIGN KEY (" + FK_GOAL_ID_COLUMN_ + ") REFERENCES " + GOAL_TABLE_NAME + " (" + GOAL_COLUMN_ID +")" +
                ");"
        );

        db.execSQL("CREATE TABLE groups(" +
                GROUP_COLUMN_ID + " VARCHAR PRIMARY KEY," +
                GROUP_NAME_COLUMN + " TEXT" +
                ");"
        );

        // Nothing makes the person and group pair unique, so the same person can be linked to the
        // same group more than once.
        db.execSQL("CREATE TABLE person_group(" +
                PGROUP_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                FK_PERSON_ID_COLUMN_GROUP + " VARCHAR," +
                FK_GROUP_ID_COLUMN_ + " VARCHAR," +
                "FOREIGN KEY (" + FK_PERSON_ID_COLUMN_GROUP + ") REFERENCES " + PERSON_TABLE_NAME + " (" + PERSON_COLUMN_ID +")," +
                "FOREIGN KEY (" + FK_GROUP_ID_COLUMN_ + ") REFERENCES " + GROUPS_TABLE_NAME + " (" + GROUP_COLUMN_ID +")" +
                ");"
        );

        // Seeds seven categories, each with a fresh generate_id value, so a category's goal_id
        // differs between installs and code should find it by name through getGoalId.
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Spiritual');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Marriage');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Family');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Academics');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Career');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Business');");
        db.execSQL("insert into goals values ('" + generate_id() + "', 'Health');");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are cumulative rather than exclusive: a file at version 1 runs all three
        // blocks in order, while one at version 3 runs only the last.
        if (oldVersion < 2){
            db.execSQL("ALTER TABLE " + PERSON_TABLE_NAME
                    + " ADD COLUMN " + PERSON_COLUMN_VISITONCE + " INTEGER");
            db.execSQL("ALTER TABLE " + PERSON_TABLE_NAME
                    + " ADD COLUMN " + PERSON_COLUMN_CALLONCE + " INTEGER");
        }
        if (oldVersion < 3) {
            // Rewrites the older "N/A" placeholder in all four schedule columns into the separate
            // date and time placeholders the version 3 code expects.
            db.execSQL("UPDATE " + PERSON_TABLE_NAME +
                    " SET " + PERSON_COLUMN_CALLDAY + " = 'Date not set'" +
                    " WHERE " + PERSON_COLUMN_CALLDAY + " = 'N/A'");
            db.execSQL("UPDATE " + PERSON_TABLE_NAME +
                    " SET " + PERSON_COLUMN_CALLTIME + " = 'Time not set'" +
                    " WHERE " + PERSON_COLUMN_CALLTIME + " = 'N/A'");
            db.execSQL("UPDATE " + PERSON_TABLE_NAME +
                    " SET " + PERSON_COLUMN_VISITDAY + " = 'Date not set'" +
                    " WHERE " + PERSON_COLUMN_VISITDAY + " = 'N/A'");
            db.execSQL("UPDATE " + PERSON_TABLE_NAME +
                    " SET " + PERSON_COLUMN_VISITTIME + " = 'Time not set'" +
                    " WHERE " + PERSON_COLUMN_VISITTIME + " = 'N/A'");
        }
        if (oldVersion < 4){
            // ALTER TABLE ADD COLUMN with no default leaves existing rows NULL in both new
            // columns.
            db.execSQL("ALTER TABLE " + PERSON_TABLE_NAME
                    + " ADD COLUMN " + PERSON_COLUMN_LOCLAT + " DOUBLE");
            db.execSQL("ALTER TABLE " + PERSON_TABLE_NAME
                    + " ADD COLUMN " + PERSON_COLUMN_LOCLNG + " DOUBLE");
        }
    }

    //create
    boolean insertPersonContacts(String person_tel_no, String fk_person_id){
        // No contact_id is given, so AUTOINCREMENT assigns the next one. The true result only
        // means the database opened and no SQLiteException was thrown, since insert's returned row
        // id is not read.
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(PERSON_COLUMN_TELNO,person_tel_no);
            contentValues.put(FK_PERSON_ID_COLUMN_,fk_person_id);
            db.insert(CONTACTS_TABLE_NAME,null,contentValues);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not save person_contact");
        }
        return false;
    }

    //create or update
    boolean updatePersonContacts(String person_tel_no, String fk_person_id){
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(PERSON_COLUMN_TELNO,person_tel_no);
            contentValues.put(FK_PERSON_ID_COLUMN_,fk_person_id);
            // Without a contact_id the new row takes a fresh AUTOINCREMENT key, and contacts has
            // no other unique column, so CONFLICT_REPLACE finds nothing to replace and each call
            // adds a row.
            db.insertWithOnConflict(CONTACTS_TABLE_NAME,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not save person_contact");
        }
        return false;
    }

    boolean updatePersonContacts(String contact_id, String person_tel_no, String fk_person_id){
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(CONTACTS_COLUMN_ID,contact_id);
            contentValues.put(PERSON_COLUMN_TELNO,person_tel_no);
            contentValues.put(FK_PERSON_ID_COLUMN_,fk_person_id);
            // With contact_id supplied, CONFLICT_REPLACE overwrites the row holding that id, or
            // inserts one under it. The String id goes into an INTEGER column, where affinity
            // turns numeric text into an integer key.
            db.insertWithOnConflict(CONTACTS_TABLE_NAME,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not save person_contact");
        }
        return false;
    }

    //create
    boolean insertPersonGoals(String specific_goal, int goal_status, String fk_person_id_goal, String fk_goal_id){
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SPECIFIC_GOAL_COLUMN,specific_goal);
            contentValues.put(GOAL_STATUS_COLUMN,goal_status);
            contentValues.put(FK_PERSON_ID_COLUMN_GOAL,fk_person_id_goal);
            contentValues.put(FK_GOAL_ID_COLUMN_,fk_goal_id);
            // person_goal_id is left to AUTOINCREMENT, so each call adds a row; goal_set_date
            // takes its CURRENT_TIMESTAMP default.
            db.insertWithOnConflict(PERSON_GOAL_TABLE_NAME,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not save person_goal");
        }
        return false;
    }

    //create
    boolean insertCreatedGoal(String goal_id, String goal_category_name){
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(GOAL_COLUMN_ID,goal_id);
            contentValues.put(GOAL_CATEGORY_NAME,goal_category_name);
            // Calling again with an existing goal_id replaces that category's name in place of
            // adding a second row.
            db.insertWithOnConflict(GOAL_TABLE_NAME,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not add goal Category");
        }
        return false;
    }

    boolean insertCreatedGroup(String group_id, String group_name){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(GROUP_COLUMN_ID, group_id);
            contentValues.put(GROUP_NAME_COLUMN, group_name);
            // An existing group_id gets its name replaced; person_group rows refer to the id alone
            // and are not touched by this statement.
            db.insertWithOnConflict(GROUPS_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not add GROUP");
        }
        return false;
    }

    boolean insertPersonGroup(String fk_person_id_group, String fk_group_id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FK_PERSON_ID_COLUMN_GROUP, fk_person_id_group);
            contentValues.put(FK_GROUP_ID_COLUMN_, fk_group_id);
            // Plain insert with an AUTOINCREMENT key, so repeating the same person and group adds
            // another membership row.
            db.insert(PERSON_GROUP_TABLE_NAME, null, contentValues);
            return true;
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not add person to group");
        }
        return false;
    }

    boolean insertPersonGroup(String person_group_id, String fk_person_id_group, String fk_group_id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Uses insert without a conflict strategy. Android's insert reports a failed row by
            // returning -1 rather than throwing, so an existing person_group_id leaves the table
            // unchanged while the method still returns true.
            contentValues.put(PGROUP_COLUMN_ID, person_group_id);
            contentValues.put(FK_PERSON_ID_COLUMN_GROUP, fk_person_id_group);
            contentValues.put(FK_GROUP_ID_COLUMN_, fk_group_id);
            db.insert(PERSON_GROUP_TABLE_NAME, null, contentValues);
            return true;
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not add person to group");
        }
        return false;
    }

    //Create
    boolean insertPersonInfo(String person_id, String person_name, String person_location,
                             String person_callday, String person_visitday,
                             String person_calltime, String person_visittime,
                             String person_notes, int person_reminder,
                             int person_visitonce, int person_callonce,
                             double loclat, double loclng){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(PERSON_COLUMN_ID, person_id);
            contentValues.put(PERSON_COLUMN_NAME, person_name);
            contentValues.put(PERSON_COLUMN_LOCATION, person_location);
            contentValues.put(PERSON_COLUMN_CALLDAY, person_callday);
            contentValues.put(PERSON_COLUMN_VISITDAY, person_visitday);
            contentValues.put(PERSON_COLUMN_CALLTIME, person_calltime);
            contentValues.put(PERSON_COLUMN_VISITTIME, person_visittime);
            contentValues.put(PERSON_COLUMN_NOTES, person_notes);
            contentValues.put(PERSON_COLUMN_REMINDER, person_reminder);
            contentValues.put(PERSON_COLUMN_VISITONCE, person_visitonce);
            contentValues.put(PERSON_COLUMN_CALLONCE, person_callonce);
            contentValues.put(PERSON_COLUMN_LOCLAT,loclat);
            contentValues.put(PERSON_COLUMN_LOCLNG,loclng);
            // CONFLICT_REPLACE keyed on person_id means saving an existing id rewrites the whole
            // row. That is why every column is supplied here, and any column left out would come
            // back NULL.
            db.insertWithOnConflict(PERSON_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not save person");
        }
        return false;
    }

    //Read
    Cursor getPersonContacts(String person_id){
        // The caller owns and must close this cursor; the fill methods below start it before the
        // first row and step with moveToNext.
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select * from contacts where fk_person_id=?",
                new String[] { String.valueOf(person_id) });
    }

    String getFirstContacts(String person_id){
        SQLiteDatabase db = getReadableDatabase();
        Cursor data = db.rawQuery("select * from contacts where fk_person_id=?",
                new String[] { String.valueOf(person_id) });
        // Column 1 is person_tel_no, by the create order contact_id, person_tel_no, fk_person_id.
        // A person stored without numbers has no first row and gets "".
        String first = data.moveToFirst() ? data.getString(1) : "";
        data.close();
        return first;
    }

    Cursor getGroups(){
        SQLiteDatabase db = getReadableDatabase();
        // The inner join drops groups with no members, and member_count counts person_group rows,
        // so a duplicate membership counts twice. Rows are grouped by group_name, so groups
        // sharing a name come back as a single row.
        return db.rawQuery("SELECT g.group_id, g.group_name, COUNT(t.person_group_id) AS member_count  " +
                "FROM groups AS g JOIN person_group AS t ON g.group_id = t.fk_group_id GROUP BY g.group_name", null);
    }

    Cursor getGoals(){
        SQLiteDatabase db = getReadableDatabase();
        // Returns goal_id and goal_category_name for the seven seeded categories plus any added by
        // insertCreatedGoal.
        return db.rawQuery("SELECT * FROM goals",null);
    }

    Cursor getPersonGoals(String person_id){
        SQLiteDatabase db = getReadableDatabase();
        // One row per category in which the person has at least one goal; grouping by category
        // name folds several specific goals into one row.
        return db.rawQuery("SELECT g.goal_id, g.goal_category_name FROM " +
                "goals AS g JOIN person_goals AS t ON g.goal_id = t.fk_goal_id WHERE " +
                "t.fk_person_id_goal=? GROUP BY g.goal_category_name",
                new String[] { String.valueOf(person_id) });
    }

    Cursor getPersonGoalsDetails(String person_id) {
        SQLiteDatabase db = getReadableDatabase();
        // Unlike getPersonGoals, this returns one row per specific goal, each paired with its
        // category name and status.
        return db.rawQuery("SELECT g.goal_category_name, t.specific_goal, t.goal_status " +
                "FROM person_goals AS t JOIN goals AS g ON t.fk_goal_id = g.goal_id " +
                "WHERE t.fk_person_id_goal=?", new String[] { String.valueOf(person_id) });
    }

    Cursor getPersonSGoals(String person_id, String fk_goal_id) {
        SQLiteDatabase db = getReadableDatabase();
        // SELECT * over the join returns the goals columns first and then the person_goals
        // columns, so person_goal_id sits at index 2. Readers by name should note this is the id
        // that updatePersonGoal and deletePersonSGoal expect.
        return db.rawQuery("SELECT * FROM goals AS g JOIN person_goals AS t ON g.goal_id = t.fk_goal_id " +
                "WHERE t.fk_person_id_goal=? AND t.fk_goal_id=?",
                new String[] { String.valueOf(person_id), String.valueOf(fk_goal_id) });
    }

    Cursor getPersonData(String person_id){
        SQLiteDatabase db = getReadableDatabase();
        // person_id is the primary key, so the cursor holds at most one row.
        return db.rawQuery("select * from person where person_id=?",
                new String[] { String.valueOf(person_id) });
    }

    public String getLastPersonId() {
        String person_id = "";
        try{
            SQLiteDatabase db = getReadableDatabase();
            // There is no ORDER BY, so the "last" row is whichever one SQLite's full scan yields
            // last. An empty table, or a failure to open, leaves the "" set above.
            Cursor data = db.rawQuery("select * from person",null);
            if (data != null){
                if(data.moveToLast()){
                    person_id = data.getString(data.getColumnIndex("person_id"));
                }
                data.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return person_id;
    }

    ArrayList<ContactDataModel> fillTodayPersons(String db_call) {
        Calendar c = Calendar.getInstance();
        // Builds today's date in the day/month/year form the schedule columns use; Calendar.MONTH
        // counts from 0, hence the +1, so the fifth of March becomes "5/3/" followed by the year.
        String date = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        ArrayList<ContactDataModel> callItems = new ArrayList();
        // pos numbers the rows, as the selection in TodaysContactFragment is keyed by it
        int pos = 0;
        try{
            SQLiteDatabase db = getReadableDatabase();
            // A person matches when either schedule column equals db_call or equals today's date
            // string, so both a weekday name and an exact date for today find them.
            Cursor data = db.rawQuery("select * from person where person_visitday=? or person_callday=?" +
                    " or person_visitday=? or person_callday=?",
                    new String[] { String.valueOf(db_call), String.valueOf(db_call), date, date });
            if (data != null) {
                if (data.moveToFirst()) {
                    do {
                        String person_id = data.getString(data.getColumnIndex("person_id"));
                        String person_name = data.getString(data.getColumnIndex("person_name"));
                        String person_location = data.getString(data.getColumnIndex("person_location"));
                        String person_callday = data.getString(data.getColumnIndex("person_callday"));
                        String person_visitday = data.getString(data.getColumnIndex("person_visitday"));
                        String person_calltime = data.getString(data.getColumnIndex("person_calltime"));
                        String person_visittime = data.getString(data.getColumnIndex("person_visittime"));
                        String person_notes = data.getString(data.getColumnIndex("person_notes"));
                        int person_reminder = data.getInt(data.getColumnIndex("person_reminder"));
                        int person_visitonce = data.getInt(data.getColumnIndex("person_visitonce"));
                        int person_callonce = data.getInt(data.getColumnIndex("person_callonce"));

                        List<String> telNo = new ArrayList<String>();
                        // Runs one extra contacts query per person row and gathers every number,
                        // unlike getFirstContacts, which keeps only the first.
                        Cursor c1 = getPersonContacts(person_id);
                        while (c1.moveToNext()) {
                            telNo.add(c1.getString(c1.getColumnIndex("person_tel_no")));
                        }
                        c1.close();
                        callItems.add(new ContactDataModel(pos++, person_id, person_name, telNo,person_location, person_callday,
                                person_visitday, person_calltime, person_visittime,
                                person_notes, person_reminder));
                    } while (data.moveToNext());
                }
                data.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return callItems;
    }

    Cursor fillAllPersons() {
        try{
            SQLiteDatabase db = getReadableDatabase();
            // Returns null only when opening the database throws, so callers must check for null
            // as well as close the cursor.
            return db.rawQuery("select * from person order by person_name asc",null);
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return null;
    }

    ArrayList<ContactDataModel> fillGroupPersons(String fk_pgroup_id) {
        ArrayList<ContactDataModel> callItems = new ArrayList();
        int pos = 0;
        try{
            SQLiteDatabase db = getReadableDatabase();
            // SELECT * over the join also brings back the person_group columns, but the loop reads
            // person columns by name, so they have no effect. A duplicate membership row yields
            // the person twice.
            Cursor data = db.rawQuery("SELECT * FROM person AS p JOIN person_group AS g" +
                    " ON p.person_id = g.fk_person_id_group WHERE g.fk_group_id=?" +
                    " ORDER BY p.person_name ASC", new String[] { String.valueOf(fk_pgroup_id) });
            if (data != null) {
                if (data.moveToFirst()) {
                    do {
                        String person_id = data.getString(data.getColumnIndex("person_id"));
                        String person_name = data.getString(data.getColumnIndex("person_name"));
                        String person_location = data.getString(data.getColumnIndex("person_location"));
                        String person_callday = data.getString(data.getColumnIndex("person_callday"));
                        String person_visitday = data.getString(data.getColumnIndex("person_visitday"));
                        String person_calltime = data.getString(data.getColumnIndex("person_calltime"));
                        String person_visittime = data.getString(data.getColumnIndex("person_visittime"));
                        String person_notes = data.getString(data.getColumnIndex("person_notes"));
                        int person_reminder = data.getInt(data.getColumnIndex("person_reminder"));

                        List<String> telNo = new ArrayList<String>();
                        Cursor c1 = getPersonContacts(person_id);
                        while (c1.moveToNext()) {
                            telNo.add(c1.getString(c1.getColumnIndex("person_tel_no")));
                        }
                        c1.close();
                        // pos counts from 0 in name order, matching the numbering in
                        // fillTodayPersons.
                        callItems.add(new ContactDataModel(pos, person_id, person_name, telNo, person_location,
                                person_callday,person_visitday, person_calltime, person_visittime,
                                person_notes, person_reminder));
                        pos++;
                    } while (data.moveToNext());
                }
                data.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return callItems;
    }

    ArrayList<ContactDataModel> fillNotGroupPersons(String fk_pgroup_id) {
        ArrayList<ContactDataModel> callItems = new ArrayList();
        int pos = 0;
        try{
            SQLiteDatabase db = getReadableDatabase();
            // NOT EXISTS returns exactly the people with no membership row for this group, the
            // complement of fillGroupPersons for the same id, and each person appears once.
            Cursor data = db.rawQuery("SELECT * FROM person AS p WHERE NOT EXISTS " +
                    "(SELECT * FROM person_group AS g WHERE p.person_id = g.fk_person_id_group AND g.fk_group_id = ?" +
                    ") ORDER BY p.person_name ASC", new String[] { String.valueOf(fk_pgroup_id) });
            if (data != null){
                if (data.moveToFirst()){
                    do {
                        String person_id = data.getString(data.getColumnIndex("person_id"));
                        String person_name = data.getString(data.getColumnIndex("person_name"));
                        String person_location = data.getString(data.getColumnIndex("person_location"));
                        String person_callday = data.getString(data.getColumnIndex("person_callday"));
                        String person_visitday = data.getString(data.getColumnIndex("person_visitday"));
                        String person_calltime = data.getString(data.getColumnIndex("person_calltime"));
                        String person_visittime = data.getString(data.getColumnIndex("person_visittime"));
                        String person_notes = data.getString(data.getColumnIndex("person_notes"));
                        int person_reminder = data.getInt(data.getColumnIndex("person_reminder"));

                        List<String> telNo = new ArrayList<String>();
                        Cursor c1 = getPersonContacts(person_id);
                        while (c1.moveToNext()) {
                            telNo.add(c1.getString(c1.getColumnIndex("person_tel_no")));
                        }
                        c1.close();
                        callItems.add(new ContactDataModel(pos, person_id, person_name, telNo, person_location,
                                person_callday, person_visitday, person_calltime, person_visittime,
                                person_notes, person_reminder));
                        pos++;
                    } while (data.moveToNext());
                }
                data.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return callItems;
    }

    //Today Persons alarm
    ArrayList<String> getTodayPersons (){
        ArrayList<String> personNames = new ArrayList<String>();
        /*Get today's day of the week*/
        Calendar c = Calendar.getInstance();
        // Maps Calendar's DAY_OF_WEEK constants to the English names stored in the schedule
        // columns, using the device's default time zone for "today".
        int day = c.get(Calendar.DAY_OF_WEEK);
        String db_date = null;
        switch (day) {
            case Calendar.SUNDAY:
                db_date = "Sunday";
                break;
            case Calendar.MONDAY:
                db_date = "Monday";
                break;
            case Calendar.TUESDAY:
                db_date = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                db_date = "Wednesday";
                break;
            case Calendar.THURSDAY:
                db_date = "Thursday";
                break;
            case Calendar.FRIDAY:
                db_date = "Friday";
                break;
            case Calendar.SATURDAY:
                db_date = "Saturday";
                break;
        }
        try {
            SQLiteDatabase getPerson = this.getReadableDatabase();
            // Matches only weekday names, not exact dates, and ignores person_reminder, so it can
            // list people the reminder-aware queries below leave out.
            Cursor gCurse = getPerson.rawQuery("select * from person where " +
                    "person_visitday='" + db_date + "' or person_callday='" + db_date + "'", null);
            if (gCurse != null){
                if (gCurse.moveToFirst()){
                    do {
                        String person_name = gCurse.getString(gCurse.getColumnIndex("person_name"));
                        personNames.add(person_name);
                    } while (gCurse.moveToNext());
                }
                gCurse.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return  personNames;
    }

    //update
    boolean updatePersonInfo(String person_id, String person_name, String person_location,
                             String person_callday, String person_visitday,
                             String person_calltime, String person_visittime,
                             String person_notes, int person_reminder,
                             int person_visitonce, int person_callonce,
                             double loclat, double loclng){
        boolean complete = true;
        // The database is opened before the try block, so a failure to open is thrown to the
        // caller rather than reported as false.
        SQLiteDatabase db = getWritableDatabase();
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put(PERSON_COLUMN_ID,person_id);
            contentValues.put(PERSON_COLUMN_NAME, person_name);
            contentValues.put(PERSON_COLUMN_LOCATION, person_location);
            contentValues.put(PERSON_COLUMN_CALLDAY, person_callday);
            contentValues.put(PERSON_COLUMN_VISITDAY,person_visitday);
            contentValues.put(PERSON_COLUMN_CALLTIME, person_calltime);
            contentValues.put(PERSON_COLUMN_VISITTIME, person_visittime);
            contentValues.put(PERSON_COLUMN_NOTES, person_notes);
            contentValues.put(PERSON_COLUMN_REMINDER,person_reminder);
            contentValues.put(PERSON_COLUMN_VISITONCE, person_visitonce);
            contentValues.put(PERSON_COLUMN_CALLONCE,person_callonce);
            contentValues.put(PERSON_COLUMN_LOCLAT,loclat);
            contentValues.put(PERSON_COLUMN_LOCLNG,loclng);
            // update rewrites the row whose person_id matches and never inserts one; when no row
            // matches, nothing changes and the method still returns true.
            db.update(PERSON_TABLE_NAME, contentValues, "person_id = ? ", new String[] { person_id });
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
            complete = false;
        }
        return complete;

    }

    boolean updatePersonGoal(int goal_id, String specific_goal, int goal_status){
        boolean complete = true;
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SPECIFIC_GOAL_COLUMN, specific_goal);
            contentValues.put(GOAL_STATUS_COLUMN, goal_status);
            // The goal_id argument is matched against person_goal_id, the AUTOINCREMENT key of one
            // specific goal, not against the goals table's key.
            db.update(PERSON_GOAL_TABLE_NAME, contentValues, "person_goal_id = ?", new String[] { Integer.toString(goal_id) });
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not update person_goal");
            complete = false;
        }
        return complete;
    }

    public int numberOfRows(){
        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries returns a long count of person rows, narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, PERSON_TABLE_NAME);
    }

    //delete
    boolean deletePerson(String person_id){
        boolean complete = true;
        try{
            SQLiteDatabase db = getWritableDatabase();
            // Removes the person row, then the contacts, goals and memberships that point at the
            // same id, all on one connection.
            db.delete(PERSON_TABLE_NAME,
                    "person_id = ? ",
                    new String[] { person_id });

            db.delete(CONTACTS_TABLE_NAME,
                    "fk_person_id = ? ",
                    new String[] { person_id });
            db.delete(PERSON_GOAL_TABLE_NAME,
                    "fk_person_id_goal = ? ",
                    new String[] { person_id });
            db.delete(PERSON_GROUP_TABLE_NAME,
                    "fk_person_id_group = ? ",
                    new String[] { person_id });
            // SQLiteOpenHelper hands back one shared database object, so closing it here means the
            // next get call opens it again.
            db.close();
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
            complete = false;
        }
        return complete;
    }

    boolean deleteContacts(String person_id){
        boolean complete = true;
        try{
            SQLiteDatabase db = getWritableDatabase();
            db.delete(CONTACTS_TABLE_NAME,
                    "fk_person_id = ? ",
                    new String[] { person_id });
            db.close();
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
            complete = false;
        }
        return complete;
    }

    boolean deletePersonSGoal(int person_goal_id){
        SQLiteDatabase db = getWritableDatabase();
        // There is no try block, so a SQLiteException reaches the caller. The id is quoted, but
        // the INTEGER affinity of person_goal_id turns '5' into 5 for the comparison, and true
        // means at least one row was removed.
        int deleted = db.delete(PERSON_GOAL_TABLE_NAME,
                "person_goal_id = '" + person_goal_id+"'",
                null);
        db.close();
        return deleted > 0;
    }

    boolean deleteGroup(String group_id){
        SQLiteDatabase db = getWritableDatabase();
        // Memberships are removed before the group row; the result reflects only whether the
        // groups row itself existed.
        db.delete(PERSON_GROUP_TABLE_NAME,
                "fk_group_id = ?",
                new String[] { group_id });
        int deleted = db.delete(GROUPS_TABLE_NAME,
                "group_id = ?",
                new String[] { group_id });
        db.close();
        return deleted > 0;
    }

    boolean deletePersonInGroup(String group_id, String person_id){
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row for this pair, including any duplicates left by insertPersonGroup.
        int deleted = db.delete(PERSON_GROUP_TABLE_NAME,
                "fk_group_id = ? AND fk_person_id_group = ?",
                new String[] { group_id, person_id });
        db.close();
        return deleted > 0;
    }

    //Today Persons for alarm
  Cursor getPersonCalltoday (){

        /*Get today's date*/
        Calendar c = Calendar.getInstance();
        // Same weekday mapping as getTodayPersons, computed again for this query.
        int day = c.get(Calendar.DAY_OF_WEEK);
        String db_date = null;
        switch (day) {
            case Calendar.SUNDAY:
                db_date = "Sunday";
                break;
            case Calendar.MONDAY:
                db_date = "Monday";
                break;
            case Calendar.TUESDAY:
                db_date = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                db_date = "Wednesday";
                break;
            case Calendar.THURSDAY:
                db_date = "Thursday";
                break;
            case Calendar.FRIDAY:
                db_date = "Friday";
                break;
            case Calendar.SATURDAY:
                db_date = "Saturday";
                break;
        }
        String fullDate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);

        SQLiteDatabase db = getReadableDatabase();
        // A weekday match counts only when person_reminder is 1, while an exact match on today's
        // date counts regardless of it. The quoted '1' compares equal to the integer column
        // through type affinity.
        return db.rawQuery("select * from person where " +
                "(person_callday='" + db_date + "' AND person_reminder = '1') OR person_callday = '" + fullDate + "'", null);
    }

    Cursor getPersonVisittoday (){

        /*Get today's date*/
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        String db_date = null;
        switch (day) {
            case Calendar.SUNDAY:
                db_date = "Sunday";
                break;
            case Calendar.MONDAY:
                db_date = "Monday";
                break;
            case Calendar.TUESDAY:
                db_date = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                db_date = "Wednesday";
                break;
            case Calendar.THURSDAY:
                db_date = "Thursday";
                break;
            case Calendar.FRIDAY:
               db_date = "Friday";
                break;
            case Calendar.SATURDAY:
                db_date = "Saturday";
                break;
        }
        String fullDate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);

       SQLiteDatabase db = getReadableDatabase();
        // Mirrors getPersonCalltoday on the visit columns, with the same reminder rule for
        // weekdays and none for exact dates.
        return db.rawQuery("select * from person where " +
                "(person_visitday='" + db_date + "' AND person_reminder = '1') OR person_visitday = '" + fullDate + "'", null);
    }

    ArrayList<String> getPersonforAlarm(String db_date){

        /*Get today's date*/
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        String db_day = null;
        switch (day) {
            case Calendar.SUNDAY:
                db_day = "Sunday";
                break;
            case Calendar.MONDAY:
                db_day = "Monday";
                break;
            case Calendar.TUESDAY:
                db_day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                db_day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                db_day = "Thursday";
                break;
            case Calendar.FRIDAY:
                db_day = "Friday";
                break;
            case Calendar.SATURDAY:
                db_day = "Saturday";
        }
        String db_date2 = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        ArrayList<String> persons = new ArrayList<String>();
        try{
            SQLiteDatabase db = getReadableDatabase();
            // The db_date argument is compared with the time columns, not the day columns. The day
            // test and the time test each accept either the call or the visit column, so a
            // call-day match paired with a visit-time match also qualifies.
            Cursor data = db.rawQuery("select * from person where ((person_visitday=?" +
                    " or person_callday=?) or (person_visitday=?" +
                    " or person_callday=?)) and " +
                    "(person_calltime=? or person_visittime=?)",
                    new String[] { String.valueOf(db_day), String.valueOf(db_day), db_date2, db_date2,
                            String.valueOf(db_date), String.valueOf(db_date) });
            if (data != null){
                if (data.moveToFirst()){
                    do {
                        String person_name = data.getString(data.getColumnIndex("person_name"));
                        persons.add(person_name);
                    } while (data.moveToNext());
                }
                // The database is closed here as in the delete methods, so the next get call
                // reopens it.
                db.close();
                data.close();
            }
        } catch (SQLiteException e){
            Log.e(getClass().getSimpleName(), "Could not open database");
        }
        return persons;
    }


    String generate_id(){
        // Builds three letters from 26 and then three digits from 1 to 9 (no zero), such as
        // "KQB472", giving 26³ × 9³ = 17,576 × 729 = 12,812,904 possible ids.
        Random rnd = new Random();
        final String string_key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String num_key = "123456789";
        StringBuilder key = new StringBuilder();
        for(int i=0; i<3; i++){
            key.append(string_key.charAt(rnd.nextInt(string_key.length())));
        }
        for(int i=0; i<3; i++){
            key.append(num_key.charAt(rnd.nextInt(num_key.length())));
        }
        return key.toString();
    }

    /**
     * Column 0 is goal_id. Returns null when no category has this name.
     */
    String getGoalId(String goal_category_name){
        SQLiteDatabase db = getReadableDatabase();
        Cursor data = db.rawQuery("select * from goals where goal_category_name=?",
                new String[] { String.valueOf(goal_category_name) });
        // Also closes the database. For a seeded name such as "Health", the result is the random
        // id generate_id gave it when this install ran onCreate.
        String goal_id = data.moveToFirst() ? data.getString(0) : null;
        data.close();
        db.close();
        return goal_id;
    }
}
