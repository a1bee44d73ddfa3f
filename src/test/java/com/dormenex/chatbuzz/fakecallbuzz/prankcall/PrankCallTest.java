/*
 * Robolectric tests that drive Accept_Call and ApplicationAds: each test writes a per-package JSON
 * configuration to a temp file that AdsConfigServer serves on loopback, builds the call screen,
 * then idles the main looper until the fetched values reach FA_C.ADecontrols. The ad classes on
 * the test classpath draw banners as labelled TextViews and show interstitials as toasts, so the
 * assertions read those texts to tell which network and which id were used. FA_C's statics and the
 * system property outlive a single test, so serve resets MORE_APPS and open waits on a sign from
 * this test's own configuration.
 */
package com.dormenex.chatbuzz.fakecallbuzz.prankcall;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import adsconfig.AdsConfigServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The call screen and the ads. The application is created when the first activity is built, after
 * the test has written the configuration that the stand-in server answers with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrankCallTest {
    /**
     * Created and served only while null, so the server starts once per loaded class; later tests
     * just rewrite this file, which the server rereads on every request.
     */
    private static File config;
    private ApplicationAds app;
    private Accept_Call call;
    private ActivityController<Accept_Call> screen;

    @Before
    public void serve() throws Exception {
        if (config == null) {
            config = File.createTempFile("adscontroler", ".json");
            // Port 0 lets the system pick a free port, so runs never clash on a fixed one.
            HttpServer server = AdsConfigServer.start(0, config.getPath());
            System.setProperty("ads.config.url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        // open(int, String) treats MORE_APPS equal to "m" as the sign that this test's
        // configuration has arrived, so a value left by an earlier test would end its wait at
        // once.
        FA_C.ADecontrols.MORE_APPS = "";
        // Registers the voice clip as 2890 ms long with no preparation delay. Because that is
        // shorter than the 3 s that timerAfter(3) idles, the first test can expect the clip to end
        // and a new player to replace it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.hero_voice),
                new ShadowMediaPlayer.MediaInfo(2890, 0));
    }

    /**
     * Every id is a short fixed value, so a label such as "AdMob banner ab" shows which key fed
     * which network; the assertions in modeZeroLoadsAdMobAndFacebookAndShowsAdMobOnce expect
     * plaswitch in SWITCH and ad_banner, ad_interstial, fb_ban, fb_inter, strApp and privacy in
     * the other fields in that order.
     */
    private static JSONObject config(int mode, String startApp) throws Exception {
        return new JSONObject().put("plaswitch", mode).put("ad_banner", "ab").put("ad_interstial", "ai").put("fb_ban", "fb")
                .put("fb_inter", "fi").put("strApp", startApp).put("privacy", "p").put("more_apps", "m");
    }

    /** Serves config (none for the package if null), opens the call screen and waits until done. */
    private void open(JSONObject config, BooleanSupplier done) throws Exception {
        // The server looks the configuration up by package name, so it is nested under the
        // application id; an empty object makes optJSONObject return null there, and the server
        // answers 404.
        JSONObject all = config == null ? new JSONObject() : new JSONObject().put(BuildConfig.APPLICATION_ID, config);
        // Written before the activity is built, because the application only fetches once it is
        // created.
        Files.write(PrankCallTest.config.toPath(), all.toString().getBytes());
        // setup() takes the activity through create, start and resume, so the views and the voice
        // exist once it returns.
        screen = Robolectric.buildActivity(Accept_Call.class).setup();
        call = screen.get();
        app = (ApplicationAds) call.getApplication();
        // Up to 400 rounds of 25 ms, about 10 s in all. Tasks posted to the main looper run only
        // when it is idled, while the sleep gives the background request time to finish between
        // rounds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails here, not later, when the configuration or the expected result never arrived
        // within the limit.
        assertTrue(done.getAsBoolean());
    }

    private void open(int mode, String startApp) throws Exception {
        open(config(mode, startApp), () -> FA_C.ADecontrols.MORE_APPS.equals("m"));
    }

    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /**
     * idleFor advances the clock and runs whatever falls due, so timerAfter(0) reads the current
     * timer text and timerAfter(3) reads it three seconds later; equal texts mean the timer has
     * stopped.
     */
    private String timerAfter(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return text(R.id.second_cal);
    }

    /** The label of the banner in a_dView, or null if it holds none. */
    private static String banner(Accept_Call call) {
        ViewGroup adView = call.findViewById(R.id.a_dView);
        // A second child would mean a banner was added without the old one being removed first.
        assertTrue(adView.getChildCount() <= 1);
        // The banner's first child is the label that the ad view classes set, such as "AdMob
        // banner ab" or "Facebook banner fb".
        return adView.getChildCount() == 0 ? null : ((TextView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private void click(int id) {
        call.findViewById(id).performClick();
    }

    /**
     * The clip is 2890 ms long, so within the 3 s idled at the timer check it ends; the test
     * expects the first player to have been released (END) and a new one to be playing.
     */
    @Test
    public void startsOnTheCallScreenWithTimerLoopingVoiceAndBanner() throws Exception {
        open(0, "");
        assertEquals(asList("Buzz Caller", "+1 555 0142"), asList(text(R.id.name_hero_2), text(R.id.num_hero_2)));
        assertNotNull(call.findViewById(R.id.img_hero_2).getBackground());
        MediaPlayer first = call.hero_song;
        assertTrue(first.isPlaying());
        assertNotEquals(timerAfter(0), timerAfter(3));
        assertNotSame(first, call.hero_song);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(call.hero_song.isPlaying());
        assertEquals("AdMob banner ab", banner(call));
    }

    /**
     * The second click lands on a screen that is already finishing and has no assertion, so it
     * only checks that the click does not throw.
     */
    @Test
    public void endCallShowsTheInterstitialClosesAndReleases() throws Exception {
        open(0, "");
        MediaPlayer voice = call.hero_song;
        click(R.id.finish_call);
        assertEquals("AdMob interstitial ai", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
        assertEquals(timerAfter(0), timerAfter(3));
        click(R.id.finish_call);
    }

    /**
     * Mute silences the voice while the timer keeps running; only add call stops the timer.
     */
    @Test
    public void muteStopsTheVoiceAndAddCallTheTimerToo() throws Exception {
        open(0, "");
        click(R.id.muet);
        assertFalse(call.hero_song.isPlaying());
        assertNotEquals(timerAfter(0), timerAfter(3));
        click(R.id.add_call);
        assertEquals(timerAfter(0), timerAfter(3));
    }

    /**
     * With no toast after sharing, sharing is expected to show no interstitial.
     */
    @Test
    public void shareSendsTheStoreLink() throws Exception {
        open(0, "");
        click(R.id.send_app);
        Intent sent = shadowOf(call).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_SEND, "text/plain", "Buzz Caller ** Install from this link : https://play.google.com/store/apps/details?id="
                + BuildConfig.APPLICATION_ID), asList(sent.getAction(), sent.getType(), sent.getStringExtra(Intent.EXTRA_TEXT)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAndReleases() throws Exception {
        open(0, "");
        MediaPlayer voice = call.hero_song;
        call.onBackPressed();
        assertTrue(call.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
    }

    /**
     * Showing an interstitial unloads it, and any reload is only posted to the main looper. So
     * before idle the second showInterstitial shows nothing (one toast in all); after idle the
     * AdMob interstitial shows again.
     */
    @Test
    public void modeZeroLoadsAdMobAndFacebookAndShowsAdMobOnce() throws Exception {
        open(0, "sa");
        assertEquals(0, FA_C.ADecontrols.SWITCH);
        assertEquals(asList("ab", "ai", "fb", "fi", "sa", "p"), asList(FA_C.ADecontrols.BANNER_ADMOB, FA_C.ADecontrols.INTERSTITIAL_ADMOB,
                FA_C.ADecontrols.BANNER_FB, FA_C.ADecontrols.INTERSTITIAL_FB, FA_C.ADecontrols.APP_ID_STARTAPP, FA_C.ADecontrols.PRIVACY));
        app.showInterstitial();
        app.showInterstitial();
        assertEquals(1, ShadowToast.shownToastCount());
        app.showInterstitialFB();
        assertEquals("Facebook interstitial fi", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        app.showInterstitial();
        assertEquals("AdMob interstitial ai", ShadowToast.getTextOfLatestToast());
    }

    /**
     * recreate() destroys the first activity and builds a new one; the banner is expected only in
     * the new a_dView and the old voice released.
     */
    @Test
    public void aRecreatedCallScreenTakesTheBannerAndReleasesTheOldVoice() throws Exception {
        open(0, "");
        Accept_Call first = call;
        MediaPlayer voice = call.hero_song;
        assertEquals("AdMob banner ab", banner(screen.recreate().get()));
        assertNull(banner(first));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
    }

    @Test
    public void modeOneUsesFacebook() throws Exception {
        open(1, "sa");
        assertEquals("Facebook banner fb", banner(call));
        app.showInterstitial();
        assertEquals("Facebook interstitial fi", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both calls toast, giving a count of 2; no banner is added in this mode.
     */
    @Test
    public void modeTwoShowsStartAppOnlyAndNoBanner() throws Exception {
        open(2, "sa");
        assertNull(banner(call));
        app.showInterstitial();
        assertEquals("StartApp ad sa", ShadowToast.getTextOfLatestToast());
        app.showInterstitialFB();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * With an empty StartApp app id, neither call is expected to toast anything.
     */
    @Test
    public void startAppWithoutAnAppIdShowsNothing() throws Exception {
        open(2, "");
        app.showInterstitial();
        app.showInterstitialFB();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Modes 3 and 4 pick anew on each call: every pick is one of the mode's networks. */
    private void assertPicks(int mode, List<String> banners, List<String> shown) throws Exception {
        open(mode, "sa");
        for (int i = 0; i < 12; i++) {
            app.setBannerAd(call.findViewById(R.id.a_dView));
            assertTrue(banners.contains(banner(call)));
            // Resetting makes the latest toast this round's, and getTextOfLatestToast gives null
            // when nothing toasted, which neither list contains.
            ShadowToast.reset();
            app.showInterstitial();
            assertTrue(shown.contains(ShadowToast.getTextOfLatestToast()));
            // Runs the posted reload so the next round finds an interstitial loaded again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void modeThreePicksAdMobOrFacebook() throws Exception {
        assertPicks(3, asList("AdMob banner ab", "Facebook banner fb"), asList("AdMob interstitial ai", "Facebook interstitial fi"));
    }

    @Test
    public void modeFourPicksAnyNetwork() throws Exception {
        assertPicks(4, asList("AdMob banner ab", "Facebook banner fb", null), asList("AdMob interstitial ai", "Facebook interstitial fi", "StartApp ad sa"));
    }

    @Test
    public void anyOtherModeLoadsNothing() throws Exception {
        open(5, "sa");
        assertNull(banner(call));
        app.showInterstitial();
        app.showInterstitialFB();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Without fb_ban the values before it still change (INTERSTITIAL_ADMOB becomes "ai") while the
     * later fields keep their old values ("old" and the "" set in serve). So the wait is on the
     * banner, since MORE_APPS never becomes "m" here.
     */
    @Test
    public void aMissingKeyKeepsTheLaterValuesAndStillLoads() throws Exception {
        FA_C.ADecontrols.INTERSTITIAL_ADMOB = FA_C.ADecontrols.INTERSTITIAL_FB = "old";
        JSONObject config = config(0, "sa");
        config.remove("fb_ban");
        open(config, () -> banner(call) != null);
        assertEquals(asList("ai", "old", ""), asList(FA_C.ADecontrols.INTERSTITIAL_ADMOB, FA_C.ADecontrols.INTERSTITIAL_FB, FA_C.ADecontrols.MORE_APPS));
        assertEquals("AdMob banner ab", banner(call));
    }

    /**
     * Passing null serves no configuration for the package, so the server answers 404; the screen
     * is expected to toast "No Connection!" and add no banner.
     */
    @Test
    public void aFailedRequestShowsNoConnection() throws Exception {
        open(null, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Connection!", ShadowToast.getTextOfLatestToast());
        assertNull(banner(call));
    }
}
