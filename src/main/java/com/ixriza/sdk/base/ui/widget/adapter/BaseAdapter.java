/*
 * One flat position range is laid out as headers, then items, then footers. getItemViewType maps
 * each position to a view type: headers and footers get negative types counted down from their two
 * bases, and items get the subclass's own type. onCreateViewHolder turns a negative type back into
 * a view index and wraps that view in a fresh frame. onBindViewHolder skips header and footer
 * rows; for items it sets the click listeners and passes the item to the subclass. Every change to
 * items, headers or footers calls notifyDataSetChanged.
 */
package com.ixriza.sdk.base.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with header views above them and footer views
 * below. Positions given to the item methods and listeners count items only, not headers.
 */
public abstract class BaseAdapter<T, H extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    /**
     * Header index i becomes type -1000 - i, and footer index j becomes -2000 - j.
     * wrapGetItemViewType must return values above TYPE_HEADER, or items would be taken for
     * headers or footers.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private OnItemClickLitener<T> mOnItemClickLitener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public interface OnItemClickLitener<T> {
        void onItemClick(View view, int position, T data);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T data);
    }

    public BaseAdapter(Context context) {
        mContext = context;
    }

    protected abstract BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void wrapOnBindViewHolder(BaseViewHolder holder, T data);

    protected abstract int wrapGetItemViewType(int position);

    public void setOnItemClickLitener(OnItemClickLitener<T> listener) {
        mOnItemClickLitener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    public void addHeader(View header) {
        // Adding a view that is already in the list does nothing, not even a refresh.
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyDataSetChanged();
        }
    }

    public void addFooter(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View header) {
        if (mHeaders.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View footer) {
        if (mFooters.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // The given list is kept, not copied, so changes the caller makes to it show after the
        // next refresh; null becomes an empty list.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mDatas.get(position);
    }

    public void setData(int position, T data) {
        mDatas.set(position, data);
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * For an adapter of Integer items, a call with an int argument binds to removeData(int
     * position), not to this overload.
     */
    public void removeData(T data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    /**
     * The number of items, headers and footers left out.
     */
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // For example, with 2 headers, 3 items and 1 footer: positions 0 and 1 give -1000 and
            // -1001, positions 2 to 4 go to the subclass as items 0 to 2, and position 5 gives
            // -2000.
            return TYPE_HEADER - position;
        }
        int item = position - mHeaders.size();
        if (item >= mDatas.size()) {
            return TYPE_FOOTER - (item - mDatas.size());
        }
        return wrapGetItemViewType(item);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are checked first because every footer type is also at or below
        // TYPE_HEADER. For example, -2001 maps to footer index 1 and -1001 to header index 1.
        if (viewType <= TYPE_FOOTER) {
            return new BaseViewHolder(wrap(mFooters.get(TYPE_FOOTER - viewType)));
        }
        if (viewType <= TYPE_HEADER) {
            return new BaseViewHolder(wrap(mHeaders.get(TYPE_HEADER - viewType)));
        }
        return wrapOnCreateViewHolder(parent, viewType);
    }

    /**
     * A header or footer view sits in a frame of its own, so it can move between holders.
     */
    private View wrap(View view) {
        // A view can have only one parent, and RecyclerView may create a new holder for the same
        // header, so the view is taken out of its old frame before it goes into the new one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(mContext);
        // The frame spans the list's width and takes its height from the header or footer view.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);
        return frame;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {
        final int item = position - mHeaders.size();
        // Positions outside the item range are headers or footers, which need no binding.
        if (item < 0 || item >= mDatas.size()) {
            return;
        }
        final T data = mDatas.get(item);
        // Listeners are set or cleared on every bind because holders are recycled. The item index
        // and data captured here are those at bind time.
        holder.itemView.setOnClickListener(mOnItemClickLitener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(v, item, data);
            }
        });
        holder.itemView.setOnLongClickListener(mOnItemLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemLongClickListener.onItemLongClick(v, item, data);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        wrapOnBindViewHolder(holder, data);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
