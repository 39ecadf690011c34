/*
 * An expandable overview-list adapter that wraps the base expandable list with optional header and
 * footer views and highlights one selected child. Adapter positions run as headers, then base
 * items, then footers: validHeader and validFooter classify a position, and getAdjustPosition
 * subtracts the header count before the base adapter sees it. Header and footer views are placed
 * at bind time into a reusable FrameLayout holder. onSelection records the selected group's id and
 * the child's index and refreshes the old and new groups, and onBindChildViewHolder colours the
 * matching child.
 */
package com.lannoro.macauwalk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.OverviewGroup;
import com.lannoro.macauwalk.model.OverviewItem;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ChildListItem;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ChildViewHolder;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ExpandableRecyclerAdapter;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ParentListItem;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ParentViewHolder;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends ExpandableRecyclerAdapter<GuideAdapter.MenuGroupViewHolder, GuideAdapter.MenuItemViewHolder> {

	/**
	 * getItemViewType returns these for header and footer positions, and onCreateViewHolder checks
	 * them to build a HeaderFooterViewHolder.
	 */
	public static final int TYPE_HEADER = 11;
	public static final int TYPE_FOOTER = 12;

	private List<View> mHeaders = new ArrayList<>();
	private List<View> mFooters = new ArrayList<>();
	/**
	 * A value of -1 in these three fields means nothing is selected. The selection is matched by
	 * group id together with the child's index in that group.
	 */
	private long mSelectionGroupId = -1;
	private int mSelectionGroupPos = -1;
	private int mSelectionItemPos = -1;

	private LayoutInflater mInflator;
	private Context mContext;

	// Item点击监听
	private OnItemClickListener mOnItemClickListener;

	public GuideAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
		super(parentItemList);
		mContext = context;
		mInflator = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// The holder starts as an empty FrameLayout; prepareHeaderFooter adds the real view when
		// binding, so one holder can show any header or footer.
		if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
			FrameLayout frameLayout = new FrameLayout(parent.getContext());
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new HeaderFooterViewHolder(frameLayout);
		} else {
			holder = super.onCreateViewHolder(parent, viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (validHeader(position)) {
			View v = mHeaders.get(position);
			prepareHeaderFooter((HeaderFooterViewHolder)holder, v);
		} else if (validFooter(position)) {
			// With 2 headers and 5 base items, position 8 maps to footer index 8 - 5 - 2 = 1, the
			// second footer.
			View v = mFooters.get(position - super.getItemCount() - mHeaders.size());
			prepareHeaderFooter((HeaderFooterViewHolder)holder, v);
		} else {
			// Base items are shifted by the header count: with 2 headers, adapter position 2 is
			// base position 0.
			super.onBindViewHolder(holder, getAdjustPosition(position));
		}
	}

	@Override
	public int getAdjustPosition(int position) {
		int adjustPos = position - getHeaderCount();
		return adjustPos;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers are tested first, then footers, so only middle positions reach the base adapter
		// after adjustment.
		return validHeader(position) ? TYPE_HEADER :
				validFooter(position) ? TYPE_FOOTER : super.getItemViewType(getAdjustPosition(position));
	}

	public void onSelection(OverviewItem overviewItem) {
		// The index is cleared first, so if the group is not in the list no child matches, while
		// the old group id is kept.
		mSelectionItemPos = -1;
		OverviewGroup group = overviewItem.group;
		int groupIndex = getParentItemList().indexOf(group);
		// Refreshing the previously selected group clears its highlight when the selection moves
		// to another group, or when the new group is not found.
		if (groupIndex != mSelectionGroupPos && mSelectionGroupPos != -1) {//组不相同，先去除之前的
			notifyParentItemChanged(mSelectionGroupPos);
		}
		if (groupIndex != -1) {
			mSelectionGroupId = group.getGroupId();
			mSelectionGroupPos = groupIndex;
			// This index is later compared with ChildListItem.getPos() when children are bound.
			mSelectionItemPos = group.items.indexOf(overviewItem);
			notifyParentItemChanged(mSelectionGroupPos);
		}
	}

	@Override
	public int getItemCount() {
		return mHeaders.size() + super.getItemCount() + mFooters.size();
	}

	public boolean validHeader(int position) {
		return position < mHeaders.size();
	}

	public boolean validFooter(int position) {
		// With 2 headers and 5 base items, positions 7 and above are footers.
		return position >= mHeaders.size() + super.getItemCount();
	}

	@Override
	public MenuGroupViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
		final View groupView = mInflator.inflate(R.layout.overview_group_item, parentViewGroup, false);
		return new MenuGroupViewHolder(groupView);
	}

	@Override
	public MenuItemViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
		final View childView = mInflator.inflate(R.layout.overview_list_item, childViewGroup, false);
		return new MenuItemViewHolder(childView);
	}

	@Override
	public void onBindParentViewHolder(MenuGroupViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
		parentViewHolder.bind(parentListItem);
		// This makes a click on the whole group row toggle its expansion.
		parentViewHolder.setMainItemClickToExpand();
	}

	@Override
	public void onBindChildViewHolder(MenuItemViewHolder childViewHolder, int position, Object object) {
		final ChildListItem childListItem = (ChildListItem)object;

		childViewHolder.bind(childListItem);
		// Both branches set a colour so a recycled holder loses an old highlight; a child is blue
		// only when both the group id and the index match.
		if (mSelectionGroupId == childListItem.getGroupId() && mSelectionItemPos == childListItem.getPos()) {
			childViewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_1));
		} else {
			childViewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_12));
		}

		// The click listener is attached only when one is set, so setting it later affects only
		// rows bound after that.
		if (mOnItemClickListener != null) {
			childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onChildClick(childListItem);
				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public int getHeaderCount() {
		return mHeaders.size();
	}

	public void addHeaderView(View header) {
		if (!mHeaders.contains(header)) {
			mHeaders.add(header);
			// The new header is the last one, at adapter position size - 1.
			notifyItemInserted(mHeaders.size() - 1);
		}
	}

	public void removeHeaderView(View header) {
		if (mHeaders.contains(header)) {
			// The index is taken before removal because indexOf returns -1 once the header is
			// gone.
			notifyItemRemoved(mHeaders.indexOf(header));
			mHeaders.remove(header);
		}
	}

	public void addFooterView(View footer) {
		if (!mFooters.contains(footer)) {
			mFooters.add(footer);
			// The new footer is the last adapter item: headers plus base items plus footers, minus
			// one.
			notifyItemInserted(mHeaders.size() + super.getItemCount() + mFooters.size() - 1);
		}
	}

	public void removeFooterView(View footer) {
		if (mFooters.contains(footer)) {
			notifyItemRemoved(mHeaders.size() + super.getItemCount() + mFooters.indexOf(footer));
			mFooters.remove(footer);
		}
	}

	private void prepareHeaderFooter(HeaderFooterViewHolder holder, View view) {
		// A View can have only one parent, so it is detached from any earlier holder's
		// FrameLayout; addView would otherwise throw IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		holder.base.removeAllViews();
		holder.base.addView(view);
	}

	public interface OnItemClickListener {

		void onParentClick(ParentListItem parentListItem);

		void onChildClick(ChildListItem childListItem);
	}

	static public class MenuGroupViewHolder extends ParentViewHolder {

		private TextView mTextView;
		private TextView mDescripTextView;
		private ImageView mArrowImageView;

		private static final float INITIAL_POSITION = 0.0f;
		private static final float ROTATED_POSITION = 90f;

		public MenuGroupViewHolder(View itemView) {
			super(itemView);

			mTextView = (TextView)itemView.findViewById(R.id.group_title);
			mDescripTextView = (TextView)itemView.findViewById(R.id.group_description);
			mArrowImageView = (ImageView)itemView.findViewById(R.id.arrow_imageview);
		}

		public void bind(ParentListItem parentListItem) {

			mTextView.setText(parentListItem.getText());

			// A group with a null or empty child list hides its arrow and shows a blank
			// description.
			if (parentListItem.getChildItemList() == null || parentListItem.getChildItemList().isEmpty()) {
				mArrowImageView.setVisibility(View.GONE);
				mDescripTextView.setText("");
			} else {
				mArrowImageView.setVisibility(View.VISIBLE);
				mDescripTextView.setText(parentListItem.getTextDescription());
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void setExpanded(boolean expanded) {
			super.setExpanded(expanded);

			// View.setRotation needs API 11 (HONEYCOMB), so older devices keep the arrow
			// unrotated.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (expanded) {
					mArrowImageView.setRotation(ROTATED_POSITION);
				} else {
					mArrowImageView.setRotation(INITIAL_POSITION);
				}
			}

		}

		@Override
		public void onExpansionToggled(boolean expanded) {
			super.onExpansionToggled(expanded);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				RotateAnimation rotateAnimation;
				// This runs a 200 ms rotation about the arrow's centre, from 90° to 0° when
				// expanded and from -90° to 0° otherwise, keeping the last frame because of
				// setFillAfter.
				if (expanded) {
					rotateAnimation = new RotateAnimation(ROTATED_POSITION,
							INITIAL_POSITION,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				} else {
					rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
							INITIAL_POSITION,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				}

				rotateAnimation.setDuration(200);
				rotateAnimation.setFillAfter(true);
				mArrowImageView.startAnimation(rotateAnimation);
			}
		}
	}

	public static class MenuItemViewHolder extends ChildViewHolder {

		private TextView mTextView;

		public MenuItemViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView)itemView.findViewById(R.id.item_title);
		}

		public void bind(ChildListItem item) {
			// getPos is zero-based, so the first child is shown numbered from 1.
			mTextView.setText(StringUtils.parse(item.getPos() + 1) + " " + item.getText());
		}
	}

	/**
	 * This is an inner class; header and footer holders are only created inside this adapter.
	 */
	class HeaderFooterViewHolder extends RecyclerViewHolder {
		FrameLayout base;

		public HeaderFooterViewHolder(View itemView) {
			super(itemView);
			base = (FrameLayout)itemView;
		}
	}
}
