/*
 * Binds a recommended-article card in a RecyclerView: a banner image with rounded top corners, a
 * title, content text, an icon, an action line, and an action panel that can be opened and closed.
 * The constructor wires the external delete and card listeners and collapses the panel.
 * refrashView tags the clickable views with the HolderEntity. The panel's own views route to
 * onClick, which toggles the panel through dismissOrShow and passes the available, unavailable and
 * disincline clicks on to listenerRight.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.utils.ModUtils;

public class DynamicRecommendArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private ImageView itemDelete;

    private RelativeLayout relative;
    private SimpleDraweeView imgContent;

    private RelativeLayout handlerLayout;
    private ImageView handlerBtn;
    private LinearLayout actionLayout;
    private TextView availableBtn;
    private TextView unAvailableBtn;
    private TextView disinclineBtn;
    /**
     * Full panel height in pixels, read from a dimension resource; the panel animates between 0
     * and this value.
     */
    private int viewHeight;

    private TextView titleTv;
    private TextView content;
    private SimpleDraweeView contentLeftImg;
    private TextView actionTv;

    /**
     * Holds the last isDismiss value accepted by dismissOrShow: true means the panel was animated
     * open to viewHeight, false means closed to 0. It starts true so that the constructor's call
     * with false gets past the change check.
     */
    private boolean isExpand = true;

    private View.OnClickListener listenerRight;

    public DynamicRecommendArticleViewHolder(Context context, View itemView, View.OnClickListener listener, View.OnClickListener listener1, View.OnClickListener listenerRight) {
        super(itemView);
        this.context = context;
        this.listenerRight = listenerRight;


        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        itemDelete.setOnClickListener(listener);

        relative = (RelativeLayout) itemView.findViewById(R.id.relative);
        relative.setOnClickListener(listener1);

        imgContent = (SimpleDraweeView) itemView.findViewById(R.id.img_content);
        float size = ModUtils.dip2px(context, 5);
        // The corner order is top-left, top-right, bottom-right, bottom-left, so only the top
        // corners get the 5dp radius. FIT_XY stretches the image to the view's bounds.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(size, size, 0f, 0f);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                .setRoundingParams(roundingParams)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        imgContent.setHierarchy(hierarchy);

        handlerLayout = (RelativeLayout) itemView.findViewById(R.id.handler_layout);
        handlerBtn = (ImageView) itemView.findViewById(R.id.handler_btn);
        availableBtn = (TextView) itemView.findViewById(R.id.available);
        unAvailableBtn = (TextView) itemView.findViewById(R.id.unavailable);
        disinclineBtn = (TextView) itemView.findViewById(R.id.disincline);

        actionLayout = (LinearLayout) itemView.findViewById(R.id.action_layout);
        viewHeight = context.getResources().getDimensionPixelSize(R.dimen.recommend_handler_layout_height);
        // start with the action layout collapsed
        int time = 20;
        // With time 20, the height goes from viewHeight to 0 over 20 ms after a 10 ms delay (20 /
        // 2), and isExpand becomes false.
        dismissOrShow(!isExpand, time);

        titleTv = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
        contentLeftImg = (SimpleDraweeView) itemView.findViewById(R.id.content_left_img);
        actionTv = (TextView) itemView.findViewById(R.id.action);

        ModUtils.setTypeface(context, titleTv, "Medium.otf");
        ModUtils.setTypeface(context, content, "Medium.otf");

        TextPaint paint = titleTv.getPaint();
        paint.setFakeBoldText(true);

        handlerLayout.setOnClickListener(this);
        availableBtn.setOnClickListener(this);
        unAvailableBtn.setOnClickListener(this);
        disinclineBtn.setOnClickListener(this);
    }

    /**
     * The tags are set again on each bind because RecyclerView reuses holders, so the listeners
     * always read the HolderEntity of the row now shown.
     */
    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        relative.setTag(item);
        itemDelete.setTag(item);


        availableBtn.setTag(item);
        unAvailableBtn.setTag(item);
        disinclineBtn.setTag(item);

        imgContent.setImageURI(Uri.parse(bean.getUrl()));

        titleTv.setText(bean.getTitle());
        content.setText(bean.getContent());
        contentLeftImg.setImageURI(Uri.parse(bean.getIconUrl()));
        actionTv.setText(context.getString(R.string.recommend_article_tips_action_content, bean.getActionText()));
    }

    @Override
    public void onClick(final View view) {
        // Each branch passes !isExpand, so every click flips the panel between open and closed,
        // with a 200 ms duration and a 100 ms delay.
        switch (view.getId()) {
            case R.id.available:
            case R.id.disincline:
                dismissOrShow(!isExpand, 200);
                // The toggle comes before forwarding, so listenerRight runs while the animation is
                // still only scheduled.
                listenerRight.onClick(view);
                break;
            case R.id.handler_layout:
                dismissOrShow(!isExpand, 200);
                break;
            case R.id.unavailable:
                dismissOrShow(!isExpand, 200);
                listenerRight.onClick(view);
                break;
        }
    }

    /**
     * Animates actionLayout's height from 0 to viewHeight when isDismiss is true, and from
     * viewHeight to 0 when it is false. A call whose isDismiss equals isExpand does nothing. The
     * start delay uses integer division, so a time of 201 gives a 100 ms delay.
     */
    public void dismissOrShow(boolean isDismiss, int time) {
        synchronized (this) {
            if (isExpand != isDismiss) {
                isExpand = isDismiss;

                float start = 0;
                float end = viewHeight;
                if (!isDismiss) {
                    start = viewHeight;
                    end = 0;
                }

                ValueAnimator value = ValueAnimator.ofFloat(start, end);
                value.setDuration(time);
                value.setStartDelay(time / 2);
                value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float h = (float) animation.getAnimatedValue();
                        setViewHeight(actionLayout, (int) h);
                    }
                });
                value.start();

                // The arrow is up while opening and down while closing, and it changes at once
                // rather than when the animation ends.
                handlerBtn.setImageResource(isDismiss ? R.drawable.login_thirt_up : R.drawable.login_thirt_down);
            }
        }
    }

    /**
     * Changing the layout-params height does not redraw the view by itself; requestLayout makes
     * the view measure and lay out again at the new height.
     */
    private void setViewHeight(View v, int h) {
        v.getLayoutParams().height = h;
        v.requestLayout();
    }
}
