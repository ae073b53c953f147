package com.ixriza.sdk.gamco.social;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.ui.component.BaseFragment;
import com.ixriza.sdk.base.ui.widget.adapter.BaseFragmentPagerAdapter;
import com.ixriza.sdk.base.ui.widget.smarttablayout.SmartTabLayout;
import com.ixriza.sdk.base.ui.widget.viewpager.BaseViewPager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.social.index.IndexFragment;
import com.ixriza.sdk.gamco.social.index.guid.GuideHelper;
import com.ixriza.sdk.gamco.support.SupportDispatcher;
import com.ixriza.sdk.gamco.support.SupportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区tab总入口
 */
public class SocialActivity extends BaseSdkActivity implements View.OnClickListener,
        SupportDispatcher.OnSupportMessageListener,
        SocialDispatcher.OnSocialMessageListener {

    private BaseViewPager mViewPager;
    private SmartTabLayout mSmartTabLayout;
    private List<SocialTab> mSocialTabs;
    private BaseFragmentPagerAdapter mAdapter;

    private List<String> mTabTitles = new ArrayList<>();
    private List<BaseFragment> mFragments = new ArrayList<>();

    private SocialTab mDiscussTab;
    private SocialTab mSupportTab;
    private int mFirstSelectedIndex;

    private boolean hasLayout = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setTitle(R.string.sdk_community_tab_title);
        // Order matters. Views must exist before tabs are built, tabs before the current item is
        // picked, and the current item before the guide records it.
        initView();
        initTabs();
        initListener();
        initDatas();
        socialGuide();
        // Logs "guide" on a first launch, when the guide has not been shown yet, and "community"
        // otherwise.
        EventManager.getInstance().logLaunch(isNeedShowGuide() ? "guide" : "community");
    }

    /**
     * 初始化tabs 数据
     */
    private void initTabs() {
        mSocialTabs = new ArrayList<>();
        mSmartTabLayout.setVisibility(View.VISIBLE);
        setTitle(R.string.sdk_community_home_view_title);
        // Each index must equal the tab's position in mSocialTabs, because fragments, titles and
        // tab views are all looked up by position.
        mDiscussTab = new SocialTab(R.string.sdk_community_tab_title, 0, IndexFragment.class);
        mSupportTab = new SocialTab(R.string.sdk_support_tab_title, 1, SupportFragment.class);
        mSocialTabs.add(mDiscussTab);
        mSocialTabs.add(mSupportTab);

        int pageCount = mSocialTabs.size();
        for(int i = 0; i < pageCount; i++){
            SocialTab tab = mSocialTabs.get(i);
            mTabTitles.add(getString(mSocialTabs.get(i).getTitleResId()));
            // A fragment class that cannot be instantiated adds null here.
            mFragments.add(tab.createFragment());
        }

        mSmartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View tabView = inflater.inflate(R.layout.ixriza_social_main_tab, container, false);
                SocialTab tab = mSocialTabs.get(position);
                TextView tvTitle = (TextView) tabView.findViewById(R.id.label_tv);
                tvTitle.setText( tab.getTitleResId());
                return tabView;
            }
        });

        mSmartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position, boolean isReselected) {
                // Any position other than the discuss tab is logged as a support click.
                if(position == mDiscussTab.getIndex()){
                    EventManager.getInstance().logDiscussTabClick();
                }else{
                    EventManager.getInstance().logSupportTabClick();
                }
            }
        });

        mViewPager.setPagingEnabled(true);
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTabTitles, mFragments);
        mViewPager.setAdapter(mAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    /**
     * 控件代码
     */
    protected void initView() {
        mViewPager = (BaseViewPager) findViewById(R.id.view_pager);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.tab_container);
    }

    /**
     * 展示教程
     */
    private void showGuide(){
        GuideHelper guideHelper = new GuideHelper(this);
        // getTabAt needs the tab views to exist, which is why this runs only after layout.
        guideHelper.setDiscussBtn(mSmartTabLayout.getTabAt(mDiscussTab.getIndex()));
        guideHelper.setFaqBtn(mSmartTabLayout.getTabAt(mSupportTab.getIndex()));
        guideHelper.setOnGuideViewListener(new GuideHelper.OnGuideViewListener() {
            @Override
            public void onDiscussGuideShow() {
                mViewPager.setCurrentItem(mDiscussTab.getIndex());
            }

            @Override
            public void onFaqGuideShow() {
                mViewPager.setCurrentItem(mSupportTab.getIndex());
            }

            @Override
            public void onRemove() {
                // When the guide closes, it returns to the tab that was selected when the activity
                // was created.
                mViewPager.setCurrentItem(mFirstSelectedIndex);
            }
        });
        guideHelper.show();
    }

    /**
     * onNewIntent 时重新选择展示的Tab
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initDatas();
    }

    /**
     * 初始化 showTab 逻辑
     */
    private void initDatas() {
        // Both the first launch and a new intent read the "ShowFaq" extra. With no extra, the
        // discuss tab is shown.
        boolean showFaq = getIntent().getBooleanExtra("ShowFaq", false);
        int i = showFaq ? mSupportTab.getIndex() : mDiscussTab.getIndex(); // 展示对应Tab
        mViewPager.setCurrentItem(i);
    }

    /**
     * 社区教程
     */
    private void socialGuide() {
        if (isNeedShowGuide()) {
            // 第一次安装后进入确定展示的tab;
            mFirstSelectedIndex = mViewPager.getCurrentItem();

            // Global layout fires on every layout pass, and the listener is never removed.
            // hasLayout makes the guide show only once.
            mSmartTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(!hasLayout){
                        hasLayout = true;
                        showGuide();
                    }
                }
            });
        }
    }

    /**
     * 是否需要展示 社区教程
     */
    private boolean isNeedShowGuide() {
        return !SPUtil.getHasShowGuideFromSp(this);
    }

    protected void initListener() {
        mDefaultBackBtn.setOnClickListener(this);
        SupportDispatcher.getInstance().addSupportMessageListener(this);
        SocialDispatcher.getInstance().addSocialMessageListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_bt) {
            goBack();
        }

    }


    /**
     *  从SDK界面返回逻辑
     */
    private void goBack() {
        // Back, from the button or the system key, closes every SDK activity, not just this one.
        GlobalManager.getInstance().removeAllSdkActivity();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initListener so the dispatchers stop calling this activity
        // after it is destroyed.
        SupportDispatcher.getInstance().removeSupportMessageListener(this);
        SocialDispatcher.getInstance().removeSocialMessageListener(this);
    }
    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_social_main;
    }

    @Override
    public void onReceiveSupportMessage(int messageCount) {
        refreshSupportUnReadMsg(messageCount);
    }

    @Override
    public void onReceiveSocialMessage(int messageCount) {
        refreshSocialUnReadMsg(messageCount);
    }

    /**
     * 更新Tab上的讨论消息个数
     */
    public void refreshSocialUnReadMsg(int socialMsgCount) {
        // Tab 0 is the discuss tab, as set in initTabs.
        View tabLayout = mSmartTabLayout.getTabAt(0);
        TextView msgCountTv = (TextView)tabLayout.findViewById(R.id.message_count_tv);
        if (socialMsgCount <= 0) {
            msgCountTv.setVisibility(View.GONE);
        } else {
            msgCountTv.setVisibility(View.VISIBLE);
            // The badge is capped at 99, e.g. 150 shows "99". A count of 0 or less hides it.
            msgCountTv.setText(String.valueOf(socialMsgCount > 99 ? 99 : socialMsgCount));
        }
    }

    /**
     * 更新Tab上的支持消息个数
     */
    private void refreshSupportUnReadMsg(int supportMsgCount) {
        if(mSmartTabLayout.getVisibility() != View.GONE){
            // Tab 1 is the support tab. The update is skipped while the tab strip is GONE.
            View tabLayout = mSmartTabLayout.getTabAt(1);
            TextView msgCountTv = (TextView)tabLayout.findViewById(R.id.message_count_tv);
            if (supportMsgCount <= 0) {
                msgCountTv.setVisibility(View.GONE);
            } else {
                msgCountTv.setVisibility(View.VISIBLE);
                msgCountTv.setText(String.valueOf(supportMsgCount > 99 ? 99 : supportMsgCount));
            }
        }
    }

}
