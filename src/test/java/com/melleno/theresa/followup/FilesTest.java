/*
 * Tests the app's file features through Robolectric: PDF export and sharing of people picked in
 * MainActivity's tabs, importing a shared file opened with the app, and backup followed by restore
 * from WelcomeActivity. Each test stores people through DBHelper and drives the UI: a long press
 * starts a selection, a menu item opens a dialog, "select all" and OK are tapped. It then takes
 * the started intent, follows its Uri back to a file under the test's storage folder and parses
 * it, PDF text with iText and shared files as XML. mountStorage runs before each test to point
 * external storage and FileProvider at DbExportImport's folder, and removeFiles deletes the
 * FollowApp folder after it.
 */
package com.melleno.theresa.followup;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of external storage for the current test; every expected file path is built from it.
     */
    private File storage;
    /**
     * Person ids returned by addPerson; only storeThreePeople sets them, so tests that skip it
     * leave them null.
     */
    private String ann, bob, cid;

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric gives each test its own external storage folder, where a phone has one:
        // DbExportImport fixes its backup folder when first loaded and FileProvider keeps the roots
        // it read first, so this test uses DbExportImport's folder and FileProvider reads it anew.
        Field backupFolder = DbExportImport.class.getDeclaredField("DATABASE_DIRECTORY");
        backupFolder.setAccessible(true);
        // Two steps up from the backup folder, which the backup test expects at FollowApp/.Backup
        // Storage, is the storage root.
        storage = ((File) backupFolder.get(null)).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A leftover from an earlier test would change outcomes, for example an old backup would
        // let the "no backup" restore case succeed.
        deleteTree(new File(storage, "FollowApp"));
    }

    @After
    public void removeFiles() {
        deleteTree(new File(storage, "FollowApp"));
    }

    @Test
    public void exportWritesAPdfTableOfThePeoplePickedInEachTab() throws Exception {
        storeThreePeople();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        pickTwo(list(tab(activity, 0)), 0, 1);
        File pdf = viewed(runFromSelection(activity, R.id.menuExportPDF));
        // The title, six header cells, then each row as number, name, number, location, visit day
        // and time, call day and time; in tab 0 day and time are joined by a colon.
        assertEquals(Arrays.asList("Follow App Contacts", "#", "Name", "Contact", "Location", "Visiting", "Calling",
                "1", "Ann", "0111", "Ann Street", tomorrow() + ":16:30", today() + ":10:00",
                "2", "Bob", "0222", "Bob Street", today() + ":18:00", tomorrow() + ":9:15"), pdfCells(pdf));

        pickTwo(list(tab(activity, 1)), 1, 2);
        pdf = viewed(runFromSelection(activity, R.id.menuExportPDF));
        // The same person exported from tab 1 gets day and time joined by a semicolon instead.
        assertEquals(Arrays.asList("Follow App Contacts", "#", "Name", "Contact", "Location", "Visiting", "Calling",
                "1", "Bob", "0222", "Bob Street", today() + ";18:00", tomorrow() + ";9:15",
                "2", "Cid", "0333", "Cid Street", tomorrow() + ";12:00", "1/1/2020;8:00"), pdfCells(pdf));

        // someone stored without a number
        addPerson("Dee", tomorrow());
        tab(activity, 0);
        // The new person sits at position 3 and is picked first, yet the PDF lists them second,
        // after the person at position 2.
        pickTwo(list(tab(activity, 1)), 3, 2);
        pdf = viewed(runFromSelection(activity, R.id.menuExportPDF));
        // Seven cells of title and header are skipped. The added person yields only three cells
        // because pdfCells drops blank text, so the empty number, visiting and calling cells leave
        // no entry.
        assertEquals(Arrays.asList("1", "Cid", "0333", "Cid Street", tomorrow() + ";12:00", "1/1/2020;8:00",
                "2", "Dee", "Dee Street"), pdfCells(pdf).subList(7, 16));
    }

    @Test
    public void exportThatCannotWriteItsFileSaysSoAndOpensNoViewer() throws Exception {
        storeThreePeople();
        File folder = new File(storage, "FollowApp/PDF Files");
        folder.getParentFile().mkdirs();
        // A plain file now takes the path the PDF folder needs, so the export cannot create its
        // folder or file there.
        assertTrue(folder.createNewFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Both tabs must fail the same way: an error toast and no started activity.
        for (int position = 0; position < 2; position++) {
            pickTwo(list(tab(activity, position)), 0, 1);
            assertNull(runFromSelection(activity, R.id.menuExportPDF));
            assertEquals("Error creating file", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareWritesThePeoplePickedInEachTabWithNumbersTimesAndGoals() throws Exception {
        storeThreePeople();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A shared file joins day and time with a caret and lists goals as category/goal/status,
        // in the format people() builds.
        String annSent = "Ann, Ann Street, call " + today() + "^10:00, visit " + tomorrow() + "^16:30,"
                + " numbers 0111 0112, goals Health/Run 5 km/40 Chess/Learn openings/70";
        String bobSent = "Bob, Bob Street, call " + tomorrow() + "^9:15, visit " + today() + "^18:00,"
                + " numbers 0222, goals Career/New job/10";
        String cidSent = "Cid, Cid Street, call 1/1/2020^8:00, visit " + tomorrow() + "^12:00,"
                + " numbers 0333, goals Chess/Win a match/20";

        pickTwo(list(tab(activity, 0)), 0, 1);
        File fac = shared(runFromSelection(activity, R.id.menuShare));
        // Tab 0 shares a .fac file and tab 1 a .followapp file, both named FaShare followed by
        // twelve digits.
        assertTrue(fac.getName(), fac.getName().matches("FaShare \\d{12}\\.fac"));
        assertEquals(Arrays.asList(annSent, bobSent), people(fac));

        pickTwo(list(tab(activity, 1)), 1, 2);
        File followapp = shared(runFromSelection(activity, R.id.menuShare));
        assertTrue(followapp.getName(), followapp.getName().matches("FaShare \\d{12}\\.followapp"));
        assertEquals(Arrays.asList(bobSent, cidSent), people(followapp));
    }

    @Test
    public void openingASharedFileWithTheAppOnAnEmptyDatabaseImportsThePeople() throws Exception {
        storeThreePeople();
        List<String> sent = Arrays.asList(stored(ann), stored(bob), stored(cid));
        MainActivity sender = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView all = list(tab(sender, 1));
        // Called only for its effect, as in pickTwo, before a row is taken with getChildAt.
        names(all);
        all.getChildAt(0).performLongClick();
        // "Select all" in the selection menu picks all three rows, so all three people are shared.
        selectionMenu(sender).performIdentifierAction(R.id.menuSelAll, 0);
        File file = shared(runFromSelection(sender, R.id.menuShare));

        // another phone, where no one is stored yet; its file manager opens .followapp and .fac files with the app
        app.deleteDatabase(DBHelper.DATABASE_NAME);
        // Resolution looks only at the intent, so this .fac name need not exist; it checks that
        // both extensions map to MainActivity.
        assertEquals(MainActivity.class.getName(), handler(new File(file.getParentFile(), "FaShare 010120200800.fac")));
        assertEquals(MainActivity.class.getName(), handler(file));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, viewIntent(file)).setup().get();

        assertEquals("Finished Inserting all Contacts", ShadowToast.getTextOfLatestToast());
        // Nothing is started, not even the restore offer that an empty database otherwise brings
        // (see restoreOffer).
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(list(tab(activity, 1))));
        // stored() looks people up by their old ids, so equal lists also show the ids came through
        // the import unchanged.
        assertEquals(sent, Arrays.asList(stored(ann), stored(bob), stored(cid)));
        // a call on a date, not a weekday, is a one-off call
        Cursor cidRow = new DBHelper(app).getPersonData(cid);
        assertTrue(cidRow.moveToFirst());
        assertEquals(1, cidRow.getInt(cidRow.getColumnIndex("person_callonce")));
        assertEquals(0, cidRow.getInt(cidRow.getColumnIndex("person_visitonce")));
    }

    @Test
    public void aSharedFileWithAPersonMissingALocationIsReportedAsNotImported() throws Exception {
        File file = new File(storage, "FaShare 010120200800.fac");
        FileWriter writer = new FileWriter(file);
        // The person has a name and a number but no location element.
        writer.write("<people><person id=\"ABC123\" isCT=\"false\" isVT=\"false\" isGoal=\"false\">"
                + "<name>Eve</name><contacts><contact><c_number>0555</c_number></contact></contacts>"
                + "</person></people>");
        writer.close();

        Robolectric.buildActivity(MainActivity.class, viewIntent(file)).setup();
        assertEquals("Error inserting contacts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupThenRestoreOnAnEmptyDatabaseBringsEveryoneBack() throws Exception {
        storeThreePeople();
        DBHelper db = new DBHelper(app);
        // Two members in one group, checked after the restore through member_count.
        db.insertCreatedGroup("GRP123", "Team");
        db.insertPersonGroup(ann, "GRP123");
        db.insertPersonGroup(cid, "GRP123");
        // Cid's call is a one-off; Ann has a point on the map
        db.getWritableDatabase().execSQL("update person set person_callonce = 1 where person_id = ?", new Object[] {cid});
        db.getWritableDatabase().execSQL("update person set person_loclat = 52.520008, person_loclng = 13.404954"
                + " where person_id = ?", new Object[] {ann});
        List<String> before = Arrays.asList(stored(ann), stored(bob), stored(cid));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With people stored, MainActivity starts no restore offer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_backup));
        assertEquals("Backup complete", ShadowToast.getTextOfLatestToast());
        // The backup is opened read-only straight from storage to count its three person rows.
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(
                new File(storage, "FollowApp/.Backup Storage/baseFile.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(3, DatabaseUtils.queryNumEntries(backup, "person"));
        backup.close();

        // the app installed anew: no one stored, the backup still on the storage
        app.deleteDatabase(DBHelper.DATABASE_NAME);
        WelcomeActivity welcome = restoreOffer();
        // Restore work given to AsyncTask waits in this executor until runAll, so the progress bar
        // can be checked while the restore is pending.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        welcome.findViewById(R.id.restoreBtn).performClick();
        PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Granting before passing the result keeps any later permission check by the activity in
        // line with the GRANTED result it gets.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.progressBar1).getVisibility());
        background.runAll();
        // Idling the main looper delivers what the finished background work posted, the toast and
        // the finish.
        ShadowLooper.idleMainLooper();

        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
        assertEquals(before, Arrays.asList(stored(ann), stored(bob), stored(cid)));
        Cursor groups = new DBHelper(app).getGroups();
        assertTrue(groups.moveToFirst());
        assertEquals("Team", groups.getString(groups.getColumnIndex("group_name")));
        assertEquals(2, groups.getInt(groups.getColumnIndex("member_count")));
        Cursor cidRow = new DBHelper(app).getPersonData(cid);
        assertTrue(cidRow.moveToFirst());
        assertEquals(1, cidRow.getInt(cidRow.getColumnIndex("person_callonce")));
        Cursor annRow = new DBHelper(app).getPersonData(ann);
        assertTrue(annRow.moveToFirst());
        assertEquals(52.520008, annRow.getDouble(annRow.getColumnIndex("person_loclat")), 0);
        assertEquals(13.404954, annRow.getDouble(annRow.getColumnIndex("person_loclng")), 0);
    }

    @Test
    public void restoreIsOfferedOnlyWithStorageAndStaysOpenWhenItCannotRestore() {
        // A fresh test starts with an empty database, so with storage removed the restore offer
        // would be expected; the assertion checks that none is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity noStorage = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(noStorage).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity welcome = restoreOffer();
        welcome.findViewById(R.id.restoreBtn).performClick();
        PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is not granted!", ShadowToast.getTextOfLatestToast());
        // a tap after the denial asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        WelcomeActivity again = restoreOffer();
        again.findViewById(R.id.restoreBtn).performClick();
        assertNotNull(shadowOf(again).getLastRequestedPermission());

        // allowed later in the settings; still there is no backup to restore
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The first WelcomeActivity is tapped again; mountStorage deleted the FollowApp folder, so
        // there is no backup to find.
        welcome.findViewById(R.id.restoreBtn).performClick();
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals("Error! Data non-Existing or Corrupted", ShadowToast.getTextOfLatestToast());
        // A failed restore keeps the offer open, and only "don't restore" closes it.
        assertFalse(welcome.isFinishing());

        welcome.findViewById(R.id.dontrestoreBtn).performClick();
        assertTrue(welcome.isFinishing());
    }

    private void storeThreePeople() {
        // The two dates and times go in as call day, visit day, call time, visit time, matching
        // the shared strings above, e.g. call today at 10:00 and visit tomorrow at 16:30.
        ann = addPerson("Ann", today(), tomorrow(), "10:00", "16:30", 1, "0111", "0112");
        bob = addPerson("Bob", tomorrow(), today(), "9:15", "18:00", 0, "0222");
        cid = addPerson("Cid", "1/1/2020", tomorrow(), "8:00", "12:00", 0, "0333");
        DBHelper db = new DBHelper(app);
        // Health and Career are looked up by name, so a fresh database must already hold them;
        // Chess is created here and given to two people.
        String chess = db.generate_id();
        db.insertCreatedGoal(chess, "Chess");
        db.insertPersonGoals("Run 5 km", 40, ann, db.getGoalId("Health"));
        db.insertPersonGoals("Learn openings", 70, ann, chess);
        db.insertPersonGoals("New job", 10, bob, db.getGoalId("Career"));
        db.insertPersonGoals("Win a match", 20, cid, chess);
    }

    /** MainActivity started on an empty database opens WelcomeActivity, started here as it asked. */
    private WelcomeActivity restoreOffer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        // The started intent must target WelcomeActivity; it is then started as that very intent,
        // extras included.
        assertEquals(WelcomeActivity.class.getName(), offer.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, offer).setup().get();
    }

    private static Intent viewIntent(File file) {
        // One intent serves both to ask the package manager for a handler and to start
        // MainActivity on the file.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
    }

    /** The activity the system picks for opening this file. */
    private String handler(File file) {
        ResolveInfo handler = app.getPackageManager().resolveActivity(viewIntent(file), PackageManager.MATCH_DEFAULT_ONLY);
        // No matching activity gives null, which then fails the equality with MainActivity's name.
        return handler == null ? null : handler.activityInfo.name;
    }

    /** Long press on one row, tap on another. */
    private static void pickTwo(RecyclerView list, int first, int second) {
        names(list);
        // The long press opens the selection with the first row; the tap adds the second.
        list.getChildAt(first).performLongClick();
        list.getChildAt(second).performClick();
    }

    /** The menu of the open selection, as its bar shows it. */
    private static Menu selectionMenu(View view) {
        // Only an ActionMenuView inside an ActionBarContextView is the selection bar; the ordinary
        // action bar's menu view is passed over. The search is depth first and returns null when
        // no selection is open.
        if (view instanceof ActionMenuView && view.getParent() instanceof ActionBarContextView) {
            return ((ActionMenuView) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu menu = selectionMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null) return menu;
            }
        }
        return null;
    }

    private static Menu selectionMenu(MainActivity activity) {
        return selectionMenu(activity.getWindow().getDecorView());
    }

    /** Taps the selection's menu item, ticks "select all" in its dialog, taps OK: the intent sent. */
    private static Intent runFromSelection(MainActivity activity, int item) {
        selectionMenu(activity).performIdentifierAction(item, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.select_all).performClick();
        dialog.findViewById(R.id.ok_view).performClick();
        // Anything the OK handler posted to the main thread runs before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        // Null when nothing was started, as the failing export expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The PDF a viewer intent opens through the app's FileProvider. */
    private File viewed(Intent viewer) {
        assertNotNull("no viewer was started", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        // The viewer reads the PDF through a content Uri, so the read grant flag must be set.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File pdf = file(viewer.getData());
        assertEquals(new File(storage, "FollowApp/PDF Files"), pdf.getParentFile());
        assertTrue(pdf.getName(), pdf.getName().matches("FollowApp \\d{12}\\.pdf"));
        return pdf;
    }

    private File shared(Intent send) {
        assertNotNull("nothing was shared", send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        File file = file(uri);
        // Shared files are written to the same "PDF Files" folder as exported PDFs.
        assertEquals(new File(storage, "FollowApp/PDF Files"), file.getParentFile());
        return file;
    }

    /** The file behind a file Uri, or behind a Uri of the app's FileProvider (external-path "."). */
    private File file(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        assertEquals("com.melleno.theresa.followup", uri.getAuthority());
        assertEquals("external", uri.getPathSegments().get(0));
        // The path after "/external/" is relative to the storage root: "/external/FollowApp/PDF
        // Files/a.pdf" maps to storage/FollowApp/PDF Files/a.pdf.
        return new File(storage, uri.getPath().substring("/external/".length()));
    }

    /** The PDF's table cells in order; a cell's wrapped lines start where its first line does. */
    private static List<String> pdfCells(File pdf) throws Exception {
        final List<String> cells = new ArrayList<>();
        PdfReader reader = new PdfReader(pdf.getPath());
        // Only page 1 is parsed; each text chunk passes through renderText in drawing order.
        new PdfReaderContentParser(reader).processContent(1, new SimpleTextExtractionStrategy() {
            // NaN never compares within 0.01 of anything, so the first chunk always starts a new
            // cell.
            float lineStart = Float.NaN;

            @Override
            public void renderText(TextRenderInfo text) {
                // Blank chunks are skipped, so an empty table cell leaves no entry in the list.
                if (text.getText().trim().isEmpty()) return;
                // where the line starts along its own direction (the landscape page is turned)
                Vector start = text.getBaseline().getStartPoint();
                // Projecting the start point onto the baseline's own direction gives the line's
                // start along the text, which plain x does not on the turned page.
                float along = start.dot(text.getBaseline().getEndPoint().subtract(start).normalize());
                // A chunk that starts where the previous one did is a wrapped line of the same
                // cell: starts of 100.0 and 100.0 join, and a following start of 180.0 opens a new
                // cell.
                if (Math.abs(along - lineStart) < 0.01f) {
                    cells.set(cells.size() - 1, cells.get(cells.size() - 1) + text.getText());
                } else {
                    cells.add(text.getText());
                }
                // Updated for every non-blank chunk, so each chunk is compared with the one just
                // before it.
                lineStart = along;
            }
        });
        reader.close();
        return cells;
    }

    /** Each person of a shared file: name, location, call and visit day^time, numbers, goals. */
    private static List<String> people(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        assertEquals("people", root.getTagName());
        List<String> people = new ArrayList<>();
        // getElementsByTagName searches all descendants, giving every person element in document
        // order.
        NodeList persons = root.getElementsByTagName("person");
        for (int i = 0; i < persons.getLength(); i++) {
            Element person = (Element) persons.item(i);
            StringBuilder s = new StringBuilder(text(person, "name") + ", " + text(person, "location")
                    + ", call " + text(person, "call_time") + ", visit " + text(person, "visit_time") + ", numbers");
            NodeList contacts = person.getElementsByTagName("contact");
            // Numbers are joined with single spaces in file order, e.g. " 0111 0112".
            for (int c = 0; c < contacts.getLength(); c++) s.append(" ").append(text((Element) contacts.item(c), "c_number"));
            s.append(", goals");
            NodeList goals = person.getElementsByTagName("goal");
            for (int g = 0; g < goals.getLength(); g++) {
                Element goal = (Element) goals.item(g);
                s.append(" ").append(text(goal, "g_name")).append("/").append(text(goal, "s_goal"))
                        .append("/").append(text(goal, "g_status"));
            }
            people.add(s.toString());
        }
        return people;
    }

    private static String text(Element parent, String tag) {
        // Takes the first matching descendant; when the tag is missing item(0) is null and
        // getTextContent throws NullPointerException.
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    /** A person as DBHelper reads them back: name, call and visit day and time, numbers, goals. */
    private String stored(String id) {
        DBHelper db = new DBHelper(app);
        Cursor person = db.getPersonData(id);
        assertTrue(id, person.moveToFirst());
        // Day and time are joined by a space here, not a caret, so stored() results are only
        // compared with each other, never with people().
        StringBuilder s = new StringBuilder(person.getString(person.getColumnIndex("person_name"))
                + ", " + person.getString(person.getColumnIndex("person_location"))
                + ", call " + person.getString(person.getColumnIndex("person_callday"))
                + " " + person.getString(person.getColumnIndex("person_calltime"))
                + ", visit " + person.getString(person.getColumnIndex("person_visitday"))
                + " " + person.getString(person.getColumnIndex("person_visittime")) + ", numbers");
        Cursor numbers = db.getPersonContacts(id);
        while (numbers.moveToNext()) s.append(" ").append(numbers.getString(numbers.getColumnIndex("person_tel_no")));
        s.append(", goals");
        Cursor goals = db.getPersonGoalsDetails(id);
        while (goals.moveToNext()) {
            // The goal columns are read by position as category, goal text and status, giving
            // parts like "Chess/Learn openings/70".
            s.append(" ").append(goals.getString(0)).append("/").append(goals.getString(1)).append("/").append(goals.getInt(2));
        }
        return s.toString();
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        // Children are deleted first because File.delete does not remove a folder that still has
        // entries.
        file.delete();
    }
}
