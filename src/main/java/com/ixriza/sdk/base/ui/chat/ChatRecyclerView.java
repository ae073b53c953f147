/*
 * Chat list that turns a downward drag at the top into a pull-to-load-more gesture. A finger-down
 * records the start Y, and each move while at the top grows the adapter's header to 60% of the
 * drag. On release, the header either shrinks back or settles at the 150 px trigger height; after
 * settling it tells the header it is refreshing and calls the load-more listener. isRefreshing
 * then blocks new pulls until the caller calls onLoadMoreComplete, whose shrink animation clears
 * the flag. The adapter must be an AbsChatAdapter, because every step reaches the header through
 * it.
 */
package com.ixriza.sdk.base.ui.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixriza.sdk.base.utils.LogUtil;

/**
 * 通用聊天View组件
 */
public class ChatRecyclerView extends RecyclerView {
    /**
     * Set when a pull commits to loading. It is cleared only at the end of a shrink animation.
     */
    private boolean isRefreshing = false;

    private float mStartYValue = -1;//触屏开始时Y的值
    private float mTouchYValue = 0;//触屏滑动时Y的值
    private final float mMinRefreshActionHeight = 5;// 最小有效下拉高度

    /**
     * 下拉高度的触发值, 超过这个值，才可以运行刷新接口
     */
    private final float mRefreshTriggerHeight = 150;

    /**
     * 当前下拉View的高度
     */
    private float mCurrentHeaderHeight = 0;
    private OnChatLoadMoreListener mOnChatLoadMoreListener;

    public ChatRecyclerView(Context context) {
        super(context);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public AbsChatAdapter getAdapter() {
        return (AbsChatAdapter) super.getAdapter();
    }

    /**
     * Returns false while fewer than two children are attached, so an empty list never starts a
     * pull.
     */
    private boolean isScrollToTop() {
        // 滚动偏移量不超过第一个内容项的高度时视为已到顶部
        return getChildAt(1) != null && (computeVerticalScrollOffset() <= getChildAt(1).getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Recorded in the intercept step because it sees ACTION_DOWN before any child handles it.
        // During a refresh, the old start value is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isRefreshing) {
            // 侦测到手指已经按下
            mStartYValue = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Each move is measured from the down point, not from the last move, so the header
                // size tracks the whole drag.
                if (isScrollToTop() && !isRefreshing) {
                    mTouchYValue = event.getY();
                    float distanceY = mTouchYValue - mStartYValue;
                    // 只有distancey>0, 我们才认定想要开启拉动
                    if (distanceY > 0) {
                        dealPulling(distanceY);
                        // Consuming the move stops the list from scrolling while the header is
                        // pulled. An upward or zero drag falls through to normal scrolling.
                        return true;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRefreshing) {
                    break;
                }
                // The header's laid-out height becomes the starting height for whichever release
                // animation follows.
                mCurrentHeaderHeight = getAdapter().getHeader().getHeight();
                dealPullUp();
                break;
            default:
                break;
        }


        return super.onTouchEvent(event);
    }

    private void dealPulling(float distanceY) {
        // The header follows the finger at 60%: a 250 px drag gives a 150 px header, which reaches
        // onRefreshReady.
        float moveDistance = distanceY * 0.6f;
        LogUtil.v("ZSH", "moveDistance" + moveDistance);
        AbsChatRefreshHeader absChatRefreshHeader = getAdapter().getHeader();
        absChatRefreshHeader.setHeaderHight(moveDistance);
        // Runs on every move, so onPulling or onRefreshReady fires repeatedly. The state switches
        // at exactly 150 px.
        if (moveDistance < mRefreshTriggerHeight) {
            absChatRefreshHeader.onPulling();
        } else {
            absChatRefreshHeader.onRefreshReady();
        }

    }

    /**
     * 处理用户抬起的手
     */
    private void dealPullUp() {
        final int height = getAdapter().getHeader().getHeight();
        LogUtil.v("ZSH", "height" + height);
        // A release at 5 px or less, including an ordinary scroll with no pull, is no pull: the
        // header goes back to 0 and nothing loads.
        if (height <= mMinRefreshActionHeight) {
            startScrollBackAnim();

        } else if (height < mRefreshTriggerHeight && height > mMinRefreshActionHeight) {
            // Between 5 and 150 px the pull falls short: the header shrinks to 0 and no load
            // starts.
            startScrollBackAnim();

        } else if (height >= mRefreshTriggerHeight) {
            // 回弹至触发高度并刷新
            scrollToReadyAndRefresh();
        }

    }

    private void startScrollBackAnim() {
        // The factor runs from 1 to 0 and is multiplied by mCurrentHeaderHeight on each frame.
        // From 120 px, a factor of 0.5 draws 60 px, so that field must not change mid-animation.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                getAdapter().getHeader().setHeaderHight(mCurrentHeaderHeight * value);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The only place isRefreshing is cleared, so after a load the caller must call
                // onLoadMoreComplete before another pull can start.
                isRefreshing = false;
                getAdapter().getHeader().onRefreshEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 滚动至刷新值
     */
    private void scrollToRefresh() {
        isRefreshing = true;
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1);// 从0变成1
        valueAnimator.setDuration(200);//动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();// 动画当前值

                getAdapter().getHeader().setHeaderHight(mRefreshTriggerHeight * value);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                getAdapter().getHeader().onRefreshing();
                if (mOnChatLoadMoreListener != null) {
                    mOnChatLoadMoreListener.onLoadMore();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    private void scrollToReadyAndRefresh() {

        // Set before animating, so moves and releases during the settle are ignored.
        isRefreshing = true;
        // Height is current × factor, so ending at 150 / current lands on 150. For example, a
        // release at 200 px runs the factor from 1 to 0.75. Current is at least 150 here, so the
        // divisor is never zero.
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1, mRefreshTriggerHeight / mCurrentHeaderHeight);// 从1缩放到触发高度所占的比例
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                getAdapter().getHeader().setHeaderHight(mCurrentHeaderHeight * value);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Loading starts only once the header has reached the trigger height. With no
                // listener set, nothing loads, but isRefreshing stays set until
                // onLoadMoreComplete.
                getAdapter().getHeader().onRefreshing();
                if (mOnChatLoadMoreListener != null) {
                    mOnChatLoadMoreListener.onLoadMore();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    public void setOnChatLoadMoreListener(OnChatLoadMoreListener onChatLoadMoreListener) {
        this.mOnChatLoadMoreListener = onChatLoadMoreListener;
    }

    /**
     * 刷新结束
     */
    public void onLoadMoreComplete() {
        // After a load the header sits at the trigger height, so the shrink starts from 150 px.
        // Its end clears isRefreshing and calls onRefreshEnd.
        mCurrentHeaderHeight = mRefreshTriggerHeight;
        startScrollBackAnim();
    }
}
