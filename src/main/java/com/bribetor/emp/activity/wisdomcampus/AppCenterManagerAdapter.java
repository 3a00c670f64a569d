/*
 * Renders the app-center management list, where each row is a string map turned into either an app
 * row (icon, name, description, divider) or an empty placeholder row. The switch on each row
 * starts from what the database service holds for the row's app_code. Flipping the switch rewrites
 * that record for the current user with is_delete set to "0" or "1". updateListView swaps in a new
 * list and redraws.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.WisdomCampusManagerService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.RoundImageView;
import com.bribetor.emp.view.UISwitchButton;

import java.util.List;
import java.util.Map;

/**
 * 对应应用中心管理界面的适配器
 *
 */
public class AppCenterManagerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map is read by key: data_type, app_icon, app_name, app_desc, hide_line, app_code and
     * type. The same map is written back to the database when the switch changes.
     */
    private List<Map<String, String>> dataList;
    private WisdomCampusManagerService dbService;

    public AppCenterManagerAdapter(Context context, List<Map<String, String>> mData, WisdomCampusManagerService dbService) {
        this.context = context;
        this.dataList = mData;
        this.dbService = dbService;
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
        // The position doubles as the id, so ids follow list order rather than any app, and they
        // shift after updateListView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Map<String, String> dataMap = dataList.get(position);

        // A fresh row is inflated on every call and convertView is not reused, so no state carries
        // over from an earlier row.
        View view = LayoutInflater.from(context).inflate(R.layout.lz_wisdom_campus_manager_item, null);

        RelativeLayout app_column_rl = (RelativeLayout) view.findViewById(R.id.app_column_rl);
        RelativeLayout app_rl = (RelativeLayout) view.findViewById(R.id.app_rl);
        RelativeLayout app_empty_rl = (RelativeLayout) view.findViewById(R.id.app_empty_rl);
        ImageView columnIcon = (ImageView) view.findViewById(R.id.app_column_icon);
        TextView columnTitle = (TextView) view.findViewById(R.id.app_column_title);

        RoundImageView app_icon = (RoundImageView) view.findViewById(R.id.app_icon);
        TextView app_title = (TextView) view.findViewById(R.id.app_title);
        TextView app_desc = (TextView) view.findViewById(R.id.app_desc);
        ImageView app_line = (ImageView) view.findViewById(R.id.app_line);
        UISwitchButton switch_app = (UISwitchButton) view.findViewById(R.id.switch_app);

        // All three sections are hidden first, and then only the one this row needs is shown;
        // app_column_rl stays hidden in every branch.
        app_column_rl.setVisibility(View.GONE);
        app_rl.setVisibility(View.GONE);
        app_empty_rl.setVisibility(View.GONE);
        if ("2".equals(dataMap.get("data_type"))) {
            app_rl.setVisibility(View.VISIBLE);
            // The image loader is skipped when the URL is empty, leaving the layout's default
            // icon.
            if (!StringUtils.isEmpty(dataMap.get("app_icon"))) {
                CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"), app_icon);
            }
            app_title.setText(dataMap.get("app_name"));
            app_desc.setText(dataMap.get("app_desc"));
            if ("1".equals(dataMap.get("hide_line"))) {
                app_line.setVisibility(View.GONE);
            } else {
                app_line.setVisibility(View.VISIBLE);
            }
        } else {
            app_empty_rl.setVisibility(View.VISIBLE);
        }
        // Both lookups use app_code. appCode is consulted only for type "4", and appIsDelete only
        // for the other types.
        String appCode = dbService.getDataByAppIdWithDeleted(dataMap.get("app_code"));
        String appIsDelete = dbService.getIsDeleteByAppId(dataMap.get("app_code"));

        // Type "4": on when no stored record exists; otherwise on only when the stored record is not deleted
        if ("4".equals(dataMap.get("type"))) {
            if (StringUtils.isEmpty(appCode)) {
                switch_app.setChecked(true);
            } else {
                switch_app.setChecked(false);
            }
        } else {
            // The switch is on only for a stored flag other than empty or "1". For example, "0"
            // turns it on, while a missing record turns it off.
            if (StringUtils.isEmpty(appIsDelete)) {
                switch_app.setChecked(false);
            } else if ("1".equals(appIsDelete)) {
                switch_app.setChecked(false);
            } else {
                switch_app.setChecked(true);
            }
        }


        // The listener is attached after the initial setChecked calls, so setting the starting
        // state does not trigger a database write.
        switch_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches delete the user's stored entry for this app_code before inserting
                // the map. The map is changed in place, so the list data keeps the new is_delete
                // value.
                if (isChecked) {
                    deleteAppInfo(dataMap.get("app_code"));
                    dataMap.put("is_delete", "0");
                    insertAppInfo(dataMap);
                } else {
                    deleteAppInfo(dataMap.get("app_code"));
                    dataMap.put("is_delete", "1");
                    insertAppInfo(dataMap);
                }
            }
        });

        return view;
    }


    private void insertAppInfo(Map<String, String> dataMap) {
        dbService.insert(dataMap);
    }


    private void deleteAppInfo(String appCode) {
        // The delete is scoped to both the app code and the current user's id.
        dbService.delete(appCode, CurrentUserInfo.getInstance().getUserId(context));
    }


    /**
     * Only the list reference is replaced; notifyDataSetChanged makes getCount and getView read
     * the new list.
     */
    public void updateListView(List<Map<String, String>> list) {
        this.dataList = list;
        this.notifyDataSetChanged();
    }
}
