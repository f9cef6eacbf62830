/*
 * Draws a self-advancing page-load progress strip whose position is not set directly: each draw
 * adds speed times elapsed seconds to mCurProgress, with the speed picked from network type, time
 * since the last milestone and the load states reported through setProgressState. Progress is held
 * at 0.95 until the end animation starts, which slides the strip right and fades it until it hides
 * itself. setVisible(true) resets every counter and reads the network type. Each draw reposts
 * mRunnable on a main-looper handler, so frames keep coming while the view is drawn. initResource
 * must load the drawables first, and any drawable left null is skipped when drawing.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import cn.brivovia.library.util.APNUtil;

import com.alibaba.game.assistant.R;

public class ProgressBar extends View {
	private static final String TAG = "ProgressBar";

	/**
	 * 没有开始请求
	 */
	public static final int STATE_START = 0;

	/**
	 * 请求一个节点通过
	 */
	;
	public static final int STATE_T1 = 1;

	/**
	 * 请求两个或以上节点通过 或在html渲染时
	 */
	;
	public static final int STATE_T3 = 2;

	/**
	 * 页面加载完毕
	 */
	public static final int STATE_COMPLTEED = 3;

	/**
	 * Milliseconds between frames, copied into mFrameTime and used as the delay for reposting
	 * mRunnable.
	 */
	private static final long FRAME_TIME_NORMAL = 25;

	/**
	 * 速度A
	 */
	private static final float mVelocityA = 0.05f;

	/**
	 * 速度B
	 */
	private static final float mVelocityB = 0.2f;

	/**
	 * 速度C
	 */
	private static final float mVelocityC = 0.4f;

	/**
	 * 速度D
	 */
	private static final float mVelocityD = 1.0f;

	/**
	 * 高亮的速度
	 */
	private static final float mHighLightVelocity = 0.2f;

	/**
	 * 结束动画移动的速度
	 */
	private static final float mEndAnimationDeltaMove = 1200;

	/**
	 * 时间临界值2秒变量
	 */
	private static final long mTimeVariable = 2 * 1000;

	private static final boolean DEBUG = false;

	// 上次刷新的时间点
	private long mLastTime;

	/**
	 * Speed in fractions of the full width per second, because mCurProgress runs from 0 to 1 and
	 * is advanced by speed times seconds; at 0.05 the bar grows 5% of the width each second.
	 */
	private float mCurVelocity;
	// 刷新间隔（秒）
	private float mDeltaTime;

	/**
	 * Once true, the 0.95 cap is lifted and drawing slides and fades; only setVisible(true) clears
	 * it.
	 */
	private boolean mStartEndAnimation;

	/**
	 * Pixels the strip has slid right, growing 1200 per second; beyond half the width the view
	 * hides itself.
	 */
	private float mEndAnimationLeft;

	private boolean mIsFirstDrawFinished = false;

	// 获得开启程序到当前的刷新时间点
	private long mTotalTime;
	// 进度画左边到当前进度
	private float mCurProgress;

	/**
	 * Only right is ever set and left stays 0, so width() equals the drawn progress length in
	 * pixels.
	 */
	private Rect mProgressRect = new Rect();

	/**
	 * Measured view width, refreshed by setVisible(true) and onSizeChanged; while it is 0 nothing
	 * visible is drawn.
	 */
	private float mProgressTotalLength;

	// 当请求未完成时的最大值
	private float mMaxProgressWhenNotFinished = 0.95f;

	// 刷新时间
	private long mFrameTime = FRAME_TIME_NORMAL;

	// 进度条头部
	private Drawable mProgressHeadDrawable;

	private Drawable mEndAnimationDrawable;

	private Drawable mProgressTailDrawable;

	private Drawable mHighLightDrawable;

	private Drawable mBackgroundDrawable;

	/**
	 * Starts at minus the highlight's width so the sweep enters from off the left edge.
	 */
	private int mHighLightLeft;

	private Handler mH = new Handler(Looper.getMainLooper());

	private boolean mIsWifi;
	
	private boolean mEnableBackground;
	
	/**
	 * While true, draw treats elapsed time as 0, freezing progress and mTotalTime.
	 */
	private boolean mPaused = false;

	/**
	 * 请求一个节点通过
	 */
	private int mT1State;

	/**
	 * 请求两个或以上节点通过
	 */
	private int mT3State;
	/**
	 * 初始状态
	 */
	private int mT0State;

	public ProgressBar(Context context) {
		super(context);
		init(context);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
	}

	@Override
	public Bitmap getDrawingCache(boolean autoScale) {
		// Callers asking for a drawing cache of this view always get null.
		return null;
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mIsFirstDrawFinished) {
			mIsFirstDrawFinished = true;
		}

		long time = System.currentTimeMillis();
		long deltaTime;

		if (mPaused)
			deltaTime = 0;
		else
			deltaTime = time - mLastTime;
		// Milliseconds become seconds; with a 25 ms frame at speed 0.2, progress grows by 0.005.
		mDeltaTime = Math.abs(deltaTime / 1000.0f);
		mLastTime = time;
		mTotalTime += deltaTime;
		mCurVelocity = getVelocity();
		mCurProgress += mCurVelocity * mDeltaTime;
		// The exact cap value matters, since the highlight sweep checks for progress equal to it.
		if (!mStartEndAnimation && mCurProgress > mMaxProgressWhenNotFinished) {
			mCurProgress = mMaxProgressWhenNotFinished;
		}
		mProgressRect.right = (int) (mCurProgress * mProgressTotalLength);

		// 定时触发下一帧重绘
		mH.removeCallbacksAndMessages(null);
		mH.postDelayed(mRunnable, mFrameTime);

		super.draw(canvas);

		drawBackground(canvas);
		drawProgress(canvas, mDeltaTime);
	}

	Runnable mRunnable = new ProgressBarInvalidator(this);

	/**
	 * Before the end animation and within 2 seconds of mTotalTime, speed depends on milestones:
	 * first request passed gives 1.0 on Wi-Fi or 0.4 otherwise, only started gives 0.4 or 0.2,
	 * neither gives 0.2 or 0.05. After 2 seconds it is 0.05. Because setProgressState zeroes
	 * mTotalTime at start and first request, each of those reopens the fast window.
	 */
	private float getVelocity() {
		float result;

		if (!mStartEndAnimation) {
			if (mTotalTime < mTimeVariable) {
				if (mT1State == ProgressBar.STATE_T1) {
					if (mIsWifi) {
						result = mVelocityD;
					} else {
						result = mVelocityC;
					}
				} else {
					if (mT0State == ProgressBar.STATE_T1) {
						if (mIsWifi) {
							result = mVelocityC;
						} else {
							result = mVelocityB;
						}
					} else {
						if (mIsWifi) {
							result = mVelocityB;
						} else {
							result = mVelocityA;
						}
					}
				}

			} else {
				// 加速完毕
				result = mVelocityA;
			}
		} else {
			// 结束动画阶段
			if (mIsWifi) {
				result = mVelocityD;
			} else {
				result = mVelocityC;
			}
		}

		return result;
	}

	/**
	 * Unless forced, returns early once any of the four drawables is loaded; the tail and end
	 * drawables get their bounds each frame in drawProgress.
	 */
	public void initResource(boolean force) {
		// 如果不是force强制刷新，只加载一次
		if (!force
				&& (null != mHighLightDrawable
						|| null != mProgressHeadDrawable
						|| null != mProgressTailDrawable || null != mEndAnimationDrawable)) {
			return;
		}
		Resources res = getContext().getResources();

         
            mHighLightDrawable = res.getDrawable(R.drawable.fs_highlight);
			if (null != mHighLightDrawable) {
				mHighLightDrawable.setBounds(0, 0,
						mHighLightDrawable.getIntrinsicWidth(),
						mHighLightDrawable.getIntrinsicHeight());
			}

			mProgressHeadDrawable = res.getDrawable(R.drawable.fs_progress_head_nonac);
			if (null != mProgressHeadDrawable) {
				mProgressHeadDrawable.setBounds(0, 0,
						mProgressHeadDrawable.getIntrinsicWidth(),
						mProgressHeadDrawable.getIntrinsicHeight());
			}

			mProgressTailDrawable = res.getDrawable(R.drawable.fs_progress_tail_nonac);
			mEndAnimationDrawable = res.getDrawable(R.drawable.fs_end_animation_nonac);
			mBackgroundDrawable = new ColorDrawable(
					res.getColor(R.color.progressbar_bg_color_on_fullscreen));
	}

	private void drawBackground(Canvas canvas) {
		if (mBackgroundDrawable != null && mEnableBackground) {
			mBackgroundDrawable.setBounds(0, 0, getRight() - getLeft(),
					getBottom() - getTop());
			int scrollX = getScrollX();
			int scrollY = getScrollY();

			// The OR is zero only when both scroll offsets are zero; otherwise the canvas is
			// shifted so the background covers the visible bounds.
			if ((scrollX | scrollY) == 0) {
				mBackgroundDrawable.draw(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				mBackgroundDrawable.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}
	}

	private void drawProgress(Canvas canvas, float deltaTime) {
		if (mStartEndAnimation) {
			mEndAnimationLeft += mDeltaTime * mEndAnimationDeltaMove;
			// Alpha falls from 255 to 0 as the slide nears half the width; width 1000 and offset
			// 250 give 127.
			int alpha = (int) (255 * (1 - ((mEndAnimationLeft) / (mProgressTotalLength * 0.5f))));

			if (alpha < 0) {
				alpha = 0;
			}

			if (mEndAnimationLeft > mProgressTotalLength * 0.5f) {
				setVisible(false);
			}

			if (null != mProgressTailDrawable)
				mProgressTailDrawable.setAlpha(alpha);
			if (null != mEndAnimationDrawable)
				mEndAnimationDrawable.setAlpha(alpha);
			if (null != mProgressHeadDrawable)
				mProgressHeadDrawable.setAlpha(alpha);

			// Paired with the restore at the end of this method, so the translation applies to
			// every part drawn below.
			canvas.save();
			canvas.translate(mEndAnimationLeft, 0);
		}

		// 绘制进度条
		if (mProgressTailDrawable != null && mProgressHeadDrawable != null) {
			// The tail stops 5% of the head's width short of the progress edge; a 500 px bar and
			// 40 px head give 498.
			int intrinsicWidth = (int) (mProgressRect.width() - mProgressHeadDrawable
					.getIntrinsicWidth() * 0.05f);
			mProgressTailDrawable.setBounds(0, 0, intrinsicWidth,
					mProgressTailDrawable.getIntrinsicHeight());
			mProgressTailDrawable.draw(canvas);
		}

		// 结束动画
		if (mStartEndAnimation) {
			if (mEndAnimationDrawable != null && mProgressHeadDrawable != null) {
				int intrinsicWidth = mEndAnimationDrawable.getIntrinsicWidth();
				mEndAnimationDrawable.setBounds(0, 0, intrinsicWidth,
						mEndAnimationDrawable.getIntrinsicHeight());

				canvas.save();
				// The end drawable sits just left of the bar's start, trailing it as it slides.
				canvas.translate(-intrinsicWidth, 0);
				mEndAnimationDrawable.draw(canvas);
				canvas.restore();
			}
		}

		if (mProgressHeadDrawable != null) {
			canvas.save();
			// Right-aligns the head with the progress edge.
			canvas.translate(mProgressRect.width()
					- mProgressHeadDrawable.getIntrinsicWidth(), 0);
			mProgressHeadDrawable.draw(canvas);
			canvas.restore();
		}

		// 进度停在最大值时绘制高亮扫光
		if (!mStartEndAnimation
				&& Math.abs(mCurProgress - mMaxProgressWhenNotFinished) < 0.00001f) {
			if (mHighLightDrawable != null) {
				// Moves 0.2 widths per second; the int field truncates each step, and the sweep
				// wraps when its right edge reaches the progress edge.
				mHighLightLeft += mHighLightVelocity * deltaTime
						* mProgressTotalLength;

				if (mHighLightLeft + mHighLightDrawable.getIntrinsicWidth() >= mProgressRect
						.width()) {
					mHighLightLeft = -mHighLightDrawable.getIntrinsicWidth();
				}

				canvas.save();
				canvas.translate(mHighLightLeft, 0);
				mHighLightDrawable.draw(canvas);
				canvas.restore();

			}
		}

		if (mStartEndAnimation) {
			canvas.restore();
		}
	}

	/**
	 * A second call does not restart the slide.
	 */
	public void startEndAnimation() {
		if (!mStartEndAnimation) {
			mStartEndAnimation = true;
			mEndAnimationLeft = 0;
		}
	}

	/**
	 * Only an animated value of 1 or more has an effect; any other value is ignored.
	 */
	public void setProgress(float progress, boolean animate) {
		if (animate) {
			if (progress >= 1) {
				startEndAnimation();
			}
		}
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Network type is read only here, so it stays fixed for one load.
			mIsWifi = APNUtil.getNetworkState(getContext()) == APNUtil.NetworkState.WIFI;

			mLastTime = System.currentTimeMillis();
			mDeltaTime = 0;
			mTotalTime = 0;
			mStartEndAnimation = false;
			mEndAnimationLeft = 0.0f;
			mCurProgress = 0;
			// Called before layout, this is 0 until onSizeChanged updates it.
			mProgressTotalLength = getMeasuredWidth();
			mPaused = false;
			mT0State = ProgressBar.STATE_START;
			mT1State = ProgressBar.STATE_START;
			mT3State = ProgressBar.STATE_START;

			if (mHighLightDrawable != null) {
				mHighLightLeft = -mHighLightDrawable.getIntrinsicWidth();
			} else {
				mHighLightLeft = 0;
			}

			if (null != mProgressTailDrawable)
				mProgressTailDrawable.setAlpha(255);
			if (null != mEndAnimationDrawable)
				mEndAnimationDrawable.setAlpha(255);
			if (null != mProgressHeadDrawable)
				mProgressHeadDrawable.setAlpha(255);

			setVisibility(View.VISIBLE);

			invalidate();
		} else {
			setVisibility(View.GONE);
		}
	}

	public float getProgress() {
		return mCurProgress;
	}

	/**
	 * 切换进度条状态
	 */
	public void setProgressState(int progressState) {
		switch (progressState) {
		case ProgressBar.STATE_START:
			mT0State = ProgressBar.STATE_T1;
			mT1State = ProgressBar.STATE_START;
			mT3State = ProgressBar.STATE_START;
			// 进度条开始 重置计时
			mTotalTime = 0;
			break;
		case ProgressBar.STATE_T1:
			mT1State = ProgressBar.STATE_T1;
			if (mT3State == 1) {
				startEndAnimation();
			}
			// 第一次请求完毕 重置计时
			mTotalTime = 0;
			break;
		case ProgressBar.STATE_T3:
			mT3State = 1;
			if (mT1State == ProgressBar.STATE_T1) {
				startEndAnimation();
			}
			break;
		case ProgressBar.STATE_COMPLTEED:
			startEndAnimation();
			break;
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mProgressTotalLength = getMeasuredWidth();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		
		if (!paused) {
			// Resetting the reference time stops the paused interval from counting as one large
			// step.
			mLastTime = System.currentTimeMillis();
		}
	}

	public void setEnableBackground(boolean enable) {
		// Invalidates only when the flag actually changes.
		if (enable != mEnableBackground) {
			mEnableBackground = enable;
			invalidate();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

}
