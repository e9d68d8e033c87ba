/*
 * Checks that text typed into the map's search field turns the vehicle requests into fuzzy
 * searches, and that the next poll keeps showing the same matches.
 */
package com.evdelix.buswise.map;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evdelix.buswise.R;

import org.junit.Test;

public class SearchTest extends MapTestCase {

    @Test
    public void searchTextTurnsTheVehicleRequestsIntoFuzzySearches() {
        setDeviceLocation(CBD_LATITUDE, CBD_LONGITUDE);
        openMap();

        EditText searchText = getField(activity.findViewById(R.id.map_search_field), "editText");
        searchText.setText("NX1");
        // The typing brings one new reply; the 500 ms passes before checking because shownVehicles
        // counts only markers at full alpha.
        awaitReplies(replies.size() + 1);
        advanceClock(500);
        // 2202 and 2203 lie outside the map's range around the user: only the search finds them.
        assertEquals(ids("2201", "2202", "2203"), shownVehicles());

        // The next 3 s poll must still bring back the search matches.
        poll();
        advanceClock(500);
        assertEquals(ids("2201", "2202", "2203"), shownVehicles());
    }
}
