/*
 * Renders a list of string maps as rows of an Android list, each inflated from one layout that
 * holds three sections: a column header, an app entry and an empty-column hint. getView shows one
 * section per row according to the row's "data_type" value and fills it from the "app_name",
 * "app_icon", "app_desc" and "hide_line" keys. Child views are looked up once per inflated row and
 * cached in a ViewHolder stored as the view's tag. A delete tap on an app row reports the row
 * position to the listener set through setmOnDeleteListener.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.OnDeleteListioner;
import com.bribetor.emp.view.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * @Description: 应用中心适配器
 */
public class AppCenterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference, not copied, so the adapter always reads the caller's current list.
     */
    private List<Map<String,String>> dataList;
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private OnDeleteListioner mOnDeleteListener;

    public AppCenterAdapter(Context context,List<Map<String,String>> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The click handler reads this field at tap time, so a listener set after rows are bound still
     * receives taps.
     */
    public void setmOnDeleteListener(OnDeleteListioner listener){
        this.mOnDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Map<String, String> dataMap = dataList.get(position);
        // Only a fresh row inflates the layout and does the findViewById lookups; recycled rows
        // take the cached holder from the tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lz_wisdom_campus_appcenter_item,null);
            viewHolder.app_column_rl = (RelativeLayout) convertView.findViewById(R.id.app_column_rl);
            viewHolder.app_rl = (RelativeLayout) convertView.findViewById(R.id.app_rl);
            viewHolder.app_empty_rl = (RelativeLayout) convertView.findViewById(R.id.app_empty_rl);
            viewHolder.app_column_icon = (ImageView) convertView.findViewById(R.id.app_column_icon);
            viewHolder.app_column_title = (TextView) convertView.findViewById(R.id.app_column_title);
            viewHolder.app_icon = (RoundImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.app_title = (TextView) convertView.findViewById(R.id.app_title);
            viewHolder.app_desc = (TextView) convertView.findViewById(R.id.app_desc);
            viewHolder.app_line = (ImageView) convertView.findViewById(R.id.app_line);
            viewHolder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the section of its previous item, so all three are hidden
        // first; a data_type other than 1 to 5, or a missing one, leaves the row blank.
        viewHolder.app_column_rl.setVisibility(View.GONE);
        viewHolder.app_rl.setVisibility(View.GONE);
        viewHolder.app_empty_rl.setVisibility(View.GONE);
        if ("1".equals(dataMap.get("data_type")) || "4".equals(dataMap.get("data_type"))){ //栏目类型
            viewHolder.app_column_rl.setVisibility(View.VISIBLE);
            viewHolder.app_column_title.setText(dataMap.get("app_name"));
            // An empty or missing icon clears the drawable so a recycled image view does not keep
            // the previous item's icon.
            if (!StringUtils.isEmpty(dataMap.get("app_icon")))
                CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"),viewHolder.app_column_icon);
            else
                viewHolder.app_column_icon.setImageDrawable(null);
        } else if ("2".equals(dataMap.get("data_type")) || "5".equals(dataMap.get("data_type"))){ //应用类型
            viewHolder.app_rl.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(dataMap.get("app_icon")))
                CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"),viewHolder.app_icon);
            else
                viewHolder.app_icon.setImageDrawable(null);
            viewHolder.app_title.setText(dataMap.get("app_name"));
            viewHolder.app_desc.setText(dataMap.get("app_desc"));
            // Only the exact value "1" hides the divider; any other value, or no value, shows it.
            if ("1".equals(dataMap.get("hide_line")))
                viewHolder.app_line.setVisibility(View.GONE);
            else
                viewHolder.app_line.setVisibility(View.VISIBLE);
            // A new handler is made on every bind and captures this position, replacing the
            // handler from the view's earlier binding, so a tap on a recycled row reports the item
            // now shown.
            View.OnClickListener mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDeleteListener != null){
                        mOnDeleteListener.onDelete(position);
                    }
                }
            };
            viewHolder.delete_action.setOnClickListener(mOnClickListener);

        } else if ("3".equals(dataMap.get("data_type"))){ //空栏目提示
            // Type "3" shows only the hint and sets no text or image.
            viewHolder.app_empty_rl.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Fields are grouped by section: column header, app entry, then empty hint.
     */
    static final class ViewHolder{
        RelativeLayout app_column_rl;
        ImageView app_column_icon;
        TextView app_column_title;

        RelativeLayout app_rl;
        RoundImageView app_icon;
        TextView app_title;
        TextView app_desc;
        ImageView app_line;
        TextView delete_action;

        RelativeLayout app_empty_rl;
    }

}
