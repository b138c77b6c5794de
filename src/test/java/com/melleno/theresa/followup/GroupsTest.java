/*
 * Drives the group screens end to end under Robolectric: creating a group from the groups tab,
 * opening, renaming and editing one, deleting from either place, and searching the tab and the
 * separate group list reached from the menu. Each test seeds people and groups straight through
 * DBHelper and builds the activities. When a click starts another screen, the test takes the
 * recorded Intent and builds that activity itself. The helpers at the bottom lay lists out so
 * their rows exist, idle the main looper so posted work runs, and read each group row back as its
 * name and member count, which the assertions compare with the database.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * One helper on the test application, used both to seed rows before the activities start and
     * to check what they stored afterwards.
     */
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
    /**
     * Person ids returned by addPerson, used to put those people into groups.
     */
    private String ann, bob, cid, dee;

    /**
     * Every person is due tomorrow, and the four are added in the order Ann, Bob, Cid, Dee, the
     * order the asserted name lists expect.
     */
    @Before
    public void fourPeople() {
        ann = addPerson("Ann", tomorrow(), "0111");
        bob = addPerson("Bob", tomorrow(), "0222");
        cid = addPerson("Cid", tomorrow(), "0333");
        dee = addPerson("Dee", tomorrow(), "0444");
    }

    @Test
    public void createGroupFromTheGroupsTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Index 2 of the tabs is the groups tab.
        GroupsFragment groupsTab = (GroupsFragment) tab(main.get(), 2);
        CreateGroupActivity create = start(main.get(), CreateGroupActivity.class, main.get().findViewById(R.id.fab));
        // Main is paused while the create screen is in front, and the assertion after the later
        // resume relies on the groups tab then showing the new group.
        main.pause();
        RecyclerView people = create.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Ann", "Bob", "Cid", "Dee"), names(people));

        // Saving with nobody picked only warns with a toast, and no name dialog opens.
        create.findViewById(R.id.fab).performClick();
        assertEquals("Select at least one Contact", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Each click toggles a row: Ann on, Bob on then off again, Cid on. So Ann and Cid are
        // picked, and Bob's row is back to the common background.
        people.getChildAt(0).performClick();
        people.getChildAt(1).performClick();
        people.getChildAt(1).performClick();
        people.getChildAt(2).performClick();
        assertEquals(color(R.color.selectedBackground), color(people.getChildAt(0)));
        assertEquals(color(R.color.commonBackground), color(people.getChildAt(1)));

        create.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Done with an empty name is refused and the dialog stays up; only a name closes it and
        // finishes the create screen.
        dialog.findViewById(R.id.done_btn).performClick();
        assertEquals("Enter Group Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editTextGroupName)).setText("Choir");
        dialog.findViewById(R.id.done_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(create.isFinishing());

        main.resume();
        // "Choir 2" reads as the name Choir and a member count of 2.
        assertEquals(Arrays.asList("Choir 2"), groups(list(groupsTab)));
        // Column 0 of the first group row is used as the group id to read its members back.
        Cursor stored = db.getGroups();
        stored.moveToFirst();
        List<String> members = new ArrayList<>();
        for (ContactDataModel person : db.fillGroupPersons(stored.getString(0))) members.add(person.getName());
        assertEquals(Arrays.asList("Ann", "Cid"), members);
    }

    @Test
    public void openAGroupRenameItAddAndRemoveMembersAndOpenOne() {
        addGroup("Choir", ann, cid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groupList = list(tab(main, 2));
        // The result is unused: the call lays the list out so that row 0 exists to be clicked.
        groups(groupList);
        ActivityController<OpenGroupActivity> openCtl = Robolectric.buildActivity(OpenGroupActivity.class,
                startedBy(main, groupList.getChildAt(0))).setup();
        OpenGroupActivity open = openCtl.get();
        RecyclerView members = open.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Ann", "Cid"), names(members));
        assertEquals("Choir", open.getSupportActionBar().getTitle().toString());

        shadowOf(open).clickMenuItem(R.id.action_edit);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.editTextGroupName);
        assertEquals("Choir", name.getText().toString());
        // Clearing the name and pressing done is refused with a toast, and the title stays as it
        // was.
        name.setText("");
        rename.findViewById(R.id.done_btn).performClick();
        assertEquals("Enter Group Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Choir", open.getSupportActionBar().getTitle().toString());
        name.setText("Singers");
        rename.findViewById(R.id.done_btn).performClick();
        assertFalse(rename.isShowing());
        assertEquals("Singers", open.getSupportActionBar().getTitle().toString());

        // The add screen offers only people not yet in the group, Bob and Dee, so picking row 0
        // adds Bob.
        CreateGroupActivity add = start(open, CreateGroupActivity.class, open.findViewById(R.id.fab));
        // Pausing and later resuming the group screen is what the member-list assertion after the
        // addition relies on.
        openCtl.pause();
        RecyclerView offered = add.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Bob", "Dee"), names(offered));
        offered.getChildAt(0).performClick();
        add.findViewById(R.id.fab).performClick();
        assertTrue(add.isFinishing());
        openCtl.resume();
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(members));

        // A long press on Bob's row, now row 1, starts selection. The action mode's delete item,
        // once confirmed, takes him out again.
        members.getChildAt(1).performLongClick();
        actionItem(open, R.id.action_delete).performClick();
        confirm();
        assertEquals(Arrays.asList("Ann", "Cid"), names(members));

        // A plain click on a member opens that person's contact screen with the Intent the click
        // recorded.
        members.getChildAt(0).performClick();
        Intent intent = shadowOf(open).getNextStartedActivity();
        ViewContactActivity contact = Robolectric.buildActivity(ViewContactActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) contact.findViewById(R.id.textViewName)).getText().toString());
    }

    @Test
    public void deleteFromTheGroupScreenAndFromTheGroupsTab() {
        String choir = addGroup("Choir", ann, cid);
        String youth = addGroup("Youth", bob);
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        GroupsFragment groupsTab = (GroupsFragment) tab(mainCtl.get(), 2);
        RecyclerView groupList = list(groupsTab);
        // Choir has two members and Youth one.
        assertEquals(Arrays.asList("Choir 2", "Youth 1"), groups(groupList));

        OpenGroupActivity open = start(mainCtl.get(), OpenGroupActivity.class, groupList.getChildAt(0));
        mainCtl.pause();
        // Delete from the group's own menu asks first, so both groups are still stored until the
        // dialog is confirmed.
        shadowOf(open).clickMenuItem(R.id.action_delete);
        assertEquals(2, db.getGroups().getCount());
        confirm();
        // Deleting one group from its screen says "Group Deleted"; the tab's selection delete
        // below says "Groups Deleted" even for a single group.
        assertEquals("Group Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
        mainCtl.resume();
        assertEquals(Arrays.asList("Youth 1"), groups(groupList));

        // After the resume only Youth is left, at row 0, and a long press selects it for the tab's
        // action mode.
        groupList.getChildAt(0).performLongClick();
        actionItem(mainCtl.get(), R.id.action_delete).performClick();
        assertEquals(1, db.getGroups().getCount());
        confirm();
        assertEquals("Groups Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), groups(groupList));
        // With no groups left the empty view shows, and the memberships of both groups are gone,
        // not just the group rows.
        assertEquals(View.VISIBLE, groupsTab.getView().findViewById(R.id.empty).getVisibility());
        assertEquals(0, db.getGroups().getCount());
        assertTrue(db.fillGroupPersons(choir).isEmpty());
        assertTrue(db.fillGroupPersons(youth).isEmpty());
    }

    @Test
    public void searchTheGroupsTabByName() {
        addGroup("Choir", ann);
        addGroup("Youth", bob);
        addGroup("Church band", cid, dee);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groupList = list(tab(main, 2));
        SearchView search = searchView(main);
        // The match ignores case: "cH" finds Choir and Church band but not Youth. Rows come in
        // name order, so Church band, added last, shows before Youth.
        search.setQuery("cH", false);
        assertEquals(Arrays.asList("Choir 1", "Church band 2"), groups(groupList));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Choir 1", "Church band 2", "Youth 1"), groups(groupList));

        // while a group is selected, the search leaves it out
        groupList.getChildAt(0).performLongClick();
        search.setQuery("cH", false);
        assertEquals(Arrays.asList("Church band 2"), groups(groupList));
    }

    @Test
    public void aRowPickedInASearchIsTheGroupDeleted() {
        String choir = addGroup("Choir", ann);
        String youth = addGroup("Youth", bob);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groupList = list(tab(main, 2));
        // With the filter on, row 0 is Youth, although in the full list row 0 would be Choir.
        searchView(main).setQuery("you", false);
        assertEquals(Arrays.asList("Youth 1"), groups(groupList));
        groupList.getChildAt(0).performLongClick();
        actionItem(main, R.id.action_delete).performClick();
        confirm();
        // The deleted group is the one shown at the picked row, so Choir and its one member
        // remain.
        assertEquals(Arrays.asList("Choir 1"), groups(groupList));
        assertEquals(1, db.fillGroupPersons(choir).size());
        assertTrue(db.fillGroupPersons(youth).isEmpty());
    }

    @Test
    public void viewGroupsFromTheMenuOpensAndDeletesSeveral() {
        addGroup("Choir", ann, cid);
        addGroup("Youth", bob);
        addGroup("Zoo", dee);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item starts the separate group list, built here from the Intent it recorded;
        // that list is a platform ListView.
        shadowOf(main).clickMenuItem(R.id.action_groups);
        ViewGroupsActivity view = Robolectric.buildActivity(ViewGroupsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = view.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Choir 2", "Youth 1", "Zoo 1"), groups(list));

        // A plain click on row 1 opens Youth in the group screen, with Bob as its only member.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(view).getNextStartedActivity();
        OpenGroupActivity group = Robolectric.buildActivity(OpenGroupActivity.class, open).setup().get();
        assertEquals("Youth", group.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Bob"), names((RecyclerView) group.findViewById(android.R.id.list)));

        // A held press on Choir starts selection. The click on Zoo then adds to the selection
        // instead of opening it, so two items are checked.
        longPress(list, 0);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals(2, list.getCheckedItemCount());
        actionItem(view, R.id.action_delete).performClick();
        confirm();
        assertEquals("Groups Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Youth 1"), groups(list));
        assertEquals(1, db.getGroups().getCount());
    }

    /** Stores a group and its members through DBHelper, as CreateGroupActivity does. */
    private String addGroup(String name, String... personIds) {
        // The generated id keys both the group row and each membership row.
        String id = db.generate_id();
        db.insertCreatedGroup(id, name);
        for (String person : personIds) db.insertPersonGroup(person, id);
        return id;
    }

    /** Clicks a view and starts the activity the click asked for. */
    private static <T extends Activity> T start(Activity from, Class<T> cls, View clicked) {
        Intent intent = startedBy(from, clicked);
        // Fails early when the click started some other screen than the one expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent startedBy(Activity from, View clicked) {
        // getNextStartedActivity takes the recorded Intent off the queue, so each click's Intent
        // is read once.
        clicked.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The shown item of the open action mode. */
    private static View actionItem(Activity activity, int id) {
        // The action mode's menu is laid out by work posted to the main looper. The item is
        // searched from the decor view so any view in the window is found, not only those under
        // the content view.
        ShadowLooper.idleMainLooper();
        View item = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull(item);
        return item;
    }

    private static void confirm() {
        // Assumes the latest dialog is the confirmation. Its positive button carries out the
        // action, and idling lets posted list updates and toasts run before the caller asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SearchView searchView(MainActivity main) {
        // The toolbar menu is filled by posted work, so the looper runs first; expanding the
        // search item gives it a live SearchView.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.contact_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    /** A press held on a row of a platform list, as a finger does. */
    private static void longPress(ListView list, int position) {
        View row = list.getChildAt(position);
        // The middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Time advances past the tap and long-press timeouts plus 100 ms, so the list's long-press
        // check fires while the finger is still down; the UP then ends the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** "name count" of each row a group list shows. */
    private static List<String> groups(ViewGroup list) {
        // Layout is forced at 720 by 4000 px so the rows get views, and a list taller than 4000 px
        // would yield only its first rows. It reads child views, so it serves RecyclerView and
        // ListView alike.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.group_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.member_count)).getText());
        }
        return rows;
    }

    private static int color(View row) {
        // Throws ClassCastException if the row's background is not a plain colour.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private static int color(int res) {
        // Resolves a colour resource so it can be compared with a row's background.
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }
}
