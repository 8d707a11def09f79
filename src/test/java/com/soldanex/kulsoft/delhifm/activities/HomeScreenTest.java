/*
 * Robolectric tests of how the home screen shows the stations of the first city. They cover the
 * normal four-station grid, an empty list that replaces the grid with the all-channels-down
 * message, and a two-station list that keeps the grid but shows the few-channels-down message.
 * Each test points Host at its own backend data folder before the launch.
 */
package com.soldanex.kulsoft.delhifm.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;

import com.soldanex.kulsoft.delhifm.Host;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import technologies.kulsoft.delhifm.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void showsTheCityStationsInTheGridAndToastsTheCity() throws Exception {
        Host.setUp();
        Host.launchHome();

        // The launch toasts the selected city; with the shipped data that is Delhi, and its four
        // stations appear in the order the backend gives.
        assertEquals("Delhi", ShadowToast.getTextOfLatestToast());
        ListAdapter grid = HomeActivity.gridChannels.getAdapter();
        assertEquals(4, grid.getCount());
        String[] names = {"Radio One", "City Beats", "Metro Live", "Capital Gold"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((HashMap<?, ?>) grid.getItem(i)).get("name"));
        }
        // With four stations the few-channels message stays hidden; the two-station test below
        // shows it.
        assertEquals(View.GONE, HomeActivity.txtFewchannelsMsg.getVisibility());
    }

    @Test
    public void anEmptyStationListShowsAllChannelsDownAndHidesTheGrid() throws Exception {
        Host.setUp("src/test/resources/backend-empty");
        // launchHome also stops waiting once the all-channels-down message is visible, which is
        // what this empty folder leads to.
        HomeActivity activity = Host.launchHome();

        assertEquals(View.VISIBLE, HomeActivity.txtAllChannelsdownMsg.getVisibility());
        assertEquals(activity.getString(R.string.all_channels_down), HomeActivity.txtAllChannelsdownMsg.getText().toString());
        assertEquals(View.GONE, HomeActivity.gridChannels.getVisibility());
    }

    @Test
    public void twoStationsShowFewChannelsDown() throws Exception {
        Host.setUp("src/test/resources/backend-two");
        HomeActivity activity = Host.launchHome();

        assertEquals(2, HomeActivity.gridChannels.getAdapter().getCount());
        assertEquals(View.VISIBLE, HomeActivity.txtFewchannelsMsg.getVisibility());
        assertEquals(activity.getString(R.string.few_channels_down), HomeActivity.txtFewchannelsMsg.getText().toString());
    }
}
