package com.soldanex.kulsoft.delhifm.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.soldanex.kulsoft.delhifm.model.dto.RadioDataDto;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.store.DataStore;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioPlayAndControlHelper {

    ArrayList<HashMap< String, String >> radioData;
    Context context;

    /**
     * These are the pending actions replayed once the service binds. PERFORM_STOP (0) is both the
     * stop request and the cleared state, and it is also the default value of currentOperation.
     */
    private static final int PERFORM_STOP = 0;
    private static final int PERFORM_IDLE = 1;
    private static final int PERFORM_RINGING = 2;
    private static final int PERFORM_OFFHOOK = 3;
    private static final int PERFORM_START = 4;
    private static final int PERFORM_NOTIFICATION = 5;


    private int currentOperation;            ///Keeps the current operation under track
    private AudioService service;
    private RadioDataDto radioDataDto;
    private ServiceConnection serviceConnection;

    private TelephonyManager mgr;
    private PhoneStateListener phoneStateListener;

    public RadioPlayAndControlHelper(Context mCtx) {
        this.context = mCtx;
        // The call listener is registered before binding starts, so call states reported before
        // the bind completes queue their action in currentOperation.
        checkPhoneState();
        initializeService();
    }

    /***
     * Initialize the audio service
     */
    public void initializeService() {
        // One binding is made; while it is pending, the latest queued operation waits for it.
        if (context == null || serviceConnection != null)
            return;

        final Intent serviceIntent = new Intent(context, AudioService.class);
        // The one connection is kept, and that is the one onDestroy unbinds.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

                componentName.toString();
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                service = ((AudioService. ServiceBinder)iBinder).getService();
                // run the operation that was requested before the service was bound
                switch (currentOperation) {
                    case PERFORM_START:
                        currentOperation = PERFORM_STOP;
                        service.onPlayClicked();
                        break;
                    case PERFORM_IDLE:
                        currentOperation = PERFORM_STOP;
                        service.onPhoneIdle();
                        break;
                    case PERFORM_RINGING:
                        currentOperation = PERFORM_STOP;
                        service.onPhoneRinging();
                        break;
                    case PERFORM_OFFHOOK:
                        currentOperation = PERFORM_STOP;
                        service.onPhoneOffhook();
                        break;
                    case PERFORM_NOTIFICATION:
                        currentOperation = PERFORM_STOP;
                        service.onNotification();
                        break;
                    case PERFORM_STOP:
                        currentOperation = PERFORM_STOP;
                        service.onStopClicked(true);
                        break;
                }

            }
        };
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /***
     * Check the phone call states and manage audio service
     */
    private void checkPhoneState() {

        mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener(){
            public void onCallStateChanged(int state, String incomingNumber) {
                if(state == TelephonyManager.CALL_STATE_RINGING) {
                    //An incoming call is ringing
                    if (service != null) {
                        service.onPhoneRinging();
                    } else {
                        currentOperation = PERFORM_RINGING;
                        initializeService();
                    }
                }
                else if(state == TelephonyManager.CALL_STATE_IDLE) {
                    //No call currently in progress
                    if (service != null) {
                        service.onPhoneIdle();
                    } else if(currentOperation!=PERFORM_START) {
                        currentOperation = PERFORM_IDLE;
                        initializeService();
                    }
                }
                else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (service != null)
                        service.onPhoneOffhook();
                    else {
                        currentOperation = PERFORM_OFFHOOK;
                        initializeService();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // When no telephony service is available, call states are not followed.
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }



    /*
    * play radio
    * */
    public void play() {
        // Starting the service, not just binding to it, keeps it running after it is unbound.
        context.startService(new Intent(context,AudioService.class));
        if (service != null) {
            service.onPlayClicked();
        } else {
            currentOperation = PERFORM_START;
            initializeService();
        }

    }


    public  void stop() {
        // A plain stop: the service stays in the foreground with the paused notification.
        if (service != null)
            service.onStopClicked(false);
        else{
            currentOperation = PERFORM_STOP;
            initializeService();
        }

        // Stopping the service waits 200 ms, giving the stop request, whether direct or queued for
        // binding, time to run first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.stopService(new Intent(context, AudioService.class));
            }
        },200);

    }

    /*
    * setting radio and timezone data
    * */
    public void setRadioDataAndTimezone(ArrayList<HashMap<String, String>> mRadioData){
        this.radioData = mRadioData;
    }
    /*
    * release resources on onDestroy
    * */
    public void onDestroy() {
        // Order is: stop playback, unbind, destroy the service, then stop listening for call
        // states. The first exception skips the remaining service steps and is only printed; the
        // call-state listener is removed in any case.
        try {
            if (DataStore.getRadioIsPlaying())
                service.onStopClicked(true);
            context.unbindService(serviceConnection);
            service.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

    }
}
