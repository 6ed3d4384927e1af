/*
 * Shows search-history words as a row of text items with equal padding, except that the row's
 * outer edges sit flush. The padding size is read from resources once and cached.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SearchHistoryAdapter extends BaseRecyclerAdapter<String, SearchHistoryAdapter.SearchHistoryViewHolder>
{
	private int paddingPx;

	public SearchHistoryAdapter(Context context)
	{
		super(context);
	}

	private int getPadding()
	{
		// A value of 0 means not yet loaded. Without a context it stays 0, and the lookup is
		// retried on the next call.
		if (paddingPx == 0)
		{
			if (context != null)
			{
				paddingPx = (int) context.getResources().getDimension(R.dimen.padding_m);
			}
		}
		return paddingPx;
	}

	@Override
	public void onBindViewHolder(SearchHistoryViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		holder.wordView.setText(getItems().get(position));
		int size = getItemCount();
		// the first item has no start padding, the last item has no end padding
		if (size == 1)
		{
			// Relative padding, so start and end follow the layout direction. For example, with 3
			// items, position 0 gets start 0, position 1 gets padding on all sides, and position 2
			// gets end 0. A single item loses both.
			holder.wordView.setPaddingRelative(0, getPadding(), 0, getPadding());
		}
		else if (position == 0)
		{
			holder.wordView.setPaddingRelative(0, getPadding(), getPadding(), getPadding());
		}
		else if (position == size - 1)
		{
			holder.wordView.setPaddingRelative(getPadding(), getPadding(), 0, getPadding());
		}
		else
		{
			holder.wordView.setPaddingRelative(getPadding(), getPadding(), getPadding(), getPadding());
		}
	}

	@Override
	public @NonNull SearchHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context)
				.inflate(com.alibaba.weex.R.layout.search_history_word_item_layout, parent, false);
		return new SearchHistoryViewHolder(view);
	}

	public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder
	{
		private TextView wordView;

		public SearchHistoryViewHolder(@NonNull View itemView)
		{
			super(itemView);
			wordView =  itemView.findViewById(com.alibaba.weex.R.id.history_word_item);
		}
	}
}
