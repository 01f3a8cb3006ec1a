/*
 * Shows a one-column list of media entries cached in a local MyData database, keeps that database
 * in step with a CloudConnection file list, and downloads an entry before opening it in
 * PlayMediaActivity. onCreate shows a blocking progress dialog and calls getDataFromServer. That
 * method does one of three things: loads everything from the cloud on first run, loads the stored
 * rows, or merges changes through getNewFile. Each path ends by reassigning the shared Collections
 * list that MainAdapter reads. Tapping a row either opens the player at once or starts a download
 * whose completion broadcast marks the row downloaded and opens the player. onResume reloads the
 * list, registers the two receivers that onStop unregisters, and picks which banner and buttons to
 * show from flags read off the Pandora singleton.
 */
package com.galvivo.NahjalBalagha;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.bumptech.glide.Glide;
import com.example.cloudassistance.CloudConnection;
import com.example.cloudassistance.ConenctionUtils.GetFilesCompleteListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovio.Banner.ad;
import com.prirovio.Pandora;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyList extends AppCompatActivity {
    public static final String TABLE_USER = "myUser_list";
    public static int SELECTED_POSITION = -1;
    ImageView manba;
    LinearLayout share;
    LinearLayout appBtn, adsBtn;
    RecyclerView listView;
    ad pandora_banner;
    private AppBrainBanner appBrain;
    private AdView mAdView;

    MyData myDb;
    private MyData db;
    /**
     * Rows on screen, loaded from the database by fillCollection or getAllData2. MainAdapter and
     * EditJasonDown index into it by position, so it is replaced rather than edited, and a new
     * adapter is set after each reload that should become visible.
     */
    public List<Sample> Collections;
    private ProgressDialog dialog;
    private InterstitialBuilder interstitialBuilder;
    /**
     * Folder under external storage named after the app, with a thumbnail subfolder; cached
     * thumbnails are looked up here by the last path segment of their URL.
     */
    File thumbnailDir;
    /**
     * Static preferences file "setting", holding the cloud file count under "size" and the
     * player-open counter under "ad".
     */
    public static SharedPreferences sp;
    ImageView appbrain_icon;
    private InterstitialAd mInterstitialAd;

    /**
     * Sends the share address from Pandora as plain text, with a subject from resources, through a
     * system chooser.
     */
    public void share(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = Pandora.get().get_ShareAddress();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.installl));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    protected void onResume() {
        // Rebuilds the database helper, the row list and the adapter on every resume, so flag
        // changes written to the database are reflected when the screen returns.
        refreshlist();
        // Registered on each resume and unregistered in onStop, so one registration is live while
        // the screen is visible.
        registerReceiver(downloadSingleFileRecevier, new IntentFilter("DEFUALT_DOWNLOAD_FILE_RECEIVER"));
        registerReceiver(downloadListOfFilesReceiver, new IntentFilter("DEFUALT_DOWNLOAD_LIST_FILES_RECEIVER"));
        // This only makes the share button visible; nothing here hides it again.
        if (Pandora.get().is_ShareAddress_Ready() && !Pandora.get().get_ShareAddress().equals(null)) {
            share.setVisibility(View.VISIBLE);
        }
        checkBtnAds();
        // Banner choice: with exchange ads on, an AdMob banner and interstitial are loaded and the
        // visible banner depends on the banner code. With exchange ads off but a positive banner
        // code, only the pandora_banner view is shown. With neither, nothing is loaded and
        // "No_Ads" is logged.
        if (Pandora.get().get_Banner_Code() > 0 || Pandora.get().showExchangeAds()) {
            if (Pandora.get().showExchangeAds()) {
                AdRequest adRequest = new AdRequest.Builder().
                        setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                mAdView.loadAd(adRequest);

                // A new interstitial is built on each resume. adsBtn and startAct read it only
                // when showExchangeAds is true, which is the same condition under which it is
                // created here.
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_banner));
                mInterstitialAd.loadAd(new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build());

                // reload the interstitial once it has been shown
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build());
                    }
                });
                // If the AdMob banner fails, the view falls back to pandora_banner when the banner
                // code is ready, and otherwise to the AppBrain banner and its icon.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (Pandora.get().is_Banner_Code_Ready()) {
                            mAdView.setVisibility(View.GONE);
                            pandora_banner.setVisibility(View.VISIBLE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        } else {
                            appBrain.setVisibility(View.VISIBLE);
                            appbrain_icon.setVisibility(View.VISIBLE);
                            pandora_banner.setVisibility(View.GONE);
                            mAdView.setVisibility(View.GONE);
                        }
                    }
                });
                // Example: code 1 shows pandora_banner. Code 2 with AdMob still loading shows the
                // AdMob view, and code 2 with AdMob not loading shows pandora_banner.
                if (Pandora.get().is_Banner_Code_Ready()) {
                    if (Pandora.get().get_Banner_Code() == 1) {
                        pandora_banner.setVisibility(View.VISIBLE);
                        mAdView.setVisibility(View.GONE);
                        appBrain.setVisibility(View.GONE);
                        appbrain_icon.setVisibility(View.GONE);
                    } else {
                        if (mAdView.isLoading()) {
                            mAdView.setVisibility(View.VISIBLE);
                            pandora_banner.setVisibility(View.GONE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        } else {
                            pandora_banner.setVisibility(View.VISIBLE);
                            mAdView.setVisibility(View.GONE);
                            appBrain.setVisibility(View.GONE);
                            appbrain_icon.setVisibility(View.GONE);
                        }
                    }
                } else {//admob
                    mAdView.setVisibility(View.VISIBLE);
                    pandora_banner.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                }
            } else {
                // Only pandora_banner is made visible here; the other banner views are hidden, not
                // reloaded.
                if (Pandora.get().get_Banner_Code() > 0) {//pandora
                    pandora_banner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                }
            }
        } else {
            Log.i("checkAds", "No_Ads");
        }
        super.onResume();
    }


    /**
     * Creates a fresh MyData, reloads every row and sets a new adapter; the empty list assigned
     * first is replaced at once.
     */
    public void refreshlist() {
        Collections = new ArrayList<Sample>();
        myDb = new MyData(MyList.this);
        Collections = myDb.getAllData2();
        MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
        listView.setAdapter(imageGalleryAdapter);
    }

    /**
     * adsBtn tracks showExchangeAds exactly. appBtn is hidden when the applist code is 0 or less,
     * and otherwise is only ever shown, either now or by one of the delayed checks.
     */
    public void checkBtnAds() {
        if (Pandora.get().showExchangeAds()) {
            adsBtn.setVisibility(View.VISIBLE);
        } else {
            adsBtn.setVisibility(View.GONE);
        }

        if (Pandora.get().get_Applist_Code() > 0) {
            if (Pandora.get().is_ApplistStatus_Ready()) {
                if (Pandora.get().get_ApplistStatus()) {
                    appBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // If the applist status is not ready yet, it is checked once more after 4 seconds;
                // there is no further retry.
                int milliseconds = 4000;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (Pandora.get().is_ApplistStatus_Ready() && Pandora.get().get_ApplistStatus()) {
                            appBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }, milliseconds);
            }
            // A separate check after 20 seconds can still show appBtn through the special applist
            // flag, even when the normal applist status was false.
            int spac_milliseconds = 20000;
            Handler spac_handler = new Handler();
            spac_handler.postDelayed(new Runnable() {
                public void run() {
                    if (Pandora.get().is_SpacialApplist_Ready() && Pandora.get().get_spacialApplist()) {
                        appBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, spac_milliseconds);
        } else {
            appBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list);
        appBtn = findViewById(R.id.app);
        adsBtn = findViewById(R.id.ads);
        pandora_banner = findViewById(R.id.pandora_banner);
        appBrain = findViewById(R.id.appbrain);
        mAdView = findViewById(R.id.adView);
        appbrain_icon = findViewById(R.id.appbrain_icon);
        share = findViewById(R.id.share);
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        manba = findViewById(R.id.manba);
        manba.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RefrenceActivity.class);
                startActivity(i);

            }
        });

        ImageView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = getString(R.string.privacy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pandora.get().displayAppList();
            }
        });

        adsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when exchange ads are on. It shows the AdMob interstitial if loaded,
                // otherwise it preloads and shows an AppBrain interstitial for the HOME_SCREEN
                // slot.
                if (Pandora.get().get_Splash_Code() > 0 || Pandora.get().showExchangeAds()) {//admob
                    if (Pandora.get().showExchangeAds()) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.HOME_SCREEN).preload(MyList.this);
                            interstitialBuilder.show(MyList.this);
                        }
                    }
                }
            }
        });

        listView = findViewById(R.id.mylist);
        // A grid with span 1 lays rows out as a single column.
        listView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        myDb = new MyData(MyList.this);
        Collections = new ArrayList<Sample>();
        // -1 means no file count has been stored yet, which makes getDataFromServer do a full
        // cloud fetch instead of using the database.
        sizeFile = sp.getInt("size", -1);
        thumbnailDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/thumbnail/");
        if (!thumbnailDir.exists())
            thumbnailDir.mkdirs();

        // The dialog cannot be cancelled by the user; it is dismissed by the getDataFromServer
        // paths or by downloadSingleFileRecevier.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.waittt));
        dialog.setCancelable(false);
        dialog.show();
        getDataFromServer();
    }

    @Override
    public void onBackPressed() {
        // The end splash is skipped only when exchange ads are on and the splash code is 0 or
        // less; in every case the activity then handles back normally.
        if (Pandora.get().showExchangeAds()) {
            if (Pandora.get().get_Splash_Code() > 0) {
                Pandora.get().displayEndSplash();
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            Pandora.get().displayEndSplash();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the registerReceiver calls in onResume.
        super.onStop();
        Log.e("asd", "11");
        unregisterReceiver(downloadSingleFileRecevier);
        unregisterReceiver(downloadListOfFilesReceiver);
    }

    private CloudConnection connectionInstance;
    private List<com.example.cloudassistance.model.File> files = new ArrayList<>();
    int sizeFile = 0;

    /**
     * Offline, it shows whatever the database holds. Online with no stored count, it fetches the
     * whole list. Online with a stored count, it loads the database and either refetches (if
     * empty) or merges changes through getNewFile.
     */
    public void getDataFromServer() {
        if (isConnected()) {
            connectionInstance = CloudConnection.getInstance(this);
            // First run: every cloud file is inserted, the count is stored, and all thumbnails are
            // queued for download into thumbnailDir.
            if (sizeFile == -1) {
                connectionInstance.getFilesFromCloud(0, 0, new GetFilesCompleteListener() {

                    @Override
                    public void onGetFilesComplete(List<com.example.cloudassistance.model.File> fileList, String errorList, int maxpage) {
                        files = fileList;
                        Log.e("QWERT", fileList.size() + "");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Must run before the thumbnail loop, which reads Collections by index up
                        // to files.size(); Collections needs at least that many rows or get
                        // throws.
                        fillCollectionWithServer(files);
                        // Storing the count means later launches take the database branch instead
                        // of refetching everything.
                        sp.edit().putInt("size", files.size()).apply();
                        sizeFile = files.size();
                        ArrayList<String> thumbnails = new ArrayList<String>();
                        for (int i = 0; i < files.size(); i++) {
                            thumbnails.add(Collections.get(i).getThumbnail());
                        }
                        connectionInstance.downloadListOfFilesFromCloudByURL(thumbnails, thumbnailDir);
                        MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
                        listView.setAdapter(imageGalleryAdapter);
                    }
                });
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                fillCollection();
                // A count was stored but the database has no rows, so the full list is fetched
                // again; in this callback the thumbnail URLs are read from the cloud files
                // directly.
                if (Collections.size() == 0) {
                    connectionInstance.getFilesFromCloud(0, 0, new GetFilesCompleteListener() {

                        @Override
                        public void onGetFilesComplete(List<com.example.cloudassistance.model.File> fileList, String errorList, int maxpage) {
                            files = fileList;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ArrayList<String> thumbnails = new ArrayList<String>();
                            for (int i = 0; i < files.size(); i++) {
                                thumbnails.add(files.get(i).getThumbnail());
                            }
                            connectionInstance.downloadListOfFilesFromCloudByURL(thumbnails, thumbnailDir);
                            fillCollectionWithServer(files);
                            sp.edit().putInt("size", files.size()).apply();
                            sizeFile = files.size();
                            MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
                            listView.setAdapter(imageGalleryAdapter);
                        }
                    });
                    fillCollection();
                } else {
                    Log.e("QWERT", "nnnn");
                    // The database has rows: show them, then ask the cloud only for changed files.
                    fillCollection();
                    getNewFile();
                }
            }
        } else {
            // Offline: the dialog is closed and only rows already in the database are shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            fillCollection();
            MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
            listView.setAdapter(imageGalleryAdapter);
        }
    }

    /**
     * True while a network is connected or connecting; no active network gives null info and
     * returns false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Merges changed cloud files into the database by id. An unknown id that is not deleted is
     * added, a known id marked deleted is removed, and any other known id is edited.
     */
    public void getNewFile() {

        connectionInstance = CloudConnection.getInstance(this);
        connectionInstance.getNewFilesFromCloud(0, 0, new GetFilesCompleteListener() {

            @Override
            public void onGetFilesComplete(List<com.example.cloudassistance.model.File> newFiles, String errorList, int maxpage) {
                Log.e("KJH", "111--" + newFiles.size());
                // -1 means no matching row; it is reset to -1 after each file so the next search
                // starts clean.
                int index = -1;

                for (com.example.cloudassistance.model.File file : newFiles) {
                    Log.e("KJH", "111--" + file.getFileId() + "---" + file.getTitle());
                    try {
                        // Each add, edit or remove reloads Collections, so later files in the same
                        // batch are matched against the updated rows.
                        for (int i = 0; i < Collections.size(); i++) {
                            if (Collections.get(i).getId().equals(file.getFileId())) {
                                index = i;
                                break;
                            }
                        }
                        // Example: id "7" not in Collections and not deleted is inserted. The same
                        // id arriving with deleted set and no row is ignored.
                        if (index == -1) {
                            if (!file.isDeleted()) {
                                AddJason(file);
                            }
                            Log.e("KJH", "fff");
                            index = -1;
                        } else {
                            if (file.isDeleted()) {
                                Log.e("KJH", "222");
                                UpdatePosition = index;
                                RemoveJason(file.getFileId());
                            } else {
                                Log.e("KJH", "333");
                                UpdatePosition = index;
                                EditJason(file);
                            }
                            index = -1;
                        }
                    } catch (Exception e) {
                    }
                }
                // The adapter is rebuilt once, after the whole batch is merged.
                MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
                listView.setAdapter(imageGalleryAdapter);
            }
        });
    }

    /**
     * Inserts the row with downloaded flag "0" and fetches its thumbnail. Setting edit to 1 keeps
     * the single-file receiver from opening the player when that thumbnail download reports back;
     * the shown dialog is closed by that receiver.
     */
    public void AddJason(com.example.cloudassistance.model.File file) {
        edit = 1;

        myDb.insertData(file.getFileId(), "" + file.getTitle().toString(), file.getDownloadLink(), "" + file.getThumbnail(), "" + file.getDescription(), "0");
        connectionInstance.downloadFileFromCloudByURL(file.getThumbnail(), thumbnailDir);
        dialog.show();
        fillCollection();
    }

    int UpdatePosition;

    /**
     * Overwrites the row with the cloud values and resets its downloaded flag to "0", so an edited
     * entry has to be downloaded again before it opens directly.
     */
    public void EditJason(com.example.cloudassistance.model.File file) {
        edit = 1;
        connectionInstance.downloadFileFromCloudByURL(file.getThumbnail(), thumbnailDir);
        dialog.show();
        myDb.updateDB(file.getTitle().toString(), file.getDownloadLink(), file.getThumbnail(), file.getDescription(), "0", file.getFileId());
        fillCollection();

    }

    /**
     * Rewrites the row at pos with its own values but flag "1", which makes later taps open the
     * player without downloading and hides the row's download icon.
     */
    public void EditJasonDown(int pos) {
        myDb.updateDB(Collections.get(pos).getTitle(), Collections.get(pos).getLink(), Collections.get(pos).getThumbnail(), Collections.get(pos).getDesc(), "1", Collections.get(pos).getId());
        fillCollection();
    }

    /**
     * Deletes the row whose id is passed (getNewFile passes the file id), then reloads
     * Collections.
     */
    public void RemoveJason(String position) {
        myDb.delete(position);
        fillCollection();
    }

    /**
     * Inserts every cloud file with flag "0", then reloads Collections from the database so its
     * order and content match the stored rows.
     */
    public void fillCollectionWithServer(List<com.example.cloudassistance.model.File> file) {
        for (int i = 0; i < file.size(); i++) {
            myDb.insertData(file.get(i).getFileId(), "" + file.get(i).getTitle().toString(), file.get(i).getDownloadLink(), "" + file.get(i).getThumbnail(), "" + file.get(i).getDescription(), "0");
        }
        Collections = myDb.getAllData2();
    }

    public void fillCollection() {
        Collections = myDb.getAllData2();
    }

    /**
     * Example: "dir/sub/pic.png" gives "pic.png". A string with no slash is returned whole,
     * because lastIndexOf gives -1 and the substring starts at 0.
     */
    public String getFileNameFromDownloadLink(String downloadLink) {
        return downloadLink.substring(downloadLink.lastIndexOf('/') + 1);
    }

    /**
     * Download target for media files: the app-named folder on external storage, without the
     * thumbnail subfolder.
     */
    File audioDir;

    /**
     * A stored flag above 0 opens the player. Otherwise, when online, the media link is downloaded
     * into audioDir and the position is kept for the completion broadcast. Offline, only a toast
     * is shown. A flag that is not a number makes parseInt throw.
     */
    public void listenerDownloadIcon(final int position) {
        audioDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        if (!audioDir.exists())
            audioDir.mkdirs();
        if (Integer.parseInt(Collections.get(position).getIsdownloaded()) > 0) {
            startAct(position);
        } else {
            if (isConnected()) {
                dialog.show();
                connectionInstance = CloudConnection.getInstance(this);
                connectionInstance.downloadFileFromCloudByURL(Collections.get(position).getLink(), audioDir);
                // Only one pending position is kept; a second tap before the first download
                // reports back replaces it.
                MyPos = position;
            } else {
                Log.e("LKJ", "77");
                Toast.makeText(getApplicationContext(), getString(R.string.connect_int), Toast.LENGTH_LONG).show();
            }
        }
    }

    int MyPos = -1;

    /**
     * Waits one second, bumps the stored "ad" counter, maybe shows an interstitial, then opens
     * PlayMediaActivity with the row index as the "position" extra.
     */
    public void startAct(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sp.edit().putInt("ad", sp.getInt("ad", 0) + 1).apply();
                // Example: a stored count of 2 becomes 3 and, since 3 % 3 == 0, an interstitial is
                // tried if exchange ads are on. Counts 4 and 5 skip it, and 6 tries again.
                if (sp.getInt("ad", 0) % 3 == 0 && (Pandora.get().get_Splash_Code() > 0 || Pandora.get().showExchangeAds())) {
                    if (Pandora.get().showExchangeAds()) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.HOME_SCREEN).preload(MyList.this);
                            interstitialBuilder.show(MyList.this);
                        }
                    }
                }
                // The player is started whether or not an ad was shown.
                Intent i = new Intent(getApplicationContext(), PlayMediaActivity.class);
                i.putExtra("position", position);
                startActivity(i);
            }

        }, 1000);
    }

    /**
     * 0 after a row tap and 1 after AddJason or EditJason start a thumbnail download;
     * downloadSingleFileRecevier reacts to a completed download only while it is 0.
     */
    int edit = 0;
    BroadcastReceiver downloadSingleFileRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every single-file broadcast closes the dialog and rebuilds the adapter. Only a
            // tap-started download then shows an error toast on failure, or marks the row
            // downloaded and opens the player on success.
            String fileName = intent.getStringExtra("download_file_name");
            String value = intent.getStringExtra("download_file_size");
            String uriStirng = intent.getStringExtra("default_download_file_uri");
            Uri uri = Uri.parse(intent.getStringExtra("default_download_file_uri"));
            Boolean isCompleted = intent.getBooleanExtra("download_file_single_completed", false);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            MainAdapter imageGalleryAdapter = new MainAdapter(getApplicationContext());
            listView.setAdapter(imageGalleryAdapter);
            if (edit == 0) {
                if (!isCompleted) {
                    Log.e("DFGHJ", "111" + value);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_mess), Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("DFGHJ", "222" + value);
                    callMyAct();
                }
            }
        }
    };

    BroadcastReceiver downloadListOfFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> myListFileName = intent
                    .getStringArrayListExtra("download_file_name_list");
            ArrayList<String> myListFileUri = intent
                    .getStringArrayListExtra("download_file_uri_list");
            String value = intent.getStringExtra("download_file_size_list");
        }

    };

    /**
     * Marks the row at MyPos downloaded before opening it, so the list reloaded on return no
     * longer shows its download icon.
     */
    public void callMyAct() {
        EditJasonDown(MyPos);
        startAct(MyPos);
    }

    /**
     * Binds rows of the outer Collections list; because it reads that field directly, a reassigned
     * list only shows correctly once a new adapter is set.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final String TAG = "MyListActivity";
        Context context;

        public MainAdapter(Context mycon) {
            context = mycon;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView time;
            ImageView down;
            TextView txtname;
            RelativeLayout lay;

            public ImageViewHolder(View view) {
                super(view);
                txtname = view.findViewById(R.id.label);
                time = view.findViewById(R.id.time);
                img = view.findViewById(R.id.img);
                down = view.findViewById(R.id.down);
                lay = view.findViewById(R.id.panel_content);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adap, viewGroup, false);
            return new ImageViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // The cached thumbnail is looked for under thumbnailDir using the file name taken from
            // the thumbnail URL.
            File f = new File(thumbnailDir + "/" + getFileNameFromDownloadLink(Collections.get(position).getThumbnail()));
            Uri uri = Uri.fromFile(f);
            if (f.exists()) {
                Glide.with(context)
                        .load(uri)
                        .error(R.drawable.defaultt)
                        .into(holder.img);
            } else {
                // Without a cached file, the thumbnail is loaded from its URL only when online;
                // offline, nothing is loaded into the image view.
                if (isConnected()) {
                    Glide.with(context)
                            .load(Uri.parse(Collections.get(position).getThumbnail()))
                            .error(R.drawable.defaultt)
                            .into(holder.img);
                }
                Log.e("Test12", "nist" + position);
            }
            holder.txtname.setText(Collections.get(position).getTitle());
            holder.time.setText(Collections.get(position).getDesc());
            // Only the exact string "1" hides the download icon, while listenerDownloadIcon treats
            // any number above 0 as downloaded.
            if (Collections.get(position).getIsdownloaded().equals("1")) {
                holder.down.setVisibility(View.GONE);

            } else {
                holder.down.setVisibility(View.VISIBLE);
            }
            // Both the icon and the whole row clear edit first, so the completion broadcast for
            // this download opens the player.
            holder.down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edit = 0;
                    listenerDownloadIcon(position);

                }
            });
            holder.lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edit = 0;
                    listenerDownloadIcon(position);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView reuses a
            // holder only for the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts whatever list Collections points to when asked, not the list present when the
            // adapter was made.
            return Collections.size();
        }
    }
}
