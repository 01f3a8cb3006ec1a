/*
 * Tests CloudConnection and CloudAuthentication under Robolectric against the server that Host
 * runs on loopback, which serves the sample catalog, data collections and audio files. Each setUp
 * calls Host.start, which resets the singletons, so the instances are rebuilt for the new
 * application. Each helper clears a result field, starts an async call and lets waitFor idle the
 * main looper until the listener fills that field. The checks cover the session in the cloudsp
 * preferences, the date marker in cloudspindex, the row index in clouddataindex, renewed
 * authentication, error texts, offline toasts, and downloads run through DownloadService with
 * their broadcasts.
 */
package com.example.cloudassistance;

import static com.galvivo.NahjalBalagha.Host.app;
import static com.galvivo.NahjalBalagha.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.example.cloudassistance.model.File;
import com.galvivo.NahjalBalagha.Host;
import com.galvivo.NahjalBalagha.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudConnectionTest {
    /**
     * Built after Host.start has cleared the singleton, so it is bound to this test's application.
     */
    CloudConnection cloud;
    /**
     * The listener lambdas write these fields. A helper nulls its field first so that waitFor can
     * tell when the reply has come.
     */
    List<File> files;
    String error;
    List<Object> rows;

    @Before
    public void setUp() throws Exception {
        Host.start();
        cloud = CloudConnection.getInstance(app());
    }

    SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    /**
     * Decodes the stored skey from Base64, so it can be compared with the plain key the listener
     * was given.
     */
    String sessionKey() {
        return new String(Base64.decode(prefs("cloudsp").getString("skey", ""), Base64.DEFAULT));
    }

    /**
     * A listener that passed a null list would make waitFor time out and fail with "timed out".
     */
    void getFiles() throws InterruptedException {
        files = null;
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> { files = list; error = errorText; });
        waitFor(() -> files != null);
    }

    void getNewFiles() throws InterruptedException {
        files = null;
        cloud.getNewFilesFromCloud(0, 0, (list, errorText, pages) -> { files = list; error = errorText; });
        waitFor(() -> files != null);
    }

    /**
     * onlyNew selects getNewDatasFromCloud, which starts from the saved row index, instead of the
     * full read.
     */
    void getDatas(boolean onlyNew, String collection) throws InterruptedException {
        rows = null;
        if (onlyNew) {
            cloud.getNewDatasFromCloud(0, 0, collection, (list, errorText) -> { rows = list; error = errorText; });
        } else {
            cloud.getDatasFromCloud(0, 0, collection, (list, errorText) -> { rows = list; error = errorText; });
        }
        waitFor(() -> rows != null);
    }

    /** The keys never reach the device log. */
    static void assertNotLogged(String... secrets) {
        // Scans every captured log item under any tag, and fails with that item's message if it
        // contains a secret.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) {
                assertFalse(item.msg, item.msg.contains(secret));
            }
        }
    }

    @Test
    public void authenticationStoresTheSessionOrGivesTheServersError() throws Exception {
        // reply[0] stays null until the listener runs. The listener always gets a non-null key (""
        // on error), so waiting for non-null covers both outcomes.
        String[] reply = new String[2];
        CloudAuthentication.getInstance(app(), app().getString(R.string.api_key)).doAuthentication((key, errorText) -> { reply[0] = key; reply[1] = errorText; });
        waitFor(() -> reply[0] != null);
        assertFalse(reply[0].isEmpty());
        assertEquals("", reply[1]);
        // The decoded skey must equal the key the listener got, and akey must hold the api key the
        // session was opened with.
        assertEquals(reply[0], sessionKey());
        assertEquals(app().getString(R.string.api_key), prefs("cloudsp").getString("akey", ""));
        assertNotLogged(reply[0]);

        // Host.start clears the singleton, so getInstance takes the new key. Without it the
        // instance would keep the first key.
        Host.start();
        prefs("cloudsp").edit().clear().commit();
        CloudAuthentication.getInstance(app(), "unknown-key").doAuthentication((key, errorText) -> { reply[0] = key; reply[1] = errorText; });
        // reply[0] still holds the first, non-empty key here, so this waits until the failure
        // replaces it with "".
        waitFor(() -> reply[0].isEmpty());
        assertEquals("The ApiKey is not known", reply[1]);
        // A failed authentication writes nothing, because save runs only when the reply carries a
        // session key.
        assertFalse(prefs("cloudsp").contains("skey"));
    }

    @Test
    public void filesComeWithDeletedFlagsAndMoveTheDateMarker() throws Exception {
        Host.signIn();
        getFiles();
        // A full fetch returns the sample catalog's three items in catalog order and records a
        // non-empty date marker.
        assertEquals(Arrays.asList("Sermon 1", "Sermon 2", "Letter 31"), titles());
        assertNotLogged(sessionKey(), app().getString(R.string.api_key));
        assertTrue(files.get(0).getDownloadLink().endsWith("/files/sermon1.mp3"));
        String marker = prefs("cloudspindex").getString("lastDate", "");
        assertFalse(marker.isEmpty());

        // Moving the marker back makes the new-files call return only the items changed after it:
        // Letter 31 still live and Saying 1 flagged deleted.
        prefs("cloudspindex").edit().putString("lastDate", "2026-08-01T12:00:00.000").commit();
        getNewFiles();
        assertEquals(Arrays.asList("Letter 31", "Saying 1"), titles());
        assertFalse(files.get(0).isDeleted());
        assertTrue(files.get(1).isDeleted());
        String moved = prefs("cloudspindex").getString("lastDate", "");
        // compareTo on these fixed-width timestamps orders them by time, so a result above 0 means
        // the marker moved forward.
        assertTrue(moved.compareTo("2026-08-01T12:00:00.000") > 0);

        // nothing new: the marker stays
        getNewFiles();
        // With nothing newer than the moved marker the list is empty rather than null, and the
        // marker is left as it was.
        assertTrue(files.isEmpty());
        assertEquals(moved, prefs("cloudspindex").getString("lastDate", ""));
    }

    @Test
    public void theDialogVariantShowsItsDialogUntilTheReply() throws Exception {
        Host.signIn();
        ProgressDialog dialog = new ProgressDialog(app());
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> { files = list; error = errorText; }, dialog);
        // Checked before any waiting, so this overload must show the dialog synchronously, inside
        // the call.
        assertTrue(dialog.isShowing());
        waitFor(() -> files != null);
        assertEquals(3, files.size());
        assertFalse(dialog.isShowing());

        // a refused session authenticates again and repeats; an error reply closes it too
        prefs("cloudsp").edit().putString("skey", Base64.encodeToString("expired".getBytes(), Base64.DEFAULT)).commit();
        files = null;
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> { files = list; error = errorText; }, dialog);
        waitFor(() -> files != null);
        assertEquals(3, files.size());
        assertFalse(dialog.isShowing());
        // With akey changed to an unknown key the renewed authentication fails. This path reports
        // a fixed text, not the server's, and still closes the dialog.
        prefs("cloudsp").edit().putString("akey", "unknown-key").commit();
        files = null;
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> { files = list; error = errorText; }, dialog);
        waitFor(() -> files != null);
        assertEquals("do Authentication again failed", error);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachRequestAnswersItsOwnListener() throws Exception {
        Host.signIn();
        prefs("cloudspindex").edit().putString("lastDate", "2026-08-01T12:00:00.000").commit();
        // Both requests are in flight at once and each listener writes only its own slot. The
        // sizes, 3 and 2, differ, so swapped callbacks would fail the check.
        List<List<File>> answers = new ArrayList<>(Arrays.asList(null, null));
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> answers.set(0, list));
        cloud.getNewFilesFromCloud(0, 0, (list, errorText, pages) -> answers.set(1, list));
        waitFor(() -> !answers.contains(null));
        assertEquals(3, answers.get(0).size());
        assertEquals(2, answers.get(1).size());

        // With the row index at 1, the new-rows call returns the 2 rows after it, while the full
        // call returns all 3.
        prefs("clouddataindex").edit().putString("dataindex", "1").commit();
        List<List<Object>> rowAnswers = new ArrayList<>(Arrays.asList(null, null));
        cloud.getDatasFromCloud(0, 0, "sayings", (list, errorText) -> rowAnswers.set(0, list));
        cloud.getNewDatasFromCloud(0, 0, "sayings", (list, errorText) -> rowAnswers.set(1, list));
        waitFor(() -> !rowAnswers.contains(null));
        assertEquals(3, rowAnswers.get(0).size());
        assertEquals(2, rowAnswers.get(1).size());
    }

    @Test
    public void aRefusedSessionAuthenticatesAgainAndRepeats() throws Exception {
        Host.signIn();
        String old = prefs("cloudsp").getString("skey", "");
        // A Base64 skey the server does not know gets the first request refused. The call must
        // authenticate again, store a different key and retry, still returning 3 files.
        prefs("cloudsp").edit().putString("skey", Base64.encodeToString("expired".getBytes(), Base64.DEFAULT)).commit();
        getFiles();
        assertEquals(3, files.size());
        assertFalse(sessionKey().equals("expired"));

        // The key stored by signIn is put back, and the full row read still returns all 3 rows.
        prefs("cloudsp").edit().putString("skey", old).commit();
        getDatas(false, "sayings");
        assertEquals(3, rows.size());

        // an authentication that fails ends the request with its error
        Host.start();
        // Host.start cleared the singletons, so this first getInstance fixes the unknown key for
        // every later authentication, including the one started after the refused session.
        CloudAuthentication.getInstance(app(), "unknown-key");
        prefs("cloudsp").edit().putString("skey", Base64.encodeToString("expired".getBytes(), Base64.DEFAULT)).commit();
        // Rebuilt, because Host.start dropped the instance that setUp made.
        cloud = CloudConnection.getInstance(app());
        getFiles();
        // All four request kinds pass on the server's error text from the failed renewal, with an
        // empty list.
        assertTrue(files.isEmpty());
        assertEquals("The ApiKey is not known", error);
        getNewFiles();
        assertEquals("The ApiKey is not known", error);
        getDatas(false, "sayings");
        assertEquals("The ApiKey is not known", error);
        getDatas(true, "sayings");
        assertEquals("The ApiKey is not known", error);
    }

    @Test
    public void errorsAndFailuresReachTheListener() throws Exception {
        Host.signIn();
        // With akey unknown, the file calls report the fixed text, while the row call reports the
        // server's message.
        prefs("cloudsp").edit().putString("akey", "unknown-key").commit();
        getFiles();
        assertTrue(files.isEmpty());
        assertEquals("do Authentication again failed", error);
        getNewFiles();
        assertTrue(files.isEmpty());
        assertEquals("do Authentication again failed", error);
        getDatas(false, "sayings");
        assertEquals("The ApiKey is not known", error);

        prefs("cloudsp").edit().putString("akey", app().getString(R.string.api_key)).commit();
        // A cut-off JSON array makes the served catalog unreadable, which reaches the listener as
        // the generic text with an empty list. The next setUp copies the sample back.
        Files.write(Host.data.resolve("catalog.json"), "[".getBytes());
        getFiles();
        assertTrue(files.isEmpty());
        assertEquals("Unexpected Error!!! Try Later...", error);
    }

    @Test
    public void offlineOnlyToasts() throws Exception {
        Host.signIn();
        // Offline, each of the three calls toasts and returns without calling its listener or
        // starting a service: 3 toasts, null fields, 0 services.
        Host.online(false);
        cloud.getFilesFromCloud(0, 0, (list, errorText, pages) -> files = list);
        cloud.getDatasFromCloud(0, 0, "sayings", (list, errorText) -> rows = list);
        cloud.downloadFileFromCloudByURL("http://127.0.0.1/x.mp3");
        // The condition holds on the first check, so the looper is never idled here. The counts
        // below are what the calls left synchronously.
        Host.waitFor(() -> true);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(files);
        assertNull(rows);
        assertEquals(0, Host.runServices());
    }

    @Test
    public void dataRowsMoveTheIndexAndErrorsGiveTheServersText() throws Exception {
        Host.signIn();
        // A full read of sayings returns 3 rows and saves the reply's LastIndex, "3", as
        // dataindex.
        getDatas(false, "sayings");
        assertEquals(3, rows.size());
        assertEquals("3", prefs("clouddataindex").getString("dataindex", ""));

        // Reading from index 3 finds nothing, so it returns an empty list, toasts "No new Data"
        // and keeps the index.
        getDatas(true, "sayings");
        assertTrue(rows.isEmpty());
        assertEquals("No new Data", ShadowToast.getTextOfLatestToast());
        assertEquals("3", prefs("clouddataindex").getString("dataindex", ""));

        // From index 1 the new-rows call returns the 2 rows after it and moves the index back to
        // "3".
        prefs("clouddataindex").edit().putString("dataindex", "1").commit();
        getDatas(true, "sayings");
        assertEquals(2, rows.size());
        assertEquals("3", prefs("clouddataindex").getString("dataindex", ""));

        // An unknown collection gives an empty list and the server's error text for both kinds of
        // read.
        getDatas(false, "poems");
        assertTrue(rows.isEmpty());
        assertEquals("The collection poems does not exist", error);
        getDatas(true, "poems");
        assertEquals("The collection poems does not exist", error);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (File file : files) {
            titles.add(file.getTitle());
        }
        return titles;
    }

    File file(String name) {
        // Builds a File through Gson with only DownloadLink set, pointing into the files folder
        // under the cloud.url that Host.start set.
        return new Gson().fromJson("{\"DownloadLink\": \"" + System.getProperty("cloud.url") + "files/" + name + "\"}", File.class);
    }

    Intent lastBroadcast() {
        // getBroadcastIntents keeps every broadcast in the order sent, so the last entry is the
        // newest one.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void downloadsGoToTheGivenDirectoryOrElseToDownloadsAndBroadcast() throws Exception {
        // Storage permission is required. Without it the download calls only toast, as the last
        // test shows.
        Host.grantStorage();
        java.io.File dir = new java.io.File(app().getFilesDir(), "given");
        java.io.File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        downloads.mkdirs();
        String url = System.getProperty("cloud.url") + "files/";
        // each call, the folder its files must land in, and their names
        Object[][] calls = {
                {(Runnable) () -> cloud.downloadFileFromCloud(file("sermon1.mp3"), dir), dir, "sermon1.mp3"},
                {(Runnable) () -> cloud.downloadFileFromCloud(file("sermon2.mp3")), downloads, "sermon2.mp3"},
                {(Runnable) () -> cloud.downloadFileFromCloudByURL(url + "letter31.mp3", dir), dir, "letter31.mp3"},
                {(Runnable) () -> cloud.downloadFileFromCloudByURL(url + "saying1.mp3"), downloads, "saying1.mp3"},
                {(Runnable) () -> cloud.downloadListOfFilesFromCloud(Arrays.asList(file("sermon1.mp3"), file("sermon2.mp3")), dir), dir, "sermon1.mp3", "sermon2.mp3"},
                {(Runnable) () -> cloud.downloadListOfFilesFromCloud(Arrays.asList(file("letter31.mp3"))), downloads, "letter31.mp3"},
                {(Runnable) () -> cloud.downloadListOfFilesFromCloudByURL(Arrays.asList(url + "saying1.mp3"), dir), dir, "saying1.mp3"},
                {(Runnable) () -> cloud.downloadListOfFilesFromCloudByURL(Arrays.asList(url + "sermon1.mp3", url + "letter31.mp3")), downloads, "sermon1.mp3", "letter31.mp3"},
        };
        // Both folders are emptied before each call, so the length checks see only files written
        // by this call.
        for (Object[] call : calls) {
            for (java.io.File old : dir.listFiles()) old.delete();
            for (java.io.File old : downloads.listFiles()) old.delete();
            ((Runnable) call[0]).run();
            // Each call, whether single or list, starts one DownloadService, which runServices
            // runs to completion.
            assertEquals(1, Host.runServices());
            // The expected names are the entries from index 2 on, copied into a String array so
            // Arrays.asList can wrap them.
            List<String> names = Arrays.asList(Arrays.copyOfRange(call, 2, call.length, String[].class));
            for (String name : names) {
                assertEquals(3000, new java.io.File((java.io.File) call[1], name).length());
            }
            Intent sent = lastBroadcast();
            if (sent.getAction().equals("DEFUALT_DOWNLOAD_FILE_RECEIVER")) {
                assertEquals(names.get(0), sent.getStringExtra("download_file_name"));
                assertEquals("file://" + new java.io.File((java.io.File) call[1], names.get(0)), sent.getStringExtra("default_download_file_uri"));
                assertTrue(sent.getBooleanExtra("download_file_single_completed", false));
            } else {
                assertEquals("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER", sent.getAction());
                assertEquals(names, sent.getStringArrayListExtra("download_file_name_list"));
                assertTrue(sent.getBooleanExtra("download_file_list_completed", false));
            }
        }

        cloud.downloadFileFromCloudByURL(url + "missing.mp3", dir);
        Host.runServices();
        // A default of true means an absent extra fails too, so the broadcast must carry an
        // explicit false for the missing file.
        assertFalse(lastBroadcast().getBooleanExtra("download_file_single_completed", true));
        // One missing file in a list marks the whole list as not completed.
        cloud.downloadListOfFilesFromCloudByURL(Arrays.asList(url + "sermon1.mp3", url + "missing.mp3"));
        Host.runServices();
        assertFalse(lastBroadcast().getBooleanExtra("download_file_list_completed", true));
    }

    @Test
    public void withoutStoragePermissionADownloadOnlyToasts() throws Exception {
        // No grantStorage here, so the list call only toasts and starts no service.
        cloud.downloadListOfFilesFromCloud(Arrays.asList(file("sermon1.mp3")));
        assertEquals("No Write Storage Permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.runServices());
    }
}
