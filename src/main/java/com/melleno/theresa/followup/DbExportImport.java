/*
 * Backs up, restores and merges the app's SQLite database followup.db through a file named
 * baseFile.db in a folder on external storage. exportDb copies the live database out to that file.
 * restoreDb copies the file back over the private database path. importIntoDb instead opens the
 * backup read-only and re-inserts its rows through DBHelper, table by table. The first two methods
 * share copyFile, and all three use the same backup file location.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Random;

public class DbExportImport {

    private static final String PACKAGE_NAME = "com.melleno.theresa.followup";

    public static final String GOAL_TABLE_NAME = "goals";
    private static final String PERSON_TABLE_NAME = "person";
    private static final String PERSON_GOAL_TABLE_NAME = "person_goals";
    private static final String CONTACTS_TABLE_NAME = "contacts";
    private static final String GROUPS_TABLE_NAME = "groups";
    private static final String PERSON_GROUP_TABLE_NAME = "person_group";
    private static final String DATABASE_NAME = "followup.db";
    /**
     * Backup folder under the external storage root; as a static final it is resolved once, when
     * the class loads.
     */
    private static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FollowApp/.Backup Storage");
    /**
     * This is the same file exportDb writes to, so restoreDb and importIntoDb read the latest
     * export.
     */
    private static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, "baseFile.db");
    /**
     * Live database path built by hand from the data directory; only restoreDb uses it, while
     * exportDb asks the Context for the path.
     */
    private static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory()
            + "/data/" + PACKAGE_NAME + "/databases/" + DATABASE_NAME);
    private static final String TAG = DbExportImport.class.getName();

    /**
     * Creates the backup folder if needed, then overwrites baseFile.db with a byte copy of the
     * live database. Returns false when mkdirs fails or the copy throws an IOException; a failed
     * mkdirs does not stop the copy attempt.
     */
    static boolean exportDb(Context context) {

        File exportDir = DATABASE_DIRECTORY;
        File file = new File(exportDir, "baseFile.db");
        boolean y = true;
        if (!exportDir.exists()) {
            y = exportDir.mkdirs();
            Log.i(TAG, "exportDb mkdir: " + y);
        }
        try {
            // If the file already exists this returns false without error, and the
            // FileOutputStream in copyFile truncates it before writing.
            file.createNewFile();
            copyFile(context.getDatabasePath(DATABASE_NAME), file);
            Log.i(TAG, "exportDb do: " + y);
        } catch (IOException e) {
            y = false;
            e.printStackTrace();
        }
        return y;
    }

    /**
     * Replaces the live database file with the backup, byte for byte, and returns false when no
     * backup exists or the copy throws. Unlike importIntoDb, which adds rows, this discards
     * anything not in the backup.
     */
    protected static boolean restoreDb() {

        File exportDir = DATA_DIRECTORY_DATABASE;

        File file = IMPORT_FILE;

        if(!file.exists()){
            Log.d(TAG, "File does not exist");
            return false;
        }

        boolean y = true;
        try {
            exportDir.createNewFile();
            copyFile(file, exportDir);

        } catch (IOException e) {
            y = false;
            e.printStackTrace();
        }
        return y;
    }
    /**
     * Returns false on the first exception of any kind. Nothing in this method undoes rows
     * inserted before that failure, so a failed import can leave a partial merge.
     */
    static boolean importIntoDb(Context c){

        DBHelper helper = new DBHelper(c);

        try {

            SQLiteDatabase db1 = SQLiteDatabase.
                    openDatabase(IMPORT_FILE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The backup's user_version picks the schema: above 3, the person table also carries
            // the once flags and the coordinates.
            int version = db1.getVersion();
            Cursor cur;

            // With distinct set and no selection, this reads every distinct row of the table.
            Cursor c0 = db1.query(true, PERSON_TABLE_NAME, null, null, null, null, null, null, null);
            if (c0.getCount() != 0) {

                // load from backup
                int personIdIndex = c0.getColumnIndexOrThrow("person_id");
                int nameIndex = c0.getColumnIndexOrThrow("person_name");
                int locationIndex = c0.getColumnIndexOrThrow("person_location");
                int calldayIndex = c0.getColumnIndexOrThrow("person_callday");
                int visitdayIndex = c0.getColumnIndexOrThrow("person_visitday");
                int calltimeIndex = c0.getColumnIndexOrThrow("person_calltime");
                int visittimeIndex = c0.getColumnIndexOrThrow("person_visittime");
                int notesIndex = c0.getColumnIndexOrThrow("person_notes");
                int reminderIndex = c0.getColumnIndexOrThrow("person_reminder");
                // The value -1 marks columns missing from older backups; they are read only when
                // version is above 3.
                int visitonceIndex = -1;
                int calloncecIndex = -1;
                int loclatIndex = -1;
                int loclngIndex = -1;
                if (version > 3) {
                    visitonceIndex = c0.getColumnIndexOrThrow("person_visitonce");
                    calloncecIndex = c0.getColumnIndexOrThrow("person_callonce");
                    loclatIndex = c0.getColumnIndexOrThrow("person_loclat");
                    loclngIndex = c0.getColumnIndexOrThrow("person_loclng");
                }
                String person_id, name, location, callday, visitday, calltime, visittime, notes;
                int reminder, visitOnce, callonce;
                double loclat,loclng;
                while (c0.moveToNext()) {
                    // These defaults are reset for each row, so a failed read in the try below
                    // leaves 0 and NaN rather than the previous person's values.
                    visitOnce = 0;
                    callonce = 0;
                    loclat = Double.NaN;
                    loclng = Double.NaN;
                    person_id = c0.getString(personIdIndex);
                    name = c0.getString(nameIndex);
                    location = c0.getString(locationIndex);
                    callday = c0.getString(calldayIndex);
                    visitday = c0.getString(visitdayIndex);
                    calltime = c0.getString(calltimeIndex);
                    visittime = c0.getString(visittimeIndex);
                    notes = c0.getString(notesIndex);
                    reminder = c0.getInt(reminderIndex);
                    try {
                        // a v4 backup holds the flags; older ones have them guessed from the day
                        visitOnce = version > 3 ? c0.getInt(visitonceIndex) : visitday.contains("not") ? 1 : 0;
                        // With version 3, for example, a call day whose text contains "not" gives
                        // callonce 1. A null day string throws NullPointerException here, which
                        // the catch below does not handle, so the whole import returns false.
                        callonce = version > 3 ? c0.getInt(calloncecIndex) : c0.getString(calldayIndex).contains("not") ? 1 : 0;
                        loclat = version > 3 ? c0.getDouble(loclatIndex) : Double.NaN;
                        loclng = version > 3 ? c0.getDouble(loclngIndex) : Double.NaN;
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    helper.insertPersonInfo(person_id, name, location, callday, visitday, calltime, visittime, notes, reminder, visitOnce, callonce,loclat,loclng);
                }

            }
            c0.close();
            // load from backup
            cur = db1.query(true, CONTACTS_TABLE_NAME, null, null, null, null, null, null, null);
            // Contacts are loaded after persons and pass on the backup's fk_person_id as is, so
            // they point at the person ids inserted above.
            if (cur.getCount() != 0) {

                int contactIdIndex = cur.getColumnIndexOrThrow("contact_id");
                int telNoIndex = cur.getColumnIndexOrThrow("person_tel_no");
                int personfkIndex = cur.getColumnIndexOrThrow("fk_person_id");
                String contactId, telNo, personfk;
                while (cur.moveToNext()) {
                    contactId = cur.getString(contactIdIndex);
                    telNo = cur.getString(telNoIndex);
                    personfk = cur.getString(personfkIndex);
                    helper.updatePersonContacts(contactId, telNo, personfk);
                }
            }
            cur.close();
            // The join with goals gives each person goal its category name, so the category is
            // matched by name in the live database rather than by the backup's goal id.
            cur = db1.rawQuery("select * from " + PERSON_GOAL_TABLE_NAME
                    + " as p join goals as g on p.fk_goal_id = g.goal_id", null);
            if(cur.getCount()!= 0)
            {
                int specificGoalIndex = cur.getColumnIndexOrThrow("specific_goal");
                int statusGoalIndex = cur.getColumnIndexOrThrow("goal_status");
                int personFkGoalIndex = cur.getColumnIndexOrThrow("fk_person_id_goal");
                int goalFkIndex = cur.getColumnIndexOrThrow("fk_goal_id");
                int  goalCategoryNameIndex = cur.getColumnIndexOrThrow("goal_category_name");

                String specificGoal, statusGoal, personFkGoal, categoryName;
                int status;
                while (cur.moveToNext()) {
                    specificGoal = cur.getString(specificGoalIndex);
                    statusGoal = cur.getString(statusGoalIndex);
                    personFkGoal = cur.getString(personFkGoalIndex);
                    categoryName = cur.getString(goalCategoryNameIndex);

                  String goalCategoryId =  helper.getGoalId(categoryName);
                        // An unknown category is created under a fresh random id. If that insert
                        // fails, insertGoal yields an empty string, which is still passed on as
                        // the id.
                        if(goalCategoryId == null)    goalCategoryId = insertGoal(helper, cur.getString(goalCategoryNameIndex));
                    // goal_status is read as text; a non-numeric value throws
                    // NumberFormatException and aborts the import.
                    status = Integer.parseInt(statusGoal);

                    helper.insertPersonGoals(specificGoal, status, personFkGoal, goalCategoryId);
                }
            }
            cur.close();

            // Groups keep their backup ids, so the person_group rows loaded next still reference
            // them.
            Cursor c1 = db1.query(true, GROUPS_TABLE_NAME, null, null, null, null, null, null, null);
            if (c1.getCount() != 0) {

                int groupIdIndex = c1.getColumnIndexOrThrow("group_id");
                int groupNameIndex = c1.getColumnIndexOrThrow("group_name");

                String group_id, group_name;
                while (c1.moveToNext()) {
                    group_id = c1.getString(groupIdIndex);
                    group_name = c1.getString(groupNameIndex);
                    helper.insertCreatedGroup(group_id, group_name);
                }
            }
            c1.close();

            Cursor c2 = db1.query(true, PERSON_GROUP_TABLE_NAME, null, null, null, null, null, null, null);
            if (c2.getCount() != 0) {

                int personGroupIdIndex = c2.getColumnIndexOrThrow("person_group_id");
                int fkPersonIdGroup = c2.getColumnIndexOrThrow("fk_person_id_group");
                int fkGroupId = c2.getColumnIndexOrThrow("fk_group_id");

                String person_group_id, person_fk, group_fk;
                while (c2.moveToNext()) {
                    person_group_id = c2.getString(personGroupIdIndex);
                    person_fk = c2.getString(fkPersonIdGroup);
                    group_fk = c2.getString(fkGroupId);
                    helper.insertPersonGroup(person_group_id, person_fk, group_fk);
                }
            }
            c2.close();

            db1.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
    /**
     * Copies src to dst through file channels, with dst created or truncated by FileOutputStream.
     * The channels are closed in finally even if the transfer throws.
     */
    private static void copyFile(File src, File dst) throws IOException {

        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        }
    }


    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and yields
     * false.
     */
    public static boolean SdIsPresent(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Inserts a goal category under a new random id and returns that id, or an empty string when
     * the helper reports failure.
     */
    private static String insertGoal(DBHelper helper, String goalName) {

        String goal_id = generate_id();

        // add in db
        if (helper.insertCreatedGoal(goal_id, goalName)) {
            return goal_id;
        } else {
            goal_id = "";
        }

        return goal_id;
    }
    /**
     * Builds a six-character id from three uppercase letters followed by three digits from 1 to 9,
     * such as KQZ381. That gives 26^3 * 9^3 = 12,812,904 possible ids, and the digit 0 never
     * appears.
     */
    private static String generate_id() {

        Random ran = new Random();
        StringBuilder id = new StringBuilder();
        String ch = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String num = "123456789";
        for (int i = 0; i < 3; i++) {
            id.append(ch.charAt(ran.nextInt(ch.length())));
        }
        for (int i = 0; i < 3; i++) {
            id.append(num.charAt(ran.nextInt(num.length())));
        }
        return id.toString();
    }

}
