/*
 * Runs an endless, self-advancing slideshow of screen-saver items inside a ViewPager built in the
 * constructor. setDataAndStart supplies the model, which turns the adapter's page count from 0 to
 * Integer.MAX_VALUE, and a Handler then fires autoScrollRunnable every model.timeGaps seconds to
 * move one page forward. A PageSequence shared by the adapter and the runnable decides which item
 * each new page shows and collects the indices of items that failed to load. Touches, D-pad
 * left/right and window attach restart the countdown, and failures reach the caller through
 * FailListener.
 */
package com.vallemex.advertsdk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallemex.advertsdk.abc.AdError;
import com.vallemex.advertsdk.abc.AdEventHub;
import com.vallemex.advertsdk.abc.CollectionUtils;
import com.vallemex.advertsdk.abc.FixedDurationScroller;
import com.vallemex.advertsdk.abc.PageSequence;
import com.vallemex.advertsdk.abc.StringDecoder;
import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.utils.KKLog;

import java.lang.reflect.Field;

public class ScreenSaverView extends FrameLayout {
    public static final String TAG = StringDecoder.decode("", "");
    public ViewPager viewPager;
    public ScreenSaverPagerAdapter pagerAdapter;
    public ScreenSaverModel model;
    public PageSequence pageSequence;
    /**
     * True between a touch down or move and its up or cancel; while set, autoScrollRunnable does
     * not advance.
     */
    public boolean dragging = false;
    /**
     * Created on the constructing thread's looper; every post and removeCallbacks of
     * autoScrollRunnable goes through it.
     */
    public final Handler handler = new Handler();
    /**
     * When true, scheduleNext posts nothing and autoScrollRunnable does not advance.
     */
    public boolean paused = false;

    public interface FailListener {
        void onFailure(Throwable throwable);
    }

    public FailListener failListener;

    public ScreenSaverView(@NonNull Context context) {
        this(context, null);
    }

