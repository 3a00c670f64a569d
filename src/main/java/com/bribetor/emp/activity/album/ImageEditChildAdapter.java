/*
 * Backs a four-column image grid over a list of AlbumChild items. Each cell loads its thumbnail
 * from the item's file path through CommonImageLoader and shows a check mark only when the item is
 * checked. Cell size comes from the screen width and height given to the constructor.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.AlbumChild;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;

/**
 * GridView adapter
 */
public class ImageEditChildAdapter extends BaseAdapter {

    private Context context;
    /** 显示的文件列表 **/
    private List<AlbumChild> imageList;
    /**
     * Screen size in pixels, used only to size each grid cell.
     */
    private int mScreenWidth,mScreenHeight;


    public ImageEditChildAdapter(Context context,List<AlbumChild> imageList, int mScreenWidth, int mScreenHeight) {
        this.context = context;
        this.imageList = imageList;
        this.mScreenHeight = mScreenHeight;
        this.mScreenWidth = mScreenWidth;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing.
        return imageList!=null?imageList.size():0;
    }

    @Override
    public AlbumChild getItem(int position) {
        // Needs a non-null list and a position below getCount().
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh cell is inflated on every call and convertView is not reused, so the check-mark
        // visibility is always set from the current item.
        convertView = LayoutInflater.from(context).inflate(R.layout.lz_image_edit_item_gv, null);//为显示内容创建一个新的View
        ImageView image_item_iv = (ImageView) convertView.findViewById(R.id.image_item_iv);
        ImageView child_check = (ImageView)convertView.findViewById(R.id.child_check);
        if(getItem(position).isChecked()) {
            child_check.setVisibility(View.VISIBLE);//设置勾点为可见
        } else{
            child_check.setVisibility(View.GONE);
        }
        //获取当前显示的图片的布局参数
        ViewGroup.LayoutParams para = image_item_iv.getLayoutParams();
        //根据屏幕尺寸计算的宽高来更新这个布局参数
        para.height = mScreenHeight/8+15;
        // The two values are derived from the screen size. For example, a 1080×1920 screen gives
        // width (1080-10)/4 = 267 and height 1920/8+15 = 255.
        para.width = (mScreenWidth-10)/4;
        //更新这个布局参数用于显示
        image_item_iv.setLayoutParams(para);
        // Loads asynchronously into the cell by the item's file path.
        CommonImageLoader.getInstance(context).loaderImage(getItem(position).getFilePath(), image_item_iv);
        return convertView;
    }

}
