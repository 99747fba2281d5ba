/*
 * Keeps a list of strings and the index of the checked one. Binding draws each row's check from
 * that index, and a tap stores the tapped row's index and refreshes every row, so only one row
 * shows as checked.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of text of which one at a time is checked; tapping a row checks it.
 */
public class SingleSelectBottomSheetAdapter extends RecyclerView.Adapter<SingleSelectBottomSheetAdapter.OptionViewHolder> {
    private final Context context;
    private final List<String> items = new ArrayList<>();
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;

    public SingleSelectBottomSheetAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // There is no range check: any index is stored, and getSelectedItem returns null for one
        // outside the list.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The checked text, or null while no row is checked.
     */
    public String getSelectedItem() {
        // With three items, index 3 or -1 gives null, and index 2 gives the third text.
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    public void addAll(List<String> newItems) {
        // Appends and keeps duplicates; the checked index does not move, so it still points at the
        // same position.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.option.setText(items.get(position));
        holder.option.setChecked(position == selectedPosition);
        // Reads the position at tap time because rows are reused; while a layout is pending it
        // returns -1, which clears the check.
        holder.option.setOnClickListener(v -> setSelectedPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One checkable row, shared by the bottom sheets' adapters.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView option;

        OptionViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_option, parent, false));
            option = (CheckedTextView) itemView;
        }
    }
}
