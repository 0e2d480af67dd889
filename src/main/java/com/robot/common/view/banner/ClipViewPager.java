/*
 * Banner pager that shows a URL array through BannerAdapter and scrolls itself one page every 3000
 * ms. setDataAndStart hides the pager for null or empty data. Otherwise it installs a fresh
 * adapter, forwards that adapter's item clicks to this pager's listener, jumps to a page mapping
 * to the first banner and starts auto-play. One Handler drives a single self-reposting
 * AutoScrollTask, and the autoPlaying flag links it to drag state.
 */
package com.robot.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ClipViewPager extends ViewPager {
    private Handler handler;
    private AutoScrollTask autoScrollTask;
    private boolean autoPlaying;
    private OnBannerItemClickListener itemClickListener;

    public static final int LOOP_BASE = 10000;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public void setDataAndStart(String[] bannerUrls) {
        // Cancels any pending scroll before the data is replaced or the pager is hidden.
        stopAutoPlay();
        if (bannerUrls == null || bannerUrls.length == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            BannerAdapter adapter = new BannerAdapter(bannerUrls);
            adapter.setOnBannerItemClickListener(new OnBannerItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // The adapter must be set before the jump below so it lands inside the large looping
            // range. With 3 URLs the jump goes to 10000 - 10000 % 3 = 9999, and 9999 % 3 = 0.
            setAdapter(adapter);
            // start at a multiple of the data size so the first banner is shown first
            setCurrentItem(LOOP_BASE - LOOP_BASE % bannerUrls.length);
            startAutoPlay();

        }

    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before init so that the AutoScrollTask made there has a handler to post to.
        handler = new Handler();
        init();
    }


    private void init() {
        setVisibility(VISIBLE);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-play's own page changes settle to idle while autoPlaying is still true, so
                // only a user drag leads to a restart here.
                if (state == SCROLL_STATE_DRAGGING && autoPlaying) {
                    stopAutoPlay();
                } else if (state == SCROLL_STATE_IDLE && !autoPlaying) {
                    startAutoPlay();
                }
            }
        });

        autoScrollTask = new AutoScrollTask();

        // Keeps three pages on each side of the current one attached.
        setOffscreenPageLimit(3);

    }


    public void startAutoPlay() {
        // Removing the earlier post first keeps at most one scroll task queued.
        if (autoPlaying) {
            stopAutoPlay();
        }
        // A hidden pager, as after empty data, never starts scrolling and autoPlaying stays false.
        if (getVisibility() == VISIBLE) {
            autoScrollTask.start();
            autoPlaying = true;
        }
    }


    public void stopAutoPlay() {
        if (autoScrollTask != null) {
            autoScrollTask.stop();
        } else if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        autoPlaying = false;
    }

    class AutoScrollTask implements Runnable {

        public void start() {
            handler.postDelayed(this, 3000);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            int nextNum = getCurrentItem() + 1;
            setCurrentItem(nextNum);
            start();
        }
    }
}
