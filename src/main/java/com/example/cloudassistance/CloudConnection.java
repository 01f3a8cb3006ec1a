/*
 * Wraps a cloud file and data service: it lists files and data rows through Retrofit calls, and
 * starts DownloadService to fetch files by link. Each list call reads the API key and a
 * Base64-stored session key from the cloudsp preferences and sends them with the request. It
 * reports back through a listener. A 406 reply runs CloudAuthentication, and if that returns a
 * session key the same call is sent again. Download calls check storage permission, then pass
 * their work to DownloadService through its static fields before starting it.
 */
package com.example.cloudassistance;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.example.cloudassistance.AuthUtils.AuthCompleteListener;
import com.example.cloudassistance.ConenctionUtils.ConnectionApiService;
import com.example.cloudassistance.ConenctionUtils.ConnectionServiceGenerator;
import com.example.cloudassistance.ConenctionUtils.DownloadService;
import com.example.cloudassistance.ConenctionUtils.GetDataCompleteListener;
import com.example.cloudassistance.ConenctionUtils.GetFilesCompleteListener;
import com.example.cloudassistance.model.File;
import com.example.cloudassistance.model.GetDataRequestBody;
import com.example.cloudassistance.model.GetDataResponseBody;
import com.example.cloudassistance.model.GetFilesRequestBody;
import com.example.cloudassistance.model.GetFilesResponseBody;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One shared instance, got through getInstance, holds the context it was first created with. It
 * also holds one Retrofit service, built once in the constructor, which every request reuses and
 * which is handed to DownloadService.
 */
public class CloudConnection {

    public static final String DOWNLOAD_FILE_NAME_KEY = "download_file_name";
    public static final String DOWNLOAD_FILE_URI_KEY = "default_download_file_uri";
    public static final String DOWNLOAD_FILE_SIZE_KEY = "download_file_size";
    public static final String DOWNLOAD_SINGLE_FILE_COMPLETED = "download_file_single_completed";
    public static final String DOWNLOAD_LIST_FILES_NAMES_KEY = "download_file_name_list";
    public static final String DOWNLOAD_LIST_FILES_URIS_KEY = "download_file_uri_list";
    public static final String DOWNLOAD_LIST_FILES_SIZE_KEY = "download_file_size_list";
    public static final String DOWNLOAD_LIST_COMPLETED = "download_file_list_completed";
    /**
     * Id of the notification channel the constructor registers on Android 8.0 and above.
     */
    public static final String CHANNEL_ID = "mychannel_1";
    private static final String TAG = "CloudAuthentication";

    /**
     * Created lazily by getInstance and never replaced afterwards, so every caller shares its
     * context and its Retrofit service.
     */
    private static CloudConnection instance;
    /**
     * The context passed to the first getInstance call; used for system services, preferences,
     * toasts and starting DownloadService.
     */
    private Context context;

    /**
     * Built once by ConnectionServiceGenerator; it is also copied into DownloadService before each
     * download starts.
     */
    private ConnectionApiService connectionApiService;


