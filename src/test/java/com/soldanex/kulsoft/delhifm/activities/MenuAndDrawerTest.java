/*
 * Robolectric tests of the home screen's options menu and navigation drawer. They cover refresh
 * syncing the cities, the sleep timer dialog and its countdown, exit, the drawer's feedback, rate
 * and share items, and the back key. Time moves by idling the paused main looper for whole
 * seconds, so countdowns and delayed dialog closes run without real waiting. Network answers are
 * awaited with Host.waitFor, and every test begins with Host.setUp.
 */
package com.soldanex.kulsoft.delhifm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanex.kulsoft.delhifm.Host;
import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;
import com.soldanex.kulsoft.delhifm.otto.events.SendRadioListEvent;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import technologies.kulsoft.delhifm.R;

@RunWith(RobolectricTestRunner.class)
public class MenuAndDrawerTest {

    /**
     * Keeps each list posted on the bus, so the test can compare the last one with what DataStore
     * stored.
     */
    public static class ListListener {
        final List<List<CitiesDto>> lists = new ArrayList<>();

        @Subscribe
        public void onList(SendRadioListEvent event) {
            lists.add(event.getRadioDataList());
        }
    }

    private static void idleFor(int seconds) {
        // Runs every main-looper task due within the given number of seconds while advancing the
        // clock, so timers fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void refreshSyncsTheCitiesThenFetchesTheHomeListAgain() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        ListListener listener = new ListListener();
        BusProvider.getInstance().register(listener);
        try {
            shadowOf(activity).clickMenuItem(R.id.nav_refresh);
            // The refresh shows its progress dialog at once, before any network answer arrives.
            final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Host.waitFor(() -> DataStore.getRadioDataList() != null);
        } finally {
            BusProvider.getInstance().unregister(listener);
        }
        List<CitiesDto> cities = DataStore.getRadioDataList();
        assertEquals(2, cities.size());
        assertEquals("Delhi", cities.get(0).getCity());
        assertEquals(4, cities.get(0).getRadioData().size());
        assertEquals(2, cities.get(1).getRadioData().size());
        // The list posted last on the bus equals the one DataStore holds.
        assertEquals(cities, listener.lists.get(listener.lists.size() - 1));

        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Three idle seconds let a delayed dialog close run, and waitFor covers any callback still
        // to come.
        idleFor(3);
        Host.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void aRefreshThatThePortalFailsClosesTheDialogAndKeepsTheStations() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        // Serving another data folder after the launch makes the refresh meet an answer that
        // fails, while the grid still holds the four stations loaded before.
        Host.setUp("src/test/resources/backend-other");
        shadowOf(activity).clickMenuItem(R.id.nav_refresh);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        idleFor(3);
        Host.waitFor(() -> !dialog.isShowing());
        // After the failed refresh, the grid keeps its four stations and stays visible.
        assertEquals(4, HomeActivity.gridChannels.getAdapter().getCount());
        assertEquals(View.VISIBLE, HomeActivity.gridChannels.getVisibility());
    }

