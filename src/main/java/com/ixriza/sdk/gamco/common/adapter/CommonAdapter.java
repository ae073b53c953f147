/*
 * Abstract base for adapters whose items are plain Objects, supplying two view holders that
 * subclasses reuse. One wraps a row that is itself a PostItemView. The other is a community label
 * row, whose layout id is exposed in COMMUNITY_LABEL_ITEM_LAYOUT_ID, with its TextView looked up
 * once.
 */
package com.ixriza.sdk.gamco.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;
import com.ixriza.sdk.gamco.social.post.PostItemView;

public abstract class CommonAdapter extends BaseAdapter<Object, BaseAdapter.BaseViewHolder> {

	/**
	 * Static but not final, so any code can reassign the label layout for all adapters.
	 */
	public static int COMMUNITY_LABEL_ITEM_LAYOUT_ID = R.layout.ixriza_social_item_label;

	public CommonAdapter(Context context) {
		super(context);
	}

	public class PostItemViewHolder extends BaseViewHolder {

		public PostItemView postItemView;

		public PostItemViewHolder(View itemView) {
			super(itemView);
			// The row view must itself be a PostItemView, otherwise this cast throws
			// ClassCastException.
			this.postItemView = (PostItemView) itemView;
		}
	}

	public class CommunityLabelViewHolder extends BaseViewHolder {

		public TextView labelTv;

		public CommunityLabelViewHolder(View itemView) {
			super(itemView);
			// Forces full width and content height on the row, replacing any layout params the
			// inflater set.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			labelTv = (TextView) itemView.findViewById(R.id.label);
		}

	}
}
