/*
 * Binds a list of grade maps to the rows of a picker list, showing each gradeName and highlighting
 * the row whose gradeId equals the stored selection.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

public class GradeChooseAdapter extends BaseAdapter{
    private Context context;
    private List<? extends Map<String, ?>> gradeList;
    private LayoutInflater inflater;
    private String gradeId = "";

    public GradeChooseAdapter(Context context,
                              List<? extends Map<String, ?>> gradeList, String gradeId) {
        this.context = context;
        this.gradeList = gradeList;
        // The list is kept by reference, so changes to it show only after the adapter is notified.
        this.gradeId = gradeId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changes the highlighted grade; rows already on screen keep their colors until they are bound
     * again.
     */
    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    @Override
    public int getCount() {
        return gradeList.size();
    }

    @Override
    public Object getItem(int position) {
        return gradeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // Rows are recycled, and the Holder kept in the view's tag spares repeated view lookups.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.lz_activity_course_version_teaching_material_item,null);
            holder = new Holder();
            holder.name_tv = (TextView) view
                    .findViewById(R.id.course_version_teaching_material_name_TX);
            holder.name_ll = (LinearLayout) view
                    .findViewById(R.id.course_version_teaching_material_LL);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Map<String, ?> gradeMap = gradeList.get(position);
        holder.name_tv.setText(gradeMap.get("gradeName").toString());
        // 选中的年级高亮显示
        if (gradeId != null && gradeId.equals(gradeMap.get("gradeId").toString())) {
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.white));
            holder.name_ll.setBackgroundColor(context.getResources().getColor(R.color.lightblues));
        } else {
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.lightblues));
            // Both branches set color and background because a recycled row may still carry
            // another grade's highlight.
            holder.name_ll.setBackgroundResource(0);
        }

        return view;
    }

    /**
     * Views of one inflated row, looked up once and reused while the row is recycled.
     */
    class Holder {
        TextView name_tv;
        LinearLayout name_ll;
    }

}
