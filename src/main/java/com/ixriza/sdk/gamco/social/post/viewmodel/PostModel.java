/*
 * Binds one post's data into the views of a post list item and wires the taps on that item. The
 * constructor looks up every child view once from the given root. initData stores the post that
 * the click handlers read through mPost, so it must run before any handler fires and before
 * handleContentText, which writes the copy text into mPost. Each handle method fills one region:
 * the avatar and badges, the text, the first picture, and then the counts and like state. The
 * source string is passed on to the details screen, the like calls and photo-click logging.
 */
package com.ixriza.sdk.gamco.social.post.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.CircleAvatarView;
import com.ixriza.sdk.base.utils.ImageLoaderUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.util.UrlContentUtil;
import com.ixriza.sdk.gamco.common.vieworiginal.EventParameter;
import com.ixriza.sdk.gamco.common.vieworiginal.OriginalParamter;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.social.post.PostManager;
import com.ixriza.sdk.gamco.social.post.model.PictureSetInfo;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class PostModel {
    public CircleAvatarView avatarView;
    public TextView gameRole;
    public ImageView userIdentity_iv;

    public View postArea;
    public View contentarea;
    public TextView contentTv;

    public View commentArea;

    public View mediaArea;
    public ImageView screenshot;
    public ImageView playView;

    public View bottomarea;
    public View bottomClickArea;
    public View likeArea;
    public ImageView likeIv;
    public ImageView likeView_anim;
    public TextView commentCount;
    public TextView likeCount;
    public TextView createTime;

    private ImageView ivMore;
    private TextView stickyTipTv;

    private PostInfo mPost;

    private Context mContext;
    private View mainView;
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Needs the root of a layout holding all these ids, and only looks the views up; nothing is
     * shown until initData and the handle methods run.
     */
    public PostModel(Context context, View v, String source) {
        mContext = context;
        this.source = source;
        mainView = v.findViewById(R.id.main_view);
        avatarView = (CircleAvatarView) v.findViewById(R.id.avatar);
        gameRole = (TextView) v.findViewById(R.id.gamerole);
        userIdentity_iv = (ImageView) v.findViewById(R.id.userIdentity_iv);
        stickyTipTv = (TextView) v.findViewById(R.id.sticky_tip_tv);

        postArea = v.findViewById(R.id.postarea);

        contentarea = v.findViewById(R.id.contentarea);
        contentTv = (TextView) v.findViewById(R.id.content);
        commentArea = v.findViewById(R.id.commentarea);

        mediaArea = v.findViewById(R.id.media);
        screenshot = (ImageView) v.findViewById(R.id.screenshot);
        playView = (ImageView) v.findViewById(R.id.play);


        bottomarea = v.findViewById(R.id.bottomarea);
        bottomClickArea = v.findViewById(R.id.bottomclickarea);
        likeArea = v.findViewById(R.id.likearea);
        likeCount = (TextView) v.findViewById(R.id.likescount);
        likeIv = (ImageView) v.findViewById(R.id.likeview);
        likeView_anim = (ImageView)v.findViewById(R.id.likeview_anim);
        commentCount = (TextView) v.findViewById(R.id.commentscount);
        createTime = (TextView) v.findViewById(R.id.createtime);

        ivMore = (ImageView) v.findViewById(R.id.iv_more);
    }

    /**
     * Only stores the post. Handlers set earlier read mPost when tapped, so a reused item acts on
     * the latest post given here.
     */
    public void initData(PostInfo post) {
        mPost = post;
    }

    /**
     * A tap on the post opens its details with the flag false, while the comment area passes true.
     * A long press copies the text that handleContentText stored, and returning true consumes the
     * press.
     */
    public void initlistener() {
        postArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkActivityManager.openPostDetailsActivity(mContext, mPost.getId(), false, PostModel.this.source);
            }
        });

        postArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PostManager.getInstance().paste(mContext, mPost.getPasteContent());
                return true;
            }
        });
    }

    /**
     * If the post has no avatar URL, the view keeps whatever image it showed before. A file
     * already in the disk cache is set straight from its path; otherwise the image loader fetches
     * it with the default avatar options.
     */
    public void handleAvatarArea(final PostInfo post) {
        if (!TextUtils.isEmpty(post.getAvatar())) {
            File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(post.getAvatar());
            if (thumbPicsFile.exists()) {
                avatarView.setImageURI(Uri.parse(thumbPicsFile.getPath()));
            } else {
                ImageLoader.getInstance().displayImage(post.getAvatar(), avatarView, ImageLoaderUtil.getDefaultAvatarOptions());
            }
        }

        gameRole.setText(post.getNickname());

        // Only "admin", "mod" and "gm" show a badge, each with its own drawable; any other value,
        // or an empty one, hides it.
        String identity = post.getIdentity();
        if (!TextUtils.isEmpty(identity)) {
            switch (identity) {
                case "admin":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_admin);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                case "mod":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_mod);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                case "gm":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_gm);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                default:
                    userIdentity_iv.setVisibility(View.GONE);
                    break;
            }
        } else {
            userIdentity_iv.setVisibility(View.GONE);
        }
        // The sticky tip is set on every call, so a reused item never keeps the previous post's
        // state.
        if (post.getIsSticky()) {
            stickyTipTv.setVisibility(View.VISIBLE);
        } else {
            stickyTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * When the post has a video, its link is added to the text before parsing. For example,
     * content "Hi" and video v gives "Hi\nv", and an empty content gives just v.
     */
    public void handleContentText(final PostInfo post) {
        String content = post.getContent();

        boolean hasVideo = false;
        if (post.hasVideo()) {
            hasVideo = true;
            // The video link is appended on its own line (or stands alone when there is no text) so
            // it is parsed and shown with the text.
            content = (TextUtils.isEmpty(content) ? "" : content + "\n") + post.getVideo();
        }

        if (!TextUtils.isEmpty(content)) {
            if (hasVideo) {
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkActivityManager.openPlayWebActivityByUrl(mContext, post.getVideo());

                    }
                });
            } else {
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkActivityManager.openPostDetailsActivity(mContext, mPost.getId(), false, PostModel.this.source);
                    }
                });
            }
            UrlContentUtil.parseContent(mContext, contentTv, content, "Discuss");
            contentTv.setFocusable(false);
            contentTv.setClickable(false);
            contentTv.setLongClickable(false);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            // Cleared too, so a reused view does not keep an earlier post's text to paste.
            contentTv.setText("");
            contentTv.setVisibility(View.GONE);
        }

        // Copy text is read back from the view after parsing and then trimmed, so it matches what
        // is shown. It is empty when the text area is hidden.
        mPost.setPasteContent(contentTv.getText().toString().trim());
    }

    /**
     * Shows only the first picture set, at its medium size. The padding reset and the final
     * hasPicture check undo the state of a reused item.
     */
    public void handleImageArea(final PostInfo post) {
        bottomarea.setPadding(0, 0, 0, 0);

        boolean hasPicture = false;
        List<PictureSetInfo> pictureSetList = post.getPictures();
        // For a null or empty list, and also for a null first entry, hasPicture stays false, so
        // the block at the end hides the media area again.
        if (!(pictureSetList == null || pictureSetList.size() <= 0)) {
            screenshot.setVisibility(View.VISIBLE);
            mediaArea.setVisibility(View.VISIBLE);

            final PictureSetInfo pictureSet = pictureSetList.get(0);
            if (pictureSet != null) {
                hasPicture = true;

                PictureSetInfo.Picture picture = pictureSet.getMedium();
                final String thumbPic = picture.getUrl();
                float height = picture.getHeight();
                float width = picture.getWidth();

                screenshot.setTag(thumbPic);
                // Without a video, a tap opens the full picture viewer with the original and
                // thumbnail URLs, and logs the click only when a source is set. With a video, the
                // play icon is shown and a tap opens the video URL instead.
                if (!post.hasVideo()) {
                    playView.setVisibility(View.GONE);
                    screenshot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OriginalParamter originalParamter = OriginalParamter.createByUrl(v, pictureSet.getOriginal().getUrl(), thumbPic);
                            EventParameter eventParameter = EventParameter.create(source, post.getId(), post.getBoardId());
                            SdkActivityManager.openOriginalPictureActivity(mContext, originalParamter, eventParameter);

                            if (!TextUtils.isEmpty(PostModel.this.source)) {
                                EventManager.getInstance().logPostPhotoClick(post.getId(), PostModel.this.source, post.getBoardId());
                            }
                        }
                    });
                } else {
                    playView.setVisibility(View.VISIBLE);
                    screenshot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SdkActivityManager.openPlayWebActivityByUrl(mContext, post.getVideo());
                        }
                    });
                }

                // The image spans the screen width less the left margin taken on both sides, and
                // its height is scaled to keep the picture's aspect ratio. For example, a 1080 px
                // screen with 30 px margins gives 1020; a 600x400 picture then gets (1020/600)*400
                // = 680 px. A width of 0 makes the quotient infinite, which the int cast turns
                // into Integer.MAX_VALUE.
                int imagewidth = TelephoneUtil.getPhoneWidth(mContext) - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.ixriza_info_marginLeft);
                //调整图片高度
                RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams) screenshot.getLayoutParams();
                params_image.height = (int) ((imagewidth / width) * height);
                screenshot.setLayoutParams(params_image);

                // A picture already in the disk cache is shown from the file at once; otherwise it
                // loads through the image loader with the post display options.
                File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(thumbPic);
                if (screenshot.getTag() != null && screenshot.getTag().equals(thumbPic)) {
                    if (thumbPicsFile.exists()) {
                        screenshot.setImageURI(Uri.parse(thumbPicsFile.getPath()));
                    } else {
                        ImageLoader.getInstance().displayImage(thumbPic, screenshot, ImageLoaderUtil.getPostDisplayImageOptions());
                    }
                }
            }
        }

        if (!hasPicture) {
            screenshot.setVisibility(View.GONE);
            mediaArea.setVisibility(View.GONE);
        }
    }

    /**
     * Zero or negative counts give "", so no number is shown. Counts below 1000 show as they are.
     * Larger ones are shown in thousands, rounded half up to one decimal, with ".0" removed. For
     * example, 1250 gives 1.3 and so "1.3k", and 12000 gives "12.0k", which becomes "12k".
     */
    private String parseCount(int count) {
        if (count <= 0) {
            return "";
        } else if (count < 1000) {
            return count + "";
        } else {
            return (new BigDecimal(count / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP) + "k").replace(".0", "");
        }
    }

    /**
     * Like state and counts come from the post passed here, and the like handler also acts on that
     * object, not on mPost.
     */
    public void handleButtomArea(final PostInfo post) {
        commentCount.setText(parseCount(post.getCommentCount()));
        likeCount.setText(parseCount(post.getLikeCount()));
        createTime.setText(DateUtil.getOMTFormatTime(post.getCreateTime()));

        if (post.getIsLike()) {
            likeIv.setImageResource(R.drawable.ixriza_like_red);
        } else {
            likeIv.setImageResource(R.drawable.ixriza_like_gray);
        }

        commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkActivityManager.openPostDetailsActivity(mContext, mPost.getId(), true, PostModel.this.source);
            }
        });

        // The toggle reads the post's like flag at tap time. The icon is switched at once, and the
        // animation plays only when liking. The count is then read back from the post, so it shows
        // whatever the like or cancelLike call has already set on it.
        likeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!post.getIsLike()) {
                    PostManager.getInstance().like(post, PostModel.this.source);
                    likeIv.setImageResource(R.drawable.ixriza_like_red);
                    PostManager.getInstance().performLikeAnim(likeView_anim, likeIv, mainView);
                } else {
                    PostManager.getInstance().cancelLike(post, PostModel.this.source);
                    likeIv.setImageResource(R.drawable.ixriza_like_gray);
                }
                likeCount.setText(parseCount(post.getLikeCount()));
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostManager.getInstance().showHandleDialog(mContext, mPost);
            }
        });
    }
}
