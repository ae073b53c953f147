/*
 * Renders the header shown above a board's post list by filling one inflated layout from a
 * BoardInfo. setData stores the info and, when it is non-null, picks one of two layouts by
 * getIsEventBoard. Event boards show the topic, a start–end time range, intro text and a tappable
 * banner image sized to the screen width. Other boards show the intro as the topic, plus the
 * moderator's avatar and nickname. Both branches set the visibility of the same five sections, so
 * a later setData call with the other kind of board hides what the previous call showed.
 */
package com.ixriza.sdk.gamco.social.board.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.ui.widget.CircleAvatarView;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.vieworiginal.OriginalParamter;
import com.ixriza.sdk.gamco.social.board.model.BoardInfo;
import com.ixriza.sdk.gamco.social.post.model.PictureSetInfo;

import java.io.File;

public class BoardInfoView extends FrameLayout {

    /**
     * Field initializers run after the FrameLayout super constructor, so getContext() already
     * returns the constructor's context by the time initView uses this field.
     */
    private Context mContext = getContext();

    private TextView topicTv;
    private ImageView noticeIv;
    private CircleAvatarView avartarCav;
    private TextView modNameTv;

    private View modView;
    private TextView tipTv;

    private View timeView;
    private TextView timeTv;

    private View infoView;
    private TextView infoTv;

    private BoardInfo boardInfo;

    public BoardInfoView(Context context) {
        this(context, null);
    }

    public BoardInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the returned view is this FrameLayout itself, and the lookups
        // below search the children just inflated into it.
        View view = inflater.inflate(R.layout.ixriza_social_board_info_header, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topicTv = view.findViewById(R.id.topic_tv);
        noticeIv = view.findViewById(R.id.notice_iv);
        avartarCav = findViewById(R.id.avatar_cav);
        modNameTv = view.findViewById(R.id.mod_name_tv);
        modView = view.findViewById(R.id.mod_view);
        tipTv = view.findViewById(R.id.tip_view);
        timeView = view.findViewById(R.id.time_view);
        timeTv = view.findViewById(R.id.time_tv);
        infoView = view.findViewById(R.id.info_view);
        infoTv = view.findViewById(R.id.info_tv);
    }

    /**
     * A null argument is stored but leaves every view as it was, because setView dereferences
     * boardInfo.
     */
    public void setData(BoardInfo _boardInfo) {
        boardInfo = _boardInfo;
        if (boardInfo != null) {
            setView();
        }
    }

    private void setView() {
        if (boardInfo.getIsEventBoard()) {
            setEventBoardView();
        } else {
            setOtherBoardView();
        }
    }

    private void setEventBoardView() {
        tipTv.setVisibility(GONE);
        modView.setVisibility(GONE);
        timeView.setVisibility(VISIBLE);
        noticeIv.setVisibility(VISIBLE);
        infoView.setVisibility(VISIBLE);
        topicTv.setText(boardInfo.getEventTopic());
        // With the Arabic language setting the end time is written first, otherwise the start time
        // is; both go through the same event formatter and are joined by " - ".
        if (GlobalManager.getInstance().getLanguage() == IxriZaLanguage.ARABIC){
            timeTv.setText(DateUtil.getEventPostFormatTime(boardInfo.getEventEndTime()) + " - " + DateUtil.getEventPostFormatTime(boardInfo.getEventStartTime()));
        } else {
            timeTv.setText(DateUtil.getEventPostFormatTime(boardInfo.getEventStartTime()) + " - " + DateUtil.getEventPostFormatTime(boardInfo.getEventEndTime()));
        }
        infoTv.setText(boardInfo.getEventIntro());
        // Missing image data or a missing original picture ends the method here, after the text
        // sections are filled; the banner then keeps whatever image and click handler it had
        // before.
        if (boardInfo.getEventImageUrl() == null){
            return;
        }
        PictureSetInfo.Picture picture = boardInfo.getEventImageUrl().getOriginal();
        if (picture == null){
            return;
        }
        noticeIv.setVisibility(VISIBLE);
        final String url = picture.getUrl();
        float picWidth = picture.getWidth();
        float picHeight = picture.getHeight();
        // The banner is stretched to the full phone width, and its height follows the picture's
        // aspect ratio. For example, an 800x400 picture on a 1080-pixel-wide screen gets a height
        // of 1080 / 800 * 400 = 540 pixels. Width and height are floats so the division is not
        // truncated, and the cast requires the banner's parent in the layout to be a LinearLayout.
        int maxWidth = TelephoneUtil.getPhoneWidth(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noticeIv.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = (int) (maxWidth / picWidth * picHeight);
        noticeIv.setLayoutParams(layoutParams);

        // A copy already in the image loader's disk cache is shown straight from its file path;
        // otherwise the loader fetches and displays the image with the post display options.
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file.exists()){
            noticeIv.setImageURI(Uri.parse(file.getPath()));
        } else {
            ImageLoader.getInstance().displayImage(url, noticeIv, ImageLoaderUtil.getPostDisplayImageOptions());
        }
        // Tapping the banner opens the full-size picture viewer, with the same URL passed for both
        // URL arguments of createByUrl.
        noticeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OriginalParamter originalParamter = OriginalParamter.createByUrl(v, url, url);
                SdkActivityManager.openOriginalPictureActivity(mContext, originalParamter, null);
            }
        });
    }

    private void setOtherBoardView() {
        timeView.setVisibility(GONE);
        noticeIv.setVisibility(GONE);
        infoView.setVisibility(GONE);
        tipTv.setVisibility(VISIBLE);
        modView.setVisibility(VISIBLE);

        topicTv.setText(boardInfo.getIntro());

        // Avatar and nickname are each set only when non-empty, so an empty value leaves the
        // previous content in place. The avatar uses the same disk-cache-first path as the event
        // banner.
        if (!TextUtils.isEmpty(boardInfo.getModAvatar())){
            File file = ImageLoader.getInstance().getDiskCache().get(boardInfo.getModAvatar());
            if (file.exists()){
                avartarCav.setImageURI(Uri.parse(file.getPath()));
            } else {
                ImageLoader.getInstance().displayImage(boardInfo.getModAvatar(), avartarCav, ImageLoaderUtil.getPostDisplayImageOptions());
            }
        }

        if (!TextUtils.isEmpty(boardInfo.getModNickname())) {
            // The nickname is followed by the localized moderator label in parentheses, giving
            // text in the form "nickname (label)".
            modNameTv.setText(boardInfo.getModNickname() + " (" + mContext.getString(R.string.sdk_board_moderator_info) + ")");
        }
    }
}
