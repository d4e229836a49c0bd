/*
 * Splash screen that prepares storage and ads, then opens SliderActivity. From Q on it starts
 * LoadTask at once. Earlier versions first need read, write and internet permissions, and set the
 * external directory paths once those are granted. LoadTask triggers a due app-list fetch, creates
 * directories, initializes ads and records the screen size off the main thread. On the main thread
 * it repeats the directory step, waits one second, sets Global.isTablet and hands over to
 * SliderActivity.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import helper.ConnectivityChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuickSplashActivity  extends AppCompatActivity {


    /**
     * Created in onCreate and read by LoadTask.
     */
    ConnectivityChecker connectivity=null;

    /**
     * Set only below Q, after permissions are granted; from Q on they stay null, and
     * createDirectories does not use them there.
     */
    public String appDirectory,folderDirectory;


    /**
     * Starts the Mobile Ads SDK, ignoring the completion status, and marks the listed devices as
     * test devices so they get test ads.
     */
    private void initAds()
    {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus b) {
            }
        });

        List<String> testDeviceIds = new ArrayList<String>();

        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add(this.getResources().getString(R.string.a_TestDeviceID));

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());
    }

    /**
     * Creates folders only below Q, using mkdirs, which builds any missing parents. initAds runs
     * on every version. LoadTask calls this twice, and the isDirectory checks make the second pass
     * skip folders that already exist.
     */
    private void createDirectories() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File mainFolder = new File(folderDirectory);
            if (!mainFolder.isDirectory()) {
                mainFolder.mkdirs();

            }

            // Matches Global.pictureDirectory below Q, since both join external storage,
            // folder_path, the package name and "/." plus dir_picture.
            File picFolder = new File(folderDirectory + "/." + getResources().getString(R.string.dir_picture));
            if (!picFolder.isDirectory()) {
                picFolder.mkdirs();
            }

            File folder = new File(appDirectory);
            if (!folder.isDirectory()) {
                folder.mkdirs();

            }
        }

        initAds();

    }

    /**
     * Request code 1 and this permission order are what onRequestPermissionsResult reads back.
     */
    private void requestPermissions()
    {
        String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET
        };

        ActivityCompat.requestPermissions( QuickSplashActivity.this,perms,1);
    }

    /**
     * True only when all three permissions are granted.
     */
    public boolean hasPermissions()
    {
        boolean res = false;
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);

        if( readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED &&
                internetPermission == PackageManager.PERMISSION_GRANTED) {
            res = true;
        }

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivity=new ConnectivityChecker(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new QuickSplashActivity.LoadTask().execute();
        } else {
            if(hasPermissions()) {
                appDirectory = Environment.getExternalStorageDirectory().toString()
                        + "/"
                        + this.getResources().getString(R.string.app_path);

                folderDirectory = Environment.getExternalStorageDirectory().toString() + this.getResources().getString(R.string.folder_path) + getPackageName();
                new QuickSplashActivity.LoadTask().execute();

            }else{
                // LoadTask then waits for the permission result callback.
                requestPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty result, as when the request is interrupted, does nothing and leaves the
                // splash open.
                if (grantResults.length > 0) {

                    // Indexes 0, 1 and 2 follow the read, write, internet order in perms.
                    boolean r = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean w = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean i = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (r && w && i) {

                        appDirectory = Environment.getExternalStorageDirectory().toString()
                                + "/"
                                + this.getResources().getString(R.string.app_path);

                        folderDirectory = Environment.getExternalStorageDirectory().toString() + this.getResources().getString(R.string.folder_path) + getPackageName();

                        new QuickSplashActivity.LoadTask().execute();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A refusal asks again while the system can still show the request, so the
                        // splash waits until all three are granted.
                        requestPermissions();
                    } else {
                        // Refused for good: asking again would be answered at once, so the app closes.
                        finish();
                    }
                }
            }
            break;
        }
    }

    /**
     * LoadTask is an inner class and holds a reference to the activity, which the lint warning
     * flags.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // When offline the fetch is skipped, and Global.adConfig keeps its earlier value.
            if (connectivity.isConnected())
            {
                // fetchAppList only queues the request, so the reload below may read the config
                // stored before this request's reply.
                Global.fetchAppListIfDue(getPackageName());

                if (Global.dataStore != null) {
                    Global.adConfig = Global.dataStore.getAdConfig();
                }
            }

            createDirectories();

            DisplayMetrics metrics = new DisplayMetrics();
            // The screen size is kept in AppConfig statics for later screens.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            AppConfig.screenHeight=  metrics.heightPixels;
            AppConfig.screenWidth = metrics.widthPixels;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs again on the main thread, so initAds is called a second time.
            createDirectories();


            try {
                // Blocks the main thread for one second, keeping the splash on screen.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reads R.bool.isTablet for the current configuration.
            Global.isTablet=getResources().getBoolean(R.bool.isTablet);

            Intent nextIntent = new Intent(QuickSplashActivity.this, SliderActivity.class);
            QuickSplashActivity.this. startActivity(nextIntent);
            QuickSplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Finishing removes the splash, so Back from SliderActivity does not return to it.
            QuickSplashActivity.this.finish();
        }
    }
}
