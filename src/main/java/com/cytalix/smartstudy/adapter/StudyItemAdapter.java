/*
 * Binds a list of study items to rows that show a title, a completion count and a progress state,
 * and turns row and icon taps into actions. getView fills a recycled row through a ViewHolder and
 * attaches a fresh btnOnclick listener for the four tappable views. Each listener dispatches on
 * the tapped view's id. Tapping a not-yet-started item posts a state change to the server through
 * the adapter's shared HttpUtils. A content tap then opens StudyVideoActivity for result or hands
 * the item id to the StudyMethodPoint host.
 */
package com.cytalix.smartstudy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.StudyMethodPoint;
import com.cytalix.smartstudy.StudyVideoActivity;
import com.cytalix.smartstudy.bean.StudyItemInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so initSelected
     * changes flags on the caller's own items.
     */
    private List<StudyItemInfo> mList = new ArrayList<StudyItemInfo>();
    private LayoutInflater mInflater;
    /**
     * Only used for items whose isSort is not "0": they make the host toggle and swap its fragment
     * instead of opening a video.
     */
    private StudyMethodPoint mainActivity;
    private HttpUtils http;
    /**
     * gradeCode and courseCode are not read during binding. They are only copied into the video
     * Intent as "gradeID" and "courseID".
     */
    String gradeCode;
    String courseCode;
    /**
     * Source of the video Intent and receiver of startActivityForResult, so the result comes back
     * to this activity under SMART_CODE_INT_RESULT.
     */
    Activity activity;

    public StudyItemAdapter(Context context, Activity activity,
                            List<StudyItemInfo> list, StudyMethodPoint mainActivity,
                            String gradeCode, String courseCode) {
        super();
        // Runs before anything else so http exists before any listener built in getView can fire.
        createKjhttp();
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        this.mainActivity = mainActivity;
        this.gradeCode = gradeCode;
        this.courseCode = courseCode;
        this.activity = activity;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The id is just the position, so ids shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Reuses convertView when the ListView supplies one and inflates lz_study_list_first_item only
     * when it does not. It then rebinds every field from the item at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // An empty list returns before anything is inflated or bound.
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        // The holder is stored as the view's tag on first inflation, so later binds of a recycled
        // view skip all findViewById lookups.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.lz_study_list_first_item, null);
            holder = new ViewHolder();
            holder.state_imageview = (ImageView) v
                    .findViewById(R.id.state_imageview);
            holder.study_title = (TextView) v.findViewById(R.id.study_title);
            holder.study_coount = (TextView) v.findViewById(R.id.study_coount);
            holder.state_text = (TextView) v.findViewById(R.id.state_text);
            holder.imageview_arrow = (ImageView) v
                    .findViewById(R.id.imageview_arrow);
            holder.imageview_tihaimiji = (ImageView) v
                    .findViewById(R.id.imageview_tihaimiji);
            holder.imageview_biguanxiulian = (ImageView) v
                    .findViewById(R.id.imageview_biguanxiulian);
            holder.imageview_yitihuiyou = (ImageView) v
                    .findViewById(R.id.imageview_yitihuiyou);
            holder.function_layout = (LinearLayout) v
                    .findViewById(R.id.function_layout);
            holder.contet_layout = (RelativeLayout) v
                    .findViewById(R.id.contet_layout);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StudyItemInfo studyItemInfo = mList.get(position);
        String isSelected = studyItemInfo.getIsselected();
        // The function panel needs both flags. For example, isselected "1" with isSort "1" still
        // keeps it GONE, and any value other than "1" hides it.
        if ("1".equals(isSelected) && "0".equals(studyItemInfo.getIsSort())) {
            holder.function_layout.setVisibility(View.VISIBLE);
        } else {
            holder.function_layout.setVisibility(View.GONE);
        }
        holder.study_title.setText(studyItemInfo.getTitle());
        // The completion count from getCptc is concatenated in front of a fixed suffix, so a null
        // count would show as the text "null".
        holder.study_coount.setText(studyItemInfo.getCptc() + "人已完成学习");

        // Progress "0", "1" and "2" each select their own label text, label colour and state
        // background drawable.
        if ("0".equals(studyItemInfo.getProgress())) {
            holder.state_text.setText("未开始");
            holder.state_text.setTextColor(Color.parseColor("#fece67"));
            holder.state_imageview
                    .setBackgroundResource(R.drawable.ww_study_item_ku);
        } else if ("1".equals(studyItemInfo.getProgress())) {
            holder.state_text.setText("进行中");
            holder.state_text.setTextColor(Color.parseColor("#77c7f7"));
            holder.state_imageview
                    .setBackgroundResource(R.drawable.ww_study_item_normal);
        } else if ("2".equals(studyItemInfo.getProgress())) {
            holder.state_text.setText("已完成");
            holder.state_text.setTextColor(Color.parseColor("#5ad69e"));
            holder.state_imageview
                    .setBackgroundResource(R.drawable.ww_study_item_xiao);
        }
        // A new listener is built on every bind so it captures this position's item. A recycled
        // row therefore never acts on the item it showed before. The content row gets the
        // five-argument constructor because only its branch needs the activity and panel.
        holder.contet_layout.setOnClickListener(new btnOnclick(mContext, activity,
                position, studyItemInfo, holder.function_layout));
        // The three icon listeners use the three-argument constructor, which leaves activity and
        // function_layout unset. Their branches never read those fields.
        holder.imageview_tihaimiji.setOnClickListener(new btnOnclick(mContext,
                position, studyItemInfo));
        holder.imageview_biguanxiulian.setOnClickListener(new btnOnclick(
                mContext, position, studyItemInfo));
        holder.imageview_yitihuiyou.setOnClickListener(new btnOnclick(mContext,
                position, studyItemInfo));
        return v;

    }

    /**
     * Sets every item's isselected to "0". Because getView shows the function panel only for "1",
     * the caller must call notifyDataSetChanged afterwards for the panels to disappear.
     */
    public void initSelected() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIsselected("0");
        }
    }

    /**
     * One listener class serves four different views by switching on the clicked view's id. It
     * uses the enclosing adapter's http, mainActivity, courseCode and gradeCode, and holds its own
     * context, activity and item.
     */
    class btnOnclick implements View.OnClickListener {
        private Context mContext;
        private int position;
        StudyItemInfo studyItemInfo;
        private Activity activity;
        LinearLayout function_layout;

        /**
         * Sets only context and position.
         */
        public btnOnclick(Context mContext, int position) {
            this.mContext = mContext;
            this.position = position;
        }

        public btnOnclick(Context mContext, Activity activity, int position,
                          StudyItemInfo studyItemInfo, LinearLayout function_layout) {
            this.mContext = mContext;
            this.position = position;
            this.activity = activity;
            this.studyItemInfo = studyItemInfo;
            this.function_layout = function_layout;
        }

        public btnOnclick(Context mContext, int position,
                          StudyItemInfo studyItemInfo) {
            this.mContext = mContext;
            this.position = position;
            this.studyItemInfo = studyItemInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.contet_layout:
                    // The server update is sent only for items still at progress "0" and only when
                    // the current user id is non-empty. It asks for state "1" for this item's id.
                    if ("0".equals(studyItemInfo.getProgress())
                            && CurrentUserInfo.getInstance().getUserId(mContext) != null && !"".equals(CurrentUserInfo.getInstance().getUserId(mContext))) {
                        RequestParams params = new RequestParams();
                        params.addHeader("Access-Token", AppConstants.access_token);// 添加请求头
                        // The province comes first from the current user. It then falls back to
                        // the "province_code" entry of the "locationInformation" preferences, then
                        // to a fixed code, so provinceCode is always added.
                        String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
                        if (provinceCode == null || "".equals(provinceCode)) {
                            String tempProvinceCode = PreferenceUtil.readString(mContext, "locationInformation",
                                    "province_code");
                            if (tempProvinceCode == null || "".equals(tempProvinceCode)) {
                                params.addBodyParameter("provinceCode", "62000000");
                            } else {
                                params.addBodyParameter("provinceCode", tempProvinceCode);
                            }
                        } else {
                            params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
                        }

                        params.addBodyParameter("knlgId", studyItemInfo.getId());
                        String tempUserId = "";
                        String userRole = CurrentUserInfo.getInstance().getRoleId(mContext);
                        // When logged in, teachers and unknown roles send their own user id, while
                        // parents send the class role id from ClassInfoEntity. When not logged in,
                        // tempUserId is sent.
                        if (AppConstants.IS_LOGIN) {
                            if (userRole != null && userRole.equals(AppConstants.USER_ROLE_TEACHER)) {
                                params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
                            } else if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
                                params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(mContext));
                            } else {
                                params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
                            }
                        } else {
                            params.addBodyParameter("userId", tempUserId);
                        }
                        params.addBodyParameter("state", "1");
                        // The POST is asynchronous and its callbacks do nothing. The tap goes on
                        // to navigate without waiting for or checking the server's answer.
                        http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
                                + CommonURL.changeStateInterface, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }

                        });
                    }
                    // Items with isSort "0" open StudyVideoActivity. Any other value makes
                    // mainActivity toggle and then switch its fragment to this item's id.
                    if ("0".equals(studyItemInfo.getIsSort())) {
                        Intent intentv = new Intent(activity,
                                StudyVideoActivity.class);
                        intentv.putExtra("courseID", courseCode);
                        intentv.putExtra("gradeID", gradeCode);
                        intentv.putExtra("studyPointID", studyItemInfo.getId());
                        intentv.putExtra("studyPointIDthird",
                                studyItemInfo.getRelationId());
                        intentv.putExtra("studyPointName",
                                studyItemInfo.getTitle());
                        // A "0" progress is passed on as "1" to match the started state just
                        // requested. Any other value passes through unchanged; for example "2"
                        // stays "2".
                        if ("0".equals(studyItemInfo.getProgress())) {
                            intentv.putExtra("studyPointProgress", "1");
                        } else {
                            intentv.putExtra("studyPointProgress",
                                    studyItemInfo.getProgress());
                        }
                        // The result returns to the activity given to the adapter, tagged with
                        // SMART_CODE_INT_RESULT.
                        activity.startActivityForResult(intentv,
                                AppConstants.SMART_CODE_INT_RESULT);
                    } else {
                        mainActivity.toggle();
                        mainActivity.changeFragment(studyItemInfo.getId());
                    }
                    break;

                case R.id.imageview_tihaimiji:
                    // Same state request as the content branch, but it always sends the current
                    // user's own id, whatever the role or login flag. It navigates nowhere.
                    if ("0".equals(studyItemInfo.getProgress())
                            && CurrentUserInfo.getInstance().getUserId(mContext) != null && !"".equals(CurrentUserInfo.getInstance().getUserId(mContext))) {
                        RequestParams params = new RequestParams();
                        params.addHeader("Access-Token", AppConstants.access_token);// 添加请求头
                        String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
                        if (provinceCode == null || "".equals(provinceCode)) {
                            String tempProvinceCode = PreferenceUtil.readString(mContext, "locationInformation",
                                    "province_code");
                            if (tempProvinceCode == null || "".equals(tempProvinceCode)) {
                                params.addBodyParameter("provinceCode", "62000000");
                            } else {
                                params.addBodyParameter("provinceCode", tempProvinceCode);
                            }
                        } else {
                            params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
                        }

                        params.addBodyParameter("knlgId", studyItemInfo.getId());
                        params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
                        params.addBodyParameter("state", "1");
                        http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
                                + CommonURL.changeStateInterface, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }

                        });
                    }
                    break;

                case R.id.imageview_biguanxiulian:
                    // The two remaining icons only show a short Toast message and send no request.
                    Toast.makeText(mContext, "亲，此功能暂未开放~敬请期待！",
                            Toast.LENGTH_SHORT).show();
                    break;

                case R.id.imageview_yitihuiyou:
                    Toast.makeText(mContext, "亲，此功能暂未开放~敬请期待！",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Holds the views found once per inflated row. It is static so it keeps no reference to the
     * adapter.
     */
    private static class ViewHolder {
        private ImageView state_imageview;
        private TextView study_title;
        private TextView study_coount;
        private TextView state_text;
        private ImageView imageview_arrow;
        private ImageView imageview_tihaimiji;
        private ImageView imageview_biguanxiulian;
        private ImageView imageview_yitihuiyou;
        private LinearLayout function_layout;
        private RelativeLayout contet_layout;
    }

    /**
     * Builds the single HttpUtils shared by every listener this adapter creates.
     */
    private void createKjhttp() {
        http = new HttpUtils();
        // A zero cache expiry keeps responses from being reused out of the client's cache, so each
        // state-change request reaches the network.
        http.configCurrentHttpCacheExpiry(0); // 设置缓存时间
    }
}
