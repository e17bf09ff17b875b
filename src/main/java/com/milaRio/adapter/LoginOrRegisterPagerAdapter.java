/*
 * Shows an array of image resources as pager pages, building a fresh center-cropped ImageView each
 * time a page is needed and removing it when the pager lets it go.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 登录注册页的引导图轮播，每页一张图片。
 */
public class LoginOrRegisterPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] images;

    public LoginOrRegisterPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Also covers the state after destroy(), when the pager sees zero pages.
        return images == null ? 0 : images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 页面销毁时释放
     */
    public void destroy() {
        // Dropping the context and array stops the adapter holding them; instantiateItem must not
        // run afterwards, as it would read the null array.
        context = null;
        images = null;
    }
}
