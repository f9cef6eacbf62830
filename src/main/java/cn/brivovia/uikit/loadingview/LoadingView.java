/*
 * Spinner image that keeps a loading animation running while it is shown. Every constructor starts
 * the animation, attaching to a window restarts it if the view is visible, and setVisibility
 * starts it for VISIBLE and clears it for any other value.
 */
package cn.brivovia.uikit.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.game.assistant.R;

/**
 * 使用ImageView实现菊花旋转效果
 *
 */
public class LoadingView extends ImageView {

    /**
     * Kept so that initAnimation can load the animation resource after construction.
     */
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        initAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAnimation();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a visible view restarts its spin on attach; a hidden one stays still until
        // setVisibility(VISIBLE).
        if (getVisibility() == View.VISIBLE) {
            initAnimation();
        }
    }

    /**
     * Loads a new Animation from the resource on each call and starts it, which replaces any
     * animation already set on the view.
     */
    private void initAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animation_loading);
        startAnimation(animation);
    }

    @Override public void setVisibility(int visibility) {
        // The animation is started or cleared before the visibility change reaches ImageView.
        if (visibility == View.VISIBLE)
            initAnimation();
        else
            clearAnimation();
        super.setVisibility(visibility);
    }
}
