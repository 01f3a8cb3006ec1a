package com.galvivo.NahjalBalagha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.example.cloudassistance.CloudConnection;
import com.example.cloudassistance.CloudAuthentication;
import com.example.cloudassistance.ConenctionUtils.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cloudserver.CloudServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The host's part, for the tests and the start: the cloud server stand-in on loopback (one for the
 * JVM, on a copy of the sample data), the services the app starts, the device's media player and
 * the time that passes on the main thread.
 */
public class Host {
    static final Path SAMPLE = Paths.get("stubs/cloudserver/data");
    static Path data;

    /** Starts the server once and points the app at it; each call starts from the sample data. */
    public static void start() throws Exception {
        if (data == null) {
            data = Files.createTempDirectory("cloud");
            System.setProperty("cloud.url", new CloudServer(0, data).url());
        }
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
        for (Class<?> type : new Class<?>[]{CloudConnection.class, CloudAuthentication.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // an installed app is signed; Robolectric installs it without a certificate
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea003020102")};
        for (String name : new String[]{"sermon1.mp3", "sermon2.mp3", "letter31.mp3", "saying1.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(name).getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    static java.io.File audio(String name) {
        return new java.io.File(Environment.getExternalStorageDirectory() + "/NahjalBalagha/" + name);
    }

    static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the main thread run until the condition holds, while the network answers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the services the app started, one after the other, as Android would. */
    public static int runServices() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
            count++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }
}
