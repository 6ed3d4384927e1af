// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter (androidx.viewpager2): a RecyclerView adapter whose
// pages are fragments: each page's fragment is created once (tag "f" + item id) and added to the page's container
// through the FragmentManager; pages that leave the adapter have their fragments removed.
package androidx.viewpager2.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    final Lifecycle mLifecycle;
    final FragmentManager mFragmentManager;
    final Map<Long, Fragment> mFragments = new HashMap<>();

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(final FragmentViewHolder holder, int position) {
        final long itemId = getItemId(position);
        Fragment fragment = mFragments.get(itemId);
        if (fragment == null) {
            fragment = createFragment(position);
            mFragments.put(itemId, fragment);
        }
        removeStaleFragments();
        final Fragment page = fragment;
        final int containerId = holder.getContainer().getId();
        if (page.isAdded()) {
            if (page.getView() != null && page.getView().getParent() != holder.getContainer()) {
                if (page.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getView().getParent()).removeView(page.getView());
                }
                holder.getContainer().addView(page.getView());
            }
            return;
        }
        if (mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            return;
        }
        holder.getContainer().post(new Runnable() {
            @Override
            public void run() {
                if (!page.isAdded() && holder.getContainer().isAttachedToWindow()
                        && !mFragmentManager.isDestroyed()) {
                    mFragmentManager.beginTransaction().add(containerId, page, "f" + itemId)
                            .commitNowAllowingStateLoss();
                }
            }
        });
    }

    private void removeStaleFragments() {
        Iterator<Map.Entry<Long, Fragment>> it = mFragments.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Fragment> entry = it.next();
            if (!containsItem(entry.getKey())) {
                Fragment stale = entry.getValue();
                it.remove();
                if (stale.isAdded() && !mFragmentManager.isStateSaved()) {
                    mFragmentManager.beginTransaction().remove(stale).commitNowAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public final boolean onFailedToRecycleView(FragmentViewHolder holder) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly");
    }
}
