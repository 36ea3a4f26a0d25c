/*
 * Builds the mode list from two parallel arrays, drawable ids in srcs and labels in names, with
 * one row per index. A tap passes the row's current position to MakeItemClickListener, and the
 * receiver treats that index as the mode, so reordering the arrays changes which mode each
 * position means.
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
 * The editor's list of modes: icon and name per item, srcs[i] going with names[i]; a tap reports
 * the position, which is the mode.
 */
public class VideoMakeAdapter extends RecyclerView.Adapter<VideoMakeAdapter.ViewHolder> {

    private Context context;
    private int[] srcs;
    private String[] names;
    private MakeItemClickListener makeItemClickListener;

    public VideoMakeAdapter(Context context, int[] srcs, String[] names) {
        this.context = context;
        this.srcs = srcs;
        this.names = names;
    }

    public interface MakeItemClickListener {
        void onClick(int i);
    }

    public void setMakeItemClickListener(MakeItemClickListener makeItemClickListener) {
        this.makeItemClickListener = makeItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_make, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.icon.setImageResource(srcs[position]);
        holder.name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read when tapped, not captured at bind time, so recycled
                // holders report their current row; the listener must already be set.
                makeItemClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows names, so srcs must be at least as long, or binding a row past its
        // end throws.
        return names.length;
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
