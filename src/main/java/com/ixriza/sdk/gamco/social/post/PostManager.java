/*
 * Coordinates the actions a user can take on one post: reporting, deleting, copying its link,
 * editing, liking and unliking. It does this through confirmation and picker dialogs,
 * SocialManager requests and the system clipboard. A single lazily created instance owns the
 * listener list, so screens register with addOnPostActionListener and receive an action code with
 * the affected PostInfo as the first argument. Likes change the PostInfo in place and notify
 * listeners at once, before any server reply, while deletion notifies only after a successful
 * response. performLikeAnim is a separate visual effect that floats a view upward from another
 * view's position and fades it out.
 */
package com.ixriza.sdk.gamco.social.post;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.dialog.picker.CommonHandleInfo;
import com.ixriza.sdk.gamco.common.dialog.picker.PickerDialog;
import com.ixriza.sdk.gamco.common.util.ViewUtil;
import com.ixriza.sdk.gamco.social.board.strategy.EditPostStrategy;
import com.ixriza.sdk.gamco.social.manager.SocialManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;

import java.util.ArrayList;
import java.util.List;

public class PostManager {
    /**
     * Action codes handed to OnPostActionListener: CHANGE comes from like and cancelLike, and
     * DELETE comes after a successful delete.
     */
    public static final int ACTION_POST_CHANGE = 11;
    public static final int ACTION_POST_SEND = 22;
    public static final int ACTION_POST_DELETE = 33;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PostManager sInstance = null;
    /**
     * Listeners are called in registration order; because dispatch walks this list with a for-each
     * loop, a listener must not add or remove listeners from inside onPostAction or the iteration
     * throws ConcurrentModificationException.
     */
    private List<OnPostActionListener> mListeners = new ArrayList<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the lock stops two racing threads from each creating an instance.
     */
    public static PostManager getInstance() {
        if (sInstance == null) {
            synchronized (PostManager.class) {
                if (sInstance == null) {
                    sInstance = new PostManager();
                }
            }

        }
        return sInstance;
    }

    private PostManager() {
    }


