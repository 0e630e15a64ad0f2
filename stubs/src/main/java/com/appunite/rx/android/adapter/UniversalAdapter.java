// Stand-in for com.appunite.rx.android.adapter.UniversalAdapter of AppUnite's rx utils (not served
// by any registry): only the members this app calls, plus the constructor its modules need.
package com.appunite.rx.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.functions.Action1;

/**
 * RecyclerView adapter over a list of items; each item is shown by the first manager that
 * matches it. Subscribe it to an Observable of item lists: every list replaces the shown one.
 */
public class UniversalAdapter extends RecyclerView.Adapter<ViewHolderManager.BaseViewHolder<BaseAdapterItem>>
        implements Action1<List<BaseAdapterItem>> {

    @Nonnull
    private final List<ViewHolderManager> managers;
    @Nonnull
    private List<BaseAdapterItem> items = new ArrayList<>();

    public UniversalAdapter(@Nonnull List<ViewHolderManager> managers) {
        this.managers = managers;
        setHasStableIds(true);
    }

    @Override
    public void call(List<BaseAdapterItem> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        final BaseAdapterItem item = items.get(position);
        for (int i = 0; i < managers.size(); i++) {
            if (managers.get(i).matches(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No ViewHolderManager matches " + item);
    }

    @SuppressWarnings("unchecked")
    @Nonnull
    @Override
    public ViewHolderManager.BaseViewHolder<BaseAdapterItem> onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        return managers.get(viewType).createViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@Nonnull ViewHolderManager.BaseViewHolder<BaseAdapterItem> holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onViewRecycled(@Nonnull ViewHolderManager.BaseViewHolder<BaseAdapterItem> holder) {
        holder.onViewRecycled();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).adapterId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
