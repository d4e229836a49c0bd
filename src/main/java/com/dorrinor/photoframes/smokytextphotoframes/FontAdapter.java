/*
 * Lists font family names in a RecyclerView, each cell a TextView of one fixed width, and reports
 * a tap by position to a listener. The caller maps that position back to its own array of names.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The font families that text can take, one name a cell. A tap reports the family's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private final String[] familyNames;
    private final int itemWidth;
    private final FontSelectListener listener;

    public FontAdapter(String[] familyNames, Context context, int itemWidth, FontSelectListener listener) {
        this.familyNames = familyNames;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return familyNames.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // The width is set on every bind, so every reused cell takes the fixed width given to the
        // constructor, whatever cell it held before.
        holder.name.getLayoutParams().width = itemWidth;
        holder.name.setText(familyNames[position]);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtFont);
            // getAdapterPosition() is read when the tap happens, so the position follows inserts
            // or moves made after binding. It can be RecyclerView.NO_POSITION (-1) while the cell
            // is being removed.
            itemView.setOnClickListener(view -> listener.onFontSelected(getAdapterPosition()));
        }
    }

    public interface FontSelectListener {
        void onFontSelected(int position);
    }
}
