/*
 * Shows a list of Bitmap frames and lets the user choose one as the cover. The chosen index is
 * padded and given a colored background, which shows as a border around the bitmap. A tap moves
 * the choice, rebinds all rows and reports the index through CoverSelectListener.
 */
package com.sytatec.dewatermark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.DensityUtil;

import java.util.List;

/**
 * Frames of the video offered as its cover; the chosen one is framed and its position reported.
 */
public class VideoCoverAdapter extends RecyclerView.Adapter<VideoCoverAdapter.ViewHolder> {

    private Context context;
    private List<Bitmap> frames;
    /**
     * -1 means no frame is chosen yet, so no row is framed until the first tap.
     */
    private int selected = -1;
    private CoverSelectListener coverSelectListener;

    public VideoCoverAdapter(Context context, List<Bitmap> frames) {
        this.context = context;
        this.frames = frames;
    }

    public interface CoverSelectListener {
        void onSelect(int i);
    }

    public void setCoverSelectListener(CoverSelectListener coverSelectListener) {
        this.coverSelectListener = coverSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.image.setImageBitmap(frames.get(position));
        // Padding lets the background show around the image: dpToPx(3f) pixels for the chosen
        // frame, none for the others.
        int frame = position == selected ? DensityUtil.dpToPx(context, 3f) : 0;
        holder.image.setPadding(frame, frame, frame, frame);
        // Resource 0 clears the background, so recycled views drop an old frame.
        holder.image.setBackgroundResource(position == selected ? R.color.color_FF3B89 : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                // The full rebind clears the border from the previously chosen frame.
                notifyDataSetChanged();
                coverSelectListener.onSelect(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root is itself the ImageView, so no lookup by id is needed.
            image = (ImageView) itemView;
        }
    }
}
