/*
 * Lists apps as square cards, each an icon from the server with the app name, and on a tap opens
 * the Play store listing for that app's package name.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import helper.AppItem;

import java.util.ArrayList;

/**
 * The publisher's other apps: each one's icon and name. A tap opens the app's store page.
 */
public class OurAppsAdapter extends CardAdapter<AppItem> {

    public OurAppsAdapter(ArrayList<AppItem> apps, Context context, int itemWidth) {
        super(apps, context, itemWidth, itemWidth);
    }

    @Override
    protected String getImage(AppItem app) {
        return serverFile(app.getIcon());
    }

    @Override
    protected String getName(AppItem app) {
        return app.getName();
    }

    @Override
    protected void onCardClick(int position) {
        // The URL is built from the tapped item's package name and opened by whichever app handles
        // it. FLAG_ACTIVITY_NEW_TASK is set because the context held here need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + items.get(position).getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
