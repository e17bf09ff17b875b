/*
 * Builds the pages of a ViewPager of guidance explanations, one page per GuidanceExplain in the
 * list given to the constructor. Each page is inflated fresh in instantiateItem, filled from its
 * entry (background color, image, title, HTML body and up to two extra text blocks) and added to
 * the container, and destroyItem removes it again. Screen metrics and the phone model are read
 * once in the constructor and used to shorten the scroll area on one model when soft keys are
 * reported. releaseMemory clears the Fresco caches for a given list's images.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.activity.common.GuidanceExplainNewAct;
import com.milaRio.model.device.GuidanceExplain;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.PhoneUitl;
import com.milaRio.utils.ScreenUtils;

import java.util.List;

public class GuidanceExplainNewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GuidanceExplain> data;
    private int width;
    /**
     * Value from ScreenUtils.hasSoftKeys; the code only checks whether it is above zero and
     * subtracts it, as pixels, from the scroll view height.
     */
    private int navigationBar;
    private String systemModel;
    /**
     * The context must be a GuidanceExplainNewAct, because its window manager is reached through a
     * cast; any other Context throws ClassCastException here.
     */
    public GuidanceExplainNewPagerAdapter(Context context, List<GuidanceExplain> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        width = ScreenUtils.getScreenSize(context.getApplicationContext())[0];
        navigationBar = ScreenUtils.hasSoftKeys(((GuidanceExplainNewAct)context).getWindowManager());
        systemModel = PhoneUitl.phoneType();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged instead of keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent so the view can be added to the container explicitly below; as
        // a result the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.item_guidance_explain_new, null);
        GuidanceExplain data1 = data.get(position);
        RelativeLayout topLayout=view.findViewById(R.id.top_layout);
        ScrollView scrollView=view.findViewById(R.id.explain_scrollview);
        // The shrink applies only when soft keys were reported and the model string equals this
        // exact value. For example, a fixed height of 1200 px with navigationBar 144 becomes 1056
        // px.
        if(navigationBar>0&&systemModel.equals("BLN-AL40")){
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)scrollView.getLayoutParams();
            params.height=params.height-navigationBar;
            scrollView.requestLayout();
        }
        // When contentTwo is empty the image goes into item_image_two, otherwise into
        // item_image_one; the chosen view is made visible below.
        SimpleDraweeView imageOne = (SimpleDraweeView) view.findViewById(TextUtils.isEmpty(data1.contentTwo) ? R.id.item_image_two : R.id.item_image_one);
        TextView explainTitle = (TextView) view.findViewById(R.id.item_explain_title);
        TextView content = (TextView) view.findViewById(R.id.item_content);
        ModUtils.setTypeface(context, explainTitle, "Regular.otf");
        ModUtils.setTypeface(context, content, "Regular.otf");
        // parseColor throws IllegalArgumentException for a string it cannot read, and a null
        // backgroundColor or image fails on trim, so both fields must be set.
        topLayout.setBackgroundColor(Color.parseColor(data1.backgroundColor.trim()));
        imageOne.setImageURI(Uri.parse(data1.image.trim()));
        imageOne.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(data1.title))
            explainTitle.setVisibility(View.GONE);
        else
            explainTitle.setText(data1.title);

            // These steps sit outside the if/else and run for every page, with or without a title.
            // The main content is rendered as HTML, while contentTwo and contentThree are shown as
            // plain text and only when non-empty.
            content.setText(Html.fromHtml(data1.content));
            if (!TextUtils.isEmpty(data1.contentTwo)) {
                TextView content2 = (TextView) view.findViewById(R.id.item_content_two);
                content2.setVisibility(View.VISIBLE);
                ModUtils.setTypeface(context, content2, "Regular.otf");
                content2.setText(data1.contentTwo);
            }
            if (!TextUtils.isEmpty(data1.contentThree)) {
                TextView content3 = (TextView) view.findViewById(R.id.item_content_three);
                content3.setVisibility(View.VISIBLE);
                ModUtils.setTypeface(context, content3, "Regular.otf");
                content3.setText(data1.contentThree);
            }
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Evicts each entry's image URI from both Fresco's memory cache and its disk cache. It works
     * on the list passed in, not on the adapter's own field, and does nothing for null.
     */
    public void releaseMemory(List<GuidanceExplain> data){
        if(data!=null){
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            for(GuidanceExplain explain : data){
                imagePipeline.evictFromMemoryCache(Uri.parse(explain.image));
                imagePipeline.evictFromDiskCache(Uri.parse(explain.image));
            }
        }
    }
}
