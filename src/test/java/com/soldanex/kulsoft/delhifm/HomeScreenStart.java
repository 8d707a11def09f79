/*
 * Runs the home screen under Robolectric as a demonstration. Host readies the backend and the
 * audio service, and the activity is launched and awaited. The test then prints the latest toast,
 * each station in the grid, the current station's name, the play flag and the text of the
 * service's last foreground notification. After letting the main looper run for about a second, it
 * draws the window's decor view into a bitmap and saves it as a PNG under target.
 */
package com.soldanex.kulsoft.delhifm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soldanex.kulsoft.delhifm.activities.HomeActivity;
import com.soldanex.kulsoft.delhifm.services.AudioService;
import com.soldanex.kulsoft.delhifm.store.DataStore;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the home screen against the backend stand-in, prints what it shows and
 * writes a picture of it to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        // setUp must come before the launch because it binds the service the activity connects to
        // and clears static state left by earlier runs.
        AudioService service = Host.setUp();
        HomeActivity activity = Host.launchHome();

        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Stations in the grid:");
        for (int i = 0; i < HomeActivity.gridChannels.getAdapter().getCount(); i++) {
            HashMap<?, ?> station = (HashMap<?, ?>) HomeActivity.gridChannels.getAdapter().getItem(i);
            System.out.println("  " + station.get("name") + " (" + station.get("frequency") + ")");
        }
        System.out.println("Current station: " + HomeActivity.txtRadioName.getText());
        System.out.println("Playing: " + DataStore.getRadioIsPlaying());
        // This is null if the service never went to the foreground, as when no station is playing.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: "
                + (notification == null ? "none" : notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Lets the logos arrive and the screen lay out before it is drawn.
        for (int i = 0; i < 20; i++) {
            // Real sleeps give the image loader's background threads time to work, and idling the
            // looper in 50 ms steps runs the callbacks they post; 20 rounds make about one second.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/home.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: target/home.png");
    }
}
