/*
 * Keeps two independent pieces of state: the rows in items and the checked ids in selectedIds.
 * Either can be set before or after the other. Each row is drawn with the option holder borrowed
 * from SingleSelectBottomSheetAdapter. A tap flips one id and redraws only that row.
 * getSelectedSubscriptionSet rebuilds the result from items, so only ids that have a row are
 * returned.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription levels, any number of them checked; tapping a row toggles its level by id.
 */
public class SubscriptionSelectBottomSheetAdapter extends RecyclerView.Adapter<SingleSelectBottomSheetAdapter.OptionViewHolder> {
    private final Context context;
    private final List<SubscriptionLevelBean> items = new ArrayList<>();
    /**
     * Matching by id lets a level passed in as a different object with the same id still check its
     * row. Ids with no row stay in the set but are never returned.
     */
    private final Set<Long> selectedIds = new HashSet<>();

    public SubscriptionSelectBottomSheetAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedSubscriptionSet(List<SubscriptionLevelBean> selected) {
        // Replaces the selection rather than merging with it; duplicate levels in the input
        // collapse to one id.
        selectedIds.clear();
        for (SubscriptionLevelBean level : selected) selectedIds.add(level.getId());
        notifyDataSetChanged();
    }

    /**
     * The checked levels, in list order.
     */
    public List<SubscriptionLevelBean> getSelectedSubscriptionSet() {
        List<SubscriptionLevelBean> selected = new ArrayList<>();
        for (SubscriptionLevelBean level : items) {
            // Order follows items, not the order of checking: with rows A(1), B(2), C(3) and ids
            // {3, 1}, the result is [A, C].
            if (selectedIds.contains(level.getId())) selected.add(level);
        }
        return selected;
    }

    public void addAll(List<SubscriptionLevelBean> newItems) {
        // Appends without checking ids, so adding the same list twice shows each level twice, and
        // both copies share one checked state.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public SingleSelectBottomSheetAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleSelectBottomSheetAdapter.OptionViewHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(SingleSelectBottomSheetAdapter.OptionViewHolder holder, int position) {
        SubscriptionLevelBean level = items.get(position);
        holder.option.setText(level.getName());
        holder.option.setChecked(selectedIds.contains(level.getId()));
        holder.option.setOnClickListener(v -> {
            // remove returns false when the id was absent, so that case falls through to add; one
            // line toggles the id either way.
            if (!selectedIds.remove(level.getId())) selectedIds.add(level.getId());
            // The holder's position is read at tap time rather than captured at bind time, because
            // a recycled or shifted holder may now sit at another position.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
