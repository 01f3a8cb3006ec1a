package com.galvivo.NahjalBalagha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.example.cloudassistance.CloudConnection;
import com.example.cloudassistance.CloudAuthentication;
import com.example.cloudassistance.ConenctionUtils.DownloadService;
import com.appbrain.InterstitialBuilder;
import com.prirovio.Pandora;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cloudserver.CloudServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The host's part, for the tests and the start: the cloud server stand-in on loopback (one for the
 * JVM, on a copy of the sample data), the services the app starts, the device's media player and
 * the time that passes on the main thread.
 */
public class Host {
    /**
     * This path is relative to the directory the tests run from.
     */
    static final Path SAMPLE = Paths.get("stubs/cloudserver/data");
    public static Path data;

    /** Starts the server once and points the app at it; each call starts from the sample data. */
    public static void start() throws Exception {
        // data is null only on the first call in this JVM, so the server starts once. Its address
        // goes into "cloud.url".
        if (data == null) {
            data = Files.createTempDirectory("cloud");
            System.setProperty("cloud.url", new CloudServer(0, data).url());
        }
        // Files that earlier tests changed or deleted are restored. Files that are not in the
        // sample are left in place.
        try (Stream<Path> files = Files.walk(SAMPLE)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(SAMPLE.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // the app's singletons keep the first Context they get; each test has a new application
        for (Class<?> type : new Class<?>[]{CloudConnection.class, CloudAuthentication.class, Pandora.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Pandora gets a new instance rather than null, so each test sets fields on a fresh
            // object.
            instance.set(null, type == Pandora.class ? new Pandora() : null);
        }
        // showCalls is static, so without this reset its count would carry over between tests.
        InterstitialBuilder.showCalls = 0;
        // The connected network is kept so that online(true) can restore it.
        online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // an installed app is signed; Robolectric installs it without a certificate
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea003020102")};
        for (String name : new String[]{"sermon1.mp3", "sermon2.mp3", "letter31.mp3", "saying1.mp3"}) {
            // The shadow player treats each file at the path the app plays from as 3000 ms long,
            // with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(name).getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    static NetworkInfo online;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void online(boolean connected) {
        // A null active network is what the app sees as being offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? online : null);
    }

    /** Authenticates with the app's api key, as SplashActivity does. */
    public static void signIn() throws InterruptedException {
        String[] session = new String[1];
        CloudAuthentication.getInstance(app(), app().getString(R.string.api_key)).doAuthentication((key, error) -> session[0] = key);
        waitFor(() -> session[0] != null);
    }

    /** What an earlier run left: the sample's three items stored, the first ones downloaded. */
    static void earlierRun(int downloaded) {
        MyData db = new MyData(app());
        String[][] items = {{"1", "Sermon 1", "sermon1"}, {"2", "Sermon 2", "sermon2"}, {"3", "Letter 31", "letter31"}};
        for (String[] item : items) {
            String files = System.getProperty("cloud.url") + "files/" + item[2];
            // Only ids up to downloaded are marked "1": earlierRun(1) marks just Sermon 1 as
            // downloaded.
            db.insertData(item[0], item[1], files + ".mp3", files + ".png", "", Integer.parseInt(item[0]) <= downloaded ? "1" : "0");
        }
        audio("thumbnail").mkdirs();
        // size and the lastDate marker are what a first run leaves behind. Catalog items dated
        // after the marker count as new.
        app().getSharedPreferences("setting", 0).edit().putInt("size", 3).commit();
        app().getSharedPreferences("cloudspindex", 0).edit().putString("lastDate", "2026-09-01T00:00:00.000").commit();
    }

    static java.io.File audio(String name) {
        return new java.io.File(Environment.getExternalStorageDirectory() + "/NahjalBalagha/" + name);
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the main thread run until the condition holds, while the network answers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean done = false;
        // The condition is checked first, so one that already holds returns without idling.
        // Otherwise up to 1000 rounds of about 10 ms each let callbacks posted to the main thread
        // run, while the sleep gives the network threads time.
        for (int i = 0; i < 1000 && !(done = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done);
    }

    /** Lets the given time pass on the main thread. */
    public static void seconds(double seconds) {
        // Delayed tasks that fall due within this time run in clock order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Runs the services the app started, one after the other, as Android would. */
    public static int runServices() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Each started service runs synchronously on this thread, in the order it was started.
            Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
            count++;
        }
        // Idling afterwards delivers what the services posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }
}
