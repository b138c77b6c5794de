/*
 * Drives the main screen's two contact tabs and the phone-book picker through Robolectric, seeding
 * people with TestData's addPerson and then clicking, long-clicking and searching as a user would.
 * The first four tests compare the due-today tab with the all tab, check name search, and check
 * multi-select deletion through an action mode and a confirm dialog. The rest register the
 * PhoneBook provider under the contacts authority and follow the main screen's floating button
 * into DisplayAllContacts. Dialog and deletion work is finished by idling the main looper before
 * toasts, lists or the database are read.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {

    /**
     * Formats today as day/month/year without zero padding, the form the app uses for a one-off
     * date; Calendar.MONTH counts from zero, so 5 March 2031 gives "5/3/2031".
     */
    private static String todaysDate() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /**
     * Reads the drawable resource an ImageView in a row was created from, via the Robolectric
     * drawable shadow, so an icon's colour is checked by resource id rather than by pixels.
     */
    private static int iconRes(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The search field is the action view of the toolbar's contact_search menu item.
     */
    private static SearchView search(Toolbar toolbar) {
        return (SearchView) toolbar.getMenu().findItem(R.id.contact_search).getActionView();
    }

    @Test
    public void todayListsWhoIsDueByWeekdayOrDateWithTodaysIconsLit() {
        // After the name the arguments run: call day, visit day, call time, visit time, reminder
        // flag, then phone numbers. Ann is due by today's weekday with a reminder, Bea by a visit
        // dated today, and Cid only tomorrow.
        String annId = addPerson("Ann", today(), "Date not set", "9:0", "Time not set", 1, "0111");
        addPerson("Bea", tomorrow(), todaysDate(), "9:0", "10:0", 0, "0222");
        addPerson("Cid", tomorrow(), "0333");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tab 0 lists only people due today, so Cid is absent; tab 1, read below, lists all three.
        RecyclerView today = list(tab(activity, 0));
        assertEquals(Arrays.asList("Ann", "Bea"), names(today));
        View ann = today.getChildAt(0), bea = today.getChildAt(1);
        // An icon is blue when that item applies today and gray otherwise: Ann's call and reminder
        // are lit, and only Bea's visit is lit because her reminder flag is 0.
        assertEquals(R.drawable.phone_blue, iconRes(ann, R.id.imageViewcall));
        assertEquals(R.drawable.home_gray, iconRes(ann, R.id.imageViewvisit));
        assertEquals(R.drawable.notification_blue, iconRes(ann, R.id.imageViewNotification));
        assertEquals(R.drawable.phone_gray, iconRes(bea, R.id.imageViewcall));
        assertEquals(R.drawable.home_blue, iconRes(bea, R.id.imageViewvisit));
        assertEquals(R.drawable.notification_gray, iconRes(bea, R.id.imageViewNotification));
        assertEquals(Arrays.asList("Ann", "Bea", "Cid"), names(list(tab(activity, 1))));

        // The all tab was selected above, so the today tab is selected again and its list read
        // before its first row is clicked.
        tab(activity, 0);
        names(today);
        today.getChildAt(0).performClick();
        // A row click opens the person's view screen, passing the person's id in the
        // CONTACT_COLUMN_ID extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(annId, started.getStringExtra("CONTACT_COLUMN_ID"));
    }

    @Test
    public void searchInEachTabFiltersByNameIgnoringCase() {
        addPerson("Anna", today(), "0111");
        addPerson("Hannah", today(), "0222");
        addPerson("Bob", today(), "0333");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // Both tabs use the toolbar's single search field. The match ignores case and can fall
        // anywhere in the name, so "ANN" finds Anna and Hannah but not Bob, and an empty query
        // restores all three.
        for (int position = 0; position < 2; position++) {
            RecyclerView list = list(tab(activity, position));
            search(toolbar).setQuery("ANN", false);
            assertEquals(Arrays.asList("Anna", "Hannah"), names(list));
            search(toolbar).setQuery("", false);
            assertEquals(3, names(list).size());
        }
    }

    @Test
    public void selectionCountsSelectsAllClearsAndDeletesAfterConfirming() {
        addPerson("Ann", today(), "0111");
        addPerson("Bea", today(), "0222");
        addPerson("Cid", today(), "0333");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TodaysContactFragment todayTab = (TodaysContactFragment) tab(activity, 0);
        RecyclerView list = list(todayTab);
        names(list);

        // A long click opens the action mode with Ann selected; while it is open, a plain click
        // adds a row to the selection, and the mode's title is the selected count.
        list.getChildAt(0).performLongClick();
        list.getChildAt(2).performClick();
        assertEquals("2", todayTab.actionMode.getTitle().toString());
        // Select all raises the count to 3 and draws every row in the selectedBackground colour.
        todayTab.actionMode.getMenu().performIdentifierAction(R.id.menuSelAll, 0);
        assertEquals("3", todayTab.actionMode.getTitle().toString());
        names(list);
        int selected = activity.getResources().getColor(R.color.selectedBackground);
        for (int i = 0; i < 3; i++) {
            assertEquals(selected, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        // Clear all ends the action mode, which the fragment records by setting its actionMode
        // field to null.
        todayTab.actionMode.getMenu().performIdentifierAction(R.id.menuClrAll, 0);
        assertNull(todayTab.actionMode);

        names(list);
        // Ann and Cid are selected this time, so Bea must be the only person left after the
        // confirmed delete.
        list.getChildAt(0).performLongClick();
        list.getChildAt(2).performClick();
        todayTab.actionMode.getMenu().performIdentifierAction(R.id.menuDel, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete selected contact(s)?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion and its toast complete through the main looper, so the looper is idled
        // before anything is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("Contacts Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Bea"), names(list(todayTab)));
        assertEquals(1, new DBHelper(activity).numberOfRows());
    }

    @Test
    public void aRowPickedInASearchIsThePersonDeleted() {
        addPerson("Ann", today(), "0111");
        String bea = addPerson("Bea", today(), "0222");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TodaysContactFragment todayTab = (TodaysContactFragment) tab(activity, 0);
        RecyclerView list = list(todayTab);
        // With the search narrowed to Bea, her row is at position 0, the position Ann holds in the
        // full list. The remaining person's id proves that the filtered row was mapped back to
        // Bea, not to Ann.
        search(activity.findViewById(R.id.toolbar)).setQuery("bea", false);
        names(list);

        list.getChildAt(0).performLongClick();
        todayTab.actionMode.getMenu().performIdentifierAction(R.id.menuDel, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Cursor left = new DBHelper(activity).fillAllPersons();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertNotEquals(bea, left.getString(left.getColumnIndex("person_id")));
    }

    /** The phone book: three contacts; Bob has two numbers. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each row holds a contact id, a display name and a number. Bob's two rows are adjacent,
         * which the de-duplication in query relies on.
         */
        private static final String[][] ROWS = {
                {"2", "Ann Lee", "0711"}, {"1", "Bob Stone", "0700"}, {"1", "Bob Stone", "0701"}, {"3", "Cara Doe", "0722"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path under /data/phones asks for one contact's numbers, chosen by the id in the
            // first selection argument, so such a query must pass that argument. Any other path
            // lists contacts, keeping a row only when its id differs from the row before. For id
            // "1" the phones query returns 0700 and 0701, while the contact query returns Ann, Bob
            // with 0700, and Cara.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            String last = null;
            for (String[] row : ROWS) {
                if (phones ? row[0].equals(args[0]) : !row[0].equals(last)) cursor.addRow(row);
                last = row[0];
            }
            return cursor;
        }

        /**
         * Only query is used; the remaining members are inert overrides that ContentProvider
         * requires.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Registers PhoneBook as the contacts provider and grants READ_CONTACTS before the main
     * screen's floating button is pressed. It then builds the picker from the intent that button
     * started, so the picker opens with contacts already readable.
     */
    private DisplayAllContacts openPhoneBook(MainActivity activity) {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayAllContacts.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DisplayAllContacts.class, started).setup().get();
    }

    @Test
    public void phoneBookPicksAreSavedWithTheirNumbers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisplayAllContacts phoneBook = openPhoneBook(main);
        RecyclerView list = phoneBook.findViewById(android.R.id.list);
        // Bob Stone appears once even though he has two numbers, because the contact query skips
        // his second row.
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone", "Cara Doe"), names(list));

        // The clicks pick Ann and Bob; each pick adds a chip to the selected strip, and the action
        // bar subtitle shows the count.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(2, ((LinearLayout) phoneBook.findViewById(R.id.listSelectedPhones)).getChildCount());
        assertEquals("2 Selected", phoneBook.getSupportActionBar().getSubtitle().toString());
        Toolbar toolbar = phoneBook.findViewById(R.id.toolbar);
        // The search narrows the list without changing the picks, and it is cleared before saving.
        search(toolbar).setQuery("doe", false);
        assertEquals(Collections.singletonList("Cara Doe"), names(list));
        search(toolbar).setQuery("", false);

        // Saving stores the picks, finishes the picker and makes both names appear in the main
        // screen's all tab.
        phoneBook.findViewById(R.id.fab).performClick();
        assertTrue(phoneBook.isFinishing());
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), names(list(tab(main, 1))));
        DBHelper db = new DBHelper(main);
        Cursor people = db.fillAllPersons();
        // The last person returned is expected to be Bob Stone, and both of his phone-book numbers
        // must have been stored.
        people.moveToLast();
        Cursor numbers = db.getPersonContacts(people.getString(people.getColumnIndex("person_id")));
        assertEquals(2, numbers.getCount());
    }

    /** The names on the chips of the picked contacts. */
    private static List<String> chips(DisplayAllContacts phoneBook) {
        // Each chip is a ViewGroup whose first child is the TextView holding the contact's name.
        ViewGroup strip = phoneBook.findViewById(R.id.listSelectedPhones);
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            chips.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return chips;
    }

    private static void tap(RecyclerView list, int row) {
        // The list is read through names before a row is taken by position, as the other tests do
        // before getChildAt.
        names(list);
        list.getChildAt(row).performClick();
    }

    @Test
    public void phoneBookPicksAndUnpicksInASearchOrTheFullListKeepChipsAndPicksInStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisplayAllContacts phoneBook = openPhoneBook(main);
        RecyclerView list = phoneBook.findViewById(android.R.id.list);
        SearchView search = search(phoneBook.findViewById(R.id.toolbar));

        // Under the "doe" search, Cara is row 0. Tapping her twice picks and then unpicks her,
        // leaving no chips and an empty subtitle, and searching again still shows her alone.
        search.setQuery("doe", false);
        tap(list, 0);
        assertEquals(Collections.singletonList("Cara Doe"), chips(phoneBook));
        tap(list, 0);
        assertEquals(Collections.emptyList(), chips(phoneBook));
        assertEquals("", phoneBook.getSupportActionBar().getSubtitle().toString());
        search.setQuery("", false);
        search.setQuery("doe", false);
        assertEquals(Collections.singletonList("Cara Doe"), names(list));

        // picked in the search, unpicked in the full list
        tap(list, 0);
        // Cara, picked at row 0 of the search, is row 2 of the full list, and tapping her there
        // must undo that same pick, emptying the chips.
        search.setQuery("", false);
        tap(list, 2);
        assertEquals(Collections.emptyList(), chips(phoneBook));

        // Ann, Bob, not Ann, Cara, not Bob
        for (int row : new int[] {0, 1, 0, 2, 1}) tap(list, row);
        // Tracing the taps gives Ann on, Bob on, Ann off, Cara on, Bob off, which leaves Cara as
        // the only chip and "1 Selected".
        assertEquals(Collections.singletonList("Cara Doe"), chips(phoneBook));
        assertEquals("1 Selected", phoneBook.getSupportActionBar().getSubtitle().toString());
        // Only Cara is saved, so she alone reaches the all tab.
        phoneBook.findViewById(R.id.fab).performClick();
        assertEquals(Collections.singletonList("Cara Doe"), names(list(tab(main, 1))));
    }

    @Test
    public void phoneBookAsksForTheContactsAndListsThemOnceAllowed() {
        // READ_CONTACTS is not granted here, so opening the picker must request it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        ActivityController<DisplayAllContacts> controller =
                Robolectric.buildActivity(DisplayAllContacts.class, shadowOf(main).getNextStartedActivity()).setup();
        PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        // A query typed before access is granted does not filter the list that loads afterwards:
        // all three contacts are expected.
        search(controller.get().findViewById(R.id.toolbar)).setQuery("doe", false);

        // Granting the permission and then delivering the result by hand mirrors the user allowing
        // it; idling the looper lets the contact load reach the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        RecyclerView list = controller.get().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone", "Cara Doe"), names(list));
    }

    @Test
    public void phoneBookRefusesToSaveNothing() {
        // With nothing picked, the floating button shows a toast, keeps the picker open and stores
        // no one.
        DisplayAllContacts phoneBook = openPhoneBook(Robolectric.buildActivity(MainActivity.class).setup().get());
        phoneBook.findViewById(R.id.fab).performClick();
        assertEquals("Select at least one Contact", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneBook.isFinishing());
        assertEquals(0, new DBHelper(phoneBook).numberOfRows());
    }
}
