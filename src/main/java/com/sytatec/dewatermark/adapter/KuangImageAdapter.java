/*
 * Lists frame choices from a drawable array and the frame_ratio string array, index for index, and
 * keeps one selected index whose label is highlighted. A tap moves the selection, redraws every
 * row and passes the new index to FrameRatioListener.
 */
package com.sytatec.dewatermark.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.dewatermark.R;

/**
 * The crop panel's frame ratios (free, 1:1, 4:5, 16:9, 9:16, 3:4, 4:3): icon and label per item;
 * the chosen one is marked and its position reported.
 */
public class KuangImageAdapter extends RecyclerView.Adapter<KuangImageAdapter.ViewHolder> {

    private Context context;
    private int[] icons;
    private String[] labels;
    /**
     * Starts at 0, so the first item is shown as chosen before any tap.
     */
    private int selected = 0;
    private FrameRatioListener frameRatioListener;

    public KuangImageAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
        // Labels are read once here; the resource array must have at least icons.length entries.
        this.labels = context.getResources().getStringArray(R.array.frame_ratio);
    }

    public interface FrameRatioListener {
        void onSelected(int position);
    }

    public void setFrameRatioListener(FrameRatioListener frameRatioListener) {
        this.frameRatioListener = frameRatioListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_kuang_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(labels[position]);
        // The chosen row gets the color_FF3B89 resource and every other row the fixed 0xFF333333;
        // both branches set a color, so a recycled view never keeps an old highlight.
        holder.name.setTextColor(position == selected
                ? context.getResources().getColor(R.color.color_FF3B89) : 0xFF333333);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                // Rebinds all rows so the previously selected label returns to the plain color
                // before the listener hears of the change.
                notifyDataSetChanged();
                frameRatioListener.onSelected(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
