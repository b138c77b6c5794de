package com.melleno.theresa.followup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** People stored through the app's own DBHelper, and what the lists show. */
final class TestData {
    private TestData() {
    }

    /** Today's weekday as the app stores it, e.g. "Monday". */
    static String today() {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(c.getTime());
    }

    static String addPerson(String name, String callDay, String visitDay, String callTime, String visitTime,
                            int reminder, String... numbers) {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        String id = db.generate_id();
        db.insertPersonInfo(id, name, name + " Street", callDay, visitDay, callTime, visitTime,
                "no note available", reminder, 0, 0, Double.NaN, Double.NaN);
        for (String number : numbers) db.insertPersonContacts(number, id);
        return id;
    }

    /** A person called today (or another day), visited on no day. */
    static String addPerson(String name, String callDay, String... numbers) {
        return addPerson(name, callDay, "Date not set", "Time not set", "Time not set", 0, numbers);
    }

    /** The fragment on a MainActivity tab (0 Today, 1 All Contacts, 2 Groups). */
    static Fragment tab(MainActivity activity, int position) {
        activity.viewPager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(android.R.id.list);
    }

    /** The names the rows of a contact list show. */
    static List<String> names(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contactnametxt)).getText().toString());
        }
        return names;
    }

    /** Opens a person the way the All tab does: tap the row, start the Intent it sent. */
    static ActivityController<ViewContactActivity> viewContact(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView all = list(tab(main, 1));
        all.getChildAt(names(all).indexOf(name)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewContactActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ViewContactActivity.class, intent).setup();
    }

    /** The Edit menu item, and EditContactActivity started with the Intent it sent. */
    static EditContactActivity editContact(ActivityController<ViewContactActivity> view) {
        shadowOf(view.get()).clickMenuItem(R.id.action_edit);
        Intent intent = shadowOf(view.get()).getNextStartedActivity();
        view.pause().stop();
        return Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
    }
}
