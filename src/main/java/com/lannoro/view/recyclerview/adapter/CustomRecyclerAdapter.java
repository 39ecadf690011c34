/*
 * A generic RecyclerView adapter with one row layout, built over a List that the caller supplies;
 * inflation and listener wiring happen here, and per-item binding is left to the subclass's
 * convert. onBindViewHolder fetches the item, calls convert for non-null items, and attaches click
 * and long-click handlers. These handlers report positions relative to the data by subtracting
 * getHeaderCount, which subclasses override when they place rows before the data. addData,
 * removeData and clearData change the shared list in place and each sends the matching notify
 * call.
 */
package com.lannoro.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CustomRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerViewHolder viewHolder, int position);
    }

    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;
    /**
     * The adapter holds the caller's list reference, so changes made to that list outside this
     * class need their own notify call.
     */
    protected List<T> mDatas;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnLongClickListener;

    public CustomRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mItemLayoutId = layoutId;
        this.mDatas = datas;
        // A null list makes construction fail at once instead of at the first getItemCount.
        if (mDatas == null) {
            throw new IllegalStateException("Datas is NULL.");
        }
    }

    public void setOnItemClickListener(OnItemClickListener litener) {
        this.mOnItemClickListener = litener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener litener) {
        this.mOnLongClickListener = litener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(mInflater.inflate(mItemLayoutId, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        T item = getItem(position);
        // getItem returns null for a position at or past the end; convert is then skipped, but the
        // listeners below are still wired using clickable(null).
        if (item != null) {
            convert(holder, position, item);
        }

        if (mOnItemClickListener != null && clickable(item)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current data position (adapter position less the headers) is
                    // reported, so it stays correct after inserts or removals without a rebind.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(holder, current - getHeaderCount());
                    }
                }
            });
        }

        if (mOnLongClickListener != null && clickable(item)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        mOnLongClickListener.onItemLongClick(holder, current - getHeaderCount());
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    public abstract void convert(RecyclerViewHolder holder, int position, T item);

    /**
     * Subclasses return false here to leave an item without click or long-click listeners.
     */
    public boolean clickable(T item){
        return true;
    }

    public T getItem(int position) {
        // A position at or beyond the list size yields null rather than an exception.
        return getDataSize() > position ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    private int getDataSize(){
        return mDatas.size();
    }

    /**
     * Gives the adapter position just after the last data row. Here that is the data size; the
     * wrapper subclass adds its header count.
     */
    public int getValidStart() {
        return mDatas.size();
    }

    public int getHeaderCount() {
        return 0;
    }

    public void onItemChanged(T obj) {
        // indexOf matches by equals, so only the first equal element is refreshed.
        int index = mDatas.indexOf(obj);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void onItemChanged(int index) {
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void addData(int pos, T obj) {
        int count = getDataSize();
        // A pos beyond the size is clamped so the item is appended; for example, pos 10 on a list
        // of 3 items inserts at index 3.
        int index = pos <= count ? pos : count;
        mDatas.add(index, obj);
        notifyItemInserted(index);
    }

    public void removeData(int pos) {
        // Positions at or above the size are ignored.
        if (pos < getDataSize()) {
            mDatas.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void addData(List<T> datas) {
        int start = mDatas.size();
        mDatas.addAll(datas);
        // start is read before addAll so the notified range covers exactly the new rows; for
        // example, 5 existing items plus 3 added notifies positions 5 to 7.
        notifyItemRangeInserted(start, datas.size());
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
