/*
 * Follows a map point from the picker into the stored contact and back out to the map view. The
 * map fragment's view is read as a TextView whose text lists the camera and markers, and taps
 * reach it as touch events offset from its middle. A picked point comes back to the edit screen
 * when the picker's result code and Intent are handed over through receiveResult. Saving then
 * writes the point as text plus latitude and longitude columns, which the view screen uses to show
 * its map button.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * mdpi fixes the density so the pixel offsets used below map onto the asserted degrees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class MapsTest {

    @Test
    public void pickingAPointOnTheMapStoresItWithThePerson() {
        String id = addPerson("Ann", today(), "0111");
        ActivityController<ViewContactActivity> viewC = viewContact("Ann");
        View mapButton = viewC.get().findViewById(R.id.map_loc_bnt);
        // Before any point is stored the map button is hidden.
        assertEquals(View.INVISIBLE, mapButton.getVisibility());
        EditContactActivity edit = editContact(viewC);

        pickOnMap(edit, 100, -50);
        // 100 px right of and 50 px above the middle, zoom 2 at mdpi: 360/1024 degrees a pixel
        assertEquals("17.578125, 35.15625",
                ((TextView) edit.findViewById(R.id.editTextLocation)).getText().toString());
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());

        Cursor person = new DBHelper(RuntimeEnvironment.getApplication()).getPersonData(id);
        assertTrue(person.moveToFirst());
        assertEquals("17.578125, 35.15625", person.getString(person.getColumnIndex("person_location")));
        assertEquals(17.578125, person.getDouble(person.getColumnIndex("person_loclat")), 0);
        assertEquals(35.15625, person.getDouble(person.getColumnIndex("person_loclng")), 0);
        // Taking the view screen through restart to resume makes it show the button once the point
        // is stored.
        viewC.restart().start().resume().postResume();
        assertEquals(View.VISIBLE, mapButton.getVisibility());
    }

    @Test
    public void theMapButtonShowsTheStoredPointWithItsName() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        String id = db.generate_id();
        // The last two values are the point's latitude and longitude, which match the camera and
        // marker text asserted below.
        db.insertPersonInfo(id, "Ann", "Harbour Road", today(), "Date not set", "Time not set", "Time not set",
                "no note available", 0, 0, 0, -33.8568, 151.2153);
        db.insertPersonContacts("0111", id);
        ViewContactActivity view = viewContact("Ann").get();

        // The button starts the map view, which opens at zoom 15 on the point with a marker
        // labelled by the location text.
        view.findViewById(R.id.map_loc_bnt).performClick();
        ViewMapsActivity maps = Robolectric.buildActivity(ViewMapsActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Camera -33.8568, 151.2153 zoom 15.0\n"
                + "Marker -33.8568, 151.2153 Contact Location: Harbour Road", mapText(maps));
    }

    @Test
    public void pickerNeedsATapKeepsTheLastOneAndBackChangesNothing() {
        String id = addPerson("Ann", today(), "0111");
        EditContactActivity edit = editContact(viewContact("Ann"));

        Intent pick = openPicker(edit);
        ActivityController<MapsActivity> mapsC = Robolectric.buildActivity(MapsActivity.class, pick).setup();
        MapsActivity maps = mapsC.get();
        ShadowLooper.idleMainLooper();
        // Done before any tap only toasts and keeps the picker open.
        maps.findViewById(R.id.done_btn).performClick();
        assertEquals("Tap the map to pick a location", ShadowToast.getTextOfLatestToast());
        assertFalse(maps.isFinishing());

        tap(maps, 100, -50);
        // The second tap replaces the first marker. At -120 px, -120 × 360/1024 gives -42.1875° of
        // longitude, and 80 px down gives -28.125° of latitude. The camera stays at 0, 0, zoom 2.
        tap(maps, -120, 80);
        assertEquals("Camera 0.0, 0.0 zoom 2.0\nMarker -28.125, -42.1875", mapText(maps));
        maps.findViewById(R.id.done_btn).performClick();
        // The result carries the last tap as "lat" and "lng" extras.
        assertEquals(Activity.RESULT_OK, shadowOf(maps).getResultCode());
        assertEquals(-28.125, shadowOf(maps).getResultIntent().getDoubleExtra("lat", 0), 0);
        assertEquals(-42.1875, shadowOf(maps).getResultIntent().getDoubleExtra("lng", 0), 0);

        // leaving the picker with Back keeps the location typed before
        ((TextView) edit.findViewById(R.id.editTextLocation)).setText("Ann Street 2");
        pick = openPicker(edit);
        maps = Robolectric.buildActivity(MapsActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        tap(maps, 100, -50);
        maps.onBackPressed();
        // Whatever result Back left is still handed over, as the system would.
        shadowOf(edit).receiveResult(pick, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.action_save);
        Cursor person = new DBHelper(RuntimeEnvironment.getApplication()).getPersonData(id);
        assertTrue(person.moveToFirst());
        assertEquals("Ann Street 2", person.getString(person.getColumnIndex("person_location")));
        // 0 is the app's "no point": the map button stays hidden
        assertEquals(0, person.getDouble(person.getColumnIndex("person_loclat")), 0);
    }

    /** Taps the "Pick on map" button; returns the Intent it started for a result. */
    private static Intent openPicker(EditContactActivity edit) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its content description rather than by an id.
        edit.getWindow().getDecorView().findViewsWithText(found, "Pick on map", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // Read from the started-for-result queue so the same Intent can be passed back to
        // receiveResult.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** Opens the picker, taps the map dx, dy px from its middle, confirms and hands the result back. */
    private static void pickOnMap(EditContactActivity edit, float dx, float dy) {
        Intent pick = openPicker(edit);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        tap(maps, dx, dy);
        maps.findViewById(R.id.done_btn).performClick();
        // Done after a tap finishes the picker.
        assertTrue(maps.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
    }

    private static View mapView(Activity activity) {
        // The map fragment sits at R.id.map, and its view is what taps are sent to and what the
        // text is read from.
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.map).getView();
    }

    private static String mapText(Activity activity) {
        return ((TextView) mapView(activity)).getText().toString();
    }

    /** A finger down and up dx, dy px from the middle of the map view. */
    private static void tap(Activity activity, float dx, float dy) {
        View map = mapView(activity);
        // The map must be laid out, and the tapped point must fall inside it, or the offsets would
        // land off the map.
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        assertTrue(x >= 0 && x < map.getWidth() && y >= 0 && y < map.getHeight());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same spot makes a short tap, and idling lets the map's
        // click handling run.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
