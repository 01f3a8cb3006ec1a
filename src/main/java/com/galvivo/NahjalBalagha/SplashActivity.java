/*
 * Startup screen that initialises Pandora's ad features, opens the "setting" preferences, then
 * routes to MyList through cloud authentication. On the very first launch, an offline device gets
 * a message and two delayed connectivity rechecks before continuing. checkSDK_Version splits the
 * path: API 22 and below authenticate at once, newer versions first ask for external storage write
 * access and continue in onRequestPermissionsResult. Every successful path starts MyList and
 * finishes this activity so Back does not return here.
 */
package com.galvivo.NahjalBalagha;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.cloudassistance.AuthUtils.AuthCompleteListener;
import com.example.cloudassistance.CloudAuthentication;
import com.prirovio.Pandora;

public class SplashActivity extends Activity {
    /**
     * Static so other classes can read the settings; it is only assigned in onCreate, so it stays
     * null until this activity has been created.
     */
    public static SharedPreferences sp;
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pandora is configured before the layout is set, enabling its splash, app list and banner
        // features in one chain.
        Pandora.create(this, "identity").active_end_splash().active_middle_splash().active_app_list().active_banner();
        setContentView(R.layout.splash);
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        KeyHelper.get(this, "SHA1");
        // The "splash" counter defaults to 0, so only the first launch ever takes the offline-wait
        // branch.
        if (sp.getInt("splash", 0) == 0) {
            // The counter is raised before the connectivity check, so later launches go straight
            // to checkSDK_Version even if this one never got online.
            sp.edit().putInt("splash", sp.getInt("splash", 0) + 1).apply();
            if (!isConnected()) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet_mess), Toast.LENGTH_LONG).show();
                // Offline on first launch: connectivity is checked at 5 s and, if still offline,
                // once more 3 s later (8 s in all); only these two rechecks are scheduled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnected()) {
                            checkSDK_Version();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isConnected()) {
                                        checkSDK_Version();
                                    }
                                }
                            }, 3000);
                        }
                    }
                }, 5000);
            } else
                checkSDK_Version();
        } else {
            checkSDK_Version();
        }
    }

    public void checkSDK_Version() {
        // LOLLIPOP_MR1 is API 22; runtime permissions start at API 23, so older devices skip the
        // request and, if online, authenticate directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (isConnected()) {
                CloudAuthentication authInstance = CloudAuthentication.getInstance(this, getResources().getString(R.string.api_key));
                // The callback ignores SessionKey and error, so MyList opens whether or not
                // authentication succeeded.
                authInstance.doAuthentication(new AuthCompleteListener() {
                    @Override
                    public void onAuthComplete(String SessionKey, String error) {
                        Log.e("Splash", "Authentication complete");
                        Intent intent = new Intent(SplashActivity.this, MyList.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // The result arrives in onRequestPermissionsResult tagged with PERMISSION_REQUEST_CODE,
        // which is where navigation continues on API 23 and above.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Counts a network that is still connecting as connected; a null active network, as with no
     * network at all, yields false.
     */
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this activity's own request code is handled; any other code falls through with no
        // action.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults can be empty when the permission interaction is interrupted, in
                // which case nothing happens and the splash stays up.
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted) {
                        if (isConnected()) {
                            CloudAuthentication authInstance = CloudAuthentication.getInstance(this, getResources().getString(R.string.api_key));
                            authInstance.doAuthentication(new AuthCompleteListener() {
                                @Override
                                public void onAuthComplete(String SessionKey, String error) {
                                    Log.e("Splash", "Authentication complete");
                                    Intent intent = new Intent(SplashActivity.this, MyList.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // Granted but offline: MyList opens after 2 s without authenticating.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SplashActivity.this, MyList.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 2000);
                        }
                    } else {
                        // Denied: a toast explains the need, and on API 23 and above a dialog
                        // offering to ask again appears only while the system says a rationale
                        // should be shown; after the user picks "don't ask again" no dialog
                        // appears.
                        Toast.makeText(getApplicationContext(), getString(R.string.accsess), Toast.LENGTH_LONG).show();
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                    showMessageOKCancel(getString(R.string.access_req),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                                PERMISSION_REQUEST_CODE);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog; OK runs the supplied listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

}
