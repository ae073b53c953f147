/*
 * Drop-down below the email field that lists stored email accounts and lets the user delete one.
 * It keeps the list object the caller passed in, so deleting a row removes that account from the
 * caller's list as well. It then refreshes the adapter and resizes the window through
 * customUpdate, and finally deletes the account from AccountDBDao and from AccountHelper's
 * latest-login record. Item taps go straight to the caller's listener.
 */
package com.ixriza.sdk.gamco.account.email;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.gamco.account.AccountHelper;
import com.ixriza.sdk.gamco.account.base.AccountInfo;

import java.util.ArrayList;

public class UserListPopupWindow extends PopupWindow {

    private Context context;
    private ListView listView;
    private View anchor;
    private ArrayList<AccountInfo> userList;
    private UserListAdapter userListAdapter;
    public static final int xOff = 29;   // 弹窗比锚点视图窄的宽度(dp)

    public UserListPopupWindow(final Context context, final View anchor, ArrayList<AccountInfo> userList, AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.anchor = anchor;
        this.userList = userList;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ixriza_user_login_email_list, null);
        userListAdapter = new UserListAdapter(context, userList, new OnItemDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                // The user id is read before the removal, because after remove the position no
                // longer points at this account.
                String userid = UserListPopupWindow.this.userList.get(position).getUserid();
                UserListPopupWindow.this.userList.remove(position);
                userListAdapter.notifyDataSetChanged();
                // The window is resized, or closed if the list is now empty, before the database
                // and AccountHelper updates run.
                customUpdate();
                // 更新数据库中的记录状态
                AccountDBDao.getInstance().deleteAccount(userid);
                // 刷新全局中的值
                AccountHelper helper = new AccountHelper();
                helper.removeLatestLoginEmail(UserListPopupWindow.this.context,userid);
            }
        });
        listView = (ListView) contentView.findViewById(R.id.lvUserList);
        listView.setAdapter(userListAdapter);
        listView.setOnItemClickListener(onItemClickListener);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(anchor.getWidth() - TelephoneUtil.dp2px(context, xOff));
        int cellHeight = anchor.getHeight();
        // Each row is taken to be one anchor height tall. More than three accounts caps the height
        // at three rows, and the list scrolls. Example: a 120 px anchor with 5 accounts gives 360
        // px; three or fewer accounts let the window wrap its content.
        if (userList.size() > 3) {
            setHeight(cellHeight * 3);
        } else {
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    // 重新计算高度，刷新弹窗
    public void customUpdate(){
        int cellHeight = anchor.getHeight();
        int height;
        if (userList.size() > 3) {
            height = cellHeight * 3;
        } else {
            // Example: with a 120 px anchor, 2 accounts give 240 px, and 0 accounts give 0, which
            // dismisses the window.
            height = cellHeight * userList.size();
        }
        update(anchor, getWidth(), height);
        if (height == 0) {
            dismiss();
        }
    }
    
    public interface OnItemDeleteClickListener {
        void onDelete(int position);
    }
}