    public ScreenSaverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenSaverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViewPager();
    }

    public void setOnFailListener(FailListener listener) {
        failListener = listener;
    }

    /**
     * Builds the pager and its adapter; the context must be a FragmentActivity, because its
     * support FragmentManager is taken through a cast that throws otherwise.
     */
    public final void setupViewPager() {
        viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());

        try { // set transition speed
            // Replaces a private ViewPager field, named by the decoded string, with a
            // FixedDurationScroller so page changes animate at a fixed duration; if the field is
            // absent or inaccessible the trace is printed and the pager keeps its default
            // scrolling.
            Field scrollerField = ViewPager.class.getDeclaredField(StringDecoder.decode("", ""));
            scrollerField.setAccessible(true);
            FixedDurationScroller scroller =
                    new FixedDurationScroller(viewPager.getContext(), new AccelerateInterpolator(), 1500);
            scrollerField.set(viewPager, scroller);
            scroller.scrollDuration = 500;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        addView(viewPager);

        pagerAdapter = new ScreenSaverPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
        // Keeps one page on each side alive, so the adapter creates the neighbour of the current
        // page ahead of time and getItem runs before that page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new SlideFadeTransformer());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            // Left or right restarts the full gap; the event still goes to super so the pager can
            // handle it.
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // reset
                handler.removeCallbacks(autoScrollRunnable);
                scheduleNext();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setDragging(true);
                break;
            case MotionEvent.ACTION_DOWN:
                setDragging(true);
                break;
            case MotionEvent.ACTION_UP:
                setDragging(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Releasing the touch clears any pending scroll before posting a new one, so a single
     * countdown is queued and it starts over from a full gap.
     */
    private void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (!dragging) {
            handler.removeCallbacks(autoScrollRunnable);
            scheduleNext();
        }
    }

    public void setDataAndStart(ScreenSaverModel model) {
        // A null model or an empty item list is ignored, leaving the adapter at zero pages and no
        // timer.
        if (model != null && !CollectionUtils.isEmpty(model.items)) {
            this.model = model;
            pageSequence = new PageSequence(model.items.size());
            // Page 0 is reported here before any fragment exists, because autoScrollRunnable only
            // reports the pages that follow.
            AdEventHub.instance.listener.onPageChanged(model.items.get(0), 0);
            // Re-reads getCount, which now returns Integer.MAX_VALUE, so the pager begins creating
            // fragments.
            pagerAdapter.notifyDataSetChanged();

            scheduleNext();
        }
    }

    public ScreenSaverModel getScreenSaverModel() {
        return model;
    }

    public class ScreenSaverPagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSaverPagerAdapter(@NonNull FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is
            // resumed; its neighbours stay merely started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            if (model == null || CollectionUtils.isEmpty(model.items)) {
                return 0;
            }
            // An effectively endless page count: adapter positions only count up, while
            // PageSequence maps each new page to an item index.
            return Integer.MAX_VALUE;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + i);

            // Each fragment creation consumes one value from the shared sequence and stores it as
            // lastIndex, which autoScrollRunnable compares against; -1 means no item is available
            // and is reported as a failure with an empty Fragment in its place.
            int pageIndex = pageSequence.next();
            pageSequence.lastIndex = pageIndex;
            if (pageIndex == -1) {
                if (failListener != null) {
                    failListener.onFailure(new AdError(StringDecoder.decode("", "")));
                }
                return new Fragment();
            }

            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + pageIndex);

            ScreenSaverModel.ItemModel itemModel = model.items.get(pageIndex);
            ScreenSaverItemFragment fragment = new ScreenSaverItemFragment();
            Bundle args = new Bundle();
            args.putSerializable(ScreenSaverItemFragment.KEY_ITEM, itemModel);
            args.putInt(ScreenSaverItemFragment.KEY_INDEX, pageIndex);
            fragment.setArguments(args);

            // Only adapter position 0 is marked as the first page.
            if (i == 0) {
                fragment.firstPage = true;
            }

            // The listener captures the adapter position i so onFragmentLoaded can tell whether
            // the reporting fragment is the one on screen.
            fragment.onLoadedListener = (f, it, index) -> onFragmentLoaded(i, f, it, index);
            return fragment;
        }

        /**
         * Each call is counted as a failed load of pageIndex. Once the failed count equals the
         * item count, for example 3 of 3 items, the failure is reported and nothing else happens.
         * Otherwise, if the failed page is on screen, the pending scroll is cancelled and run at
         * once to move past it; if not, notifyDataSetChanged lets getItemPosition drop failed
         * fragments so they are created again with a new index.
         */
        private void onFragmentLoaded(int i, Fragment fragment, ScreenSaverModel.ItemModel itemModel, int pageIndex) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + i + StringDecoder.decode("", "") + pageIndex);

            // when fail record it
            pageSequence.failedIndices.add(pageIndex);

            // if all failed then report the failure
            if (pageSequence.failedIndices.size() == model.items.size()) {
                if (failListener != null) {
                    failListener.onFailure(new AdError(StringDecoder.decode("", "")));
                }
                return;
            }

            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + i);
            if (viewPager.getCurrentItem() == i) {
                // reset
                handler.removeCallbacks(autoScrollRunnable);
                autoScrollRunnable.run();
            } else {
                // set next
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for a fragment whose item failed makes the adapter destroy
            // it and call getItem again for that position; all other fragments keep their
            // position.
            if (object instanceof ScreenSaverItemFragment) {
                ScreenSaverItemFragment fragment = (ScreenSaverItemFragment) object;
                if (pageSequence.failedIndices.contains(fragment.index)) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + fragment.index + StringDecoder.decode("", ""));
                    return POSITION_NONE;
                }
            }

            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            // Exceptions thrown while the fragment transaction is committed are logged and
            // dropped, so the pager keeps running.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }

        }
    }

    public Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // When hidden, dragging or paused nothing moves, but scheduleNext below still
                // runs, so the check repeats every gap.
                if (isShown() && !dragging && !paused) {
                    int nextItem = viewPager.getCurrentItem() + 1;
                    // Pulls the next item index, reports it as the new page, and compares it with
                    // lastIndex from the most recent getItem.
                    int pageNumber = pageSequence.next();
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + nextItem + StringDecoder.decode("", "") + pageNumber);

                    AdEventHub.instance.listener.onPageChanged(model.items.get(pageNumber), pageNumber);

                    if (pageSequence.lastIndex == pageNumber) { // next page is the one already loaded, stop
                        // Returning here skips scheduleNext, so no further scroll is posted until
                        // a touch, key, attach or new data calls scheduleNext.
                        return;
                    }
                    viewPager.setCurrentItem(nextItem, true);
                }

                scheduleNext();
            } catch (Exception e) {
                // An exception ends the cycle without rescheduling and is passed on to the fail
                // listener.
                KKLog.e(Log.getStackTraceString(e));
                if (failListener != null) {
                    failListener.onFailure(new AdError(StringDecoder.decode("", "") + e.getMessage()));
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a reattach from queuing a second countdown.
        handler.removeCallbacks(autoScrollRunnable);
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the scroll cycle while the view is off the window.
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Posts autoScrollRunnable after model.timeGaps seconds, so 5 gives 5000 ms; it does not
     * remove earlier posts, so most callers clear the callback first.
     */
    public final void scheduleNext() {
        if (paused || model == null) {
            return;
        }
        Log.i(TAG, StringDecoder.decode("", ""));
        long delayMs = model.timeGaps * 1000L;
        handler.postDelayed(autoScrollRunnable, delayMs);
    }

    // 卡片动画
    public static class SlideFadeTransformer implements ViewPager.PageTransformer {

        /**
         * Pages at or beyond ±1 are off-screen and hidden, and position 0 is fully shown. In
         * between, translating by -position × width cancels the pager's own offset, so pages stay
         * in place and cross-fade: at 0.25 on a 1080 px page the translation is -270 px and alpha
         * is 0.75.
         */
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1.0f || position >= 1.0f) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(0.0f);
            } else if (position == 0.0f) {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(1.0f);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                page.setTranslationX(page.getWidth() * -position);
                page.setAlpha(1.0f - Math.abs(position));
            }
        }
    }
}
