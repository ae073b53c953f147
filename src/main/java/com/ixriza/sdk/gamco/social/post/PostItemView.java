/*
 * List item view that renders one post through a PostModel and logs a preview event once the item
 * has stayed visible long enough. Each refresh restarts a 3-second timer. When it fires, the event
 * is logged only if a post and a non-empty source are set and the view is shown. While attached to
 * a window, the view listens to ActivityActionDispatcher: a pause of its own activity cancels the
 * pending timer and a resume restarts it, and detaching removes both the listener and the timer.
 * The partrefresh flag limits a refresh to the bottom area.
 */
package com.ixriza.sdk.gamco.social.post;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.global.ActivityActionDispatcher;
import com.ixriza.sdk.gamco.event.EventManager;
import com.ixriza.sdk.gamco.social.post.model.PostInfo;
import com.ixriza.sdk.gamco.social.post.viewmodel.PostModel;

public class PostItemView extends FrameLayout implements ActivityActionDispatcher.OnActivityActionListener {

    private PostInfo mPost;

    private PostModel postModel;

    private String source;

    /**
     * Delay in milliseconds before a preview is logged.
     */
    private static final int PREVIEW_TIME = 3000;

    private boolean partrefresh = false;

    /**
     * Created on the constructing thread's looper, so the preview runnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    private Runnable logPostDetailPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            // Visibility and source are checked when the timer fires, not when it is scheduled. An
            // item scrolled away or hidden within the 3 seconds logs nothing.
            if(mPost != null
                    && !TextUtils.isEmpty(source) && isShown()){
                EventManager.getInstance().logPostDetailPreview(mPost.getId(), source,mPost.getBoardId());
            }
        }
    };

    public PostItemView(Context context) {
        super(context);
        // Runs before any setSource call, so the model is first built with a null source.
        // setSource forwards the value later.
        setContentView();
    }

    public void setSource(String source){
        this.source = source;

        if(postModel != null){
            postModel.setSource(source);
        }
    }

    private void setContentView() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ixriza_social_post_list_item, this, true);
        // The model works on the inflated children of this view and is created once per view.
        postModel = new PostModel(context, this,source);
    }

    public void setPartrefresh(boolean partrefresh) {
        this.partrefresh = partrefresh;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListener();
        removePreviewRunnable();
    }

    private void addPreviewRunnable(){
        // Pending callbacks are cleared before posting, so repeated refreshes or resumes restart
        // one 3-second timer instead of queueing several.
        mHandler.removeCallbacks(logPostDetailPreviewRunnable);
        mHandler.postDelayed(logPostDetailPreviewRunnable,PREVIEW_TIME);
    }

    private void removePreviewRunnable(){
        mHandler.removeCallbacks(logPostDetailPreviewRunnable);
    }

    public void refresh(PostInfo _post) {
        mPost = _post;
        
        // Each refresh, for example when a recycled item is rebound, restarts the preview timer
        // for the new post.
        addPreviewRunnable();

        postModel.initData(mPost);
        // initData and initlistener run on every refresh, including partial ones.
        postModel.initlistener();

        // With partrefresh set, only the bottom area is redrawn, and the avatar, images and text
        // keep their previous content.
        if (!partrefresh) {
            postModel.handleAvatarArea(mPost);
            postModel.handleImageArea(mPost);
            postModel.handleContentText(mPost);
        }

        postModel.handleButtomArea(mPost);
    }

    private void addListener(){
        ActivityActionDispatcher.addOnActivityActionListener(this);
    }

    private void removeListener(){
        ActivityActionDispatcher.removeOnActivityActionListener(this);
    }

    @Override
    public void onActivityAction(Activity activity, String action) {

        // Null or empty actions are ignored. Actions other than resume and pause fall through with
        // no effect.
        if(TextUtils.isEmpty(action)){
            return;
        }
        if(action.equals(ActivityActionDispatcher.ACTIVITY_ACTION_RESUME)){
            onActivityResume(activity);
        }else if(action.equals(ActivityActionDispatcher.ACTIVITY_ACTION_PAUSE)){
            onActivityPause(activity);
        }
    }

    private void onActivityResume(Activity activity){

        // Events from other activities are ignored. Only the activity equal to this view's context
        // starts or stops the timer.
        if(getContext().equals(activity)){
            addPreviewRunnable();
        }
    }
    private void onActivityPause(Activity activity){

        if(getContext().equals(activity)){
            removePreviewRunnable();
        }
    }
}