    /**
     * The context must be an Activity because it is cast for the dialog builder. Nothing is sent
     * unless the user presses the report button in the confirmation dialog.
     */
    public void report(Context context, final long postId) {
        new TipDialog.Builder((Activity) context)
                .setTitle(R.string.sdk_warning_title, R.color.ixriza_common_dialog_title)
                .setMessage(R.string.sdk_report_a_post_confirmation_tooltip, R.color.ixriza_common_dialog_content)
                .setPositiveButton(R.string.sdk_report_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkResponseConfig config = new SdkResponseConfig(true);
                        SocialManager.reportPost(postId, new SdkResponseHandler("举报帖子", config) {
                            @Override
                            protected void onRealSuccess(String jsonString) {
                                ToastUtil.showToastShort(R.string.sdk_reported_successfully_message);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs whether the report succeeded or failed, so the current
                                // dialog is closed once the request ends either way.
                                DialogSkipManager.getInstance().dismissCurrentDialog();
                            }
                        });


                    }
                })
                .setNegativeButton(R.string.sdk_cancel_button, null)
                .show();
    }

    /**
     * Builds the option list from the post's permitted action types in a fixed order (delete,
     * edit, report), then always appends copy link and cancel; for example, a post allowing only
     * edit shows Edit, Copy link, Cancel. The context must be an Activity because it is cast for
     * the picker.
     */
    public void showHandleDialog(final Context context, final PostInfo post) {
        List<String> actions = post.getActionTypes();

        final ArrayList<CommonHandleInfo> handleInfos = new ArrayList<>();
        if (actions.contains(PostInfo.ACTION_TYPE_DELETE)) {
            handleInfos.add(new CommonHandleInfo(context.getString(R.string.sdk_delete_button), R.color.ixriza_handle_font_color_red));
        }
        if (actions.contains(PostInfo.ACTION_TYPE_EDIT)) {
            handleInfos.add(new CommonHandleInfo(context.getString(R.string.sdk_edit_button), R.color.ixriza_handle_font_color_blue));
        }
        if (actions.contains(PostInfo.ACTION_TYPE_REPORT)) {
            handleInfos.add(new CommonHandleInfo(context.getString(R.string.sdk_report_button), R.color.ixriza_handle_font_color_red));
        }
        handleInfos.add(new CommonHandleInfo(context.getString(R.string.sdk_post_copy_link_button), R.color.ixriza_handle_font_color_blue));
        handleInfos.add(new CommonHandleInfo(context.getString(R.string.sdk_cancel_button), R.color.ixriza_handle_font_color_blue));
        DialogSkipManager.getInstance().skipToPickerDialog((Activity) context, handleInfos, new PickerDialog.onItemClickListener<CommonHandleInfo>() {
            @Override
            public void onItemClick(PickerDialog pickerDialog, View view, int position, CommonHandleInfo commonHandleInfo) {
                final String text = commonHandleInfo.getText();
                // An item with no text matches no action, so it is ignored.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The chosen item is matched by its label text rather than its position, because
                // positions shift with the post's permissions; the labels must stay distinct for
                // this to work, and Cancel matches no branch, so it starts nothing here.
                if (text.equals(context.getString(R.string.sdk_delete_button))) {
                    PostManager.this.delete(context, post);
                } else if (text.equals(context.getString(R.string.sdk_edit_button))) {
                    SdkActivityManager.openWritePostActivity(context, new EditPostStrategy(post));
                } else if (text.equals(context.getString(R.string.sdk_post_copy_link_button))) {
                    PostManager.this.paste(context, post.getShareUrl(), context.getString(R.string.sdk_post_copy_successfully_message));
                } else if (text.equals(context.getString(R.string.sdk_report_button))) {
                    PostManager.this.report(context, post.getId());
                }
            }
        });
    }

    /**
     * A null post does nothing. Otherwise the user confirms in a dialog, the delete request is
     * sent, and on success a toast is shown and listeners get ACTION_POST_DELETE with the post.
     */
    public void delete(Context context, final PostInfo post) {
        if (post != null) {
            new TipDialog.Builder((Activity) context)
                    .setTitle(R.string.sdk_warning_title, R.color.ixriza_common_dialog_title)
                    .setMessage(R.string.sdk_delete_a_post_confirmation_tooltip, R.color.ixriza_common_dialog_content)
                    .setPositiveButton(R.string.sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            SdkResponseConfig config = new SdkResponseConfig(true);
                            SdkResponseHandler handler = new SdkResponseHandler("删除帖子", config) {
                                @Override
                                protected void onRealSuccess(String jsonString) {
                                    ToastUtil.showToastShort(R.string.sdk_delete_successful_message);
                                    PostManager.this.dispatchOnPostAction(ACTION_POST_DELETE, post);
                                }

                                @Override
                                protected void onServerError(String errorCode, String errorMsg) {
                                    // After the default error handling, the server's own message
                                    // is shown when it has one; an empty message adds no toast.
                                    super.onServerError(errorCode, errorMsg);
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.showToastShort(errorMsg);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            };
                            SocialManager.deletePost(post.getId(), handler);
                        }
                    })
                    .setNegativeButton(R.string.sdk_cancel_button, null)
                    .show();
        }

    }

    /**
     * Copies text using the generic "text copied" toast.
     */
    public void paste(Context context, String content) {
        paste(context, content, context.getString(R.string.sdk_post_text_copied_message));
    }

    /**
     * Null or empty content leaves the clipboard unchanged and shows no toast. The success toast
     * is shown before the clip is written.
     */
    public void paste(Context context, String content, String succeedToast) {
        if (!TextUtils.isEmpty(content)) {
            ToastUtil.showToastShort(succeedToast);
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData c = ClipData.newPlainText("1", content);
            cmb.setPrimaryClip(c);
            cmb.getPrimaryClip();
        }
    }

    /**
     * Optimistic update: the count and flag change locally and listeners are told before the
     * request completes, and nothing in this method reverts them if it fails. There is no check of
     * the current like state, so callers must call this only for a post that is not yet liked, or
     * the count rises twice.
     */
    public void like(PostInfo post, String source) {
        post.setLikeCount(post.getLikeCount() + 1);
        post.setIsLike(true);
        SdkResponseConfig config = new SdkResponseConfig(true);
        config.setSource(source);
        SdkResponseHandler handler = new SimpleResponseHandler("点赞操作", config);
        SocialManager.likePost(post.getId(), handler);
        dispatchOnPostAction(ACTION_POST_CHANGE, post);
    }

    /**
     * Mirror of like, with the count decremented and no floor at zero; callers must call this only
     * when the post is currently liked, or a count of 0 becomes -1.
     */
    public void cancelLike(PostInfo post, String source) {
        post.setLikeCount(post.getLikeCount() - 1);
        post.setIsLike(false);
        SdkResponseConfig config = new SdkResponseConfig(true);
        config.setSource(source);
        SdkResponseHandler handler = new SimpleResponseHandler("点赞操作", config);
        SocialManager.cancelLikePost(post.getId(), handler);
        dispatchOnPostAction(ACTION_POST_CHANGE, post);
    }

    /**
     * Posts the effect with a 50 ms delay on a Handler bound to the calling thread's Looper, so it
     * must be called from a thread with a Looper, normally the UI thread. The view is placed at
     * the coordinates ViewUtil.getRelativeXY returns for referView and relativeView, then
     * animated.
     */
    public void performLikeAnim(final View view, final View referView, final View relativeView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                float[] relativeXY = ViewUtil.getRelativeXY(referView, relativeView);
                view.setX(relativeXY[0]);
                view.setY(relativeXY[1]);

                // Animates the Y position from the start point to 150 pixels higher over 700 ms;
                // for example, a start of 400 ends at 250.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(relativeXY[1], relativeXY[1] - 150);
                valueAnimator.setDuration(700);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The fraction goes from 0 to 1, so the view grows from 1x to 2x and fades
                        // to 5% opacity; at the halfway point the scale is 1.5 and the alpha is 1
                        // - 0.5 * 0.95 = 0.525.
                        float factor = animation.getAnimatedFraction();
                        view.setY((Float) animation.getAnimatedValue());
                        view.setScaleX(1 + factor);
                        view.setScaleY(1 + factor);
                        view.setAlpha(1 - factor * 0.95f);
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is hidden once the rise finishes, so it does not stay at its
                        // final enlarged, faded position.
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.setTarget(view);
                valueAnimator.start();
            }
        }, 50);
    }

    /**
     * Null and already-registered listeners are ignored, so registering the same listener twice
     * still delivers each event once.
     */
    public void addOnPostActionListener(OnPostActionListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered, or passing null, has no effect.
     */
    public void removeOnPostActionListener(OnPostActionListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls every listener synchronously on the caller's thread with the same argument array; the
     * callers in this class pass the PostInfo as the only argument.
     */
    public void dispatchOnPostAction(int action, Object... agrs) {
        for (OnPostActionListener listener : mListeners) {
            listener.onPostAction(action, agrs);
        }
    }

    public interface OnPostActionListener {
        void onPostAction(int action, Object... args);
    }

}
