/*
 * An ImageView that shows a LoadingDrawable built for the loading animation resource and keeps it
 * running only while the view is attached and visible. Every constructor calls init to install the
 * drawable, and the attach, detach and visibility callbacks start or stop it. startLoading and
 * stopLoading give callers the same two calls.
 */
package cn.brivovia.library.svg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.brivovia.library.svg.drawable.LoadingDrawable;

import com.alibaba.game.assistant.R;

public class NGLoadingImageView extends ImageView {

    private LoadingDrawable mLoadingDrawable;

    public NGLoadingImageView(Context context) {
        super(context);
        init();
    }

    public NGLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void startLoading() {
        startAnim();
    }

    public void stopLoading() {
        stopAnim();
    }

    /**
     * Each view gets its own drawable, set as the image so that ImageView sizes and draws it.
     */
    private void init() {
        mLoadingDrawable = new LoadingDrawable(R.raw.ng_icon_loading_anim);
        setImageDrawable(mLoadingDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnim();
    }

    private void startAnim() {
        // The null check makes this a no-op if a callback arrives before init has assigned the
        // drawable.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void stopAnim() {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
    }


}
