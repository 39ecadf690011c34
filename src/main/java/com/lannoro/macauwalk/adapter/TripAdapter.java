/*
 * Runs an itinerary list as expandable RecyclerView groups: group 0 is a banner header with the
 * trip's time label, and every later group is one day whose children are that day's trip items.
 * The data lives in an AbstractExpandableDataProvider; each mutating method changes the provider
 * first and then notifies the RecyclerViewExpandableItemManager with matching positions. Children
 * are dragged by their handle between day groups, and each move rewrites the provider lists before
 * reporting the target day's order to the EventListener. Each child row is a CustomSlidingView
 * with a delete button; a SlidingViewController keyed by positions closes other open rows when one
 * opens.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.adapter.AbstractExpandableDataProvider.ChildData;
import com.lannoro.macauwalk.adapter.AbstractExpandableDataProvider.GroupData;
import com.lannoro.macauwalk.amap.MapUtils;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.ui.CustomSlidingView;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TripAdapter extends AbstractExpandableItemAdapter<TripAdapter.MyViewHolder,
        TripAdapter.MyViewHolder>
        implements ExpandableDraggableItemAdapter<TripAdapter.MyViewHolder, TripAdapter.MyViewHolder> {

    private static final String LOG_TAG = "TripAdapter";

    /**
     * The header group gets type 0 and the banner layout. Every other group gets type 1 and the
     * day title layout.
     */
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_HEADER = 0;
    private static final int GROUP_ITEM_VIEW_TYPE_SECTION_ITEM = 1;

    private EventListener mEventListener;
    /**
     * Shared by every child row's sliding listener, so it can see rows bound at different
     * positions.
     */
    private SlidingViewController slidingViewController;
    private final RecyclerViewExpandableItemManager mExpandableItemManager;
    private AbstractExpandableDataProvider mProvider;

    private Context mContext;
    /**
     * Read only by initData, which sorts these items into day groups by their day field.
     */
    private List<TripItem> mTripItems;
    /**
     * Set by initData. When it is empty, the header falls back to the bundled trip_banner
     * drawable.
     */
    private String mTripLogo;
    private ImageLoader mImageLoader;

    public TripAdapter(Context context, RecyclerViewExpandableItemManager mExpandableItemManager,
                       ImageLoader imageLoader,
                       AbstractExpandableDataProvider dataProvider, List<TripItem> tripItems) {
        mContext = context;
        this.mExpandableItemManager = mExpandableItemManager;
        this.mProvider = dataProvider;
        this.mImageLoader = imageLoader;
        mTripItems = tripItems;
        slidingViewController = new SlidingViewController();
        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupItemId()/getChildItemId() methods appropriately.
        setHasStableIds(true);
    }

    /**
     * True when (x, y) lies inside v's bounds shifted by its translation, edges included; x and y
     * must be in the same space as v's left and top. Translations are rounded by adding 0.5 and
     * truncating, e.g. 2.6 becomes 3 and -0.7 becomes 0.
     */
    private static boolean hitTest(View v, int x, int y) {
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return ((x >= left) && (x <= right) && (y >= top) && (y <= bottom));
    }

    /**
     * Returns the packed group and child position of the holder as it is now, or
     * NO_EXPANDABLE_POSITION when the holder has no adapter position.
     */
    private long getCurrentExpandablePosition(MyViewHolder holder) {
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION;
        }
        return mExpandableItemManager.getExpandablePosition(flatPosition);
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public void clearGroupItems() {
        // The count is read before clear so that the removal notice covers every group that
        // existed, header included.
        int groupCount = mProvider.getGroupCount();
        mProvider.clear();
        mExpandableItemManager.notifyGroupItemRangeRemoved(0, groupCount);
    }

    /**
     * Appends the header group and then one group per day to whatever the provider already holds.
     * It must run before the header can show mTripLogo.
     */
    public void initData(Trip trip) {
        mTripLogo = trip.logo;
        // Checked once, so an empty item list skips the inner scan for every day.
        boolean itemIsEmpty = mTripItems.isEmpty();
        addGroupItem((new GroupData(true, trip.getTriptimeLabel())), new ArrayList<ChildData>());
        for (int i = 0; i < trip.days; i++) {
            // Day i gets id i, day i + 1 and index i. With days = 3 they are (0,1,0), (1,2,1) and
            // (2,3,2), at positions 1 to 3 after the header.
            GroupData groupData = new GroupData(i, i + 1, i);
            List<ChildData> listOfAttraction = new ArrayList<>();
            if (!itemIsEmpty) {
                for (TripItem tripItem : mTripItems) {
                    // An item with day 2 goes to the second day group, in list order. Items whose
                    // day is outside 1..days end up in no group.
                    if (i + 1 == tripItem.day) {
                        // Child ids come from the owning group's generator, so they are drawn per
                        // group.
                        long childId = groupData.generateNewChildId();
                        listOfAttraction.add(new ChildData(childId, tripItem));
                    }
                }
            }
            addGroupItem(groupData, listOfAttraction);
        }
    }

    public void addGroupItem(GroupData groupData, List<ChildData> datas) {
        if (groupData != null) {
            // Read before adding, so it is the index the new group takes at the end.
            int groupPosition = mProvider.getGroupCount();
            mProvider.addGroupItem(groupData, datas == null ? new ArrayList<ChildData>() : datas);
            mExpandableItemManager.notifyGroupItemRangeInserted(groupPosition, 1);
            // Each new group is expanded at once. Taps never toggle groups, because
            // onCheckCanExpandOrCollapseGroup returns false.
            mExpandableItemManager.expandGroup(groupPosition);
        }
    }

    /**
     * Appends an empty group for the given day. After initData with 3 days the count is 4, so the
     * new group gets id 4 and index 3, and its title shows the number 4.
     */
    public void addGroupItem(int day) {
        int groupPosition = mProvider.getGroupCount();
        // groupPosition is used as the id. It equals the current group count, which counts the
        // header as well, so the index leaves the header out.
        GroupData groupData = new GroupData(groupPosition, day, groupPosition - 1);
        List<ChildData> datas = new ArrayList<>();
        addGroupItem(groupData, datas);
    }

    public void addChildItem(TripItem tripItem) {
        // Requires the header plus at least one day group; otherwise the item is ignored.
        if (tripItem != null && mProvider.getGroupCount() > 1) {
            // Items without a positive day go to the first day group, at position 1.
            int groupPosition = 1;
            if (tripItem.day > 0) {
                groupPosition = mProvider.getGroupPosition(tripItem.day);
            }
            // The item is appended, so the child count before adding is its new position for the
            // notify call.
            int childPosition = mProvider.getChildCount(groupPosition);
            GroupData groupData = mProvider.getGroupItem(groupPosition);
            mProvider.addChildItem(groupPosition, new ChildData(groupData.generateNewChildId(), tripItem));
            mExpandableItemManager.notifyChildItemInserted(groupPosition, childPosition);
        }
    }

    public void removeChildItem(int groupPosition, int childPosition) {
        mProvider.removeChildItem(groupPosition, childPosition);
        mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
        // The whole group is refreshed, because the children after the removed one keep their old
        // positions in the sliding view tags.
        mExpandableItemManager.notifyChildrenOfGroupItemChanged(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return a stable value.
        return mProvider.getGroupItem(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return a stable value.
        ChildData child = mProvider.getChildItem(groupPosition, childPosition);
        // Returns -1 when the provider has no child at that position.
        return child == null ? -1L : child.getId();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        GroupData group = mProvider.getGroupItem(groupPosition);
        return group.isSectionHeader() ? GROUP_ITEM_VIEW_TYPE_SECTION_HEADER : GROUP_ITEM_VIEW_TYPE_SECTION_ITEM;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // All children share one view type and the tripitem_list_item layout.
        return 0;
    }

    @Override
    public MyViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        if (viewType == GROUP_ITEM_VIEW_TYPE_SECTION_HEADER) {
            v = inflater.inflate(R.layout.trip_detail_banner, parent, false);
        } else {
            v = inflater.inflate(R.layout.tripitem_date_item, parent, false);
        }
        return new MyViewHolder(v);
    }

    @Override
    public MyViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.tripitem_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MyViewHolder holder, int groupPosition, int viewType) {
        switch (viewType) {
            case GROUP_ITEM_VIEW_TYPE_SECTION_HEADER:
                onBindSectionHeaderGroupViewHolder(holder, groupPosition);
                break;
            case GROUP_ITEM_VIEW_TYPE_SECTION_ITEM:
                onBindItemGroupViewHolder(holder, groupPosition);
                break;
        }
    }

    /**
     * 设置分组标题
     */
    private void onBindSectionHeaderGroupViewHolder(MyViewHolder holder, int groupPosition) {
        ImageView imageView = holder.getView(R.id.iv_banner);
        // With no logo, the bundled trip_banner drawable is loaded through the static loader.
        // Otherwise the logo URL is loaded with trip_banner as both placeholder and error image.
        if (TextUtils.isEmpty(mTripLogo)) {
            ImageLoader.loadImage(mContext, R.drawable.trip_banner, imageView);
        } else {
            mImageLoader.loadImage(mTripLogo, imageView, ImageBuilder.create().placeHolder(R.drawable.trip_banner)
                    .errorRes(R.drawable.trip_banner));
        }
        GroupData item = mProvider.getGroupItem(groupPosition);
        // The label is set only for a header item; a null item leaves the previous text.
        if (item != null && item.isSectionHeader()) {
            TextView triptimeTextview = holder.getView(R.id.triptime_textview);
            triptimeTextview.setText(item.label);
        }
    }

    /**
     * 设置分组界面
     */
    private void onBindItemGroupViewHolder(MyViewHolder holder, int groupPosition) {
        final AbstractExpandableDataProvider.GroupData item = mProvider.getGroupItem(groupPosition);
        // The number shown is index + 1, so index 0 passes 1 to trip_day_label.
        holder.setText(R.id.tv_title, mContext.getString(R.string.trip_day_label, item.index + 1));
    }

    private OnGroupListener mOnGroupListener;

    public void setOnGroupListener(OnGroupListener listener) {
        this.mOnGroupListener = listener;
    }

    @Override
    public void onBindChildViewHolder(final MyViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        // A null child leaves the holder as it was, with no listeners or text replaced.
        ChildData item = mProvider.getChildItem(groupPosition, childPosition);
        if (item != null) {
            final TripItem tripItem = item.tripItem;
            // The positions are looked up when the item is tapped, so they follow inserts and
            // moves.
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long position = getCurrentExpandablePosition(holder);
                    if (mEventListener != null && position != RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION) {
                        mEventListener.onChildItemClicked(
                                RecyclerViewExpandableItemManager.getPackedPositionGroup(position),
                                RecyclerViewExpandableItemManager.getPackedPositionChild(position), tripItem);
                    }
                }
            });

            SuperTextView nameTextview = holder.getView(R.id.tv_name);
            nameTextview.setText(tripItem.resourceName);
            // Resource types other than these three set no drawable.
            if ("ATTR".equals(tripItem.resourceType)) {
                nameTextview.setDrawable(R.drawable.ic_trip_attraction);
            } else if ("HOTEL".equals(tripItem.resourceType)) {
                nameTextview.setDrawable(R.drawable.ic_trip_hotel);
            } else if ("REST".equals(tripItem.resourceType)) {
                nameTextview.setDrawable(R.drawable.ic_trip_restaurant);
            }
            TextView durationTextview = holder.getView(R.id.duration_textview);
            // A non-positive duration clears the text, so a recycled row shows no stale value.
            if (tripItem.duration > 0) {
                durationTextview.setText(mContext.getString(R.string.trip_suggestions_pleasure,
                        StringUtils.formatTime(tripItem.duration)));
            } else {
                durationTextview.setText("");
            }

            TextView distanceTextview = holder.getView(R.id.tv_distance);
            // Text appears only when both this item and the provider's previous child have valid
            // points. A distance of 45 reads as trip_from_stand with MapUtils.distanceFormat(45),
            // while 12 reads as trip_from_nearby.
            if (tripItem.validPoint()) {
                AbstractExpandableDataProvider.ChildData pre = mProvider.getPreviousChildItem(groupPosition,
                        childPosition);
                if (null != pre && pre.tripItem.validPoint()) {
                    float linerDist = MapUtils.calculateLineDistance(tripItem.latitude, tripItem.longitude,
                            pre.tripItem.latitude, pre.tripItem.longitude);
                    if (linerDist >= 30) {
                        distanceTextview.setText(mContext.getString(R.string.trip_from_stand,
                                MapUtils.distanceFormat(linerDist)));
                    } else {
                        distanceTextview.setText(mContext.getString(R.string.trip_from_nearby));
                    }
                } else {
                    distanceTextview.setText("");
                }
            } else {
                distanceTextview.setText("");
            }

            SuperTextView imageView = holder.getView(R.id.image);
            // An empty thumbnail shows ic_default_cover instead of loading a URL.
            if (TextUtils.isEmpty(tripItem.getThumbnail())) {
                imageView.setDrawable(R.drawable.ic_default_cover);
            } else {
                imageView.setUrlImage(tripItem.getThumbnail());
            }


            // set background resource (target view ID: container)
            final int dragState = holder.getDragStateFlags();
            // The background changes only when the library marks the drag state as updated;
            // otherwise the current one stays. The active flag wins over the dragging flag.
            if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
                int bgResId;

                if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                    bgResId = R.drawable.bg_item_dragging_active_state;
                    AndroidUtils.clearState(holder.mContainer.getForeground());
                } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                    bgResId = R.drawable.bg_item_dragging_state;
                } else {
                    bgResId = R.drawable.bg_item_normal_state;
                }

                holder.mContainer.setBackgroundResource(bgResId);
            }
            // The container width is reset to the screen width on every bind. The layout params
            // object is changed in place, so it applies at the next layout pass.
            holder.mContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext);

            // As with the row click, positions are resolved at tap time. A holder no longer in the
            // adapter gives NO_EXPANDABLE_POSITION, and the tap is ignored.
            holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long position = getCurrentExpandablePosition(holder);
                    if (mEventListener != null && position != RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION) {
                        mEventListener.onChildItemDeleted(
                                RecyclerViewExpandableItemManager.getPackedPositionGroup(position),
                                RecyclerViewExpandableItemManager.getPackedPositionChild(position), tripItem);

                    }
                }
            });

            // The root of tripitem_list_item must be a CustomSlidingView, or this cast throws.
            final CustomSlidingView slidingView = (CustomSlidingView) holder.itemView;
            // Each bind calls closeMenu and then stores the bound positions as tags. The sliding
            // callbacks read these tags back when the menu opens or closes.
            slidingView.closeMenu();
            slidingView.setTag(R.id.tag_child_position, childPosition);
            slidingView.setTag(R.id.tag_group_position, groupPosition);
            slidingView.setOnSlidingListener(new CustomSlidingView.OnSlidingListener() {
                @Override
                public void onDownOrMove(CustomSlidingView slidingButtonView) {

                }

                @Override
                public void onMenuIsOpen(View view) {
                    // The tags hold the positions from the last bind, which remove and move
                    // operations can make outdated until the row is bound again.
                    int gPosition = (int) slidingView.getTag(R.id.tag_group_position);
                    int cPosition = (int) slidingView.getTag(R.id.tag_child_position);
                    slidingViewController.addViews(slidingView, gPosition, cPosition);                  //添加每次打开的侧滑对象到保存View的Sparse中
                    slidingViewController.closeSlidingViews(gPosition, cPosition);                       //关闭其他已打开的侧边栏
                }

                @Override
                public void onMenuIsClose(View view) {
                    int gPosition = (int) slidingView.getTag(R.id.tag_group_position);
                    int cPosition = (int) slidingView.getTag(R.id.tag_child_position);
                    // Drops the entry for the row's tagged positions when its menu closes.
                    slidingViewController.removeViews(gPosition, cPosition);
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Groups only expand in code, through addGroupItem.
        return false;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(MyViewHolder holder, int groupPosition, int x, int y) {
        // Groups never start a drag, and onGetGroupItemDraggableRange returns no range, so only
        // children move.
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(MyViewHolder holder, int groupPosition, int childPosition, int x, int y) {

        // x, y --- relative from the itemView's top-left
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.getView(R.id.drag_handle);
        if (dragHandleView == null) {
            // A layout without a drag handle lets a drag start from any touch point.
            return true;
        }
        // Converts the touch point into the container's space, because x and y are relative to the
        // itemView. With the container at left 16 and translationX -40.3, the offset is 16 +
        // (int)(-39.8) = -23, so x = 100 becomes 123.
        int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);
        return hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(MyViewHolder holder, int groupPosition) {
        return null;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(MyViewHolder holder, int groupPosition, int childPosition) {
        // Children move only among the day groups, which keeps the banner (group 0) out of reach.
        return new GroupPositionItemDraggableRange(1, getGroupCount() - 1);
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // Never reached in practice, because groups cannot start a drag.
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition,
                                       int dropGroupPosition, int dropChildPosition) {
        // Every child drop target is accepted; the drag range already limits which groups can
        // receive it.
        MyLog.d(LOG_TAG, "onGetChildItemDraggableRange >> " + draggingGroupPosition);
        return true;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
    }

    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition,
                                int toGroupPosition, int toChildPosition) {
        // Dropping an item back where it started changes nothing.
        if ((fromGroupPosition != toGroupPosition) || (fromChildPosition != toChildPosition)) {
            Pair<GroupData, List<ChildData>> fromGroup = mProvider.getGroupData(fromGroupPosition);
            Pair<GroupData, List<ChildData>> toGroup = mProvider.getGroupData(toGroupPosition);

            // Removing first and then inserting at toChildPosition also moves correctly within one
            // group: moving child 0 to 2 in [A, B, C] gives [B, C, A].
            ChildData formItem = fromGroup.second.remove(fromChildPosition);
            // A child moved to another group takes a fresh id from that group's
            // generateNewChildId.
            if (toGroupPosition != fromGroupPosition) {
                long newId = toGroup.first.generateNewChildId();
                formItem.setId(newId);
            }
            toGroup.second.add(toChildPosition, formItem);

            // The day is rewritten and the order reported only when a listener is set. The
            // listener receives every trip item of the target group in its new order, not the
            // items of the source group.
            if (mEventListener != null) {
                formItem.tripItem.day = toGroup.first.day;
                List<TripItem> sortItems = new ArrayList<>();
                for (ChildData toItem : toGroup.second) {
                    sortItems.add(toItem.tripItem);
                }
                mEventListener.onChildItemMoved(sortItems);
            }
        }
    }

    /**
     * Extends DraggableItemConstants only so its flag constants can be read as
     * Draggable.STATE_FLAG_*.
     */
    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * One holder class serves the header, day title and child rows, and looks up R.id.container in
     * each of them.
     */
    class MyViewHolder extends AbstractDraggableSwipeableItemViewHolder implements ExpandableItemViewHolder {
        public FrameLayout mContainer;
        /**
         * Holds whatever flags are passed to setExpandStateFlags. Nothing else in this adapter
         * reads them.
         */
        private int mExpandStateFlags;
        private final SparseArray<View> mViews = new SparseArray<>();

        public MyViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flag) {
            mExpandStateFlags = flag;
        }

        @Override
        public View getSwipeableContainerView() {
            // The container is the part the drag and swipe code treats as the item's movable
            // content.
            return mContainer;
        }

        /**
         * Caches views by id in a SparseArray. A missing id is searched again on each call,
         * because a stored null reads back the same as an absent key.
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type throws ClassCastException at the
            // caller's assignment.
            return (T) view;
        }

        /**
         * The view must be a TextView. Returns the holder so calls can be chained.
         */
        public MyViewHolder setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }
    }

    public interface OnGroupListener {
        void onGroup(int groupPosition, int position);
    }

    public interface EventListener {
        void onChildItemClicked(int groupPosition, int childPosition, TripItem tripItem);

        void onChildItemDeleted(int groupPosition, int childPosition, TripItem tripItem);

        void onChildOpenItem(View view);

        void onChildItemMoved(List<TripItem> sortItems);
    }

    /**
     * Tracks open sliding rows keyed by group and child position, so that opening one row can
     * close the others.
     */
    public class SlidingViewController {
        private SparseArray<CustomSlidingView> slidingViewSparseArray;

        public SlidingViewController() {
            slidingViewSparseArray = new SparseArray<>();
        }

        /**
         * 添加打开侧滑的view
         *
         * @param mView         当前的view
         * @param groupPosition 组的序号
         * @param childPostion  child的序号
         */
        public void addViews(CustomSlidingView mView, int groupPosition, int childPostion) {
            // A second view at the same key replaces the first.
            slidingViewSparseArray.put(getKey(groupPosition, childPostion), mView);
        }

        /**
         * 移除关闭侧滑的view的操作
         *
         * @param groupPosition 组的序号
         * @param childPostion  child的序号
         */
        public void removeViews(int groupPosition, int childPostion) {
            slidingViewSparseArray.delete(getKey(groupPosition, childPostion));
        }

        /**
         * 当其它view打开时，关闭其它view
         *
         * @param safeGroupPosition 打开的view的组的序号
         * @param safeChildPostion  打开的view的child的序号
         */
        public void closeSlidingViews(int safeGroupPosition, int safeChildPostion) {
            // Calls closeMenu on every tracked row except the one at the given positions. No
            // entries are removed here.
            int safeKey = getKey(safeGroupPosition, safeChildPostion);
            for (int i = 0; i < slidingViewSparseArray.size(); i++) {
                int key = slidingViewSparseArray.keyAt(i);
                CustomSlidingView customSlidingView = slidingViewSparseArray.get(key);
                if (null != customSlidingView && key != safeKey) {
                    customSlidingView.closeMenu();
                }
            }
        }

        /**
         * 关键字匹配
         *
         * @param groupPosition 组的序号
         * @param childPostion  child的序号
         * @return int key值
         */
        public int getKey(int groupPosition, int childPostion) {
            // The key is built by string concatenation, not addition: group 2, child 5 gives
            // "2000" followed by "5", which is 20005. Group 0, child 7 gives "07", which is 7.
            return Integer.valueOf("" + groupPosition * 1000 + childPostion);
        }
    }


}
