/*
 * Backs the stored-account drop-down. Each row shows an account's name and a delete button, and a
 * tap on that button reports the row position to the OnItemDeleteClickListener that
 * UserListPopupWindow supplies. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ixriza.sdk.gamco.account.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.adapter.BaseListAdapter;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseListAdapter<AccountInfo> {

    private UserListPopupWindow.OnItemDeleteClickListener onDeleteListener;

    public UserListAdapter(Context context, List<AccountInfo> datas, UserListPopupWindow.OnItemDeleteClickListener onDeleteListener) {
        super(context, datas);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view without a ViewHolder tag is not reused, and a new row is inflated
        // instead.
        if (convertView == null || convertView.getTag() == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_user_login_email_item, null);
            vh = new ViewHolder(view);
            convertView = view;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvUsername.setText(mDatas.get(position).getName());
        // A fresh listener is set on every bind because recycled rows move between positions; a
        // listener kept from an earlier bind would report an old position and delete the wrong
        // account.
        vh.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvUsername;
        ImageButton ibDelete;

        ViewHolder(View view) {
            tvUsername = (TextView) view.findViewById(R.id.tvUsername);
            ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
        }
    }
}
