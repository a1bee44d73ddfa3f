/*
 * Runs the app as a single JUnit method inside a Robolectric sandbox and writes what it sees to
 * standard output. The server address and the media info are set before the activity is built,
 * because the application is only created with the first activity. Each print idles the clock by
 * two seconds, so every printout, and every tap after it, happens later in the app's time. The
 * screen must be an Accept_Call, since print casts it.
 */
package com.dormenex.chatbuzz.fakecallbuzz.prankcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import adsconfig.AdsConfigServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start, on Robolectric as the host (not a test: Surefire's default includes skip this name). It
 * serves the ad configuration file -Dads.config on 127.0.0.1, registers the voice clip with the media
 * player, starts the launcher activity with the app's Application, prints the screen, saves
 * target/accept_call.png, then taps the views named in -Dclick (ids, or back).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Port 0 picks a free port; the default configuration path is relative to the working
        // directory.
        int port = AdsConfigServer.start(0, System.getProperty("ads.config", "stubs/adsconfig/adscontroler.json")).getAddress().getPort();
        System.setProperty("ads.config.url", "http://127.0.0.1:" + port);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.hero_voice),
                new ShadowMediaPlayer.MediaInfo(2890, 0));
        // The launcher activity comes from the manifest; getLaunchIntentForPackage returns null
        // when the package has none, which makes the next line throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Building with the launch intent gives the activity the same getIntent() a real launch
        // would.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ViewGroup adView = screen.findViewById(R.id.a_dView);
        // Waits at most 100 rounds of 50 ms, about 5 s, and stops early once a banner or any toast
        // (such as a failed fetch's) appears; a timeout is not an error, and the printout then
        // shows no banner.
        for (int i = 0; i < 100 && adView.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println(screen.getClass().getSimpleName() + " in " + screen.getApplication().getClass().getSimpleName() + ": caller image "
                + (screen.findViewById(R.id.img_hero_2).getBackground() != null) + ", " + text(screen, R.id.name_hero_2) + ", "
                + text(screen, R.id.num_hero_2) + "; ad mode " + FA_C.ADecontrols.SWITCH);
        print(screen);
        View root = screen.getWindow().getDecorView();
        // Drawing the decor view needs the NATIVE graphics mode set on the class to give real
        // pixels; it is sized by the layout that setup() completed.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Fails with an IOException when the target directory does not exist; the quality of 100
        // has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/accept_call.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/accept_call.png");

        // The default "" splits into one empty name, which is skipped, so without -Dclick nothing
        // is tapped.
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isEmpty()) continue;
            // Cleared so that the toast printed after this tap is this tap's own.
            ShadowToast.reset();
            if (id.equals("back")) screen.onBackPressed();
            else screen.findViewById(screen.getResources().getIdentifier(id, "id", BuildConfig.APPLICATION_ID)).performClick();
            // Takes the started intent off the queue, so each tap reports only the activity it
            // started.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            System.out.println("Tapped " + id + (sent == null ? "" : ": sent " + sent + " " + sent.getStringExtra(Intent.EXTRA_TEXT))
                    + (screen.isFinishing() ? ", screen closed" : ""));
            print(screen);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The voice, the timer over two seconds, the banner in a_dView and the latest toast. */
    private static void print(Activity screen) {
        Accept_Call call = (Accept_Call) screen;
        // Null is reported as released; otherwise the player is queried as it stands before the
        // clock moves.
        String voice = call.hero_song == null ? "released" : call.hero_song.isPlaying() ? "playing" : "stopped";
        String before = text(screen, R.id.second_cal);
        // Advances the clock by two seconds, so comparing the two timer texts shows whether the
        // timer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup adView = screen.findViewById(R.id.a_dView);
        System.out.println("  voice " + voice + "; timer " + before + " -> " + text(screen, R.id.second_cal) + "; banner: "
                + (adView.getChildCount() == 0 ? "none" : ((TextView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0)).getText())
                + "; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
