/*
 * Shows a grid of radio stations for one city, fetched through a Retrofit call, and plays the
 * chosen one through a shared RadioPlayAndControlHelper. It also handles play/pause, next and
 * previous, a sleep timer, banner and interstitial ads, and drawer actions. State is shared
 * through static fields, chiefly arr_radio_list and the view references, and through DataStore's
 * selected position and city list. playRadio always indexes arr_radio_list at DataStore's
 * position, so every caller sets that position first. onCreate wires the views, receivers and
 * listeners before setDataToListView, whose callback fills the list and may start playback.
 * Broadcasts from headsets, Bluetooth and network changes become calls to pauseRadio,
 * getButtonState, nextChannel or prevChannel.
 */
package com.soldanex.kulsoft.delhifm.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.soldanex.kulsoft.delhifm.Adapter.Radio_Adapter;
import com.soldanex.kulsoft.delhifm.helpers.RadioPlayAndControlHelper;
import com.soldanex.kulsoft.delhifm.model.dto.CityResponse;
import com.soldanex.kulsoft.delhifm.model.dto.RadiosResponse;
import com.soldanex.kulsoft.delhifm.network.APIClient;
import com.soldanex.kulsoft.delhifm.network.APIInterface;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.singletons.FmRadioApplication;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.soldanex.kulsoft.delhifm.tasks.SyncRadioTask;
import com.soldanex.kulsoft.delhifm.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import technologies.kulsoft.delhifm.R;

