/*
 * Shared base for lists of image cards. Subclasses supply each item's image source, an optional
 * caption and the tap action. The base sets the size of each image view, hides a null caption and
 * loads the image through AdUtils. localOrServer lets a subclass prefer a copy on disk and fall
 * back to a server URL, and it can start a download to that copy.
 */
package com.dorrinor.photoframes.smokytextphotoframes.myfunctions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrinor.photoframes.smokytextphotoframes.Global;
import com.dorrinor.photoframes.smokytextphotoframes.R;

import helper.AdUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Cards of an image with an optional name under it, the image sized by the caller. A tap reports
 * the card's adapter position. A null list shows no cards.
 */
public abstract class CardAdapter<T> extends RecyclerView.Adapter<CardAdapter<T>.CardHolder> {
    protected final ArrayList<T> items;
    protected final Context context;
    /**
     * These are applied to each image view's layout params, so a LayoutParams constant such as
     * MATCH_PARENT works as well as a pixel size.
     */
    private final int width;
    private final int height;

    protected CardAdapter(ArrayList<T> items, Context context, int width, int height) {
        this.items = items;
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** The image, as a file path or a URL. */
    protected abstract String getImage(T item);

    /** The name under the image, or null for none. */
    protected abstract String getName(T item);

    protected abstract void onCardClick(int position);

    /** The URL of a file in the server's files folder. */
    protected static String serverFile(String path) {
        return Global.baseUrl + Global.folderName + path;
    }

    /**
     * The local copy when it holds at least 1 KiB, as the app's screens count a copy, otherwise the
     * server's file at its hidden path, downloaded to the local copy when download is set.
     */
    protected String localOrServer(File local, String hiddenPath, boolean download) {
        // Integer division makes any file under 1024 bytes count as absent, including a missing
        // file whose length() is 0; for example, 1023 bytes gives 0 and falls through to the
        // server.
        if (local.length() / 1024 != 0) {
            return local.getPath();
        }
        // The hidden path is decrypted and trimmed before it is put after the server base.
        String url = serverFile(new String(Global.cipher.decrypt(hiddenPath)).trim());
        if (download) {
            // This call still returns the server URL after starting the download. The local path
            // is used only on a later call, once the file holds at least 1 KiB.
            AdUtils.downloadFile(context, local.getName(), local, url);
        }
        return url;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        T item = items.get(position);
        holder.image.getLayoutParams().width = width;
        holder.image.getLayoutParams().height = height;
        // The params were changed in place rather than set again, so a new layout pass has to be
        // requested for the sizes to take effect.
        holder.image.requestLayout();
        String name = getName(item);
        holder.name.setText(name);
        // A null name hides the caption with GONE so that it takes no space. Because holders are
        // reused, a non-null name has to make the caption visible again.
        holder.name.setVisibility(name == null ? View.GONE : View.VISIBLE);
        AdUtils.loadImage(context, AdUtils.defaultOptions, holder.image, getImage(item));
    }

    public class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CardHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgCard);
            name = itemView.findViewById(R.id.txtCardName);
            // The position is read when the tap happens, so it can be RecyclerView.NO_POSITION
            // while the card is being removed.
            itemView.setOnClickListener(view -> onCardClick(getAdapterPosition()));
        }
    }
}
