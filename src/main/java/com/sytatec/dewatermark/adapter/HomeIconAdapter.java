/*
 * Fills a RecyclerView grid from two parallel arrays, drawable ids and labels, with one cell per
 * index. Taps go to a single ItemClickListener as the cell's current position. The adapter holds
 * the arrays by reference, so the caller must keep them aligned, and the row count follows names.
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
 * A tool grid on the home page: one icon and its name per cell, icons[i] going with names[i].
 */
public class HomeIconAdapter extends RecyclerView.Adapter<HomeIconAdapter.ViewHolder> {

    private Context context;
    private int[] icons;
    private String[] names;
    private ItemClickListener itemClickListener;

    public HomeIconAdapter(Context context, int[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, so a
                // recycled or shifted cell reports where it is now; the listener must be set
                // before the first tap.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone, so icons needs at least as many entries, or binding a
        // later row throws ArrayIndexOutOfBoundsException.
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
