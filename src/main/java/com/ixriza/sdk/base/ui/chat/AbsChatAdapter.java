/*
 * Base chat adapter that sorts each row into one of three view types. It builds the row view
 * through the IChatViewFactory methods a subclass supplies, and binds by handing the item to the
 * row's refreshItem. Subclasses decide per item whether it is a tag and whether it is their own,
 * and they wrap the row view into a holder in getViewHolder. It also owns the pull header that
 * ChatRecyclerView resizes, kept as one of the BaseAdapter headers.
 */
package com.ixriza.sdk.base.ui.chat;

import android.content.Context;
import android.view.ViewGroup;

import com.ixriza.sdk.base.ui.widget.adapter.BaseAdapter;

/**
 * 聊天AdapterUI
 *
 * @param <T> 列表项数据类型
 * @param <H> ViewHolder类型
 */
public abstract class AbsChatAdapter<T, H extends BaseAdapter.BaseViewHolder> extends BaseAdapter<T, H> implements IChatViewFactory{
    /**
     * The header that ChatRecyclerView reads through getHeader on every pull step. Replace it only
     * through setChatHeader, so the adapter's header list stays in step with this field.
     */
    protected AbsChatRefreshHeader mChatHeader;
    private static final int TYPE_MESSAGE_LEFT = 1;
    private static final int TYPE_MESSAGE_RIGHT = 2;
    private static final int TYPE_MESSAGE_TAG = 3;
    private boolean isReverse = false;

    public AbsChatAdapter(Context context) {
        super(context);

        // The field is still null in the constructor, so a DefaultChatRefreshHeader is always
        // added as the header first. setChatHeader puts another header in its place.
        if (mChatHeader == null) {
            mChatHeader = new DefaultChatRefreshHeader(context);
        }
        addHeader(mChatHeader);
    }

    @Override
    protected BaseAdapter<T, H>.BaseViewHolder wrapOnCreateViewHolder(ViewGroup parent, int viewType) {
        AbsChatItemView itemView = null;
        // Only the three types from wrapGetItemViewType arrive here. Each case asks the subclass
        // for a new row view.
        switch (viewType) {
            case TYPE_MESSAGE_LEFT:
                itemView = createLeftMessageItem();
                break;
            case TYPE_MESSAGE_RIGHT:
                itemView = createRightMessageItem();
                break;
            case TYPE_MESSAGE_TAG:
                itemView = createTagMessageItem();
                break;
        }
        return getViewHolder(itemView);
    }

    @Override
    protected void wrapOnBindViewHolder(BaseViewHolder holder, T itemData) {
        // The cast holds as long as getViewHolder uses the given row view as the holder's
        // itemView.
        AbsChatItemView<T> absChatItemView = (AbsChatItemView<T>) holder.itemView;
        absChatItemView.refreshItem(itemData);
    }

    @Override
    protected int wrapGetItemViewType(int position) {
        T data = getData(position);
        int type = 0;
        // A tag wins over ownership, so a tag row gets type 3 whatever isMine returns. Otherwise,
        // an own message gives right (2) with isReverse false and left (1) with isReverse true.
        // The initial 0 is overwritten in every branch.
        if (isTagMessage(data)) {
            type = TYPE_MESSAGE_TAG;
        } else {
            if (isMine(data)) {
                if (!isReverse) {
                    type = TYPE_MESSAGE_RIGHT;
                } else {
                    type = TYPE_MESSAGE_LEFT;
                }
            } else {
                if (!isReverse) {
                    type = TYPE_MESSAGE_LEFT;
                } else {
                    type = TYPE_MESSAGE_RIGHT;
                }
            }
        }
        return type;
    }

    public abstract BaseAdapter<T, H>.BaseViewHolder getViewHolder(AbsChatItemView absChatItemView);

    /**
     * 是否是自己发的消息
     */
    public abstract boolean isMine(T itemData);

    /**
     * 是否是标签，比如日期标签，“以下是新消息”提示等
     */
    public abstract boolean isTagMessage(T itemData);


    public AbsChatRefreshHeader getHeader() {
        return mChatHeader;
    }

    public void setChatHeader(AbsChatRefreshHeader absChatRefreshHeader) {
        // Removing first leaves a single chat header after the replacement is added.
        removeHeader(mChatHeader);
        this.mChatHeader = absChatRefreshHeader;
        addHeader(mChatHeader);
    }

    /**
     * @param reverse true: MINE 在左 OTHERS 在右
     */
    public void setReverse(boolean reverse) {
        // Only the flag changes. Each row's side is recomputed the next time wrapGetItemViewType
        // runs for it.
        this.isReverse = reverse;
    }
}
