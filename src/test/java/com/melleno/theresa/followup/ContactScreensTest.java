/*
 * Exercises a stored person's screens the way a user reaches them: the view screen's fields, call
 * and message menu, and delete; the edit screen's number rows, day and time pickers and save
 * checks; and the goal dialogs and goal list. People are seeded through addPerson or directly
 * through DBHelper, and later screens are built with Robolectric from the intent the previous
 * screen started. Results are read back from the widgets, the latest toast or dialog, the SMS
 * manager shadow, or a fresh DBHelper. The private helpers at the end find views by position or by
 * visible text, and they force layout so adapter rows exist before they are read or clicked.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** A person's screens, opened from the All tab as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    @Test
    public void viewShowsTheStoredPersonAndTheMapButtonOnlyForAStoredPoint() {
        // Ann gets two numbers and no reminder, and a goal under the seeded Family category is
        // added for her directly.
        String id = addPerson("Ann", "Monday", "Friday", "9:30", "16:0", 0, "0700111222", "0700333444");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertPersonGoals("Pray daily", 40, id, db.getGoalId("Family"));
        // Bob gets a reminder and, through updatePersonInfo, a stored map point of -1.29, 36.82.
        // That point is what makes his map button visible while Ann's stays INVISIBLE.
        String bobId = addPerson("Bob", "Tuesday", "Date not set", "8:0", "Time not set", 1, "0700999888");
        db.updatePersonInfo(bobId, "Bob", "Bob Street", "Tuesday", "Date not set", "8:0", "Time not set",
                "no note available", 1, 0, 0, -1.29, 36.82);

        ViewContactActivity ann = viewContact("Ann").get();
        assertEquals("Ann", text(ann, R.id.textViewName));
        assertEquals("Ann Street", text(ann, R.id.textViewLocation));
        // Days and times are shown exactly as stored, with unpadded minutes, so "16:0" stays
        // "16:0".
        assertEquals("Monday 9:30", text(ann, R.id.textViewCall) + " " + text(ann, R.id.textViewCallTime));
        assertEquals("Friday 16:0", text(ann, R.id.textViewVisit) + " " + text(ann, R.id.textViewVisitTime));
        assertEquals("no note available", text(ann, R.id.textViewNotes));
        assertEquals(Arrays.asList("0700111222", "0700333444"), texts(ann.findViewById(R.id.list_phone1)));
        assertEquals("Reminder not set", text(ann, R.id.textViewReminder));
        // The goal grid shows one cell per category that has goals, so Ann's single Family goal
        // gives ["Family"] and hides the no-goal text; Bob has no goals, so his no-goal text
        // shows.
        assertEquals(Arrays.asList("Family"), texts(laidOut(ann.findViewById(R.id.personGoalsGV))));
        assertEquals(View.GONE, ann.findViewById(R.id.noGoalTV).getVisibility());
        assertEquals(View.INVISIBLE, ann.findViewById(R.id.map_loc_bnt).getVisibility());

        ViewContactActivity bob = viewContact("Bob").get();
        assertEquals("Reminder set", text(bob, R.id.textViewReminder));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.noGoalTV).getVisibility());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.map_loc_bnt).getVisibility());
    }

    @Test
    public void callMenuListsBothNumbersAndTappingTheSecondCallsIt() {
        addPerson("Ann", "Monday", "0700111222", "0700333444");
        ViewContactActivity view = viewContact("Ann").get();
        // Opening the view screen asks for CALL_PHONE at once; the permission is granted only
        // afterwards, before the call menu is used.
        assertTrue(Arrays.asList(shadowOf(view).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        shadowOf(view).clickMenuItem(R.id.action_call);
        // The call dialog lists one row per number plus a Cancel button; in each row, child 0
        // places a call and child 1 opens the message screen.
        ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.list_phone);
        assertEquals(Arrays.asList("0700111222", "0700333444", "Cancel"), texts(numbers));
        ((ViewGroup) numbers.getChildAt(1)).getChildAt(0).performClick();

        // Tapping the second row's call target starts ACTION_CALL with a tel: URI for that number.
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0700333444"), call.getData());

        // denied once: the next opening asks again
        shadowOf(view.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The package manager shadow is set to report that a rationale should be shown, the state
        // Android gives after one refusal.
        shadowOf(view.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        assertNotNull(shadowOf(viewContact("Ann").get()).getLastRequestedPermission());
    }

    @Test
    public void messageIconSendsTheTypedTextToThatNumberAndRefusesAnEmptyMessage() {
        String id = addPerson("Ann", "Monday", "0700111222", "0700333444");
        ViewContactActivity view = viewContact("Ann").get();
        shadowOf(view).clickMenuItem(R.id.action_call);
        ViewGroup numbers = ShadowDialog.getLatestDialog().findViewById(R.id.list_phone);
        ((ViewGroup) numbers.getChildAt(1)).getChildAt(1).performClick();

        // The message screen receives the person's id rather than the number, yet it shows the
        // number of the tapped row, 0700333444.
        Intent intent = shadowOf(view).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("CONTACT_COLUMN_ID"));
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        assertEquals("0700333444", text(send, R.id.textViewPhone));
        assertTrue(Arrays.asList(shadowOf(send).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.SEND_SMS));
        shadowOf(send.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        // An empty message is refused with a toast, sends nothing and keeps the screen open.
        send.findViewById(R.id.send_btn).performClick();
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        assertNull(sms.getLastSentTextMessageParams());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.editTextMessage)).setText("See you Monday");
        // Once text is typed, the SmsManager shadow records one message to the chosen number, and
        // the screen then shows a toast and finishes.
        send.findViewById(R.id.send_btn).performClick();
        assertEquals("0700333444", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("See you Monday", sms.getLastSentTextMessageParams().getText());
        assertEquals("Message sent to 0700333444", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
    }

    @Test
    public void editChangesNameNumbersAndCallDayAndTheViewShowsThem() {
        addPerson("Ann", "Monday", "0700111222", "0700333444");
        ActivityController<ViewContactActivity> viewController = viewContact("Ann");
        // The edit screen opens filled from the stored person, with one number row per stored
        // number.
        EditContactActivity edit = editContact(viewController);
        assertEquals("Ann", text(edit, R.id.editTextName));
        assertEquals("Ann Street", text(edit, R.id.editTextLocation));
        assertEquals("Monday", text(edit, R.id.textViewCall));
        ViewGroup rows = edit.findViewById(R.id.list_phone);
        assertEquals(Arrays.asList("0700111222", "0700333444"), numberRows(rows));

        ((EditText) edit.findViewById(R.id.editTextName)).setText("Anna");
        // Adding creates a third row at index 2; removing row 1 then drops 0700333444, so the
        // saved numbers are the first one and the new one.
        withText(edit, "Add number").performClick();
        number(rows, 2).setText("0700555666");
        rows.getChildAt(1).findViewById(R.id.remove_phone_fab).performClick();
        // Tapping the call day opens the weekday grid, where position 3, counted from Sunday, is
        // Wednesday.
        edit.findViewById(R.id.textViewCall).performClick();
        pickWeekday(3);
        assertEquals("Wednesday", text(edit, R.id.textViewCall));
        edit.findViewById(R.id.textViewCallTime).performClick();
        // The time dialog's confirm button writes 14:30 into the call time.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("Contact Updated!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // Restarting and resuming the same view controller makes the view screen read the person
        // again, so it shows the edited name, day, time and numbers.
        ViewContactActivity view = viewController.restart().resume().get();
        assertEquals("Anna", text(view, R.id.textViewName));
        assertEquals("Wednesday 14:30", text(view, R.id.textViewCall) + " " + text(view, R.id.textViewCallTime));
        assertEquals(Arrays.asList("0700111222", "0700555666"), texts(view.findViewById(R.id.list_phone1)));
    }

    @Test
    public void aNumberRowAddedAfterARemovalKeepsEveryTypedNumber() {
        addPerson("Ann", "Monday", "0700111222", "0700333444");
        ActivityController<ViewContactActivity> viewController = viewContact("Ann");
        EditContactActivity edit = editContact(viewController);
        ViewGroup rows = edit.findViewById(R.id.list_phone);
        // After add, remove and add, the list holds three rows again, with the newest again at
        // index 2. Both typed numbers must survive along with the first.
        withText(edit, "Add number").performClick();
        number(rows, 2).setText("0700555666");
        rows.getChildAt(1).findViewById(R.id.remove_phone_fab).performClick();
        withText(edit, "Add number").performClick();
        number(rows, 2).setText("0700777888");
        assertEquals("Contact Updated!", save(edit));

        ViewContactActivity view = viewController.restart().resume().get();
        assertEquals(Arrays.asList("0700111222", "0700555666", "0700777888"), texts(view.findViewById(R.id.list_phone1)));
    }

    @Test
    public void aPersonStoredWithoutANumberCanBeEditedAndGivenOne() {
        addPerson("Ann", "Monday");
        ActivityController<ViewContactActivity> viewController = viewContact("Ann");
        EditContactActivity edit = editContact(viewController);
        ViewGroup rows = edit.findViewById(R.id.list_phone);
        // A person stored with no number gets an edit screen with no rows, and the first added row
        // sits at index 0.
        assertEquals(0, rows.getChildCount());
        withText(edit, "Add number").performClick();
        number(rows, 0).setText("0700111222");
        assertEquals("Contact Updated!", save(edit));

        ViewContactActivity view = viewController.restart().resume().get();
        assertEquals(Arrays.asList("0700111222"), texts(view.findViewById(R.id.list_phone1)));
    }

    @Test
    public void saveRefusesInOrderNameNumberLocationAndAReminderWithoutADay() {
        String id = addPerson("Ann", "Monday", "0700111222", "0700333444");
        EditContactActivity edit = editContact(viewContact("Ann"));
        EditText name = edit.findViewById(R.id.editTextName);
        EditText location = edit.findViewById(R.id.editTextLocation);
        ViewGroup rows = edit.findViewById(R.id.list_phone);

        // Every checked field is blanked at once and the second row removed, so each save shows
        // the next check in order: name first, then number, then location.
        name.setText("");
        location.setText("");
        number(rows, 0).setText("");
        rows.getChildAt(1).findViewById(R.id.remove_phone_fab).performClick();
        assertEquals("Enter Name", save(edit));
        name.setText("Anna");
        assertEquals("Enter Phone Number", save(edit));
        number(rows, 0).setText("0700111222");
        assertEquals("Enter Location", save(edit));
        location.setText("Ann Street");
        // Ticking the reminder with these values is refused, and the refusal also unticks the box.
        edit.findViewById(R.id.checkboxReminder).performClick();
        assertEquals("No date to set reminder for", save(edit));
        assertFalse(((CheckBox) edit.findViewById(R.id.checkboxReminder)).isChecked());
        assertFalse(edit.isFinishing());
        // None of the refused saves reached the database: the stored name is still Ann.
        Cursor person = new DBHelper(edit).getPersonData(id);
        person.moveToFirst();
        assertEquals("Ann", person.getString(person.getColumnIndex("person_name")));
    }

    @Test
    public void onceBoxSwitchesTheCallDayToAPickedDate() {
        String id = addPerson("Ann", "Monday", "0700111222");
        EditContactActivity edit = editContact(viewContact("Ann"));
        // Turning on the once box replaces the weekday with a single date, which starts as "Date
        // not set".
        edit.findViewById(R.id.call_once).performClick();
        assertEquals("Date not set", text(edit, R.id.textViewCall));

        edit.findViewById(R.id.textViewCall).performClick();
        // The date dialog's tomorrow button fills in tomorrow as day/month/year without padding.
        ShadowDialog.getLatestDialog().findViewById(R.id.tomorrow_date_btn).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR),
                text(edit, R.id.textViewCall));

        edit.findViewById(R.id.textViewCall).performClick();
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.simple_date)).updateDate(2031, Calendar.MARCH, 5);
        // A date picked in the DatePicker is written the same way; Calendar.MARCH is 2 and is
        // shown as 3, giving "5/3/2031".
        dates.findViewById(R.id.done_btn).performClick();
        assertEquals("5/3/2031", text(edit, R.id.textViewCall));
        // The date is stored as the call day text, with the callonce column set to 1.
        save(edit);
        Cursor person = new DBHelper(edit).getPersonData(id);
        person.moveToFirst();
        assertEquals("5/3/2031", person.getString(person.getColumnIndex("person_callday")));
        assertEquals(1, person.getInt(person.getColumnIndex("person_callonce")));
    }

    @Test
    public void deleteConfirmedRemovesThePersonWithNumbersGoalsAndGroupsAndCloses() {
        String id = addPerson("Ann", "Monday", "0700111222", "0700333444");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Ann is given a goal and membership in a newly created group, so the delete must clear
        // her numbers, goals and group as well as her person row.
        db.insertPersonGoals("Pray daily", 40, id, db.getGoalId("Family"));
        db.insertCreatedGroup("G1", "Choir");
        db.insertPersonGroup(id, "G1");
        ViewContactActivity view = viewContact("Ann").get();

        shadowOf(view).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed delete completes through the main looper, so the looper is idled before
        // the toast and the tables are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
        assertEquals(0, db.getPersonData(id).getCount());
        assertEquals(0, db.getPersonContacts(id).getCount());
        assertEquals(0, db.getPersonGoalsDetails(id).getCount());
        // getGroups returning no rows shows that the group Ann belonged to is gone as well as her
        // membership.
        assertEquals(0, db.getGroups().getCount());
    }

    @Test
    public void goalsAreAddedUnderSeededAndNewCategoriesThenShownEditedAndDeleted() {
        String id = addPerson("Ann", "Monday", "0700111222", "0700333444");
        ViewContactActivity view = viewContact("Ann").get();
        // Family is a seeded category chosen directly; the "Add goal category" entry instead takes
        // a new name, here Fitness.
        setGoal(view, "Family", null, "Pray daily", 40);
        setGoal(view, "Add goal category", "Fitness", "Run 5k", 10);
        RecyclerView categories = laidOut(view.findViewById(R.id.personGoalsGV));
        assertEquals(Arrays.asList("Family", "Fitness"), texts(categories));

        // Tapping the Family cell opens the goals screen for that category, which lists each goal
        // with its percentage.
        categories.getChildAt(0).performClick();
        Intent intent = shadowOf(view).getNextStartedActivity();
        DisplayGoalsActivity goals = Robolectric.buildActivity(DisplayGoalsActivity.class, intent).setup().get();
        RecyclerView list = laidOut(goals.findViewById(R.id.listview_display_goal));
        assertEquals(Arrays.asList("Pray daily", "40% achieved"), texts(list));

        // Editing through the row's dialog rewrites both the text and the percentage, and the list
        // is laid out again to show the new values.
        list.getChildAt(0).findViewById(R.id.thisEditBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.specific_goal)).setText("Pray twice daily");
        ((SeekBar) dialog.findViewById(R.id.seekBar_goal)).setProgress(80);
        dialog.findViewById(R.id.submit).performClick();
        list = laidOut(goals.findViewById(R.id.listview_display_goal));
        assertEquals(Arrays.asList("Pray twice daily", "80% achieved"), texts(list));

        // Deleting the Family goal empties this list, while the Fitness goal keeps one row for Ann
        // in the database.
        list.getChildAt(0).findViewById(R.id.thisDelBtn).performClick();
        assertEquals(Collections.emptyList(), texts(laidOut(goals.findViewById(R.id.listview_display_goal))));
        DBHelper db = new DBHelper(goals);
        assertEquals(1, db.getPersonGoalsDetails(id).getCount());
    }

    @Test
    public void goalDialogsRefuseMissingCategorySpecificationAndNewCategoryName() {
        String id = addPerson("Ann", "Monday", "0700111222");
        ViewContactActivity view = viewContact("Ann").get();
        // The set-goal dialog checks in this order: category, then specification, then the new
        // category name when "Add goal category" is chosen.
        withText(view, "Set goal").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs work queued on the main thread after the dialog appears, before the spinner is
        // read.
        ShadowLooper.idleMainLooper();
        Spinner categories = dialog.findViewById(R.id.goal_cat);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("select goal category", ShadowToast.getTextOfLatestToast());
        select(categories, "Family");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Enter goal specification", ShadowToast.getTextOfLatestToast());
        select(categories, "Add goal category");
        ((EditText) dialog.findViewById(R.id.specific_goal)).setText("Run 5k");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Enter goal to add", ShadowToast.getTextOfLatestToast());
        // Refused submissions leave the dialog open and store no goal.
        assertTrue(dialog.isShowing());
        DBHelper db = new DBHelper(view);
        assertEquals(0, db.getPersonGoalsDetails(id).getCount());

        // A goal is inserted directly and the view screen reopened, so the edit dialog can be
        // tried on an existing goal.
        db.insertPersonGoals("Pray daily", 40, id, db.getGoalId("Family"));
        ViewContactActivity again = viewContact("Ann").get();
        laidOut((RecyclerView) again.findViewById(R.id.personGoalsGV)).getChildAt(0).performClick();
        DisplayGoalsActivity goals = Robolectric.buildActivity(DisplayGoalsActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView list = laidOut(goals.findViewById(R.id.listview_display_goal));
        list.getChildAt(0).findViewById(R.id.thisEditBtn).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.specific_goal)).setText("");
        edit.findViewById(R.id.submit).performClick();
        // An emptied specification is refused the same way, and the stored text stays "Pray
        // daily".
        assertEquals("Enter goal specification", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        Cursor goal = db.getPersonGoalsDetails(id);
        goal.moveToFirst();
        assertEquals("Pray daily", goal.getString(goal.getColumnIndex("specific_goal")));
    }

    /**
     * Returns the text of the latest toast, so a save that shows no toast returns an earlier
     * toast's text.
     */
    private static String save(EditContactActivity edit) {
        shadowOf(edit).clickMenuItem(R.id.action_save);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a cell of the weekday grid dialog (0 Sunday ... 6 Saturday). */
    private static void pickWeekday(int position) {
        // The grid is laid out first so the cell exists; performItemClick then delivers the same
        // position and id that a real tap would.
        AbsListView grid = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.grid));
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    /**
     * newCategory is typed only when it is non-null, for the "Add goal category" entry. The
     * closing check fails the test if the dialog stayed open, which means it refused the input.
     */
    private static void setGoal(ViewContactActivity view, String category, String newCategory, String goal, int percent) {
        withText(view, "Set goal").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.goal_cat), category);
        if (newCategory != null) ((EditText) dialog.findViewById(R.id.add_goal)).setText(newCategory);
        ((EditText) dialog.findViewById(R.id.specific_goal)).setText(goal);
        ((SeekBar) dialog.findViewById(R.id.seekBar_goal)).setProgress(percent);
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void select(Spinner spinner, String item) {
        // Selects every position whose item equals the text, so with duplicates the last one wins
        // and with no match the selection is left unchanged. The looper is then idled so any work
        // the selection posted has run.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
    }

    private static <V extends View> V laidOut(V view) {
        // Measures the view to exactly 720 pixels wide and at most 2000 high and lays it out
        // there, so adapter views create their rows as children; rows below that height may not
        // exist.
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The numbers typed in the rows of the edit screen. */
    private static List<String> numberRows(ViewGroup rows) {
        List<String> numbers = new ArrayList<>();
        // Reads every row through number, so each row must have its number field as its first
        // child.
        for (int i = 0; i < rows.getChildCount(); i++) {
            numbers.add(number(rows, i).getText().toString());
        }
        return numbers;
    }

    /** The number field of a row (the app gives it the row's id in place of editText1). */
    private static EditText number(ViewGroup rows, int row) {
        return (EditText) ((ViewGroup) rows.getChildAt(row)).getChildAt(0);
    }

    /** The texts of the visible TextViews under a view, in screen order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // INVISIBLE and GONE views are skipped along with their whole subtree. Buttons and edit
        // fields are TextViews, which is why the call dialog's Cancel is included.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View withText(Activity activity, String text) {
        // Searches only the activity's own window from its decor view, so views shown in a
        // dialog's separate window are not found.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Searches depth-first and returns the first exact match, or null if none, so callers that
        // click the result need that text to be on screen.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
