/*
 * Binds a list of string-keyed maps to rows inflated from lz_backclass_item_fragment, each row
 * showing a title, a file size and an image loaded through CommonImageLoader. getView reuses
 * recycled row views through the ViewHolder stored as each view's tag, so id lookups happen only
 * when a row is first inflated. An entry is either a video map shown directly, or a course map
 * whose id is tagged on the row and whose first detail video is shown in its place.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackClassListItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries no state
     * from one call to the next.
     */
    private ViewHolder viewHolder ;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private Activity context= null;

    public BackClassListItemAdapter(Activity context,
                                    ArrayList<Map<String, Object>> dataList ) {
        super();
        viewHolder = null;
        this.context=context;
        // Kept by reference, not copied, so getCount and getItem read the caller's list as it
        // currently stands.
        this.dataList=dataList;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row id is just the position, so an item's id changes if the list is reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(
                    R.layout.lz_backclass_item_fragment, null);

            viewHolder.video_title_tv = (TextView) convertView
                    .findViewById(R.id.video_title_tv);
            viewHolder.video_size_tv = (TextView) convertView
                    .findViewById(R.id.video_size_tv);
            viewHolder.video_iv = (ImageView) convertView
                    .findViewById(R.id.video_iv);
            // Storing the holder as the tag lets later calls with this recycled view skip
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map courseMap = dataList.get(position);
        // A course of the day's replays (courseId, courseName, detailList): its first, most praised video stands
        // for it, and a tap on the row opens the course's videos (SyncStudyActivity.goToVideoList reads the tag).
        if (courseMap != null && courseMap.containsKey("courseId")) {
            convertView.findViewById(R.id.course_item_ll).setTag(courseMap.get("courseId"));
            List videos = (List) courseMap.get("detailList");
            // With no detail videos the entry becomes null, and the row is cleared below.
            courseMap = videos != null && !videos.isEmpty() ? (Map) videos.get(0) : null;
        }
        // A non-empty entry must hold non-null "ResSize", "IconUrl" and "ResName" values, because
        // each is read with toString(). Null or empty entries clear the row's title, size and image.
        if (courseMap != null && !courseMap.isEmpty()) {
            //处理文件大小显示
            String firstResSize = courseMap.get("ResSize").toString();
            // A size with a decimal point keeps its integer part plus its last two characters as
            // the unit, e.g. "12.34MB" becomes "12" + "MB" = "12MB"; sizes without a point are
            // shown unchanged.
            if (firstResSize.indexOf(".") != -1) {
                String resSizeStandard = firstResSize.substring(firstResSize.length() - 2, firstResSize.length());
                firstResSize = firstResSize.split("\\.")[0] + resSizeStandard;
            }
            CommonImageLoader.getInstance(context).loaderAnimationImage(courseMap.get("IconUrl").toString(), viewHolder.video_iv);
            viewHolder.video_title_tv.setText(courseMap.get("ResName").toString());
            viewHolder.video_size_tv.setText(firstResSize);
        } else {
            // Clearing is needed because a recycled view would otherwise still show the previous
            // row's values.
            viewHolder.video_title_tv.setText("");
            viewHolder.video_size_tv.setText("");
            viewHolder.video_iv.setImageDrawable(null);
        }


        return convertView;
    }

    class ViewHolder {
        TextView video_title_tv;
        TextView video_size_tv;
        ImageView video_iv;
    }

}
