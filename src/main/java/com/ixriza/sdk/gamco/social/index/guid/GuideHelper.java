/*
 * Shows a one-time, two-step guide overlay over a SocialActivity. A GuideView is laid across the
 * whole decor view, first cutting a hole around the FAQ button, then around the discuss button,
 * with a tooltip below the discuss button. Both buttons must be set through the setters before
 * show(), which also reads and sets a stored flag, so once that flag reads true later calls return
 * early. Taps on the overlay move to the second step and then remove it, and an optional listener
 * hears each step and the removal.
 */
package com.ixriza.sdk.gamco.social.index.guid;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.common.util.StringUtil;
import com.ixriza.sdk.gamco.social.SocialActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {

  private FrameLayout parentView;
  private GuideView guideView;
  /**
   * Reused for every step and cleared before each one, so the overlay cuts only the one current
   * hole.
   */
  private List<HoleBean> holeList;
  private SocialActivity socialActivity;
  private View discussBtn;
  private View faqBtn;
  private View guideInfoView;
  private TextView guideTv;
  /**
   * False during the FAQ step; set on entering the discuss step so that the next tap on the
   * overlay removes it.
   */
  private boolean hasShowDiscussGuide = false;
  private OnGuideViewListener onGuideViewListener;

  public GuideHelper(SocialActivity socialActivity) {
    this.socialActivity = socialActivity;
    init();
  }

  public void setDiscussBtn(View discussBtn) {
    this.discussBtn = discussBtn;
  }

  public void setFaqBtn(View faqBtn) {
    this.faqBtn = faqBtn;
  }

  private void init() {
    guideView = new GuideView(socialActivity);
    // The window's decor view is cast to FrameLayout so the overlay can be added above all
    // activity content; the full-size params in show() make it cover the window.
    parentView = (FrameLayout) socialActivity.getWindow().getDecorView();
    holeList = new ArrayList<>();
  }

  public void show() {
    // A call made while either button is still null shows nothing and keeps the only showing.
    if (discussBtn == null || faqBtn == null) {
      return;
    }
    // The flag is saved before the overlay is added, so any later call returns here once the
    // stored value reads true.
    boolean hasShowGuide = SPUtil.getHasShowGuideFromSp(socialActivity);
    if (!hasShowGuide) {
      SPUtil.saveHasShowGuideToSp(socialActivity, true);
    } else {
      return;
    }
    parentView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    // first click moves from the FAQ guide to the discuss guide, the next one closes it
    guideView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (hasShowDiscussGuide) {
          remove();
        } else {
          showDiscussGuide();
        }
      }
    });
    // The FAQ step always comes first; the discuss step is reached only by a tap.
    showFaqGuide();
  }

  private void showDiscussGuide() {
    if(onGuideViewListener != null) {
      onGuideViewListener.onDiscussGuideShow();
    }
    hasShowDiscussGuide = true;
    holeList.clear();
    holeList.add(new HoleBean(discussBtn, 1));
    guideView.setHole(holeList);
    // Creates the tooltip only on the first step; the second step reuses it and just swaps
    // background and text.
    initGuideInfoView();
    guideInfoView.setBackgroundResource(R.drawable.ixriza_guide_view_bg_left);
    guideTv.setText(R.string.sdk_home_discuss_guide_tooltip);
    guideView.postInvalidate();
  }

  private void showFaqGuide() {
    if(onGuideViewListener != null) {
      onGuideViewListener.onFaqGuideShow();
    }
    holeList.clear();
    holeList.add(new HoleBean(faqBtn, 1));
    guideView.setHole(holeList);
    initGuideInfoView();
    guideInfoView.setBackgroundResource(R.drawable.ixriza_guide_view_bg_right);
    // The support tooltip text has the application name put in through StringUtil.documentReplace.
    guideTv.setText(StringUtil.documentReplace(socialActivity.getString(R.string.sdk_home_support_guide_tooltip),TelephoneUtil.getApplicationName(socialActivity)));
    guideView.postInvalidate();
  }

  /**
   * Inflates the tooltip once and places it below the discuss button for both steps: top margin =
   * button screen y + button height + 30 px, e.g. a button at y=200 that is 80 high puts the
   * tooltip top at 310, with 30 px side margins. The position is read at call time, so the button
   * should already be laid out.
   */
  private void initGuideInfoView() {
    if (guideInfoView == null) {
      guideInfoView = LayoutInflater.from(socialActivity)
          .inflate(R.layout.ixriza_main_guide_info_view, null);
      guideTv = (TextView) guideInfoView.findViewById(R.id.guide_info_tv);
      int[] position = new int[2];
      discussBtn.getLocationOnScreen(position);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(30, position[1] + discussBtn.getHeight() + 30, 30, 0);
      guideView.addView(guideInfoView, params);
    }
  }

  /**
   * The listener is told before the state check, so onRemove fires even when the overlay is
   * already gone; afterwards guideView is null and a further call stops after the callback.
   */
  public void remove() {
    if(onGuideViewListener != null) {
      onGuideViewListener.onRemove();
    }
    if (guideView == null || parentView == null) {
      return;
    }
    try {
      parentView.removeView(guideView);
      guideView.recycler();
      guideView = null;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setOnGuideViewListener(OnGuideViewListener onGuideViewListener) {
    this.onGuideViewListener = onGuideViewListener;
  }

  /**
   * Each callback fires at the start of its step or of remove(), before any view changes.
   */
  public interface OnGuideViewListener {
    void onDiscussGuideShow();
    void onFaqGuideShow();
    void onRemove();
  }
}
