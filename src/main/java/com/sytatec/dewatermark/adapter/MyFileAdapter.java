/*
 * Binds a list of VideoItem objects to rows. Glide loads a thumbnail from each file path, and text
 * fields show the file name, the preformatted size and date, and the duration through
 * StorageUtils.formatDuration. Click and long click both report the row's current position to one
 * VideoItemListener. The list is held by reference, so callers that change it must notify the
 * adapter.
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

import com.bumptech.glide.Glide;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.bean.VideoItem;
import com.sytatec.dewatermark.util.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * Video rows (works page and video picker): thumbnail, name, size, date and duration.
 */
public class MyFileAdapter extends RecyclerView.Adapter<MyFileAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller; getItemCount reads its size on each call.
     */
    private List<VideoItem> list;
    private VideoItemListener videoItemListener;

    public MyFileAdapter(Context context, List<VideoItem> list) {
        this.context = context;
        this.list = list;
    }

    public interface VideoItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setVideoItemListener(VideoItemListener videoItemListener) {
        this.videoItemListener = videoItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        VideoItem item = list.get(position);
        // The same drawable stands in while loading and when Glide fails to load the path.
        Glide.with(context).load(item.getPath()).placeholder(R.drawable.loadpicture_icon)
                .error(R.drawable.loadpicture_icon).into(holder.thumb);
        // Only the last path segment is shown, e.g. /sdcard/Movies/a.mp4 displays as a.mp4.
        holder.name.setText(new File(item.getPath()).getName());
        holder.size.setText(item.getSize());
        // An empty date string leaves the field blank.
        holder.date.setText(item.getDate());
        // getDuration holds milliseconds, per VideoItem; formatting is left to StorageUtils.
        holder.duration.setText(StorageUtils.formatDuration(item.getDuration()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoItemListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                videoItemListener.onItemLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name, size, date, duration;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            date = itemView.findViewById(R.id.date);
            duration = itemView.findViewById(R.id.duration);
        }
    }
}
