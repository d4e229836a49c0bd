/*
 * Binds the static EmojiActivity.packs list into a RecyclerView of square tiles, one per pack, and
 * reports taps by adapter position. onCreateViewHolder inflates emoji_category and gives each
 * holder the shared listener. onBindViewHolder sizes the tile and loads the pack's image file from
 * Global.pictureDirectory through AdUtils.loadImage.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import helper.AdUtils;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    Context context;
    /**
     * Side length in pixels, applied to both the card and the image on every bind.
     */
    int itemSize;
    private CategoryAdapter.OnCategoryClickListener listener;


    // The secondarySize argument is not used.
    public CategoryAdapter(Context context, int itemSize, int secondarySize, CategoryAdapter.OnCategoryClickListener listener) {
        this.context = context;
        this.itemSize = itemSize;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared static list, so any change to
        // EmojiActivity.packs must be followed by a notify call on this adapter.
        return EmojiActivity.packs.size();
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {
        ImageView packThicon = holder.imageView;
        FrameLayout cardView = holder.cardView;

        // Sizes are set on every bind, not once at creation, and requestLayout makes the new
        // params take effect on a recycled view.
        cardView.getLayoutParams().height = itemSize;
        cardView.getLayoutParams().width = itemSize;
        cardView.requestLayout();

        packThicon.getLayoutParams().width = itemSize;
        packThicon.getLayoutParams().height = itemSize;
        packThicon.requestLayout();


        // The path joins the directory and the pack's file name with a slash, so a name of x.png
        // gives pictureDirectory/x.png. Nothing checks that the file exists before loading.
        String src = Global.pictureDirectory + "/" + EmojiActivity.packs.get(position).getImageFile();
        AdUtils.loadImage(context, AdUtils.defaultOptions,packThicon, src);

    }



    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_category, parent, false);
        return new CategoryAdapter.CategoryViewHolder(view,listener);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        CardView cardView;
        OnCategoryClickListener listener;


        public CategoryViewHolder(View itemView,OnCategoryClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_frame_type);
            cardView = itemView.findViewById(R.id.llCategoryCards);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no longer
           // bound, and that value reaches the listener unchanged.
           listener.onCategoryClick(this.getAdapterPosition());
        }
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(int position);
    }

}
