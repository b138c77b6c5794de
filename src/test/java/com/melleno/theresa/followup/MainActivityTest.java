/*
 * Checks the main screen's tabs on start: index 0 lists only people due today and index 1 lists
 * everyone. A selection made on the today tab ends once another tab is chosen.
 */
package com.melleno.theresa.followup;

import static com.melleno.theresa.followup.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTodayAndAllTabsAndATabChangeEndsTheSelection() {
        addPerson("Ann", today(), "0111");
        addPerson("Bob", tomorrow(), "0222");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TodaysContactFragment todayTab = (TodaysContactFragment) tab(activity, 0);
        RecyclerView todayList = list(todayTab);
        assertEquals(Arrays.asList("Ann"), names(todayList));
        assertEquals(Arrays.asList("Ann", "Bob"), names(list(tab(activity, 1))));

        // Back on tab 0, laying the list out gives row 0 a view to long-press; the action mode's
        // title is the count of selected rows.
        tab(activity, 0);
        names(todayList);
        todayList.getChildAt(0).performLongClick();
        assertEquals("1", todayTab.actionMode.getTitle().toString());
        // the preferences keep their listeners weakly: the fragments' must outlive a collection
        System.gc();
        tab(activity, 1);
        assertNull(todayTab.actionMode);
        assertFalse(todayTab.isActionModeEnable);
    }
}