    private static Dialog openTimer(HomeActivity activity) {
        // Opens the sleep timer dialog from the options menu and returns it as the latest dialog
        // shown.
        shadowOf(activity).clickMenuItem(R.id.nav_timer);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sleepTimerChipsSeekBarSetStopAndCancel() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        Dialog dialog = openTimer(activity);
        TextView minutes = dialog.findViewById(R.id.txt_sleep_time);

        // A minute chip sets both the label and the seek bar and marks itself with a color
        // background; moving the bar to 20 then clears the chip's mark.
        dialog.findViewById(R.id.txt_15_minutes).performClick();
        assertEquals("15 Minutes", minutes.getText().toString());
        assertEquals(15, ((SeekBar) dialog.findViewById(R.id.seekbar_timer)).getProgress());
        assertTrue(dialog.findViewById(R.id.txt_15_minutes).getBackground() instanceof ColorDrawable);
        ((SeekBar) dialog.findViewById(R.id.seekbar_timer)).setProgress(20);
        assertEquals("20 Minutes", minutes.getText().toString());
        assertFalse(dialog.findViewById(R.id.txt_15_minutes).getBackground() instanceof ColorDrawable);

        dialog.findViewById(R.id.txt_5_minutes).performClick();
        // Setting the timer closes the dialog. Two idle seconds into a five-minute countdown, the
        // label reads 04:58 or 04:59 depending on when the first tick fell, so the pattern takes
        // any digit after 04:5.
        dialog.findViewById(R.id.btn_set_timer).performClick();
        assertFalse(dialog.isShowing());
        idleFor(2);
        assertTrue(HomeActivity.txt_timer_counter.getText().toString().matches("Time to sleep : 04:5\\d"));

        dialog = openTimer(activity);
        // With a countdown running, the reopened dialog offers a stop button. After stopping, the
        // label is cleared, and 400 idle seconds, well past five minutes, show that no countdown
        // is left to finish the activity.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_stop_timer).getVisibility());
        dialog.findViewById(R.id.btn_stop_timer).performClick();
        assertEquals("", HomeActivity.txt_timer_counter.getText().toString());
        idleFor(400);
        assertEquals("", HomeActivity.txt_timer_counter.getText().toString());
        assertFalse(activity.isFinishing());

        dialog = openTimer(activity);
        // Cancel closes the dialog without starting a countdown.
        dialog.findViewById(R.id.btn_cancel_timer).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setWithNoTimeOnlyToasts() throws Exception {
        Host.setUp();
        Dialog dialog = openTimer(Host.launchHome());
        // Set, with neither a chip nor a bar position chosen, leaves the dialog open and only
        // shows a toast.
        dialog.findViewById(R.id.btn_set_timer).performClick();

        assertEquals("Please set time", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", HomeActivity.txt_timer_counter.getText().toString());
    }

    @Test
    public void setWhileACountdownRunsReplacesIt() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        Dialog dialog = openTimer(activity);
        dialog.findViewById(R.id.txt_5_minutes).performClick();
        dialog.findViewById(R.id.btn_set_timer).performClick();
        idleFor(2);

        dialog = openTimer(activity);
        dialog.findViewById(R.id.txt_15_minutes).performClick();
        dialog.findViewById(R.id.btn_set_timer).performClick();
        // The first five-minute countdown would have finished the activity within these six
        // minutes. The fifteen-minute one that replaced it has about nine minutes left, shown as
        // 09:00 or 08:5x depending on tick timing.
        idleFor(6 * 60);
        assertFalse(activity.isFinishing());
        assertTrue(HomeActivity.txt_timer_counter.getText().toString().matches("Time to sleep : 0[89]:\\d\\d"));
    }

    private static void runOneMinuteCountdown(HomeActivity activity) {
        Dialog dialog = openTimer(activity);
        ((SeekBar) dialog.findViewById(R.id.seekbar_timer)).setProgress(1);
        dialog.findViewById(R.id.btn_set_timer).performClick();
        idleFor(62);
    }

    @Test
    public void theEndOfACountdownPausesTheRadioAndFinishes() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        // With the shipped data, the radio is already playing by the time the launch finishes.
        assertTrue(DataStore.getRadioIsPlaying());

        runOneMinuteCountdown(activity);
        // The end of the countdown pauses the radio, marks the stop as manual and finishes the
        // activity.
        assertFalse(DataStore.getRadioIsPlaying());
        assertTrue(HomeActivity.isPlayStopRadioManually);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEndOfACountdownWithNothingPlayingOnlyFinishes() throws Exception {
        // With the empty folder nothing plays, so the end of the countdown finishes the activity
        // without marking a manual stop.
        Host.setUp("src/test/resources/backend-empty");
        HomeActivity activity = Host.launchHome();

        runOneMinuteCountdown(activity);
        assertFalse(HomeActivity.isPlayStopRadioManually);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishesAndMarksAManualStop() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        // Exit from the menu both finishes the activity and sets the manual-stop flag.
        shadowOf(activity).clickMenuItem(R.id.nav_exitApp);

        assertTrue(activity.isFinishing());
        assertTrue(HomeActivity.isPlayStopRadioManually);
    }

    /** Runs the drawer's animation frames, as drawing the screen would, until it settles. */
    private static void settle(DrawerLayout drawer) {
        // The loop runs at most 100 steps of 20 ms, two seconds of looper time, and stops early
        // once the drawer is no longer visible.
        for (int i = 0; i < 100 && drawer.isDrawerVisible(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the drawer item and returns the activity it started; the drawer has closed. */
    private static Intent pickFromDrawer(HomeActivity activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is fully open before the item is
        // picked.
        drawer.openDrawer(GravityCompat.START, false);
        idleFor(1);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Performing the menu item's action runs its listener as a tap in the drawer would.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity also takes the intent off Robolectric's queue, so each pick reads
        // only the activity it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerFeedbackRateAndShare() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        String appLink = activity.getString(R.string.app_link);

        Intent feedback = pickFromDrawer(activity, R.id.nav_feedback);
        // Feedback goes through a chooser, so the mail intent is the chooser's wrapped extra.
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        Intent rate = pickFromDrawer(activity, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the app link directly, without a chooser.
        assertEquals(appLink, rate.getDataString());

        Intent share = pickFromDrawer(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(appLink));
    }

    @Test
    public void backClosesTheDrawerThenKeepsTheActivity() throws Exception {
        Host.setUp();
        HomeActivity activity = Host.launchHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idleFor(1);

        // The first back press closes the open drawer; the second must not finish the activity
        // either.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
