/*
 * Shows every community board grouped by category and opens a board's post page when one is
 * tapped. On create, the activity sets up the list, hands it to an AllBoardsHelper that owns the
 * adapter and the data, and then asks the helper to show cached data and refresh it from the
 * network. When promotion is enabled and the promoted app is not installed, an install footer is
 * appended to the list. Results from activities launched from here are passed back as this
 * activity's own result.
 */
package com.ixriza.sdk.gamco.social.board;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.utils.PackageUtil;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.event.EventManager;

/**
 * 社区--所有分区列表
 */
public class AllBoardsActivity extends BaseSdkActivity {

    private RecyclerView recyclerView;

    private AllBoardsHelper allBoardsHelper;

    private TextView footerContentTv;
    private Button footerHandleBtn;
    private View footerView;


    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_social_all_boards;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // initView must run first: it creates allBoardsHelper, which initData uses straight away.
        initView();
        initData();
    }

    protected void initView() {
        setTitle(R.string.sdk_view_all_boards_view_title);
        // Loading, empty and failed states are drawn over the whole content view.
        getLoadStateHandler().bindView(mContentView);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        allBoardsHelper = new AllBoardsHelper(this, getLoadStateHandler());
        // The recycler view must be set before init(), because init() creates the adapter and
        // attaches it there; getAdapter() returns null until then.
        allBoardsHelper.setRecycleView(recyclerView);
        allBoardsHelper.init();

        // 未安装Hayya时在底部显示安装引导
        if (GlobalManager.getInstance().isPromoteGamco() && !PackageUtil.isPackageInstalled(this, PackageUtil.HAYYA_PACKAGE_NAME)) {
            footerView = View.inflate(this, R.layout.ixriza_social_all_boards_footer, null);
            footerContentTv = (TextView) footerView.findViewById(R.id.content_tv);
            footerHandleBtn = (Button) footerView.findViewById(R.id.handle_bt);
            footerContentTv.setText(R.string.sdk_hayya_guide_for_all_boards_tooltip);
            footerHandleBtn.setText(R.string.sdk_install_hayya_button);
            footerHandleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtil.goToGooglePlayByLink(AllBoardsActivity.this, GlobalManager.getInstance().getGamcoDownloadUrl());
                    EventManager.getInstance().logAppDownloadClick("allBoards");
                }
            });
            // The footer is inflated with no parent, so it has no layout params; this makes it
            // full width and only as tall as its content.
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // This works only after allBoardsHelper.init(), since the adapter does not exist
            // before that.
            allBoardsHelper.getAdapter().addFooter(footerView);
        }
    }

    protected void initData() {
        allBoardsHelper.loadDataWithCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data from any request code are forwarded as they are, so the caller
        // of this screen receives what the child screen returned.
        setResult(resultCode, data);
    }

    @Override
    public void onReload() {
        super.onReload();
        // The reload repeats the full path. If cached data exists it is shown again and the
        // network refresh runs silently, so no loading or failed state appears.
        initData();
    }
}
