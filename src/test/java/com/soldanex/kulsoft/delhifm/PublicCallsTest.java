/*
 * Robolectric tests of the app's public helpers, all working on shared static state. They cover a
 * radio sync through the backend and the event bus, the Google account filter, the alert dialog
 * helper, city sorting, AES round trips, the event log file and the cached screen density.
 * Host.setUp is called where the backend and a cleared DataStore are needed. The listener class
 * records bus events in arrival order, so a test can check both the sequence and the payloads.
 */
package com.soldanex.kulsoft.delhifm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.soldanex.kulsoft.delhifm.helpers.EventLog;
import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;
import com.soldanex.kulsoft.delhifm.otto.events.RadioListFetchStartedEvent;
import com.soldanex.kulsoft.delhifm.otto.events.SendRadioListEvent;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.soldanex.kulsoft.delhifm.tasks.SyncRadioRequestTask;
import com.soldanex.kulsoft.delhifm.utils.AESUtils;
import com.soldanex.kulsoft.delhifm.utils.AccountUtils;
import com.soldanex.kulsoft.delhifm.utils.DialogUtils;
import com.soldanex.kulsoft.delhifm.utils.InstallationIdHelper;
import com.soldanex.kulsoft.delhifm.utils.RadioDataManipulationUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import technologies.kulsoft.delhifm.R;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Registered on the Otto bus while a sync runs. It records each start event itself and, for
     * each list event, only the list it carries, so a null payload shows up as a null entry.
     */
    public static class SyncListener {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onStarted(RadioListFetchStartedEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onList(SendRadioListEvent event) {
            events.add(event.getRadioDataList());
        }
    }

    @Test
    public void identifiedSyncStoresAndPostsTheBackendCities() throws Exception {
        // Clearing DataStore here means the wait below ends only when this sync stores a list, not
        // on one left over from another test.
        Host.setUp();
        Application app = RuntimeEnvironment.getApplication();
        String id = InstallationIdHelper.id(app);
        // A second call must give the same id, taken from the cached value or from the file the
        // first call wrote.
        assertEquals(id, InstallationIdHelper.id(app));
        SyncListener listener = new SyncListener();
        BusProvider.getInstance().register(listener);
        try {
            new SyncRadioRequestTask().execute();
            // The task answers on other threads, so waitFor keeps idling the main looper and the
            // posted callbacks run until a list lands in DataStore.
            Host.waitFor(() -> DataStore.getRadioDataList() != null);
        } finally {
            // The bus is one static instance; unregistering in finally keeps this listener from
            // collecting events during later tests.
            BusProvider.getInstance().unregister(listener);
        }

        List<CitiesDto> cities = DataStore.getRadioDataList();
        assertEquals(2, cities.size());
        assertEquals("Delhi", cities.get(0).getCity());
        assertEquals(4, cities.get(0).getRadioData().size());
        assertEquals("Bhopal", cities.get(1).getCity());
        // Three events arrive in order: the fetch start, a list event with no list, and then a
        // list equal to the one DataStore holds.
        assertEquals(3, listener.events.size());
        assertTrue(listener.events.get(0) instanceof RadioListFetchStartedEvent);
        assertEquals(null, listener.events.get(1));
        assertEquals(cities, listener.events.get(2));
    }

    @Test
    public void accountListHasTheGoogleAccountsWithMail() {
        Application app = RuntimeEnvironment.getApplication();
        // Two accounts of the Google type and one of another type, and only the first Google
        // account is given the mail feature.
        Account mail = new Account("listener@mail.example", "com.google");
        Account noMail = new Account("other@mail.example", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(mail);
        shadowOf(AccountManager.get(app)).setFeatures(mail, new String[] {"service_mail"});
        shadowOf(AccountManager.get(app)).addAccount(noMail);
        shadowOf(AccountManager.get(app)).addAccount(new Account("listener@mail.example", "com.example"));
        final List<Account> found = new ArrayList<>();

        AccountUtils.getAccountList(app, accounts -> found.addAll(Arrays.asList(accounts)));
        // The callback can arrive through the main looper, so the looper is idled before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the Google account that has the feature passes; the Google account without it and
        // the account of another type are both left out.
        assertEquals(Arrays.asList(mail), found);
    }

    @Test
    public void alertDialogShowsTitleAndMessageAndOkCallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        final int[] clicks = {0};
        // The lambda counts OK presses, so the test can tell that the callback ran exactly once.
        DialogUtils.showAlertDialog(app, R.string.app_name, R.string.few_channels_down, () -> clicks[0]++);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.few_channels_down),
                ((android.widget.TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);

        // A null callback must be accepted, and pressing OK must not throw.
        DialogUtils.showAlertDialog(app, R.string.app_name, R.string.few_channels_down, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void citiesComeSortedByName() {
        ArrayList<CitiesDto> list = new ArrayList<>();
        for (String name : new String[] {"Delhi", "Bhopal", "Agra"}) {
            CitiesDto city = new CitiesDto();
            city.setCity(name);
            list.add(city);
        }
        // The input order Delhi, Bhopal, Agra comes back in alphabetical order.
        assertEquals(Arrays.asList("Agra", "Bhopal", "Delhi"), RadioDataManipulationUtils.getCitiesFromRadioList(list));
    }

    @Test
    public void aesDecryptsWithTheSameKeyOnly() throws Exception {
        String encrypted = AESUtils.encrypt("demokey", "listener-uuid");
        assertEquals("listener-uuid", AESUtils.decrypt("demokey", encrypted));
        try {
            // A wrong key may throw or may decrypt to different text; either outcome passes, and
            // only getting the plain text back fails the test.
            assertNotEquals("listener-uuid", AESUtils.decrypt("another key", encrypted));
        } catch (GeneralSecurityException expected) {
            // a wrong key mostly fails the padding check
        }
    }

    @Test
    public void eventLogAppendsDatedEntries() throws Exception {
        // The test expects this file in external storage to start empty.
        File log = new File(Environment.getExternalStorageDirectory(), "FMRadio_Log.txt");
        EventLog.writeEventLog("first");
        EventLog.writeEventLog("second");

        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Each write adds two lines, one before the message, so the two messages sit at indexes 1
        // and 3 and the file has four lines.
        assertArrayEquals(new String[] {"first", "second"}, new String[] {lines.get(1), lines.get(3)});
        assertEquals(4, lines.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void densityComesFromTheDisplayThenFromTheCache() {
        // The xhdpi qualifier gives a display density of 2.0 on the first read; after putDensity,
        // the cached 3.0 is returned instead of the display's value.
        assertEquals(2.0f, DataStore.getDensity(), 0f);
        DataStore.putDensity(3.0f);
        assertEquals(3.0f, DataStore.getDensity(), 0f);
    }
}
