/*
 * Downloads one file or a list of files on the IntentService worker thread. Each file goes to a
 * caller-given directory or to the public Downloads directory, progress is shown in notification
 * 0, and results are reported by broadcast. Callers set the static fields before starting the
 * service, and onHandleIntent picks one of four init methods from the isListFile and
 * isDesierdDirectory flags. Each init method runs a synchronous streaming GET per URL and passes
 * the body to a downloadFile overload, which copies it to disk while throttling progress updates.
 * The init method then measures the saved file and sends a DEFUALT_DOWNLOAD_FILE_RECEIVER or
 * DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER broadcast, with the static isCompleted flag carrying
 * success state across these steps.
 */
package com.example.cloudassistance.ConenctionUtils;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.example.cloudassistance.R;
import com.example.cloudassistance.model.DownloadModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DownloadService extends IntentService
{
    /**
     * Target directory, read only while isDesierdDirectory is true. Callers write it; this class
     * never does.
     */
    public static File inputDirectory;
    /**
     * URL for a single download; the text after its last '/' becomes the saved file name.
     */
    public static String url;
    public static boolean isDesierdDirectory = false;
    /**
     * Selects list mode in onHandleIntent. The list methods reset it to false after their loop,
     * while the single methods leave it untouched.
     */
    public static boolean isListFile = false;
    /**
     * URLs for list mode, fetched in order. The list must be non-null when isListFile is true; an
     * empty list yields one broadcast with empty lists, "0  KB" and completion true.
     */
    public static List<String> urlList;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Uri default_download_file_uri;
    private String file_download_name;
    private String file_download_size;
    private String file_download_size_list;
    private ArrayList<String> file_list_download_names;
    private List<Uri> default_download_list_file_uris;
    /**
     * Dereferenced in every init method without a null check, so it must be assigned before an
     * intent is handled.
     */
    public static ConnectionApiService connectionApiService;

    /**
     * Success flag shared across the class and readable from outside. Each init method resets it
     * to true, and an IOException or a null response body sets it to false.
     */
    public static boolean isCompleted = true;

    /**
     * Whole megabytes of the current body's length, truncated and recomputed on every read; it is
     * only passed into DownloadModel.
     */
    private int totalFileSize;
    /**
     * Running total, in kilobytes, of the files saved in the current list run.
     */
    private int totalFileListSize;

    public DownloadService()
    {
        super("Download Service");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // show the download notification and start the single or list download
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "mychannel_1")
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setAutoCancel(true);
        // Posted before any request is made. Every later update reuses id 0 and this builder, so
        // each one replaces the same notification.
        notificationManager.notify(0,notificationBuilder.build());

        // the callers that give a directory set isDesierdDirectory; it is cleared once used, so a
        // later call without one writes to the public Downloads directory
        if(!isListFile)
        {
            if (isDesierdDirectory) initDownload(url, inputDirectory); else initDownload(url);
        }
        else
        {
            if (isDesierdDirectory) initListDownloads(inputDirectory); else initListDownloads();
        }
        isDesierdDirectory = false;
    }

    private void initDownload(String singleUrl)
    {
        isCompleted = true;
        Call<ResponseBody> request = connectionApiService.downloadFile(singleUrl);
        String fileName = singleUrl.substring(singleUrl.lastIndexOf('/') + 1);
        // Built only to report its URI and measure its length; downloadFile builds the same path
        // again to write it.
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        default_download_file_uri = Uri.fromFile(outputFile);
        file_download_name = fileName;
        try
        {
            // execute() blocks this worker thread. body() is null for a non-2xx response, which
            // downloadFile treats as failure without throwing.
            downloadFile(request.execute().body(),fileName);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // On an I/O error the broadcast carries empty strings for URI, name and size, and
            // false for completion.
            isCompleted = false;
            Intent myIntent = new Intent("DEFUALT_DOWNLOAD_FILE_RECEIVER");
            myIntent.putExtra("default_download_file_uri", "");
            myIntent.putExtra("download_file_name", "");
            myIntent.putExtra("download_file_size", "");
            myIntent.putExtra("download_file_single_completed",isCompleted);
            sendBroadcast(myIntent);
            return;
        }
        // Reads the size from disk, so a missing file counts as 0. Integer division truncates,
        // e.g. 1,500 bytes gives 1 KB.
        int file_size_kilo_bytes = (int) (outputFile.length() / 1024);
        file_download_size = String.valueOf(file_size_kilo_bytes) + "  KB";
        Intent myIntent = new Intent("DEFUALT_DOWNLOAD_FILE_RECEIVER");
        myIntent.putExtra("default_download_file_uri", default_download_file_uri.toString());
        myIntent.putExtra("download_file_name", file_download_name);
        myIntent.putExtra("download_file_size", file_download_size);
        // downloadFile clears isCompleted on a null body. The broadcast then still carries this
        // file's name, URI and measured size, with completion false.
        if (isCompleted) {
            myIntent.putExtra("download_file_single_completed", true);
        } else {
            myIntent.putExtra("download_file_single_completed", false);
        }
        sendBroadcast(myIntent);
    }

    /**
     * Same flow as the one-argument overload, but the file is placed in the given directory. Both
     * overloads build the URI from the same path that downloadFile writes to.
     */
    private void initDownload(String singleUrl, File directory)
    {
        isCompleted = true;
        Call<ResponseBody> request = connectionApiService.downloadFile(singleUrl);
        String fileName = singleUrl.substring(singleUrl.lastIndexOf('/') + 1);
        File outputFile = new File(directory, fileName);
        default_download_file_uri = Uri.fromFile(outputFile);
        file_download_name = fileName;
        try
        {
            downloadFile(request.execute().body(),fileName, directory);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            isCompleted = false;
            Intent myIntent = new Intent("DEFUALT_DOWNLOAD_FILE_RECEIVER");
            myIntent.putExtra("default_download_file_uri", "");
            myIntent.putExtra("download_file_name", "");
            myIntent.putExtra("download_file_size", "");
            myIntent.putExtra("download_file_single_completed",isCompleted);
            sendBroadcast(myIntent);
            return;
        }
        int file_size_kilo_bytes = (int) (outputFile.length() / 1024);
        file_download_size = String.valueOf(file_size_kilo_bytes) + "  KB";
        Intent myIntent = new Intent("DEFUALT_DOWNLOAD_FILE_RECEIVER");
        myIntent.putExtra("default_download_file_uri", default_download_file_uri.toString());
        myIntent.putExtra("download_file_name", file_download_name);
        myIntent.putExtra("download_file_size", file_download_size);
        if (isCompleted) {
            myIntent.putExtra("download_file_single_completed", true);
        } else {
            myIntent.putExtra("download_file_single_completed", false);
        }
        sendBroadcast(myIntent);
    }

    /**
     * Downloads every URL in urlList into public Downloads, one after another, collecting the
     * names and URIs of the files whose request did not throw.
     */
    private void initListDownloads()
    {
        isCompleted = true;
        default_download_list_file_uris = new ArrayList<>();
        file_list_download_names = new ArrayList<>();
        file_download_size_list = "";
        totalFileListSize = 0;
        for(String item : urlList)
        {   // get the request Url and initialize Download
            String fileName = item.substring(item.lastIndexOf('/') + 1);
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            default_download_file_uri = Uri.fromFile(outputFile);
            Call<ResponseBody> request = connectionApiService.downloadFile(item);
            try
            {
                downloadFile(request.execute().body(),fileName);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                // A failure marks the whole run incomplete. The flag is not reset per item, so the
                // run still ends with completion false even if later files succeed.
                isCompleted = false;
                // Each failing item sends its own broadcast with empty lists before the loop moves
                // on. A receiver may therefore get several failure broadcasts followed by the
                // final summary.
                Intent myIntent = new Intent("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER");
                ArrayList<String> uriStringList = new ArrayList<>();
                myIntent.putStringArrayListExtra("download_file_uri_list", uriStringList);
                myIntent.putStringArrayListExtra("download_file_name_list", new ArrayList<>());
                myIntent.putExtra("download_file_size_list", "");
                myIntent.putExtra("download_file_list_completed",isCompleted);
                sendBroadcast(myIntent);
                continue;
            }
            // A null body does not throw, so such an item is still listed here, and its on-disk
            // length (0 if the file is absent) is added.
            file_list_download_names.add(fileName);
            default_download_list_file_uris.add(default_download_file_uri);
            int file_size_kilo_bytes = (int) (outputFile.length() / 1024);
            // Sums the truncated kilobytes of each file, e.g. files of 1,500 and 2,600 bytes add 1
            // + 2 = 3 KB, although together they make 4,100 bytes, or 4 KB.
            totalFileListSize = totalFileListSize + file_size_kilo_bytes;
        }
        // Cleared so the next intent runs in single mode unless the caller sets the flag again.
        isListFile = false;
        Intent myIntent = new Intent("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER");
        // Each Uri is converted to a String because the extra is sent as a string array list.
        ArrayList<String> uriStringList = new ArrayList<>();
        for(Uri item : default_download_list_file_uris)
        {
            uriStringList.add(item.toString());
        }
        myIntent.putStringArrayListExtra("download_file_uri_list", uriStringList);
        myIntent.putStringArrayListExtra("download_file_name_list", file_list_download_names);
        myIntent.putExtra("download_file_size_list", String.valueOf(totalFileListSize) + "  KB");
        if (isCompleted) {
            myIntent.putExtra("download_file_list_completed", true);
        } else {
            myIntent.putExtra("download_file_list_completed", false);
        }
        sendBroadcast(myIntent);
    }

    /**
     * Directory variant of the list download. It works the same way, except that each file is
     * written to and measured in the given directory.
     */
    private void initListDownloads(File directory)
    {
        isCompleted = true;
        default_download_list_file_uris = new ArrayList<>();
        file_list_download_names = new ArrayList<>();
        file_download_size_list = "";
        totalFileListSize = 0;
        for(String item : urlList)
        {   // get the request Url and initialize Download
            String fileName = item.substring(item.lastIndexOf('/') + 1);
            File outputFile = new File(directory, fileName);
            default_download_file_uri = Uri.fromFile(outputFile);
            Call<ResponseBody> request = connectionApiService.downloadFile(item);
            try
            {
                downloadFile(request.execute().body(),fileName, directory);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                isCompleted = false;
                Intent myIntent = new Intent("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER");
                ArrayList<String> uriStringList = new ArrayList<>();
                myIntent.putStringArrayListExtra("download_file_uri_list", uriStringList);
                myIntent.putStringArrayListExtra("download_file_name_list", new ArrayList<>());
                myIntent.putExtra("download_file_size_list", "");
                myIntent.putExtra("download_file_list_completed",isCompleted);
                sendBroadcast(myIntent);
                continue;
            }
            file_list_download_names.add(fileName);
            default_download_list_file_uris.add(default_download_file_uri);
            int file_size_kilo_bytes = (int) (outputFile.length() / 1024);
            totalFileListSize = totalFileListSize + file_size_kilo_bytes;
        }
        isListFile = false;
        Intent myIntent = new Intent("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER");
        ArrayList<String> uriStringList = new ArrayList<>();
        for(Uri item : default_download_list_file_uris)
        {
            uriStringList.add(item.toString());
        }
        myIntent.putStringArrayListExtra("download_file_uri_list", uriStringList);
        myIntent.putStringArrayListExtra("download_file_name_list", file_list_download_names);
        myIntent.putExtra("download_file_size_list", String.valueOf(totalFileListSize) + "  KB");
        if (isCompleted) {
            myIntent.putExtra("download_file_list_completed", true);
        } else {
            myIntent.putExtra("download_file_list_completed", false);
        }
        sendBroadcast(myIntent);
    }

    /**
     * Copies the body to public Downloads in 4 KB reads through an 8 KB buffered stream. It
     * returns normally whether or not a body was present; only stream and file errors propagate as
     * IOException.
     */
    private void downloadFile(ResponseBody body, String fileName) throws IOException
    {
        int count;
        byte data[] = new byte[1024 * 4];
        if (body != null)
        {
            // contentLength() is -1 when the server sends no length; progress then stays 0 and the
            // total size works out to 0 MB.
            long fileSize = body.contentLength();
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // FileOutputStream creates the file, or truncates an existing file with the same name.
            OutputStream output = new FileOutputStream(outputFile);
            long total = 0;
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1)
            {
                total += count;
                // Example: a 5,000,000-byte body gives a total of 4 MB (4.77 truncated). After
                // 3,000,000 bytes, current rounds 2.86 to 3, and progress is 300,000,000 /
                // 5,000,000 = 60.
                totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
                double current = Math.round(total / (Math.pow(1024, 2)));
                // total * 100 is computed as a long, so it does not overflow before the division
                // for large files.
                int progress = fileSize > 0 ? (int) ((total * 100) / fileSize) : 0;
                long currentTime = System.currentTimeMillis() - startTime;
                DownloadModel download = new DownloadModel();
                download.setTotalFileSize(totalFileSize);
                // update the progress notification at most once per second
                if (currentTime > 1000 * timeCount)
                {
                    download.setCurrentFileSize((int) current);
                    download.setProgress(progress);
                    sendNotification(download);
                    // The threshold advances one second per update rather than jumping to the
                    // elapsed time. After a read that stalls for several seconds, each following
                    // read sends an update until timeCount catches up.
                    timeCount++;
                }
                output.write(data, 0, count);
            }
            // Shows the final text before the output is flushed and closed. onDownloadComplete
            // reads isCompleted, which an earlier list failure may already have set to false.
            onDownloadComplete();
            output.flush();
            output.close();
            bis.close();
            return;
        }
        // no body: the server refused the file, so the download has failed
        isCompleted = false;
        // Cancelling before re-notifying makes the failure text replace any progress bar shown
        // under id 0.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0,0,false);
        notificationBuilder.setContentText("Download Failed!!!");
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Same copy loop as the two-argument overload, but it writes into the given directory instead
     * of public Downloads.
     */
    private void downloadFile(ResponseBody body, String fileName, File directory) throws IOException
    {
        int count;
        byte data[] = new byte[1024 * 4];
        if (body != null)
        {
            long fileSize = body.contentLength();
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
            File outputFile = new File(directory, fileName);
            OutputStream output = new FileOutputStream(outputFile);
            long total = 0;
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1)
            {
                total += count;
                totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
                double current = Math.round(total / (Math.pow(1024, 2)));
                int progress = fileSize > 0 ? (int) ((total * 100) / fileSize) : 0;
                long currentTime = System.currentTimeMillis() - startTime;
                DownloadModel download = new DownloadModel();
                download.setTotalFileSize(totalFileSize);
                // update the progress notification at most once per second
                if (currentTime > 1000 * timeCount)
                {
                    download.setCurrentFileSize((int) current);
                    download.setProgress(progress);
                    sendNotification(download);
                    timeCount++;
                }
                output.write(data, 0, count);
            }
            onDownloadComplete();
            output.flush();
            output.close();
            bis.close();
            return;
        }
        // no body: the server refused the file, so the download has failed
        isCompleted = false;
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0,0,false);
        notificationBuilder.setContentText("Download Failed!!!");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendNotification(DownloadModel download)
    {
        // Shows a determinate bar out of 100, fed with the integer percentage from the copy loop.
        notificationBuilder.setProgress(100, download.getProgress(),false);
        notificationBuilder.setContentText("Downloading file... ");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadComplete()
    {
        // setProgress(0, 0, false) removes the bar, so only the completion text remains.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0,0,false);

        if(isCompleted)
        {
            notificationBuilder.setContentText("File Downloaded");
        }
        else
        {
            notificationBuilder.setContentText("Download Failed");
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Clears notification 0 when the user removes the app's task.
        notificationManager.cancel(0);
    }
}
