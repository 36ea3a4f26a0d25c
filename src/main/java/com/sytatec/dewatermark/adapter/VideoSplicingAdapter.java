/*
 * Shows the joined video paths as rows with a delete control, in list order. The adapter never
 * changes the paths list itself: it reports the tapped row's position to
 * SplicingItemRemoveListener. The caller then removes the entry, redoes the join and refreshes the
 * adapter.
 */
package com.sytatec.dewatermark.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatec.dewatermark.R;

import java.io.File;
import java.util.List;

/**
 * The videos joined in the splicing panel, in join order (file names); 删除 reports the position
 * and the caller drops it and joins the rest again.
 */
public class VideoSplicingAdapter extends RecyclerView.Adapter<VideoSplicingAdapter.ViewHolder> {

    private Context context;
    private List<String> paths;
    private SplicingItemRemoveListener splicingRemoveListener;

    public VideoSplicingAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public interface SplicingItemRemoveListener {
        void onRemove(int position);
    }

    public void setSplicingRemoveListener(SplicingItemRemoveListener splicingRemoveListener) {
        this.splicingRemoveListener = splicingRemoveListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_piece, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Only the file name is shown, e.g. /sdcard/x/clip2.mp4 appears as clip2.mp4, so two paths
        // with equal names look alike.
        holder.name.setText(new File(paths.get(position)).getName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken when tapped, so it matches the shared list even after
                // earlier rows were removed; the listener must be set first.
                splicingRemoveListener.onRemove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so the count follows the caller's edits once the
        // adapter is notified.
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