import timber.log.Timber;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Raw station list from the latest successful response; it is replaced on every response, even
     * when that response is empty.
     */
    public static List<RadiosResponse> radioList;
    APIInterface apiInterface;
    public static GridView gridChannels;
    public static Radio_Adapter radio_adapter;
    /**
     * One map per station with the keys city, name, frequency, image_url and url, indexed by
     * DataStore's selected position. It is cleared and refilled in place rather than replaced, so
     * the adapter built on it keeps the same instance.
     */
    public static ArrayList<HashMap<String, String>> arr_radio_list;
    public static TextView tvLoading, txtRadioName, txt_timer_counter, txtFewchannelsMsg, txtAllChannelsdownMsg;
    public static ProgressBar topProgressbar;
    public static FloatingActionButton fabbtnRadioPlayPause;
    public static ImageButton btnRadioPlayNext, btnRadioPlayPrevious;
    public static CircleImageView img_logo;
    public static ListView lv_playing_radio_channels;
    List<String> expandableListTitle;
    TreeMap<String, List<HashMap<String, String>>> expandableListDetail;
    private AdView mAdView;
    /**
     * Sleep-timer length in seconds chosen in the timer dialog, always a whole number of minutes
     * times 60; zero means nothing was chosen. It survives between dialog openings, so reopening
     * shows the last choice.
     */
    int sec;
    String time;
    /**
     * True after a user-driven pause or the exit item. While true, a fresh station list is shown
     * without starting playback.
     */
    public static boolean isPlayStopRadioManually;
    public static RadioPlayAndControlHelper helper;
    BroadcastReceiver myMusicIntentReceiver;
    public static AudioService service;
    ServiceConnection serviceConnection;
    /**
     * Set true by the first tick of a running sleep timer and false when the timer is stopped or
     * replaced. It decides whether the set button starts a timer or restarts one.
     */
    boolean sleepStatus;
    public static CountDownTimer timer;
    /**
     * Progress dialog shown by refreshRadioData and closed by either callback of
     * setDataToListView.
     */
    ProgressDialog dialog;

    InterstitialAd mInterstitialAd;
    AdRequest adRequestInter;
    /**
     * Lets only the first next-button press in this activity instance request an interstitial.
     */
    boolean isShowAds=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Retrofit
        apiInterface = APIClient.getClient().create(APIInterface.class);
        //AdMob Initialized
        MobileAds.initialize(this,getResources().getString(R.string.app_id));
        // Created before any listener or callback that reads it, so playRadio and the grid click
        // never see a null list.
        arr_radio_list = new ArrayList<>();
        dialog = new ProgressDialog(HomeActivity.this);
        dialog.setMessage("Fetching data please wait...");
        // Not cancelable, so the user waits until a network callback cancels it.
        dialog.setCancelable(false);
        // Starts false so that the first successful response plays the last selected station.
        isPlayStopRadioManually = false;

        // playRadio and pauseRadio drive playback only through this helper's play() and stop();
        // onDestroy releases it.
        helper = new RadioPlayAndControlHelper(FmRadioApplication.getAppContext());
        //Register receiver for handling external bluetooth controller
        myMusicIntentReceiver = new MyMusicIntentReceiver();


        // On this action the receiver hides the loading indicator and resets the next and previous
        // button images.
        registerReceiver(broadcastReceiver, new IntentFilter("com.audioservice.displayevent"));
        // One filter gathers every action that MyMusicIntentReceiver handles. Both receivers
        // registered here are unregistered in onDestroy, so each registration must stay paired
        // with its removal there.
        IntentFilter commandFilter = new IntentFilter("action-bluetooth-control");
        commandFilter.addAction("action-bluetooth-state-changed");
        commandFilter.addAction("action-headset-unplugged");
        commandFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        commandFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        commandFilter.addAction("action-network-changed");
        commandFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(myMusicIntentReceiver, commandFilter);


        // request audio focus
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This activity is the focus listener, and the same instance is passed to
        // abandonAudioFocus in onDestroy.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        //Linking
        lv_playing_radio_channels = findViewById(R.id.lv_playing_channels);
        fabbtnRadioPlayPause = findViewById(R.id.fab_btn_play_pause);
        btnRadioPlayNext = findViewById(R.id.img_btn_next);
        btnRadioPlayPrevious = findViewById(R.id.img_btn_prev);
        img_logo = findViewById(R.id.img_playing_radio_logo);
        tvLoading = findViewById(R.id.txt_loading);
        txtRadioName = findViewById(R.id.txt_current_radio_name);
        txt_timer_counter = findViewById(R.id.txt_timer_counter);
        txtFewchannelsMsg = findViewById(R.id.txtFewchannelsdownMsg);
        txtFewchannelsMsg.setSelected(true);
        txtAllChannelsdownMsg = findViewById(R.id.txtAllchannelsdownMsg);
        gridChannels = findViewById(R.id.gridChannels);
        topProgressbar = findViewById(R.id.topProgressBar);

        // Set onclick listeners
        mAdView = findViewById(R.id.adView);
        fabbtnRadioPlayPause.setOnClickListener(this);
        btnRadioPlayNext.setOnClickListener(this);
        btnRadioPlayPrevious.setOnClickListener(this);


        // The interstitial is prepared here but loaded only on the first next-button press in
        // onClick.
        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_page));
        adRequestInter=new AdRequest.Builder().build();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Showing straight from onAdLoaded makes the load request itself the trigger for
                // display.
                showInterstitial();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // The tapped index and the list are stored in DataStore before playRadio, because
        // playRadio reads its position from there.
        gridChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // When offline, nothing changes and the previous selection stays in place.
                if (Utils.isOnline(HomeActivity.this)) {
                    DataStore.setLastSelectedFrequencyPos(i);
                    DataStore.setSelectedCityRadios(arr_radio_list);
                    // Enabled here so play/pause works once a station has been picked.
                    fabbtnRadioPlayPause.setEnabled(true);
                    playRadio();
                } else {
                    Toast.makeText(FmRadioApplication.getAppContext(), "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });



        //Ads

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        };

        mAdView.setAdListener(adListener);

        //Drawer Setup
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(HomeActivity.this);

        //Data Setup
        setDataToListView();

        showBannerAd();


    }

    /**
     * Called from the listener's onAdLoaded; the isLoaded check keeps show() from running when no
     * ad is ready.
     */
    private void showInterstitial() {

        if(mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds a fresh request on each call. The banner's pause, resume and destroy follow the
     * activity lifecycle below.
     */
    private void showBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Setting list view Data
     */

    public void setDataToListView() {

        // enqueue returns at once and the Callback runs later. The try covers only building and
        // queuing the call, not the callbacks.
        try {
            Call<CityResponse> call = apiInterface.getRadios();
            call.enqueue(new Callback<CityResponse>() {
                @Override
                public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {
                    CityResponse  cityResponse = response.body();
                    // An error status has no body: handled as a failed call.
                    if (cityResponse == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The city name is toasted on every successful response.
                    Toast.makeText(getApplicationContext(), cityResponse.getCity(), Toast.LENGTH_LONG).show();
                    radioList=cityResponse.getRadiosList();

                    // With a missing or empty list, the all-down message is shown and the grid
                    // hidden. arr_radio_list, the adapter and DataStore keep their previous
                    // contents.
                    if (radioList == null || radioList.size() <= 0) {
                        if (txtAllChannelsdownMsg.getVisibility() == View.GONE) {
                            txtAllChannelsdownMsg.setVisibility(View.VISIBLE);
                        }
                        txtAllChannelsdownMsg.setText(getResources().getString(R.string.all_channels_down));
                        gridChannels.setVisibility(View.GONE);
                    } else {
                        // Cleared first so a refresh replaces the entries instead of appending to
                        // them.
                        arr_radio_list.clear();
                        //Adding to Hashmap
                        for (int i = 0; i < radioList.size(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            // The city is the same for every entry, because it is taken from the
                            // response rather than from each station.
                            String city = cityResponse.getCity(),
                                    name = radioList.get(i).getRadio_name(),
                                    frequency = radioList.get(i).getFreq(),
                                    IMG = radioList.get(i).getLogo_url(),
                                    url = radioList.get(i).getRadio_uri();
                            hashMap.put("city", city);
                            hashMap.put("name", name);
                            hashMap.put("frequency", frequency);
                            hashMap.put("image_url", IMG);
                            hashMap.put("url", url);
                            arr_radio_list.add(hashMap);
                        }
                        // Every successful load resets the selection to the first station, so a
                        // refresh moves playback back to entry 0.
                        DataStore.setLastSelectedFrequencyPos(0);
                        DataStore.setSelectedCityRadios(arr_radio_list);
                        //set adapter to grid view
                        radio_adapter = new Radio_Adapter(FmRadioApplication.getAppContext(), arr_radio_list);
                        gridChannels.setAdapter(radio_adapter);
                        if (gridChannels.getVisibility() == View.GONE) {
                            gridChannels.setVisibility(View.VISIBLE);
                        }
                        // On first launch the flag is false, so entry 0 starts playing. After the
                        // user pauses, a refresh only redraws the grid.
                        if (!isPlayStopRadioManually) {
                            setLastSelectedChannel();//loading and play radio first this time app will open
                        }
                        // The few-channels message appears for one or two stations; for example, 2
                        // stations show it and 3 do not. Nothing here hides it again on a later,
                        // larger response.
                        if (arr_radio_list.size() <= 2) {
                            if (txtFewchannelsMsg.getVisibility() == View.GONE) {
                                txtFewchannelsMsg.setVisibility(View.VISIBLE);
                            }
                            txtFewchannelsMsg.setText(getResources().getString(R.string.few_channels_down));
                        }
                    }
                    // On the first load from onCreate the dialog was never shown, so this check
                    // only matters after refreshRadioData.
                    if (dialog.isShowing()) {

                        dialog.cancel();
                    }

                }

                @Override
                public void onFailure(Call<CityResponse> call, Throwable t) {
                    // A failed call is logged, and closes the dialog that refreshRadioData opened.
                    Log.d("Error", String.valueOf(t.getMessage()));
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        // Connectivity is checked once for all three buttons; when offline, no button changes
        // state and a toast is shown instead.
        int id = view.getId();
        if (Utils.isOnline(FmRadioApplication.getAppContext())) {
            switch (id) {
                case R.id.fab_btn_play_pause:
                    getButtonState();
                    break;
                case R.id.img_btn_next:
                    nextChannel();
                    // Only the first next press loads the interstitial; its listener then shows
                    // it. Later presses just change the channel.
                    if(isShowAds)
                    {

                        mInterstitialAd.loadAd(adRequestInter);
                        isShowAds=false;
                    }
                    break;
                case R.id.img_btn_prev:
                    prevChannel();
                    break;
            }
        } else {
            Toast.makeText(FmRadioApplication.getAppContext(), "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefers the list stored in DataStore. If that list is null, it falls back to arr_radio_list
     * and resets the position to 0. It sets the logo and name and then calls playRadio, which sets
     * both again from arr_radio_list at the same position. Any exception, such as an index outside
     * the list, is caught and printed.
     */
    public void setLastSelectedChannel() {

        try {
            ArrayList<HashMap<String, String>> arrayList = DataStore.getSelectedCityRadios();
            if (arrayList == null) {
                arrayList = arr_radio_list;
                DataStore.setLastSelectedFrequencyPos(0);
            }
            String imgUrl = arrayList.get(DataStore.getLastSelectedFrequencyPos()).get("image_url");
            // An empty URL shows the bundled logo. Otherwise Picasso loads the URL and shows that
            // logo as a placeholder until the image arrives.
            if (imgUrl.equalsIgnoreCase("")) {
                img_logo.setImageResource(R.drawable.fm_logo);
            } else {
                Picasso.with(FmRadioApplication.getAppContext()).load(imgUrl).placeholder(R.drawable.fm_logo).into(img_logo);
                //Picasso will take care of Memory and Cache Stuffs
            }
            String name = arrayList.get(DataStore.getLastSelectedFrequencyPos()).get("name");
            txtRadioName.setText(name.toString());


            playRadio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Next and previous Buttons Functionality
     */

    public void nextChannel() {
        // Moves forward with wrap-around. With 4 stations, position 3 goes to 0 and position 1
        // goes to 2. The next button shows its pressed image until the display broadcast resets
        // it.
        try {
            btnRadioPlayNext.setImageResource(R.drawable.btn_next_frequency_pressed);
            btnRadioPlayPrevious.setImageResource(R.drawable.btn_previous_frequency_normal);
            int lastFrequency = DataStore.getLastSelectedFrequencyPos();
            if (lastFrequency == arr_radio_list.size() - 1) {//last channel
                DataStore.setLastSelectedFrequencyPos(0);//set to first channel
                playRadio();

            } else {
                //Play next
                lastFrequency++;
                DataStore.setLastSelectedFrequencyPos(lastFrequency);
                playRadio();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves backward with wrap-around. With 4 stations, position 0 goes to size-1, which is 3. It
     * has no try block of its own; exceptions thrown while playing are caught inside playRadio.
     */
    public void prevChannel() {
        btnRadioPlayPrevious.setImageResource(R.drawable.btn_previous_frequency_normal_pressed);
        btnRadioPlayNext.setImageResource(R.drawable.btn_next_frequency_normal);
        int lastFrequency = DataStore.getLastSelectedFrequencyPos();
        int size = arr_radio_list.size();
        if (lastFrequency == 0) {//top most
            DataStore.setLastSelectedFrequencyPos(size - 1);
            playRadio();
        } else {
            //play prev
            lastFrequency--;
            DataStore.setLastSelectedFrequencyPos(lastFrequency);
            playRadio();
        }

    }

    /**
     * Toggles playback using DataStore's playing flag. The play branch also sets the app status to
     * true and clears the manual-stop flag, so a later refresh may start playback again.
     */
    public void getButtonState() {
        if (DataStore.getRadioIsPlaying()) {
            pauseRadio(true);
        } else {
            playRadio();
            DataStore.setAppStatus(true);
            isPlayStopRadioManually = false;
        }

    }

    //Sets the play button and stops the radio
    public void pauseRadio(boolean calledFromButtonPress) {
        // Records whether the stop came from the user; every caller in this file passes true.
        isPlayStopRadioManually = calledFromButtonPress;
        fabbtnRadioPlayPause.setImageResource(R.drawable.ic_play_noti);
        // The indicators are visible only while a play request is still loading, so they are
        // hidden only in that case.
        if (topProgressbar.getVisibility() == View.VISIBLE) {
            tvLoading.setVisibility(View.INVISIBLE);
            topProgressbar.setVisibility(View.INVISIBLE);
        }
        helper.stop();
    }

    /**
     * Reads DataStore's position and indexes arr_radio_list with it, so the position must be set
     * first. It shows the logo, name, loading indicators and pause icon, then starts the helper;
     * the display broadcast later hides the indicators. If the list is empty or the position is
     * out of range, the exception is caught after part of the UI may already have changed.
     */
    public void playRadio() {
        try {
            String imgUrl, name;
            imgUrl = arr_radio_list.get(DataStore.getLastSelectedFrequencyPos()).get("image_url");
            if (imgUrl.equalsIgnoreCase("")) {
                img_logo.setImageResource(R.drawable.fm_logo);
            } else {
                Picasso.with(HomeActivity.this).load(imgUrl).placeholder(R.drawable.fm_logo).into(img_logo);
                //Picasso will take care of Memory and Cache Stuffs
            }
            name = arr_radio_list.get(DataStore.getLastSelectedFrequencyPos()).get("name");
            txtRadioName.setText(name.toString());
            tvLoading.setVisibility(View.VISIBLE);
            topProgressbar.setVisibility(View.VISIBLE);
            fabbtnRadioPlayPause.setImageResource(R.drawable.ic_pause_noti);
            helper.play();//preparing and playing
            // Setting radio_adapter on the grid again makes the grid rebuild its item views.
            gridChannels.setAdapter(radio_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // handles back button
    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the task moves to the back without finishing,
        // so onDestroy and its helper.onDestroy are not reached.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }
    }

    // handles activity's on pause
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            // The banner is paused here and resumed in onResume, which pairs it with leaving and
            // coming back to the screen.
            mAdView.pause();
        }
    }

    // handles activity's on stop
    @Override
    protected void onStop() {
        super.onStop();
    }

    // handles activity's on restart
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // handles activity's on destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released before the receivers are removed. Each unregisterReceiver matches
        // one registerReceiver in onCreate.
        helper.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(myMusicIntentReceiver);
        // Focus was requested in onCreate with this activity as the listener.
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    // handles activitys on resume
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Check for audio focus; the events are not acted upon
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (!isPlayStopRadioManually) {
                    if (DataStore.getRadioIsPlaying()) {

                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (!isPlayStopRadioManually) {
                    if (DataStore.getRadioIsPlaying()) {

                    }
                }
                break;
        }

    }


    /**
     * Broad cast receiver sets buttons whenever initialization of radio  is done.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Registered only for this action. It resets the indicators and both button images
            // that playRadio, nextChannel and prevChannel changed.
            if (action.equals("com.audioservice.displayevent")) {
                Timber.d("Broadcast started, UI change");
                tvLoading.setVisibility(View.INVISIBLE);
                topProgressbar.setVisibility(View.INVISIBLE);
                btnRadioPlayNext.setImageResource(R.drawable.btn_next_frequency_normal);
                btnRadioPlayPrevious.setImageResource(R.drawable.btn_previous_frequency_normal);

            }
        }
    };

    /**
     * Binds through the application context. The static service field stays unset until
     * onServiceConnected runs asynchronously with the binder.
     */
    public void initializeService() {
        Intent i = new Intent(HomeActivity.this, AudioService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                componentName.toString();
            }

            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
                AudioService.ServiceBinder b = (AudioService.ServiceBinder) iBinder;
                service = b.getService();
            }
        };
        FmRadioApplication.getAppContext().bindService(i, serviceConnection,
                Context.BIND_AUTO_CREATE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles three items here (refresh, timer and exit); every item then goes on to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.nav_refresh) {
              refreshRadioData();
        } else if (id == R.id.nav_timer) {
            // This local dialog shadows the progress-dialog field, so the listeners below dismiss
            // only the timer dialog.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog_timer);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            final TextView txt_timer_minutes = dialog.findViewById(R.id.txt_sleep_time);
            final TextView txt_5_minutes = dialog.findViewById(R.id.txt_5_minutes);
            final TextView txt_15_minutes = dialog.findViewById(R.id.txt_15_minutes);
            final TextView txt_30_minutes = dialog.findViewById(R.id.txt_30_minutes);
            final TextView txt_60_minutes = dialog.findViewById(R.id.txt_60_minutes);
            final SeekBar seek_time = dialog.findViewById(R.id.seekbar_timer);
            Button btn_set_timer = dialog.findViewById(R.id.btn_set_timer);
            final Button btn_stop_timer = dialog.findViewById(R.id.btn_stop_timer);
            final Button btn_cancel_timer = dialog.findViewById(R.id.btn_cancel_timer);

            dialog.show();

            // While a timer runs, the dialog shows the chosen length, not the time left. For
            // example, sec=900 sets progress 15 and the text "15 Minutes".
            if (sleepStatus) {
                btn_stop_timer.setVisibility(View.VISIBLE);
                seek_time.setProgress(sec / 60);
                txt_timer_minutes.setText(String.valueOf(sec / 60) + " Minutes");
            }
            txt_5_minutes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each preset stores minutes times 60, so 5 minutes gives 300. setProgress
                    // runs the seek listener at once when the value changes, which resets all four
                    // backgrounds. The highlight applied after it is therefore the one that stays.
                    sec=300;
                    seek_time.setProgress(5);
                    seek_time.refreshDrawableState();
                    txt_timer_minutes.setText("5 Minutes");

                    txt_5_minutes.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                    txt_15_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                    txt_30_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_60_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                }
            });
            txt_15_minutes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sec=900;
                    seek_time.setProgress(15);
                    txt_timer_minutes.setText("15 Minutes");

                    txt_5_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_15_minutes.setBackgroundColor(getResources().getColor(R.color.pink));
                    txt_30_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_60_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                }
            });

            txt_30_minutes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sec=1800;
                    seek_time.setProgress(30);
                    txt_timer_minutes.setText("30 Minutes");

                    txt_5_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_15_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                    txt_30_minutes.setBackgroundColor(getResources().getColor(R.color.sky_blue));
                    txt_60_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                }
            });

            txt_60_minutes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sec=3600;
                    seek_time.setProgress(60);
                    txt_timer_minutes.setText("60 Minutes");

                    txt_5_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_15_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                    txt_30_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_60_minutes.setBackgroundColor(getResources().getColor(R.color.pink));
                }
            });

            // Also called from the presets' setProgress calls, not just from dragging. It
            // recomputes sec and clears all highlights each time.
            seek_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    txt_timer_minutes.setText(String.valueOf(progress) + " Minutes");

                    // Progress 0 gives sec 0, which the set button rejects with a toast.
                    sec=(progress*60);
                    txt_5_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_15_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                    txt_30_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_blue));
                    txt_60_minutes.setBackground(getResources().getDrawable(R.drawable.txt_timer_minutes_background_pink));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            btn_set_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Zero means no time was chosen, so no timer starts.
                    if (sec != 0) {
                        // With no timer running, one is started. With one running, the old timer
                        // is cancelled and the counter cleared before a new one starts with the
                        // new length.
                        if (!sleepStatus) {

                            try {
                                startCounting(sec);
                                dialog.dismiss();
                                btn_stop_timer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            timer.cancel();
                            txt_timer_counter.setText("");
                            dialog.dismiss();
                            btn_stop_timer.setVisibility(View.VISIBLE);
                            // Cleared here and set true again by the new timer's first tick.
                            sleepStatus = false;
                            startCounting(sec);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please set time", Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_stop_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the countdown and clears its text without touching playback.
                    timer.cancel();
                    txt_timer_counter.setText("");
                    dialog.dismiss();
                    sleepStatus = false;
                    btn_stop_timer.setVisibility(View.GONE);
                }
            });
            btn_cancel_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }  else if (id == R.id.nav_exitApp) {
            // finish() only schedules the activity's end, so the flag set after it still applies
            // before onDestroy runs.
            finish();
            isPlayStopRadioManually=true;
        }

        // Returns the superclass result for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts down sec plus one second, ticking each 1000 ms. For sec=300 the duration is 301000
     * ms; the first tick sees about 301 seconds, which is 5 minutes and 1 second, shown as
     * "05:01".
     */
    private void startCounting(int sec) {
        timer = new CountDownTimer(
                (sec * 1000+1000), 1000) {

            public void onTick(long millisUntilFinished) {
                sleepStatus = true;
                // Splits the remaining milliseconds into minutes and seconds. For example, 125000
                // ms gives 125 seconds, which is 2 minutes and 5 seconds, shown as "02:05".
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                txt_timer_counter.setText("Time to sleep : "
                        + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
            }

            // When time runs out, the counter is cleared and hidden, playback is paused if
            // running, and the activity finishes. Only ClassCastException is caught here.
            public void onFinish() {
                try {
                    txt_timer_counter.setText("");
                    txt_timer_counter.setVisibility(View.INVISIBLE);
                    if (DataStore.getRadioIsPlaying()) {
                        pauseRadio(true);//True called from button Press
                    }
                    finish();

                }catch (ClassCastException ex){
                    ex.printStackTrace();
                }
            }
        };

        timer.start();
    }





    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The drawer closes after any item, and returning true marks the item as handled.
        if (id == R.id.nav_feedback) {
            feedBack();
        } else if (id == R.id.nav_rate) {
            rating();
        } else if (id == R.id.nav_share) {
            share();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void feedBack() {
        Utils.submitFeedback(HomeActivity.this);
    }

    public void rating() {
        try {
            // Opens the app_link string with ACTION_VIEW, which leaves the choice of handler to
            // the system.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_link))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.app_link))));
        }
    }

    public void share() {
        // Sends the app link as plain text through a chooser, so the user picks the target app.
        final String shareText = "Hey Check out app at:"+getResources().getString(R.string.app_link);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,shareText);
        sendIntent.setType("text/*");
        startActivity(Intent.createChooser(sendIntent, "share....."));
    }

    private void refreshRadioData() {
        // Shows the blocking dialog and starts the sync task. After a fixed 3-second delay it
        // fetches again through setDataToListView, whose callbacks close the dialog. The delay is
        // not tied to the task's completion.
        dialog.show();
        SyncRadioTask syncRadioTask = new SyncRadioTask();
        syncRadioTask.execute(HomeActivity.this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setDataToListView();
            }
        }, 3000);


    }


    /**
     * Turns the broadcasts from the filter built in onCreate into play, pause and channel changes
     * on the activity.
     */
    public class MyMusicIntentReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if ("action-bluetooth-control".equals(intent.getAction())) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                Timber.d("Radio Home Fragment BluetoothRemoteController Received " + keyEvent.toString());
                switch (keyEvent.getKeyCode()) {
                    // PLAY_PAUSE and PAUSE both pause rather than toggle.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        pauseRadio(true);
                        break;
                    // PLAY goes through getButtonState, which pauses instead if the radio is
                    // already playing.
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        Timber.d("KEYCODE_MEDIA_PLAY_PAUSE ");
                        getButtonState();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    case KeyEvent.KEYCODE_MEDIA_EJECT:
                        Timber.d("KEYCODE_MEDIA_STOP ");
                        pauseRadio(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Timber.d("KEYCODE_MEDIA_NEXT ");
                        nextChannel();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Timber.d("KEYCODE_MEDIA_PREVIOUS ");
                        prevChannel();
                        break;
                }
            } else if ("action-bluetooth-state-changed".equals(intent.getAction())) {
                // Any Bluetooth state change pauses playback.
                Timber.d("Radio Home Fragment bluetooth state changed");
                pauseRadio(true);
            } else if ("action-headset-unplugged".equals(intent.getAction())) {
                Timber.i("Headset is unplugged");
                // The app status is set to false only when the radio was playing; playback is
                // paused in every case.
                if(DataStore.getRadioIsPlaying()) {
                    DataStore.setAppStatus(false);
                }
                pauseRadio(true);
            }else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    || "action-network-changed".equals(intent.getAction())) {
                try {
                    // A change to another network, or back to one, keeps playing.
                    if(DataStore.getRadioIsPlaying() && !Utils.isOnline(context)) {
                        pauseRadio(true);
                        Toast.makeText(FmRadioApplication.getAppContext(), "No internet connection", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    e.getMessage().toString();
                }
            }
            // A separate if rather than another else-if, so the Wi-Fi action is checked after the
            // chain above. It only logs when the Wi-Fi network is connected.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    Log.d("Inetify", "Wifi is connected: " + String.valueOf(networkInfo));
                }
            }
        }
    }

}
