/*
 * Shows a grid of chosen image paths for a check-in screen, with an "add" tile after them and at
 * most six images. The paths live in the static listPath, so every instance shares them and they
 * stay until clearData. getCount returns the path count plus one for the add tile, capped at 6
 * once six paths are held. Images load through Fresco from file URIs, and each bind evicts that
 * URI from Fresco's caches. A delete tap removes the path, notifies the hosting
 * RanZhiYingCheckInActivity and refreshes the grid. loading() sends refresh messages through the
 * handler from a background thread.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.activity.common.RanZhiYingCheckInActivity;
import com.milaRio.camera.Bimp;

import java.util.ArrayList;

public class CheckInGridAdapter extends BaseAdapter {
    /**
     * Static, so the paths outlive any single adapter and are seen by all instances.
     */
    public static ArrayList<String> listPath = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Only read and written through its accessors here.
     */
    private boolean shape;
    //选中的id
    private int selectedPosition = -1;
    private Context context;

    public CheckInGridAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public void addData(ArrayList<String> list){
        if(listPath != null){
            // Appends after the paths already held; nothing here limits the total to six.
            listPath.addAll(listPath.size(),list);
        }
    }

    public void clearData(){
        if(listPath != null){
            listPath.clear();
        }
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells with the add tile last, and 6 paths give exactly 6
        // cells with no add tile.
        if (listPath.size() == 6) {
            return 6;
        }
        return (listPath.size() + 1);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }



    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_check_in_img, parent, false);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_grida_image);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == listPath.size()) {
            holder.image.setImageURI(Uri.parse("res:///" + R.drawable.add_img_layout));
            holder.deleteImg.setVisibility(View.GONE);
            //上传图片最多六张
            if (position == 6) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            holder.image.setImageURI(Uri.parse("file:///" + listPath.get(position)));
            holder.deleteImg.setVisibility(View.VISIBLE);
            // Removing the URI from Fresco's disk and memory caches on each bind makes the image
            // decode from the file again, not come from a cached copy.
            clearCache(Uri.parse("file:///" + listPath.get(position)));
        }
        // The listener removes the path at this bind's position and casts context, so the grid
        // must sit inside RanZhiYingCheckInActivity or the cast throws.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除图片
                listPath.remove(position);
                ((RanZhiYingCheckInActivity)context).disposeDeleteImgShow();
                update();
            }
        });

        return convertView;
    }

    private void clearCache(Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);  // 磁盘地址
        imagePipeline.evictFromMemoryCache(uri);  // 内存地址
    }


    /**
     * Built with the no-argument constructor, so messages are handled on the thread that created
     * the adapter; what 1 triggers notifyDataSetChanged.
     */
    Handler handler = new Handler() {  //创建Handler对象
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();  //通知适配器更新变化的数据集
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Each pass raises the shared Bimp.max by one and posts a refresh until it
                    // equals the path count. For example, max 2 with 4 paths posts three messages:
                    // at 3, at 4, then on the equal pass.
                    if (Bimp.max == listPath.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;//如果两个值相同就会退出循环
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Stored as the convertView tag so a recycled cell skips the findViewById lookups.
     */
    public class ViewHolder {
        public SimpleDraweeView image;
        public ImageView deleteImg;
    }

}
