/*
 * Binds a list of HomeWorkProgress items to list rows. Each row shows the title and labelled start
 * and end dates. The adapter keeps the list reference it is given, so items the activity adds to
 * that list appear after notifyDataSetChanged. Each row's layout view carries its item as a tag
 * for the activity's click handler.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.HomeWorkProgress;

import java.util.ArrayList;

public class HomeworkProgressAdapter extends BaseAdapter {
    private Context context;//运行上下文
    private LayoutInflater listContainer;//视图容器
    private ArrayList<HomeWorkProgress> data;
    private LayoutInflater inflater;
    private Context fetchContext = null;
    private int type = 0;
    ViewHolder viewHolder = null;
    View itemView = null;
    private static final int photobiz = 100;
    private static final int voicebiz = 200;


    public HomeworkProgressAdapter(Context context, ArrayList<HomeWorkProgress> data) {
        this.context = context;
        this.data = data;
        // Rows are inflated with this inflater; the context and inflater fields are not used by
        // any method shown.
        listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return null != data ? data.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. The viewHolder
        // field only holds the holder from the most recent call.
        viewHolder = new ViewHolder();

        View view = listContainer.inflate(R.layout.ww_homeprogress_item, null);
        viewHolder.homework_title = (TextView) view
                .findViewById(R.id.homework_title);
        viewHolder.layout = (RelativeLayout) view
                .findViewById(R.id.layout);
        viewHolder.homework_start_time = (TextView) view
                .findViewById(R.id.homework_start_time);
        viewHolder.homework_end_time = (TextView) view
                .findViewById(R.id.homework_end_time);
        view.setTag(viewHolder);

        HomeWorkProgress nt = data.get(position);
        viewHolder.homework_title.setText(nt.getHomework_title());
        viewHolder.homework_start_time.setText("开始日期：" + nt.getStart_time());
        viewHolder.homework_end_time.setText("截止日期：" + nt.getEnd_time());

        // The activity's videoclick reads this tag to know which homework was tapped.
        viewHolder.layout.setTag(nt);

        return view;
    }

    /**
     * Holds references to the row's child views and is set as the row's tag.
     */
    private class ViewHolder {
        TextView homework_title;
        TextView homework_start_time;
        TextView homework_end_time;
        RelativeLayout layout;
    }
}
