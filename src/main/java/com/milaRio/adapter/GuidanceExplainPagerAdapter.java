/*
 * Builds the pages of a ViewPager of guidance explanations, one per GuidanceExplain. Each page has
 * an image as wide as the screen, loaded through Fresco, plus a title and an HTML body in a
 * justified text view. Pages are inflated fresh in instantiateItem and removed in destroyItem.
 * releaseMemory drops the given entries' images from Fresco's memory and disk caches.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.model.device.GuidanceExplain;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.widget.textview.JustifyTextView;

import java.util.List;

public class GuidanceExplainPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GuidanceExplain> data;
    /**
     * Screen width in pixels, taken as the first element of the size array and applied as the
     * width of every page image.
     */
    private int width;
    public GuidanceExplainPagerAdapter(Context context, List<GuidanceExplain> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        width = ScreenUtils.getScreenSize(context.getApplicationContext())[0];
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
        // POSITION_NONE forces every page to be rebuilt when notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_guidance_explain, null);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_image);
        TextView explainTitle = (TextView) view.findViewById(R.id.item_explain_title);
        JustifyTextView content = (JustifyTextView) view.findViewById(R.id.item_content);
        ModUtils.setTypeface(context, explainTitle, "Regular.otf");
        ModUtils.setTypeface(context, content, "Regular.otf");
        GuidanceExplain guidanceExplain = data.get(position);
        // Only the width is overridden; the height stays as the item layout defines it. The cast
        // needs RelativeLayout params, so the image's parent in item_guidance_explain has to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.width = width;
        imageView.setLayoutParams(imgParams);
        // The placeholder drawable shows until Fresco delivers the image for this page.
        imageView.getHierarchy().setPlaceholderImage(R.drawable.default_image);
        // Passing the view's current controller lets Fresco reuse it instead of allocating a new
        // one for each page.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(guidanceExplain.image))
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
        explainTitle.setText(guidanceExplain.title);
        content.setText(Html.fromHtml(guidanceExplain.content));
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Each image URI in the passed list is evicted from memory and disk cache; a null list is
     * ignored.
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