    /**
     * Private so that instances come only from getInstance.
     */
    private CloudConnection(Context mContext) {
        // The Retrofit service is created here once, so every later request goes through the same
        // instance.
        connectionApiService= ConnectionServiceGenerator.createService(ConnectionApiService.class);
        this.context=mContext;
        // NotificationChannel exists only from API 26 (O), so the block is skipped on older
        // versions. Creating a channel whose id is already registered does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "channel_1";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

        }
    }
    /**
     * Double-checked: the unsynchronized test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one. The
     * context argument only matters on the first call; later calls return the existing instance
     * and ignore theirs.
     */
    public static CloudConnection getInstance(Context mContext){
        if (instance ==null){
            synchronized (CloudConnection.class){
                if (instance ==null){
                    instance = new CloudConnection(mContext);
                }
            }
        }
        return instance ;
    }

    /**
     * Returns true when there is an active network that is connected or still connecting. With no
     * active network, getActiveNetworkInfo gives null and the method returns false. Every public
     * call here checks this before doing anything else.
     */
    private boolean internetCheck() {
        //CHECK IF CONNECTED
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    /**
     * Fetches one page of files: pageIndex and pageCount go into the request body, and the
     * listener gets the files, an error text and the page count. On success the error text is
     * always empty. On every failure path the list is empty and the page count is 0.
     */
    public void getFilesFromCloud(final Integer pageIndex, final Integer pageCount,  GetFilesCompleteListener listener) {
        if (internetCheck()) {
            // Captured by the callback below and filled there; this is the list the listener
            // receives on success.
            final List<File> fileList = new ArrayList<>();
            // Both keys are read afresh on every call, so a retry after authentication reads them
            // again rather than reusing these values; a missing key gives the default passed here.
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            final String apiKey = sp.getString("akey", "");
            String sessionKey = sp.getString("skey", "");
            try {
                //decode session key
                byte[] data = Base64.decode(sessionKey, Base64.DEFAULT);
                // The stored value is Base64 text; the decoded bytes are read as UTF-8 to get the
                // key sent with the request. The catch only covers an unknown charset name, and
                // UTF-8 is always available on Android.
                sessionKey = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The third argument is an empty string here; getNewFilesFromCloud uses the longer
            // constructor to add the last date.
            GetFilesRequestBody requestBody = new GetFilesRequestBody(pageIndex, pageCount, "");
            Call<GetFilesResponseBody> call = connectionApiService.getFiles(requestBody, apiKey, sessionKey);
            // enqueue runs the request off the calling thread and returns at once. On Android,
            // Retrofit delivers onResponse and onFailure on the main thread, so the listener and
            // any dialog or toast calls run there.
            call.enqueue(new Callback<GetFilesResponseBody>() {
                @Override
                public void onResponse(Call<GetFilesResponseBody> call, Response<GetFilesResponseBody> response) {
                    // isSuccessful means a 2xx status. Any other code lands in the else branch,
                    // where 406 is handled by authenticating again.
                    if (response.isSuccessful()) {
                        for (File item : response.body().getFiles()) {
                            // Status 0 marks a file as deleted, and any other value, for example
                            // 1, marks it as not deleted. Every file is kept in the list either
                            // way, so callers filter on the deleted flag.
                            if (item.getStatus() == 0) {
                                item.setDeleted(true);
                            } else {
                                item.setDeleted(false);
                            }
                            fileList.add(item);
                        }
                        // Called on every successful page, even one with no files, and before the
                        // listener runs.
                        response.body().saveLastDate(context);
                        // This overload always passes an empty error text on success, unlike the
                        // ProgressDialog overload, which passes the reply's error list.
                        listener.onGetFilesComplete(fileList, "",response.body().getMaxPages());

                    } else {
                        // 406 starts authentication with the stored API key, and only after it
                        // completes is the request sent again. The listener therefore hears back
                        // only after at least two round trips in this case.
                        if (response.code() == 406) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(context, apiKey);
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String error) {
                                    // Re-issues the same request once authentication succeeds,
                                    // passing the original listener on; a failed authentication
                                    // ends the request with its error.
                                    if (!SessionKey.isEmpty()) {
                                        getFilesFromCloud(pageIndex, pageCount,  listener);
                                    } else {
                                        listener.onGetFilesComplete(new ArrayList<File>(), error, 0);
                                    }
                                }
                            });
                        } else {
                            // Any other error status gets a fixed error text, an empty list and 0
                            // pages; the reply's error body is not read here.
                            listener.onGetFilesComplete(new ArrayList<File>(), "do Authentication again failed",0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetFilesResponseBody> call, Throwable t) {
                    // Reached when no reply arrives or an exception occurs while building the
                    // request or reading the reply; the listener gets the general error text.
                    listener.onGetFilesComplete(new ArrayList<File>(), "Unexpected Error!!! Try Later...",0);
                }
            });
        } else {
            // Offline, the toast is the only outcome: the listener is not called, so a caller
            // waiting on it gets no reply.
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request as the three-argument overload, but shows the given ProgressDialog
     * while it runs. The dialog is dismissed on success, on an error reply and on failure. It is
     * shown only after the network check passes, so it never appears offline.
     */
    public void getFilesFromCloud(final Integer pageIndex, final Integer pageCount,  GetFilesCompleteListener listener, final ProgressDialog progressDialog) {
        if (internetCheck()) {

            // Made non-cancelable so the user cannot close it by tapping outside or pressing back
            // while the request runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            final List<File> fileList = new ArrayList<>();
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            final String apiKey = sp.getString("akey", "");
            String sessionKey = sp.getString("skey", "");
            try {
                //decode session key
                byte[] data = Base64.decode(sessionKey, Base64.DEFAULT);
                sessionKey = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            GetFilesRequestBody requestBody = new GetFilesRequestBody(pageIndex, pageCount, "");
            Call<GetFilesResponseBody> call = connectionApiService.getFiles(requestBody, apiKey, sessionKey);
            call.enqueue(new Callback<GetFilesResponseBody>() {
                @Override
                public void onResponse(Call<GetFilesResponseBody> call, Response<GetFilesResponseBody> response) {
                    if (response.isSuccessful()) {
                        for (File item : response.body().getFiles()) {
                            if (item.getStatus() == 0) {
                                item.setDeleted(true);
                            } else {
                                item.setDeleted(false);
                            }
                            fileList.add(item);
                        }
                        response.body().saveLastDate(context);
                        // Here the error text is the reply's error list rather than an empty
                        // string, so the listener sees whatever errors the reply holds.
                        listener.onGetFilesComplete(fileList, response.body().getErrorList(),response.body().getMaxPages());
                        // Dismissed after the listener runs; isShowing guards against dismissing a
                        // dialog that is already closed.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } else {
                        // An error reply also closes the dialog and is handled as in the
                        // three-argument overload.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response.code() == 406) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(context, apiKey);
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String error) {
                                    if (!SessionKey.isEmpty()) {
                                        // The retry passes the same dialog, which is shown again
                                        // while the repeated request runs, since it was dismissed
                                        // above.
                                        getFilesFromCloud(pageIndex, pageCount,  listener, progressDialog);
                                    } else {
                                        listener.onGetFilesComplete(new ArrayList<File>(), error, 0);
                                    }
                                }
                            });
                        } else {
                            listener.onGetFilesComplete(new ArrayList<File>(), "do Authentication again failed",0);
                        }
                    }
                }


                @Override
                public void onFailure(Call<GetFilesResponseBody> call, Throwable t) {
                    // Dismissed before the listener runs, unlike the success path, where the
                    // listener runs first.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    listener.onGetFilesComplete(new ArrayList<File>(), "Unexpected Error!!! Try Later...",0);

                }
            });
        } else {
            // As in the other overload, the listener is not called offline, and the dialog was
            // never shown.
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches files changed since the stored last date. On success the listener gets the files, an
     * empty error text and the page count. Errors are reported as in getFilesFromCloud, and
     * offline the listener is never called.
     */
    public void getNewFilesFromCloud(final Integer pageIndex, final Integer pageCount,  GetFilesCompleteListener listener) {
        if (internetCheck()) {
            final List<File> fileList = new ArrayList<>();
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            final String apiKey = sp.getString("akey", "");
            String sessionKey = sp.getString("skey", "");
            try {
                //decode session key
                byte[] data = Base64.decode(sessionKey, Base64.DEFAULT);
                sessionKey = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The last date is kept in a separate preferences file, cloudspindex, under lastDate;
            // when none is stored, the default given here is sent.
            SharedPreferences spIndex = context.getApplicationContext().getSharedPreferences("cloudspindex", Context.MODE_PRIVATE);
            String lastDate = spIndex.getString("lastDate", "");
            // The six-argument body adds the last date as its fourth value; the other added values
            // are empty strings.
            GetFilesRequestBody requestBody = new GetFilesRequestBody(pageIndex, pageCount, "", lastDate,"","");
            Call<GetFilesResponseBody> call = connectionApiService.getFiles(requestBody, apiKey, sessionKey);
            call.enqueue(new Callback<GetFilesResponseBody>() {
                @Override
                public void onResponse(Call<GetFilesResponseBody> call, Response<GetFilesResponseBody> response) {
                    if (response.isSuccessful()) {
                        for (File item : response.body().getFiles()) {
                            fileList.add(item);
                        }
                        // An empty reply only logs a line and skips saveLastDate. A non-empty one
                        // marks each file deleted when its status is 0, as in getFilesFromCloud,
                        // then calls saveLastDate.
                        if(fileList.size()==0){
                            Log.d("okhttp", "No new File");
                        }else {
                            for (File item : fileList) {
                                if (item.getStatus() == 0) {
                                    item.setDeleted(true);
                                } else {
                                    item.setDeleted(false);
                                }
                            }
                            response.body().saveLastDate(context);
                        }

                        // Called in both cases; an empty list means the server returned no newer
                        // files.
                        listener.onGetFilesComplete(fileList, "",response.body().getMaxPages());
                    } else {
                        if (response.code() == 406) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(context, apiKey);
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String errorList) {
                                    // Re-issues the request once authentication succeeds; a failed
                                    // authentication ends it with its error.
                                    if (!SessionKey.isEmpty()) {
                                        getNewFilesFromCloud(pageIndex, pageCount,  listener);
                                    } else {
                                        listener.onGetFilesComplete(new ArrayList<File>(), errorList, 0);
                                    }
                                }
                            });
                        } else {
                            // Any error other than 406 ends with an empty list, an error text and
                            // 0 pages, as in getFilesFromCloud.
                            listener.onGetFilesComplete(new ArrayList<File>(), "do Authentication again failed",0);
                        }
                    }
                }


                @Override
                public void onFailure(Call<GetFilesResponseBody> call, Throwable t) {
                    listener.onGetFilesComplete(new ArrayList<File>(), "Unexpected Error!!! Try Later...",0);
                }
            });
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts DownloadService for one file's download link. On Android 6.0 (M) and above,
     * WRITE_EXTERNAL_STORAGE must already be granted; this method only checks it and does not ask
     * for it. Below M the permission comes with install, so the service is started directly.
     */
    public void downloadFileFromCloud(File file) {
        if (internetCheck()) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    // The service gets its work through static fields set before startService, and
                    // the Intent carries no extras. These assignments must therefore come before
                    // the start call.
                    DownloadService.url = file.getDownloadLink();
                    // The service is handed this class's Retrofit service for the download
                    // request.
                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);

                } else {
                    // A missing permission only shows a toast: no static field is set and the
                    // service is not started.
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                DownloadService.url = file.getDownloadLink();
                DownloadService.connectionApiService=connectionApiService;
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            // No download is attempted offline, and the static fields keep whatever values they
            // had.
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Works as downloadFileFromCloud(File), but also hands DownloadService a target directory.
     */
    public void downloadFileFromCloud(File file, java.io.File directory) {
        if (internetCheck()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    DownloadService.url = file.getDownloadLink();
                    DownloadService.connectionApiService=connectionApiService;

                    //set direction
                    DownloadService.inputDirectory = directory;
                    // inputDirectory and the isDesierdDirectory flag are set together whenever a
                    // directory is given.
                    DownloadService.isDesierdDirectory=true;

                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                DownloadService.url = file.getDownloadLink();
                DownloadService.connectionApiService=connectionApiService;

                //set direction
                DownloadService.inputDirectory = directory;
                DownloadService.isDesierdDirectory=true;

                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Starts one DownloadService run for several files. Each file's download link is collected, in
     * list order, into a new list, which is set as urlList with isListFile set to true. An empty
     * list still starts the service, with an empty urlList.
     */
    public void downloadListOfFilesFromCloud(List<File> files) {
        if (internetCheck()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    List<String> urls = new ArrayList<>();
                    for(File item:files) {
                        urls.add(item.getDownloadLink());
                    }
                    DownloadService.isListFile = true;
                    DownloadService.urlList = urls;
                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                List<String> urls = new ArrayList<>();
                for(File item:files) {
                    urls.add(item.getDownloadLink());
                }
                DownloadService.isListFile = true;
                DownloadService.urlList = urls;
                DownloadService.connectionApiService=connectionApiService;
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Works as downloadListOfFilesFromCloud(List), plus the target directory and its flag.
     */
    public void downloadListOfFilesFromCloud(List<File> files, java.io.File directory) {
        if (internetCheck()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    List<String> urls = new ArrayList<>();
                    for(File item:files) {
                        urls.add(item.getDownloadLink());
                    }
                    DownloadService.isListFile = true;
                    DownloadService.urlList = urls;
                    //set direction
                    DownloadService.inputDirectory = directory;
                    DownloadService.isDesierdDirectory=true;

                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                List<String> urls = new ArrayList<>();
                for(File item:files) {
                    urls.add(item.getDownloadLink());
                }

                // All assignments happen before startService, so their order among themselves does
                // not affect what the started service is given.
                DownloadService.isListFile = true;
                DownloadService.urlList = urls;
                DownloadService.connectionApiService=connectionApiService;

                //set direction
                DownloadService.inputDirectory = directory;
                DownloadService.isDesierdDirectory=true;

                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Works like downloadFileFromCloud(File) but takes the link directly, for callers that hold a
     * URL rather than a File model.
     */
    public void downloadFileFromCloudByURL(String downloadLink) {
        if (internetCheck()) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    DownloadService.url = downloadLink;
                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                DownloadService.url = downloadLink;
                DownloadService.connectionApiService=connectionApiService;
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * URL form of the single download with a target directory; the permission and network checks
     * are the same.
     */
    public void downloadFileFromCloudByURL(String downloadLink, java.io.File directory) {
        if (internetCheck()) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    DownloadService.url = downloadLink;
                    DownloadService.connectionApiService=connectionApiService;
                    //set direction
                    DownloadService.inputDirectory = directory;
                    DownloadService.isDesierdDirectory=true;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                DownloadService.url = downloadLink;
                DownloadService.connectionApiService=connectionApiService;
                //set direction
                DownloadService.inputDirectory = directory;
                DownloadService.isDesierdDirectory=true;

                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Copies urlList into a new list before handing it to DownloadService, so later changes the
     * caller makes to its own list do not reach the service's urlList.
     */
    public void downloadListOfFilesFromCloudByURL(List<String> urlList) {
        if (internetCheck()) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    List<String> urls = new ArrayList<>();
                    for(String item:urlList) {
                        urls.add(item);
                    }
                    DownloadService.isListFile = true;
                    DownloadService.urlList = urls;
                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                List<String> urls = new ArrayList<>();
                for(String item:urlList) {
                    urls.add(item);
                }
                DownloadService.isListFile = true;
                DownloadService.urlList = urls;
                DownloadService.connectionApiService=connectionApiService;
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * URL-list form with a target directory; the copy, the flags and the permission check follow
     * the other list methods.
     */
    public void downloadListOfFilesFromCloudByURL(List<String> urlList, java.io.File directory) {
        if (internetCheck()) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (result == PackageManager.PERMISSION_GRANTED) {
                    List<String> urls = new ArrayList<>();
                    for(String item:urlList) {
                        urls.add(item);
                    }
                    DownloadService.isListFile = true;
                    DownloadService.urlList = urls;
                    //set direction
                    DownloadService.inputDirectory = directory;
                    DownloadService.isDesierdDirectory=true;

                    DownloadService.connectionApiService=connectionApiService;
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "No Write Storage Permission", Toast.LENGTH_SHORT).show();
                }
            } else {
                List<String> urls = new ArrayList<>();
                for(String item:urlList) {
                    urls.add(item);
                }

                DownloadService.isListFile = true;
                DownloadService.urlList = urls;
                //set direction
                DownloadService.inputDirectory = directory;
                DownloadService.isDesierdDirectory=true;

                DownloadService.connectionApiService=connectionApiService;
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches one page of rows from the collection named by collectionId, passing the rows on as
     * plain Objects. On success the listener gets the rows and an empty error text; otherwise it
     * gets an empty list and an error text. Offline, the listener is never called.
     */
    public void getDatasFromCloud(final Integer pageIndex, final Integer pageCount, final String collectionId, GetDataCompleteListener listener) {
        if (internetCheck()) {
            final List<Object> dataList = new ArrayList<>();
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            final String apiKey = sp.getString("akey", "");
            String sessionKey = sp.getString("skey", "");

            try {
                //decode session key
                byte[] data = Base64.decode(sessionKey, Base64.DEFAULT);
                sessionKey = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // pageIndex, pageCount and collectionId are the only values set here; the four empty
            // strings fill the fields between them.
            GetDataRequestBody requestBody = new GetDataRequestBody(pageIndex, pageCount, "", "", "", "", collectionId);
            Call<GetDataResponseBody> call = connectionApiService.getDatas(requestBody, apiKey, sessionKey);
            call.enqueue(new Callback<GetDataResponseBody>() {
                @Override
                public void onResponse(Call<GetDataResponseBody> call, Response<GetDataResponseBody> response) {
                    if (response.isSuccessful()) {
                        // savefileId runs before the rows are copied, on every successful reply,
                        // even an empty one. getNewDatasFromCloud instead skips it when no rows
                        // came back.
                        response.body().savefileId(context);
                        for (Object item : response.body().getRows()) {
                            dataList.add(item);
                        }
                        listener.onGetDatasComplete(dataList, "");

                    } else {
                        if (response.code() == 406) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(context, apiKey);
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String errorList) {
                                    // Re-issues the request once authentication succeeds; a failed
                                    // authentication ends it with its error.
                                    if (!SessionKey.isEmpty()) {
                                        getDatasFromCloud(pageIndex, pageCount, collectionId, listener);
                                    } else {
                                        listener.onGetDatasComplete(new ArrayList<>(), errorList);
                                    }
                                }
                            });
                        } else {
                            // The error text for the listener is taken from the error body,
                            // since body() is null for an unsuccessful reply; an empty error body
                            // gives the general text.
                            GetDataResponseBody errorBody = new Gson().fromJson(response.errorBody().charStream(), GetDataResponseBody.class);
                            listener.onGetDatasComplete(new ArrayList<>(), errorBody != null ? errorBody.getErrorList() : "Unexpected Error!!! Try Later...");
                        }

                    }
                }

                @Override
                public void onFailure(Call<GetDataResponseBody> call, Throwable t) {
                    // No reply or a request exception gives the general error text and an empty
                    // list.
                    listener.onGetDatasComplete(new ArrayList<>(), "Unexpected Error!!! Try Later...");
                }
            });
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches rows for a collection using the stored data index, which goes in as the third body
     * value where getDatasFromCloud sends an empty string. Results and errors reach the listener
     * as in getDatasFromCloud.
     */
    public void getNewDatasFromCloud(final Integer pageIndex, final Integer pageCount, final String collectionId, GetDataCompleteListener listener) {
        if (internetCheck()) {
            final List<Object> dataList = new ArrayList<>();
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("cloudsp", Context.MODE_PRIVATE);
            final String apiKey = sp.getString("akey", "");
            String sessionKey = sp.getString("skey", "");

            try {
                //decode session key
                byte[] data = Base64.decode(sessionKey, Base64.DEFAULT);
                sessionKey = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The index lives in its own preferences file, clouddataindex, under dataindex; with
            // none stored, the default given here is sent.
            SharedPreferences spIndex = context.getApplicationContext().getSharedPreferences("clouddataindex", Context.MODE_PRIVATE);
            String dataId = spIndex.getString("dataindex", "");
            GetDataRequestBody requestBody = new GetDataRequestBody(pageIndex, pageCount, dataId, "", "", "", collectionId);
            Call<GetDataResponseBody> call = connectionApiService.getDatas(requestBody, apiKey, sessionKey);
            call.enqueue(new Callback<GetDataResponseBody>() {
                @Override
                public void onResponse(Call<GetDataResponseBody> call, Response<GetDataResponseBody> response) {
                    if (response.isSuccessful()) {
                        for (Object item : response.body().getRows()) {
                            dataList.add(item);
                        }
                        // With no rows, a toast is shown and savefileId is not called; savefileId
                        // runs only when at least one row came back.
                        if (dataList.size() == 0) {
                            Toast.makeText(context, "No new Data", Toast.LENGTH_SHORT).show();
                        } else {
                            response.body().savefileId(context);
                        }
                        // Called in both cases; an empty list means the reply held no rows.
                        listener.onGetDatasComplete(dataList, "");
                    } else {
                        if (response.code() == 406) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(context, apiKey);
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String errorList) {
                                    // Re-issues the request once authentication succeeds; a failed
                                    // authentication ends it with its error.
                                    if (!SessionKey.isEmpty()) {
                                        getNewDatasFromCloud(pageIndex, pageCount, collectionId, listener);
                                    } else {
                                        listener.onGetDatasComplete(new ArrayList<>(), errorList);
                                    }
                                }
                            });
                        } else {
                            // The error text is read from the error body, as in getDatasFromCloud,
                            // with the general text when the body parses to null.
                            GetDataResponseBody errorBody = new Gson().fromJson(response.errorBody().charStream(), GetDataResponseBody.class);
                            listener.onGetDatasComplete(new ArrayList<>(), errorBody != null ? errorBody.getErrorList() : "Unexpected Error!!! Try Later...");
                        }

                    }
                }

                @Override
                public void onFailure(Call<GetDataResponseBody> call, Throwable t) {
                    // No reply or a request exception gives the general error text and an empty
                    // list.
                    listener.onGetDatasComplete(new ArrayList<>(), "Unexpected Error!!! Try Later...");
                }
            });
        } else {
            Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();

        }
    }


}
