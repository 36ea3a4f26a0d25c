/*
 * Shows one row per cut path, each with a numbered label and a delete control. Removal is left to
 * the listener: the adapter only reports the position, and the caller edits the shared paths list
 * and notifies the adapter.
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

import java.util.List;

/**
 * The fragments cut out so far in the clip panel, in join order; 删除 reports the position and the
 * caller drops it from the list.
 */
public class ShearFragmentAdapter extends RecyclerView.Adapter<ShearFragmentAdapter.ViewHolder> {

    private Context context;
    /**
     * Owned by the caller, which removes entries; the count follows its size.
     */
    private List<String> paths;
    private ShearItemRemoveListener shearItemRemoveListener;

    public ShearFragmentAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public interface ShearItemRemoveListener {
        void onRemove(int position);
    }

    public void setShearItemRemoveListener(ShearItemRemoveListener shearItemRemoveListener) {
        this.shearItemRemoveListener = shearItemRemoveListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_piece, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The label is 片段 plus the 1-based position, so position 0 reads 片段1; the path text is not
        // shown, and labels renumber only when rows are rebound.
        holder.name.setText("片段" + (position + 1));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at tap time; a position captured at bind time could
                // name the wrong piece once an earlier row was removed.
                shearItemRemoveListener.onRemove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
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
