/*
 * Frame layout that lets the user close the screen saver by swiping upward from its bottom fifth.
 * A touch down there starts a VelocityTracker and brightens the activity's hint view;
 * onInterceptTouchEvent takes over the gesture once the movement becomes a fast upward fling, and
 * onTouchEvent then drags the layout with the finger and, on release, either slides it off the top
 * or springs it back. The listener is cast to ScreenSaverActivity.ActivityViews to reach the
 * activity's hint and background views, so any listener set must be of that type.
 */
package com.vallemex.advertsdk.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.vallemex.advertsdk.abc.StringDecoder;
import com.vallemex.advertsdk.ui.ScreenSaverActivity;

/**
 * package: com.vallemex.advertsdk.ui.widget
 */
public class SlideCloseFrameLayout extends FrameLayout {
    public static final String TAG = StringDecoder.decode("", "");

    /**
     * Raw screen Y of the last qualifying down, used as the origin for drag distance in
     * onTouchEvent.
     */
    public float downY = 0;
    /**
     * Set once a swipe is intercepted; while true, onTouchEvent consumes every event.
     */
    public boolean swiping = false;

    public interface SlideCloseListener {

    }

    public SlideCloseListener closeListener;
    /**
     * Obtained on a down in the bottom fifth and recycled on a down elsewhere or when the swipe
     * ends.
     */
    public VelocityTracker velocityTracker = null;

    public SlideCloseFrameLayout(Context context) {
        super(context);
    }

    public SlideCloseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideCloseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlideCloseListener getOnSlideCloseListener() {
        return closeListener;
    }

    public void setOnSlideCloseListener(SlideCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Up and cancel dim the hint back to half opacity whichever child gets the event; every
        // event still goes on to super.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if(closeListener!=null){
                    ((ScreenSaverActivity.ActivityViews) closeListener).getActivity().slideHintView.setAlpha(0.5f);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(closeListener!=null){
                    ((ScreenSaverActivity.ActivityViews) closeListener).getActivity().slideHintView.setAlpha(0.5f);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            Log.e(TAG, StringDecoder.decode("", "") + action);

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The 1000 units make the velocities pixels per second.
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float xv = velocityTracker.getXVelocity();
                    float yv = velocityTracker.getYVelocity();
                    // Intercepts only for an upward (negative) y velocity above the system minimum
                    // fling speed that also exceeds the horizontal speed; the background is then
                    // made transparent and later events go to onTouchEvent.
                    if (Math.abs(yv) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() && Math.abs(yv) > Math.abs(xv) && yv < 0) {
                        if(closeListener!=null){
                            ((ScreenSaverActivity.ActivityViews) closeListener).getActivity().backgroundView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        swiping = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    // Compares the raw screen Y with the layout's height: with a height of 1000,
                    // downs below 800 qualify.
                    if(downY >  getHeight() - (getHeight() / 5.0f)){
                        if(closeListener!=null){
                            ((ScreenSaverActivity.ActivityViews) closeListener).getActivity().slideHintView.setAlpha(1);
                        }
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }
                        velocityTracker.addMovement(event);
                        // Returning false lets the child receive the down, so taps still work; the
                        // swipe is only intercepted on a later move.
                        return false;
                    }
                    // Downs elsewhere drop the tracker, so no swipe starts from them.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    swiping = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    break;
            }
        } catch (Exception e) {
            // An exception here is printed and the event falls through to the default
            // interception.
            e.printStackTrace();
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Upward drag distance, clamped to zero or less.
     */
    public float dragOffset = 0.0f;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            Log.e(TAG, StringDecoder.decode("", "") + event.getAction());

            if (swiping) {
                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getRawY() - downY;
                        // Only upward motion moves the layout; a finger below the start point
                        // leaves it where it is.
                        dragOffset = Math.min(moveY, 0);
                        if (moveY < 0) {
                            setTranslationY(moveY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        velocityTracker.computeCurrentVelocity(1000);
                        // Closes when released with an upward speed above 1000 px/s or after a
                        // drag beyond a fifth of the height, for example 250 px up on a 1000 px
                        // layout; otherwise the layout springs back.
                        if (-velocityTracker.getYVelocity() > 1000 || Math.abs(dragOffset) > getHeight() / 5.0f) {
                            // The animation starts from the current offset and is built before the
                            // translation resets to 0, so the slide continues from where the
                            // finger left it; with fillAfter false the view does not stay at the
                            // end position once the animation finishes.
                            Animation animation = new TranslateAnimation(0, 0, getTranslationY(), -getHeight());
                            animation.setDuration(300);
                            animation.setFillAfter(false);
                            animation.setAnimationListener(new SlideOutAnimationListener(this));
                            startAnimation(animation);
                            setTranslationY(0);
                        } else {
                            // Animates a property named by the decoded string from the current
                            // translation back to 0 over 300 ms.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(this, StringDecoder.decode("", ""), new float[]{getTranslationY(), 0});
                            animator.setDuration(300);
                            animator.start();
                            animator.addListener(new ResetAnimatorListener(this));
                        }

                        // Ends the gesture: the tracker is released and swiping is cleared so the
                        // next down starts fresh.
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        swiping = false;
                        return true;
                }
                // Other actions during a swipe are consumed without further handling.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }
}
