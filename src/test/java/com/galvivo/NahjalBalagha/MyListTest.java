/*
 * Drives the MyList screen under Robolectric with storage granted. It checks how the screen fills
 * the MyData database and its list from the cloud catalog on first and later runs, how it works
 * offline, what opening an item does with downloads, marks and the player, and what its buttons
 * start. Host provides the server, the state an earlier run leaves, the network switch and service
 * running. The catalog helper edits the served catalog.json between runs.
 */
package com.galvivo.NahjalBalagha;

import static com.galvivo.NahjalBalagha.Host.app;
import static com.galvivo.NahjalBalagha.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.appbrain.InterstitialBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirovio.Pandora;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyListTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.grantStorage();
    }

    MyList open() {
        // setup runs create through resume and visible, so the screen has already started its
        // loading.
        return Robolectric.buildActivity(MyList.class).setup().get();
    }

    /**
     * Reads every stored Sample. Column 1 gives the titles and any other value gives the
     * downloaded flag; the tests pass 6 for that.
     */
    static List<String> stored(int column) {
        List<String> values = new ArrayList<>();
        for (Sample sample : new MyData(app()).getAllData2()) {
            values.add(column == 1 ? sample.getTitle() : sample.getIsdownloaded());
        }
        return values;
    }

    /**
     * Lets 0.1 s of main-thread time pass so the list lays out its rows before one is taken by
     * position.
     */
    static View row(MyList list, int position) {
        Host.seconds(0.1);
        return list.listView.getChildAt(position);
    }

    /**
     * Lets one second of main-thread time pass so a delayed start is seen. null means no activity
     * was started.
     */
    static Intent opened(MyList list) {
        Host.seconds(1);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresAndShowsEveryFileAndFetchesTheThumbnails() throws Exception {
        Host.signIn();
        MyList list = open();
        waitFor(() -> list.listView.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Sermon 1", "Sermon 2", "Letter 31"), stored(1));
        // One service run fetches the three thumbnails, and size records the stored count, 3.
        assertEquals(1, Host.runServices());
        for (String name : new String[]{"sermon1.png", "sermon2.png", "letter31.png"}) {
            assertTrue(new File(Environment.getExternalStorageDirectory() + "/NahjalBalagha/thumbnail/" + name).exists());
        }
        assertEquals(3, app().getSharedPreferences("setting", 0).getInt("size", -1));
    }

    /**
     * Reads the served catalog, lets the caller change the JSON array, and writes it back.
     * Host.start restores it for the next test.
     */
    static void catalog(java.util.function.Consumer<JsonArray> change) throws Exception {
        Path catalog = Host.data.resolve("catalog.json");
        JsonArray items = new JsonParser().parse(new String(Files.readAllBytes(catalog))).getAsJsonArray();
        change.accept(items);
        Files.write(catalog, items.toString().getBytes());
    }

    @Test
    public void laterRunAddsChangesAndRemovesFilesWithoutOpeningAScreen() throws Exception {
        Host.signIn();
        // earlierRun(0) stores the three items, none downloaded, with a date marker, so this open
        // is a later run that asks only for changes.
        Host.earlierRun(0);
        catalog(items -> {
            JsonObject added = items.get(0).getAsJsonObject().deepCopy();
            added.addProperty("FileId", "5");
            added.addProperty("Title", "Sermon 5");
            // A date after the stored marker makes the copy count as new, so it is appended as a
            // fourth row.
            added.addProperty("Date", "2099-01-01T00:00:00.000");
            items.add(added);
        });
        MyList list = open();
        waitFor(() -> stored(1).equals(Arrays.asList("Sermon 1", "Sermon 2", "Letter 31", "Sermon 5")));
        assertEquals(1, Host.runServices());
        assertNull(opened(list));

        // Item 2 is retitled and item 3 gets Status 0, both dated after the marker. The stored
        // list must update the title and drop Letter 31, leaving 3 rows.
        catalog(items -> {
            items.get(1).getAsJsonObject().addProperty("Title", "Sermon 2, revised");
            items.get(2).getAsJsonObject().addProperty("Status", 0);
            for (int i = 1; i < 3; i++) {
                items.get(i).getAsJsonObject().addProperty("Date", "2099-01-01T00:00:00.000");
            }
        });
        list = open();
        waitFor(() -> stored(1).equals(Arrays.asList("Sermon 1", "Sermon 2, revised", "Sermon 5")));
        Host.runServices();
        assertEquals(3, list.listView.getAdapter().getItemCount());
        assertNull(opened(list));
    }

    @Test
    public void laterRunWithAnEmptyDatabaseFetchesEverythingAgain() throws Exception {
        Host.signIn();
        // A size of 3 with no stored rows makes this a later run over an empty database, which
        // must still fetch and store all three items.
        app().getSharedPreferences("setting", 0).edit().putInt("size", 3).commit();
        open();
        waitFor(() -> stored(1).size() == 3);
    }

    @Test
    public void offlineShowsTheDatabase() {
        Host.earlierRun(0);
        Host.online(false);
        MyList list = open();
        assertEquals(3, list.listView.getAdapter().getItemCount());
        assertEquals("Sermon 1", ((android.widget.TextView) row(list, 0).findViewById(R.id.label)).getText().toString());
        // reading the rows again leaves no cursor open
        int open = ShadowCloseGuard.getErrors().size();
        list.fillCollection();
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void openingAnItemDownloadsItMarksItAndOpensThePlayer() throws Exception {
        Host.signIn();
        Host.earlierRun(0);
        MyList list = open();
        // Clicking a row that is not downloaded starts one service. After it runs, the file is on
        // disk, the row's flag becomes "1" and the player opens at position 0.
        row(list, 0).performClick();
        assertEquals(1, Host.runServices());
        assertEquals(3000, Host.audio("sermon1.mp3").length());
        assertEquals(Arrays.asList("1", "0", "0"), stored(6));
        Intent player = opened(list);
        assertEquals(PlayMediaActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("position", -1));
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndOfflineAsksForTheInternet() throws Exception {
        Host.signIn();
        Host.earlierRun(0);
        // Deleting the served file makes the download fail: an error toast, no flag change and no
        // player.
        Files.delete(Host.data.resolve("files/sermon2.mp3"));
        MyList list = open();
        row(list, 1).performClick();
        Host.runServices();
        assertEquals(app().getString(R.string.error_mess), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("0", "0", "0"), stored(6));
        assertNull(opened(list));

        // Offline, a click only toasts connect_int and starts no service.
        Host.online(false);
        row(list, 2).performClick();
        assertEquals(app().getString(R.string.connect_int), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.runServices());
    }

    @Test
    public void aDownloadedItemOpensAtOnceAndEveryThirdOpeningShowsAnInterstitial() {
        // With all three downloaded, a click opens the player offline. showCalls is i / 3, that is
        // 0, 0, 1, so only the third opening shows an interstitial.
        Host.earlierRun(3);
        Host.online(false);
        Pandora.get().exchangeAds = true;
        MyList list = open();
        for (int i = 1; i <= 3; i++) {
            row(list, 1).performClick();
            assertEquals(1, opened(list).getIntExtra("position", -1));
            assertEquals(i / 3, InterstitialBuilder.showCalls);
        }
    }

    @Test
    public void shareSendsPandorasAddress() {
        Pandora.get().shareAddress = "https://store.example/app";
        Host.online(false);
        MyList list = open();
        View share = list.findViewById(R.id.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button starts a chooser, and the intent in its EXTRA_INTENT carries the
        // subject and Pandora's address.
        Intent sent = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app().getString(R.string.installl), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://store.example/app", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOpensThePolicy() {
        Host.online(false);
        MyList list = open();
        list.findViewById(R.id.privacy).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app().getString(R.string.privacy_link), view.getDataString());
    }

    @Test
    public void referencesOpenTheirScreen() {
        Host.online(false);
        MyList list = open();
        list.findViewById(R.id.manba).performClick();
        assertEquals(RefrenceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appListAdsAndBackCallPandora() {
        Host.online(false);
        Pandora.get().exchangeAds = true;
        MyList list = open();
        list.findViewById(R.id.app).performClick();
        // The app button calls Pandora's app list once, and the ads button, with exchangeAds on,
        // shows one interstitial.
        assertEquals(1, Pandora.get().appListCalls);
        list.findViewById(R.id.ads).performClick();
        assertEquals(1, InterstitialBuilder.showCalls);

        Pandora.get().exchangeAds = false;
        // With exchangeAds off, back calls Pandora's endSplash once and finishes the screen.
        list.onBackPressed();
        assertEquals(1, Pandora.get().endSplashCalls);
        assertTrue(list.isFinishing());
    }
}
