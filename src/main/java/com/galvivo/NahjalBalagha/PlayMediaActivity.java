/*
 * Plays the audio items loaded from MyData one at a time. The screen has a cover image, a text
 * panel, a seek bar, and play, previous, next and share controls, and it also chooses which ad
 * banner to show. The field selected is the shared cursor: prev, next, the end-of-track ticker and
 * the download receiver move it, then call updateView for the title and thumbnail before
 * playMusic, which replaces the MediaPlayer and starts a once-a-second ticker on the Handler ha.
 * Progress is counted in whole seconds in TimePlaying rather than read from the player, and the
 * stop flag tells the ticker to hold. Items whose download flag is "0" go through DownNext; its
 * completion broadcast marks the item downloaded and plays it.
 */
package com.galvivo.NahjalBalagha;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.bumptech.glide.Glide;
import com.example.cloudassistance.CloudConnection;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovio.Banner.ad;
import com.prirovio.Pandora;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PlayMediaActivity extends AppCompatActivity {
    /**
     * Items loaded from MyData.getAllData2. selected indexes into this list, and fillCollection
     * replaces it whole after a download is recorded.
     */
    public List<Sample> Collections;
    protected ImageView showText, imageSongsmall, zoomIn, zoomOut;
    public JustifiedTextView poemContent;
    public RelativeLayout coverr;
    public LinearLayout detail;
    ImageView next, prev, imageSong, appbrain_icon;
    LinearLayout backing;
    /**
     * Both folders sit under external storage, in a folder named after the app_name string. Audio
     * and thumbnail files are found there by the last path segment of each item's link.
     */
    File audioDir, thumbnailDir;
    TextView songName;
    LinearLayout share;
    private AdView mAdView;
    private ProgressDialog mdialog;
    private CloudConnection connectionInstance;
    static final String TARGET_BASE_PATH = "/sdcard/appname/voices/";
    /**
     * Text size for poemContent. The zoom buttons keep it even and between 12 and 30.
     */
    float size = 16;
    /**
     * Index of the current item. -1 marks an activity stopped by onStop, which onResume sends back
     * to MyList.
     */
    int selected = -1;
    Handler ha;
    private AppBrainBanner appBrain;
    ad pandora_banner;
    /**
     * Set to 0 by onCreate until onResume or onBackPressed sets it to 1. onStop only clears state
     * while it is 0.
     */
    int chooser = 0;
    private InterstitialAd mInterstitialAd;

    private InterstitialBuilder interstitialBuilder;
    /**
     * Set when the user pauses, or when the next item is not downloaded. The ticker then holds
     * instead of counting.
     */
    boolean stop = false;
    /**
     * Seconds of play counted by the ticker, reset for each item and set by seek-bar drags. It is
     * compared with the duration in seconds to detect the end of a track.
     */
    int TimePlaying = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback only when the toggle is unchecked, because a checked toggle means the
        // user paused on purpose; the toggle then shows whether it plays.
        if (mp != null)
            if (!mp.isPlaying()) {
                if (!playing.isChecked()) {
                    mp.start();

                }
                playing.setChecked(!mp.isPlaying());


            }


        // Marks that the activity has resumed, so onStop leaves the player and selected alone.
        chooser = 1;
        // selected is -1 here after onStop cleared it, so the list screen opens in place of this
        // one.
        if (selected == -1) {
            Intent in = new Intent(getApplicationContext(), MyList.class);
            startActivity(in);
            finish();

        }
        // Ads show only when Pandora reports a banner code above zero or exchange ads. Otherwise
        // nothing is loaded and only a log line is written.
        if (Pandora.get().get_Banner_Code() > 0 || Pandora.get().showExchangeAds()) {
            // Without exchange ads, a positive banner code shows pandora_banner alone and hides
            // the Google and AppBrain views.
            if (!Pandora.get().showExchangeAds()) {
                if (Pandora.get().get_Banner_Code() > 0) {
                    pandora_banner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);

                }


            } else {


                // With exchange ads, both the Google banner and a full-screen ad are requested,
                // each capped at the content rating from resources.
                AdRequest adRequest = new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                mAdView.loadAd(adRequest);


                // Prepare an Interstitial Ad Listener
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_banner));

                // Initiate a generic request to load it with an ad
                mInterstitialAd.loadAd(new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Prepare the next full screen ad on close of the previous one
                        mInterstitialAd.loadAd(new AdRequest.Builder().setMaxAdContentRating(getResources().getString(R.string.content_rating)).build());

                    }
                });
                // When the Google banner fails to load, pandora_banner replaces it if its code is
                // ready; otherwise the AppBrain banner and icon do.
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


                // Initial choice of banner. A ready code of 1 forces pandora_banner, another ready
                // code keeps the Google banner only while it is still loading, and with no ready
                // code the Google banner is shown and the failure listener above handles fallback.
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
                } else {


                    mAdView.setVisibility(View.VISIBLE);
                    pandora_banner.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                }


            }

        } else {


            Log.i("checkAds", "No_Ads");
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags must be set before setContentView for the title removal to
        // take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_media_new);
        audioDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        thumbnailDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/thumbnail");


        pandora_banner = findViewById(R.id.pandora_banner);

        appBrain = findViewById(R.id.appbrain);

        mAdView = findViewById(R.id.adView);
        appbrain_icon = findViewById(R.id.appbrain_icon);


        chooser = 0;
        // initView binds every view and creates ha, so it must run before updateView, playMusic
        // and the listeners below.
        initView();
        // Falls back to index 1 when the intent carries no position extra.
        selected = getIntent().getIntExtra("position", 1);


        Log.e("samirrrr", "--" + selected);

        myDb = new MyData(this);
        // Collections must be loaded before updateView, which indexes into it.
        Collections = myDb.getAllData2();
        // Registered before any download can start and unregistered in onDestroy. The action
        // string must match the one the completion broadcast is sent with.
        registerReceiver(downloadSingleFileRecevier, new IntentFilter("DEFUALT_DOWNLOAD_FILE_RECEIVER"));
        updateView(selected);


        playMusic(selected);
        // The bar counts whole seconds: a 185400 ms track gives a maximum of 185.
        seek.setMax(mp.getDuration() / 1000);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the value at release is applied, so dragging doesn't seek on every step.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Converts seconds back to milliseconds (42 becomes 42000) and syncs TimePlaying, so
            // the ticker's end check uses the new position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                mp.seekTo(progress * 1000);
                TimePlaying = progress;

            }
        });
        // Swaps the cover for the text panel and reveals the zoom buttons, which act only on the
        // text.
        showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverr.setVisibility(View.GONE);
                zoomIn.setVisibility(View.VISIBLE);
                zoomOut.setVisibility(View.VISIBLE);
                detail.setVisibility(View.VISIBLE);

            }
        });

        // Reverses showText: the cover returns and the zoom buttons are hidden.
        imageSongsmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("DDD", "dddd");
                zoomIn.setVisibility(View.GONE);
                zoomOut.setVisibility(View.GONE);
                coverr.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);

            }
        });
        // Enlarges the text by 2: from 16 it goes 18, 20 up to 30, and a step to 32 is pulled back
        // to 30. The equality test works because size stays even.
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = size + 2;
                if (size == 32) {
                    size = 30;
                }
                poemContent.setTextSize(size);
            }
        });
        // Shrinks the text by 2: 16, 14, 12, and a step to 10 is pulled back to 12.
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = size - 2;
                if (size == 10) {
                    size = 12;
                }
                poemContent.setTextSize(size);

            }
        });
        // Checked means paused, and the toggle's new state is read after the click. stop tells the
        // running ticker to hold or to resume counting.
        playing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing.isChecked()) {

                    mp.pause();
                    stop = true;

                } else {
                    stop = false;
                    mp.start();


                }

            }
        });
        // Clears the ticker and pauses before moving, so only the ticker that playMusic starts for
        // the new item runs.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stop = false;
                seek.setProgress(0);
                ha.removeCallbacksAndMessages(null);
                playing.setBackgroundResource(R.drawable.playpause);
                mp.pause();
                // Wraps from the first item to the last: 0 becomes -1, then Collections.size() -
                // 1.
                selected -= 1;
                if (selected < 0) {

                    selected = Collections.size() - 1;
                }
                // A "0" download flag means the file is not in audioDir; the user is offered a
                // download and the toggle stays in the paused state.
                if (Collections.get(selected).getIsdownloaded().equals("0")) {

                    DownNext();
                    playing.setChecked(true);

                } else {
                    // Keeps MyList.SELECTED_POSITION in step with selected before the view and
                    // player switch to the new item.
                    MyList.SELECTED_POSITION = selected;
                    updateView(selected);


                    playMusic(selected);
                    playing.setChecked(false);


                }
            }
        });
        // Same steps as prev, in the other direction.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop = false;
                ha.removeCallbacksAndMessages(null);
                seek.setProgress(0);
                playing.setBackgroundResource(R.drawable.playpause);

                mp.pause();

                selected += 1;
                // Wraps past the last item: with 5 items, 4 becomes 5, then 0.
                if (selected == Collections.size()) {
                    selected = 0;
                }
                if (Collections.get(selected).getIsdownloaded().equals("0")) {

                    DownNext();
                    playing.setChecked(true);

                } else {
                    MyList.SELECTED_POSITION = selected;
                    updateView(selected);


                    playMusic(selected);
                    playing.setChecked(false);


                }
            }
        });
        backing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // Shares the local copy in audioDir, named by the last path segment of the
                    // item's link.
                    File fileWithinMyDir = new File(audioDir + "/" + getFileNameFromDownloadLink(Collections.get(selected).getLink()));
                    Intent sharingIntent = new Intent(
                            Intent.ACTION_SEND);
                    Uri screenshotUri = Uri.fromFile(fileWithinMyDir);
                    sharingIntent.setType("audio/mp3");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            screenshotUri);
                    startActivity(Intent
                            .createChooser(sharingIntent, "به اشتراک گذاری..."));


                }

            }


        });
    }

    /**
     * Writes the item at pos back with its download flag set to "1" and every other field
     * unchanged, keyed by its id. It then reloads Collections so the flag read by prev, next and
     * the ticker is current.
     */
    public void EditJasonDown(int pos) {

        myDb.updateDB(Collections.get(pos).getTitle(), Collections.get(pos).getLink(),
                Collections.get(pos).getThumbnail(), Collections.get(pos).getDesc(),
                "1",
                Collections.get(pos).getId());
        fillCollection();
    }

    /**
     * Handles the download's completion broadcast: it closes the progress dialog and plays the
     * item at selected. The database flag is set only when the extra reports completion.
     */
    BroadcastReceiver downloadSingleFileRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing extra reads as false.
            Boolean isCompleted = intent.getBooleanExtra("download_file_single_completed", false);
            if (mdialog.isShowing())
                mdialog.dismiss();
            if (isCompleted) {
                EditJasonDown(selected);
            }
            {
                // This block runs whether or not the download completed.
                MyList.SELECTED_POSITION = selected;
                updateView(selected);


                playMusic(selected);
                playing.setChecked(false);


            }


        }
    };

    /**
     * Clears the old list before swapping in a freshly loaded one. Callers keep selected across
     * the swap, so the order of items from getAllData2 must stay the same.
     */
    public void fillCollection() {
        Collections.clear();
        Collections = myDb.getAllData2();
    }

    /**
     * Counts a network that is still connecting as connected; no active network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;

        }


        return false;

    }

    /**
     * Builds the yes/no dialog shell: a transparent window so only the layout draws, wrap-content
     * size, and not cancelable, so only its buttons close it.
     */
    private Dialog showSingleOptionTextDialog(Context mContext) {


        final Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);

        textDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);


        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        textDialog.setContentView(R.layout.dialog_singleoption_final);
        textDialog.setCancelable(false);
        return textDialog;
    }

    /**
     * Offers to download the item at selected, using dialog texts from resources.
     */
    public void DownNext() {
        final Dialog dialog = showSingleOptionTextDialog(this);

        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogdec = dialog.findViewById(R.id.tvDialogdecline);


        tvDialogHeading.setText(R.string.attention);
        tvDialogText.setText(R.string.exitt);
        tvDialogSubmit.setText(R.string.Yes);
        tvDialogdec.setText(R.string.No);


        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, only a toast is shown and nothing is started; in both
                // cases the question dialog closes.
                if (isConnected()) {

                    connectionInstance = CloudConnection.getInstance(PlayMediaActivity.this);
                    // The file lands in audioDir, where playMusic and share look for it; completion
                    // is reported through the broadcast registered in onCreate.
                    connectionInstance.downloadFileFromCloudByURL(Collections.get(selected).getLink(), audioDir);
                    // Not cancelable, so the user waits until the receiver dismisses it.
                    mdialog = new ProgressDialog(PlayMediaActivity.this);
                    // Set progressdialog message
                    mdialog.setMessage(getString(R.string.waittt));
                    mdialog.setCancelable(false);
                    // Show progressdialog
                    mdialog.show();


                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.connect_int), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }

        });


        // Declining only closes the dialog; prev or next has already moved selected to this item.
        tvDialogdec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    MyData myDb;
    /**
     * Checked means paused. Its labels are cleared in initView so only its background shows.
     */
    ToggleButton playing;
    SeekBar seek;

    Typeface font;

    private RoundCornerProgressBar progress;

    /**
     * Replaced for every item by playMusic, which releases the previous player first.
     */
    MediaPlayer mp;

    public void initView() {


        // Font.ttf from assets is applied to the title here and to the text panel in updateView.
        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "Font.ttf");
        showText = findViewById(R.id.showText);

        poemContent = findViewById(R.id.poemContent);


        imageSongsmall = findViewById(R.id.imageview_small);
        zoomIn = findViewById(R.id.zoomIn);
        zoomOut = findViewById(R.id.zoomOut);
        detail = findViewById(R.id.detail);
        coverr = findViewById(R.id.cover);


        next = findViewById(R.id.next);
        prev = findViewById(R.id.prev);
        songName = findViewById(R.id.musicname);
        backing = findViewById(R.id.backpress);
        share = findViewById(R.id.share);


        imageSong = findViewById(R.id.imageSong);


        progress = findViewById(R.id.prog);


        seek = findViewById(R.id.seekBar1);

        playing = findViewById(R.id.playing);
        // Clearing all three labels leaves the toggle as a bare image button.
        playing.setText(null);
        playing.setTextOn(null);
        playing.setTextOff(null);
        songName.setTypeface(font);


        // Created on the UI thread here, so the ticker runs there and may touch views.
        ha = new Handler();

    }


    @Override
    public void onBackPressed() {
        // Setting chooser to 1 keeps onStop from touching mp after it is released here.
        chooser = 1;
        ha.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.pause();
            mp.stop();
            mp.release();
        }


        super.onBackPressed();
    }

    /**
     * Returns everything after the last slash: "dir/sub/track.mp3" gives "track.mp3". With no
     * slash, lastIndexOf returns -1 and the whole string is kept.
     */
    public String getFileNameFromDownloadLink(String downloadLink) {
        return downloadLink.substring(downloadLink.lastIndexOf("/") + 1);
    }

    /**
     * The parameter hides the field of the same name. The thumbnail is read from thumbnailDir, and
     * Glide shows the default drawable when that file is missing or unreadable.
     */
    public void updateView(int selected) {

        songName.setText(Collections.get(selected).getTitle());
        poemContent.setTypeface(font);

        File file = new File(thumbnailDir + "/" + getFileNameFromDownloadLink(Collections.get(selected).getThumbnail()));
        Uri imageUri = Uri.fromFile(file);
        Glide.with(getApplicationContext())
                .load(imageUri)
                .error(R.drawable.defaultt)
                .into(imageSong);
    }

    /**
     * The synchronous prepare blocks the UI thread until the file in audioDir is read. The file
     * carries the same name that share uses.
     */
    public void playMusic(int selected) {

        // Releases the last player so only one holds audio resources.
        if (mp != null)
            mp.release();
        try {
            mp = new MediaPlayer();
            mp.setDataSource(audioDir + "/" + getFileNameFromDownloadLink(Collections.get(selected).getLink()));
            mp.prepare();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            // A file that can't be read is neither started nor counted by a ticker; the checked
            // toggle keeps onResume from starting it.
            playing.setChecked(true);
            return;
        }


        // A just-prepared player is not playing, so the start branch is the one taken: playback
        // starts, the seek range is set, progress and TimePlaying reset, and a ticker begins.
        if (mp.isPlaying()) {
            mp.pause();

        } else {
            mp.start();
            seek.setMax(mp.getDuration() / 1000);
            seek.setProgress(0);
            TimePlaying = 0;
            startProgress();
        }

    }

    /**
     * One tick equals one second on the bar, matching its maximum in seconds.
     */
    private void increaseProgressOne() {
        seek.setProgress(seek.getProgress() + 1);
    }

    // Ticks once a second: advances the seek bar and moves on to the next item when the track ends.
    public void startProgress() {
        // Each run re-posts itself 1000 ms later, and removeCallbacksAndMessages on ha cancels it.
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While stopped, other queued runs are dropped but this one still re-posts below.
                // A single ticker therefore keeps polling each second, and counting resumes once
                // stop is cleared.
                if (stop) {
                    ha.removeCallbacksAndMessages(null);
                    playing.setBackgroundResource(R.drawable.playpause);
                    playing.setChecked(true);
                } else {
                    // End check in whole seconds: a 185400 ms track ends once TimePlaying reaches
                    // 185.
                    if (mp.getDuration() / 1000 <= TimePlaying) {
                        playing.setBackgroundResource(R.drawable.play);
                        TimePlaying = 0;
                        stop = false;
                        seek.setProgress(0);
                        playing.setBackgroundResource(R.drawable.playpause);

                        playing.setChecked(false);

                        selected += 1;
                        if (selected == Collections.size()) {
                            selected = 0;
                        }
                        // An item not yet downloaded isn't offered for download here; the ticker
                        // holds with stop set and the toggle paused.
                        if (Collections.get(selected).getIsdownloaded().equals("0")) {

                            stop = true;
                            playing.setChecked(true);


                        } else {
                            MyList.SELECTED_POSITION = selected;
                            updateView(selected);


                            playMusic(selected);
                            playing.setChecked(false);
                            // playMusic started a ticker for the next item; this one ends here,
                            // or both would count its seconds
                            return;


                        }
                    } else {
                        // Counts only while not stopped and not at the end of the track.
                        TimePlaying += 1;
                        increaseProgressOne();
                    }

                }
                ha.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadSingleFileRecevier);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only while chooser is still 0 does stopping reset selected to -1, which makes onResume
        // return to MyList, and halt the ticker and player.
        if (chooser == 0) {
            selected = -1;
            ha.removeCallbacksAndMessages(null);
            if (mp.isPlaying()) {
                mp.pause();
                mp.stop();
                mp.release();
            }
        }

        if (chooser == 0)
            if (mp != null && mp.isPlaying()) {
                mp.pause();


            }
    }

}
