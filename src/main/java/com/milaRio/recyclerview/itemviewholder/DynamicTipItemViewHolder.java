/*
 * Binds a tip card: a text line, a left image and a delete icon. Each bind copies the bean's
 * delete flag into the holder, takes the left image from the current theme or from the bean's URL,
 * and tags the card body and the delete icon with the HolderEntity for the listeners given to the
 * constructor.
 */
package com.milaRio.recyclerview.itemviewholder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.model.dynamic.HolderEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.ModUtils;

public class DynamicTipItemViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private TextView mTextView;
    private ImageView itemDelete;
    private RelativeLayout relative;
    /**
     * Callers read this through isDelete(); refrashView overwrites it from the bean on each bind.
     */
    private boolean isDelete = true;
    private SimpleDraweeView imageLeft;

    public DynamicTipItemViewHolder(Context context, View itemView, View.OnClickListener listener, View.OnClickListener listener1) {
        super(itemView);
        mContext = context;
        mTextView = (TextView) itemView.findViewById(R.id.content);
        itemDelete = (ImageView) itemView.findViewById(R.id.tv_delete);
        relative = (RelativeLayout) itemView.findViewById(R.id.relative);
        imageLeft = (SimpleDraweeView) itemView.findViewById(R.id.imageLeft);
        itemDelete.setOnClickListener(listener);
        relative.setOnClickListener(listener1);
        ModUtils.setTypeface(context, mTextView, "Medium.otf");
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void refrashView(TimeLineEntity bean, HolderEntity item) {
        setDelete(bean.isDelete());

        ThemeModel themeModel = ThemeManager.getInstance().getCurrentTheme();
        // The theme bitmap is used only when a theme exists, its version is above
        // DEFAULT_THEME_ID, and it reports itself completed; in every other case the image loads
        // from the bean's URL.
        if (themeModel != null && themeModel.getVersion() > ThemeModel.DEFAULT_THEME_ID && themeModel.isCompleted()) {
            imageLeft.setImageBitmap(themeModel.getTipsLeftBitmap());
        } else {
            imageLeft.setImageURI(Uri.parse(bean.getUrl()));
        }

        relative.setTag(item);
        itemDelete.setTag(item);

        mTextView.setText(bean.getContent());
    }
}
