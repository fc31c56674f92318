/*
 * Full-screen black image viewer that pages through a list of ImageBrowerInterface items passed in
 * the starting intent, with a "current/total" counter at the bottom. onCreate reads the list,
 * builds the view tree in code, attaches BrowserAdapter and keeps the counter in sync through a
 * page-change listener plus one direct call after jumping to the start position. Each page is an
 * ImageView that Glide loads from bigImage(). Items of type "2" also open a video player on tap,
 * passing videoPath().
 */
package com.zenvirix.module.picture.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbelix.kuaijiqianxian.imp.ImageBrowerInterface;
import com.zenvirix.hhsoftlibrarykit.picture.HHSoftPictureVideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器：extra "flag_image_position"为起始位置，"flag_image_list"为图片列表
 */
public class PictureBrowserActivity extends FragmentActivity {
    private List<ImageBrowerInterface> imageList;
    private ViewPager viewPager;
    private TextView positionTextView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before any content is added, because
        // requestWindowFeature is rejected once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The list arrives as a Serializable extra. The unchecked cast expects the sender to have
        // put a serializable List of ImageBrowerInterface under this key.
        imageList = (List<ImageBrowerInterface>) getIntent().getSerializableExtra("flag_image_list");
        // With the empty fallback, getCount returns 0 and the pager shows no page instead of
        // failing on a null list.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // initView assigns viewPager and positionTextView, so it must run before the adapter and
        // the listener are attached.
        setContentView(initView());
        viewPager.setAdapter(new BrowserAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // ViewPager clamps an out-of-range start index to the adapter's range. When the start
        // index is 0 the current item does not change, so no page-selected callback fires, and the
        // direct showPosition call below covers that case.
        viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
        showPosition();
    }

    /** 创建页面 */
    private View initView() {
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        rootLayout.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        positionTextView = new TextView(this);
        positionTextView.setTextColor(Color.WHITE);
        positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 15dp is converted to pixels with the display density, e.g. 45px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        positionTextView.setPadding(padding, padding, padding, padding);
        rootLayout.addView(positionTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return rootLayout;
    }

    /** 显示当前位置，如 1/3 */
    private void showPosition() {
        // The current item is zero-based, so the third page of five shows "3/5".
        positionTextView.setText((viewPager.getCurrentItem() + 1) + "/" + imageList.size());
    }

    private class BrowserAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageBrowerInterface info = imageList.get(position);
            ImageView imageView = new ImageView(PictureBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // GIFs go through asGif() so they animate. Other items load as static images.
            if (info.isGif()) {
                Glide.with(PictureBrowserActivity.this).load(info.bigImage()).asGif().into(imageView);
            } else {
                Glide.with(PictureBrowserActivity.this).load(info.bigImage()).into(imageView);
            }
            // Type "2" is a video: its page shows the cover and a tap plays the video.
            if ("2".equals(info.imageType())) {
                imageView.setOnClickListener(v -> {
                    Intent intent = new Intent(PictureBrowserActivity.this, HHSoftPictureVideoPlayActivity.class);
                    intent.putExtra("video_path", info.videoPath());
                    startActivity(intent);
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, because the pager keeps only pages near
            // the current one attached.
            container.removeView((View) object);
        }
    }
}
