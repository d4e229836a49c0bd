/*
 * Shows the static StickerStoreActivity.stickerPacks list as cards with a name, a sticker count,
 * an optional download badge and a thumbnail, and reports taps by adapter position.
 * onBindViewHolder fills the text and sizes the card. It then loads the thumbnail from
 * Global.pictureDirectory when a local copy of at least 1 KB exists. Otherwise loadThumbnail
 * builds a remote URL, shows it, and downloads the same file to that directory so later binds can
 * read it locally.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import helper.AdUtils;

import java.io.File;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder> {
    Context context;
    /**
     * Card width in pixels; the thumbnail is also given this size in both directions.
     */
    int itemWidth;
    private OnStickerCategoryClickListener listener;


    public StickerCategoryAdapter(Context context, int size, StickerCategoryAdapter.OnStickerCategoryClickListener listener) {
        this.context = context;
        itemWidth = size;
        this.listener = listener;

    }

    /**
     * Builds the remote path by running the pack folder through Global.cipher.decrypt, trimming
     * it, and joining it to the trimmed image name. That result is then prefixed by Global.baseUrl
     * and Global.folderName with no separator added between them. Any exception, including one
     * from decrypting, is printed and dropped, and the view keeps its current image.
     */
    private void loadThumbnail(int position, ImageView packThicon) {
try {
    String packImage = StickerStoreActivity.stickerPacks.get(position).getImageFile();
    String packFolder = StickerStoreActivity.stickerPacks.get(position).getFolder();

    if (packImage != null) {
        String toDecrypt = new String(Global.cipher.decrypt(packFolder));
        String src = toDecrypt.trim() + packImage.trim();
        src = Global.baseUrl + Global.folderName + src;
        AdUtils.loadImage(context, AdUtils.defaultOptions, packThicon, src);

        // The download target uses the untrimmed image name, the same name onBindViewHolder
        // checks, so a finished download is found on the next bind.
        File localFile = new File(Global.pictureDirectory + "/" + packImage);

        AdUtils.downloadFile(context, AppConfig.storageDirName, localFile, src);
    }
}catch (Exception e)
{e.printStackTrace();}
    }

    @Override
    public StickerCategoryAdapter.StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_pack, parent, false);
        return new StickerCategoryAdapter.StickerCategoryViewHolder(view,listener);
    }

    @Override
    public int getItemCount() {
        return StickerStoreActivity.stickerPacks.size();
    }

    @Override
    public void onBindViewHolder(StickerCategoryAdapter.StickerCategoryViewHolder holder, int position) {

        TextView packName = holder.nameView;
        TextView totalSticker = holder.totalView;

        ImageView packdownloadButton = holder.downloadBadge;
        ImageView packThicon = holder.imageView;
        FrameLayout cardView = holder.cardView;

        String totalSt = context.getResources().getString(R.string.total_sticker);
        // The count is formatted before the localized label, so 12 and a label of Stickers give
        // "12 Stickers".
        totalSticker.setText(String.format("%d %s", StickerStoreActivity.stickerPacks.get(position).getStickerCount(), totalSt));
        packName.setText(StickerStoreActivity.stickerPacks.get(position).getName());
        packThicon.setContentDescription(StickerStoreActivity.stickerPacks.get(position).getName());
        // Both branches set visibility, which a recycled view needs so a badge from an earlier
        // pack does not linger.
        if (StickerStoreActivity.stickerPacks.get(position).hasDownloadBadge())
            packdownloadButton.setVisibility(View.VISIBLE);
        else
            packdownloadButton.setVisibility(View.GONE);

        // Only the card's width is set; its height is left to the layout.
        cardView.getLayoutParams().width = itemWidth;
        cardView.requestLayout();

        packThicon.getLayoutParams().height = itemWidth;
        packThicon.getLayoutParams().width = itemWidth;
        packThicon.requestLayout();

        //check for image in local storage

        String packImage = StickerStoreActivity.stickerPacks.get(position).getImageFile();

        // When the pack has no image file name, neither loading path runs and the icon keeps
        // whatever it showed before.
        if (packImage != null) {
            File localFile = new File(Global.pictureDirectory, packImage);
            if (localFile.exists())
            {
                // Size in whole kilobytes by integer division. A 900-byte file gives 0 and is
                // treated as missing, so the bind goes to loadThumbnail, while 2048 bytes gives 2
                // and loads locally.
                int originalImageSize = Integer.parseInt(String.valueOf(localFile.length() / 1024));
                if (originalImageSize != 0)
                {
                    String src = Global.pictureDirectory + "/" + packImage;
                    AdUtils.loadImage(context,AdUtils.defaultOptions, packThicon, src );
                }
                else
                    loadThumbnail(position, packThicon);
            }
            else
                loadThumbnail(position, packThicon);

        }

    }

    public class StickerCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, totalView;
        AppCompatImageView downloadBadge;
        ImageView imageView;
        OnStickerCategoryClickListener listener;
        CardView cardView;


        public StickerCategoryViewHolder(View itemView, OnStickerCategoryClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_category_name);
            downloadBadge = itemView.findViewById(R.id.txt_download_badge);
            totalView = itemView.findViewById(R.id.txt_category_total);
            imageView = itemView.findViewById(R.id.img_category);
            cardView = itemView.findViewById(R.id.llCategoryCards);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes RecyclerView.NO_POSITION (-1) through unchanged when the holder is no longer
            // bound.
            listener.onStickerCategoryClick(this.getAdapterPosition());
        }
    }

    public interface OnStickerCategoryClickListener {

        void onStickerCategoryClick(int position);
    }
}
