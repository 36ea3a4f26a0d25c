/*
 * Binds a list of ImageItem objects to rows. Glide loads each picture from its path as the
 * thumbnail, and text fields show the file name, the preformatted size and the modification time
 * through DateFormatter.formatDate. Taps and long presses report the row's current adapter
 * position to one ImageItemListener, which must be set before the list can be touched.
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
import com.sytatec.dewatermark.bean.ImageItem;
import com.sytatec.dewatermark.util.DateFormatter;

import java.io.File;
import java.util.List;

/**
 * Picture rows (works page and picture picker): thumbnail, name, size and date.
 */
public class MyImageFileAdapter extends RecyclerView.Adapter<MyImageFileAdapter.ViewHolder> {

    private Context context;
    private List<ImageItem> list;
    private ImageItemListener imageItemListener;

    public MyImageFileAdapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.list = list;
    }

    public interface ImageItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setImageItemListener(ImageItemListener imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_image_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageItem item = list.get(position);
        // One drawable serves both as the loading placeholder and as the error image, so a missing
        // file still fills the slot.
        Glide.with(context).load(item.getPath()).placeholder(R.drawable.loadpicture_icon)
                .error(R.drawable.loadpicture_icon).into(holder.thumb);
        // The name is taken from the path's last segment, e.g. /sdcard/Pictures/b.jpg shows b.jpg.
        holder.name.setText(new File(item.getPath()).getName());
        holder.size.setText(item.getSize());
        // getTime is the file's modification time in milliseconds; DateFormatter turns it into
        // display text.
        holder.date.setText(DateFormatter.formatDate(item.getTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the list even after items
                // before it were removed.
                imageItemListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                imageItemListener.onItemLongClick(holder.getAdapterPosition());
                // True marks the long press handled, so no click follows it.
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
        TextView name, size, date;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            date = itemView.findViewById(R.id.date);
        }
    }
}
