/*
 * Displays a list of items as swipeable pages that wrap around, with optional auto-play and a row
 * of indicator images. For more than one item, the adapter reports 500 times the item count and
 * maps each pager position back with position % size. The pager therefore starts in the middle and
 * can be swiped both ways for a long time, while listeners and the indicator always see the real
 * position. Auto-play is a Runnable that reposts itself on a main-thread Handler every 3000 ms,
 * and start, pause, touches, attach and detach post or remove it.
 */
package com.zenvirix.customview.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环翻页、自动播放、底部指示器
 */
public class BannerView<T> extends RelativeLayout {
    /** 自动播放的间隔，单位毫秒 */
    private static final int DELAY_TIME = 3000;
    /** 循环时页数为数据数量的倍数 */
    private static final int LOOP_MULTIPLE = 500;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * One ImageView per data item, rebuilt by initIndicator; changeIndicator indexes it by real
     * position.
     */
    private List<ImageView> mIndicatorViews = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    private BannerHolderCreator mHolderCreator;
    private BannerPageClickListener mBannerPageClickListener;
    /**
     * Receives positions already reduced to the data range in onPageScrolled and onPageSelected.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mIndicatorUnselectedRes;
    private int mIndicatorSelectedRes;
    private boolean mIsIndicatorVisible = true;
    /** 是否在自动播放 */
    private boolean mIsPlaying = false;
    /**
     * Bound to the main looper so page changes from the runnable happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with 3 items: the count is 1500, and at page 1499 next is 1500, so the pager
            // jumps without animation to page 750, which shows item 0, the item that comes next.
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(startItem(), false);
            } else {
                mViewPager.setCurrentItem(next);
            }
            // Reposting at the end keeps playback going until pause, detach or a touch removes the
            // callback.
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicatorLayout);
        setIndicatorAlign(IndicatorAlign.CENTER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Guards the modulo against division by zero when there is no data.
                if (mOnPageChangeListener != null && mDatas.size() > 0) {
                    mOnPageChangeListener.onPageScrolled(position % mDatas.size(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mDatas.size() == 0) {
                    return;
                }
                int realPosition = position % mDatas.size();
                changeIndicator(realPosition);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 设置翻页监听，位置为数据集合中的位置
     */
    public void addPageChangeLisnter(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * 设置页面点击监听
     */
    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        mBannerPageClickListener = bannerPageClickListener;
    }

    /**
     * 设置指示器图片
     *
     * @param unselectedRes 未选中
     * @param selectedRes   选中
     */
    public void setIndicatorRes(int unselectedRes, int selectedRes) {
        mIndicatorUnselectedRes = unselectedRes;
        mIndicatorSelectedRes = selectedRes;
        if (mDatas.size() > 0) {
            changeIndicator(mViewPager.getCurrentItem() % mDatas.size());
        }
    }

    /**
     * 是否显示指示器
     */
    public void setIndicatorVisible(boolean visible) {
        mIsIndicatorVisible = visible;
        // Indicators show only when allowed and there are at least two items; mIsIndicatorVisible
        // keeps the setting so initIndicator can reapply it after the data changes.
        mIndicatorLayout.setVisibility(visible && mDatas.size() > 1 ? VISIBLE : GONE);
    }

    /**
     * 设置指示器的位置，在底部靠左、居中或靠右
     */
    public void setIndicatorAlign(IndicatorAlign indicatorAlign) {
        // 10 dp margin from the sides and the bottom edge.
        int margin = HHSoftDensityUtils.dip2px(getContext(), 10);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        if (IndicatorAlign.LEFT == indicatorAlign) {
            params.addRule(ALIGN_PARENT_LEFT);
        } else if (IndicatorAlign.RIGHT == indicatorAlign) {
            params.addRule(ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(CENTER_HORIZONTAL);
        }
        params.setMargins(margin, 0, margin, margin);
        mIndicatorLayout.setLayoutParams(params);
    }

    /**
     * 设置数据，每一页由creator创建的ViewHolder显示
     */
    public void setPages(List<T> datas, BannerHolderCreator creator) {
        // A null list becomes an empty one; any other list is kept by reference, not copied.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mHolderCreator = creator;
        initIndicator();
        // The indicator is rebuilt before the new adapter is set, so its size matches the data.
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(startItem(), false);
        // startItem is always a multiple of the data size, so the first page shown is item 0.
        changeIndicator(0);
    }

    /**
     * 开始自动播放，只有一页时不播放
     */
    public void start() {
        // Removing first keeps repeated start calls from queuing several runnables, which would
        // make the pages advance more often.
        mIsPlaying = mDatas.size() > 1;
        mHandler.removeCallbacks(mLoopRunnable);
        if (mIsPlaying) {
            mHandler.postDelayed(mLoopRunnable, DELAY_TIME);
        }
    }

    /**
     * 暂停自动播放
     */
    public void pause() {
        mIsPlaying = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停，抬起后继续
        if (mIsPlaying) {
            // Down cancels the pending step so the page does not move under the finger; up or
            // cancel posts a fresh full delay.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacks(mLoopRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mLoopRunnable);
                    mHandler.postDelayed(mLoopRunnable, DELAY_TIME);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mIsPlaying is kept across detach, so a banner that is attached again resumes what
        // onDetachedFromWindow stopped.
        if (mIsPlaying) {
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    /** 开始的页面：多页时在中间，可以向两边翻 */
    private int startItem() {
        // With 0 or 1 item the adapter has that many pages and does not loop, so 0 is the only
        // start.
        if (mDatas.size() <= 1) {
            return 0;
        }
        // Example: 3 items give middle 3 * 500 / 2 = 750, and 750 % 3 = 0, so the start is 750,
        // real position 0.
        int middle = mDatas.size() * LOOP_MULTIPLE / 2;
        return middle - middle % mDatas.size();
    }

    private void initIndicator() {
        mIndicatorLayout.removeAllViews();
        mIndicatorViews.clear();
        int padding = HHSoftDensityUtils.dip2px(getContext(), 3);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(padding, 0, padding, 0);
            mIndicatorLayout.addView(imageView);
            mIndicatorViews.add(imageView);
        }
        setIndicatorVisible(mIsIndicatorVisible);
    }

    private void changeIndicator(int realPosition) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            mIndicatorViews.get(i).setImageResource(i == realPosition ? mIndicatorSelectedRes : mIndicatorUnselectedRes);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single item gets one page, so it does not loop.
            return mDatas.size() > 1 ? mDatas.size() * LOOP_MULTIPLE : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager only asks for positions below getCount, so mDatas is not empty here.
            int realPosition = position % mDatas.size();
            // A new holder and view are made for every instantiated page; nothing is recycled, and
            // destroyItem only removes the view.
            BannerViewHolder<T> holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            // realPosition is captured, so clicks report the data index rather than the pager
            // page.
            view.setOnClickListener(v -> {
                if (mBannerPageClickListener != null) {
                    mBannerPageClickListener.onPageClick(v, realPosition);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 指示器的位置
     */
    public enum IndicatorAlign {
        LEFT, CENTER, RIGHT
    }

    /**
     * 页面点击监听
     */
    public interface BannerPageClickListener {
        /**
         * @param position 在数据集合中的位置
         */
        void onPageClick(View view, int position);
    }
}
