/*
 * Exit screen that returns a code to the caller: "11" from the exit button or a second back press,
 * and "12" from the home button. When online it shows a three-column grid of apps from
 * Global.itemList, refilling that shared list from the data store when it is empty.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrinor.photoframes.smokytextphotoframes.myfunctions.OurAppsAdapter;

import helper.ConnectivityChecker;

import java.util.ArrayList;

public class ExitOurAppActivity extends Activity {

    int screenWidth, itemWidth;
    private RecyclerView ourAppsRecyclerView;
    private RecyclerView.Adapter ourAppsAdapter;
    /**
     * Counts back presses since the screen was created; the first shows a toast and the second
     * exits.
     */
    int backPressCount = 0;

    ConnectivityChecker networkChecker = null;


    @Override
    public void onBackPressed() {
        backPressCount++;
        // Only the second press exits; the first shows msg_exit at the top of the screen.
        if (backPressCount > 1) {

            Intent intent = new Intent();
            intent.putExtra("code", "11");
            setResult(Activity.RESULT_OK, intent);

            finish();

            try {
                // The fade transition is applied after finish; a failure here is only printed.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast mToast = Toast.makeText(this, R.string.msg_exit, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.TOP, 0, 0);
            mToast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);


        try {

            backPressCount = 0;

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) this).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenWidth = dm.widthPixels;

            // Cells are sized for three and a half per screen width, so 1080 px gives 308 px,
            // while the grid uses three columns.
            itemWidth = (int) ((double) screenWidth / 3.5);

            networkChecker = new ConnectivityChecker(getApplicationContext());

            if (networkChecker.isConnected()) {

                // A null list becomes empty, and an empty list is refilled from the data store.
                if (Global.itemList == null)
                    Global.itemList = new ArrayList<>();

                if (Global.itemList != null && Global.itemList.size() <= 0)
                    Global.itemList = Global.dataStore.getOurApps();

                // The grid is built only when there is at least one app.
                if (Global.itemList != null && Global.itemList.size() > 0)
                    loadOurApps();
            }

            findViewById(R.id.btn_Exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("code", "11");
                    setResult(Activity.RESULT_OK, intent);

                    finish();


                }
            });

            findViewById(R.id.btn_Home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("code", "12");
                    setResult(Activity.RESULT_OK, intent);

                    finish();


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the three-column grid and hands OurAppsAdapter the shared list and itemWidth; any
     * failure is printed.
     */
    public void loadOurApps() {

        try {

            ourAppsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_our_apps);
            ourAppsRecyclerView.setHasFixedSize(true);
            ourAppsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 3);
            ourAppsRecyclerView.setLayoutManager(gridLayout);
            ourAppsAdapter = new OurAppsAdapter(Global.itemList, getApplicationContext(), itemWidth);
            ourAppsRecyclerView.setAdapter(ourAppsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
