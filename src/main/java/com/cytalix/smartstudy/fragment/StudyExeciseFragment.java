/*
 * Shows the exercise list for one knlgId in a ListView. onCreateView inflates the layout, builds
 * the HTTP client, wires the views, shows a blocking dialog, then calls getdata("0"). getdata
 * POSTs area, user, knlgId and paging fields. Its callback empties mList, lets dataDeal append
 * parsed StudyExeciseInfo items, and then either refreshes the current adapter or attaches a new
 * one. Tapping the header opens StudyExeciseListActivity through the host activity, and
 * onActivityResult reloads with type "1".
 */
package com.cytalix.smartstudy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.ProgressWheel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.activity.StudyExeciseListActivity;
import com.cytalix.smartstudy.adapter.StudyExeciseAdapter;
import com.cytalix.smartstudy.bean.StudyExeciseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * knlgId comes in through a constructor argument rather than fragment arguments; the no-arg
 * constructor leaves it null, and null is then what every request sends.
 */
@SuppressLint("ValidFragment")
public class StudyExeciseFragment extends Fragment {

    public static final String TAG = StudyExeciseFragment.class.getName();
    private View rootView;
    private Context context;

    private StudyExeciseAdapter mySearchItemAdapter;
    private ListView study_execise_listview;
    /**
     * Cleared and refilled in place rather than reassigned, because the adapter built in getdata
     * is given this instance and notifyDataSetChanged relies on it.
     */
    private List<StudyExeciseInfo> mList = new ArrayList<StudyExeciseInfo>();

    private LinearLayout loading_ll;
    private RelativeLayout study_coloumn;
    private Button top_btn_return;
    private TextView coloumn_text;
    private HttpUtils http;

    /**
     * Sent with every list request and passed on to StudyExeciseListActivity as the "knlgId"
     * extra.
     */
    private String knlgId;

    private ProgressWheel wheel;

    public StudyExeciseFragment(String knlgId) {
        super();
        this.knlgId = knlgId;
    }

    // The system re-creates the fragment from saved state with this; StudyVideoActivity then
    // replaces it with one built for its point, or hides its container.
    public StudyExeciseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with knlgId, mList and the adapter, across activity re-creation.
        // onCreateView still runs again, rebuilds the views and reloads.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_* attributes are not applied.
        rootView = inflater.inflate(R.layout.lz_study_execise_fragment, null);
        context = getActivity();
        // Must run before getdata, which uses http without a null check.
        createKjhttp();
        initView();

        ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
        // Type "0" attaches a new adapter, which this freshly inflated ListView needs.
        getdata("0");
        return rootView;
    }

    /**
     * 重新加载列表
     * 
     * @param pkid
     */
    public void changeMList(String pkid) {
        // Reloads with type "0", so a new adapter replaces the old one; unlike onActivityResult,
        // it does not show loading_ll again.
        getdata("0");
    }

    /**
     * 数据请求
     * 
     * @param type "1" 刷新已有适配器，其他值新建适配器
     */
    private void getdata(final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);

        // Area code fallback: the current user's province code, else the saved "province_code"
        // preference, else a fixed default. For example, an empty user code with a saved
        // preference "x" sends areaCode "x".
        String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(context);
        if (provinceCode != null && !"".equals(provinceCode)) {
            params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        } else {
            String areaCode = PreferenceUtil.readString(context, "locationInformation", "province_code");
            if (areaCode != null && !"".equals(areaCode)) {
                params.addBodyParameter("areaCode", areaCode);
            } else {
                params.addBodyParameter("areaCode", "62000000");
            }
        }
        // A parent role sends the class role id from ClassInfoEntity. Teacher, other and null
        // roles all send the current user id.
        String userRole = CurrentUserInfo.getInstance().getRoleId(context);
        String userId = "";
        if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
            userId = ClassInfoEntity.getInstance().getClassRoleId(context);
            params.addBodyParameter("userId", userId);
        } else if (userRole != null && userRole.equals(AppConstants.USER_ROLE_TEACHER)) {
            userId = CurrentUserInfo.getInstance().getUserId(context);
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
        }
        params.addBodyParameter("knlgId", knlgId);
        // The request type is always "0". The method's own type argument only chooses how the
        // adapter is updated.
        params.addBodyParameter("type", "0");
        params.addBodyParameter("startIndex", "");
        params.addBodyParameter("pageSize", "2");
        http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getXiTiInterface, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, mList and the adapter are left as they were and no message
                        // is shown; only the loading views are dismissed.
                        loading_ll.setVisibility(View.GONE);
                        ProgressDialog.disLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String resultString = info.result;
                        // mList is emptied before dataDeal appends to it. Type "1" only refreshes
                        // an adapter already built by an earlier load.
                        mList.clear();
                        dataDeal(resultString);
                        if (type.equals("1") && mySearchItemAdapter != null) {
                            mySearchItemAdapter.notifyDataSetChanged();
                        } else {
                            // Taken for every type other than "1", and also for "1" when no
                            // adapter exists yet.
                            mySearchItemAdapter = new StudyExeciseAdapter(context, mList);
                            study_execise_listview.setAdapter(mySearchItemAdapter);
                        }

                        loading_ll.setVisibility(View.GONE);
                        ProgressDialog.disLoadingDialog();
                    }
                });

    }

    /**
     * Fills mList only when code is "200", turning each result.list entry into a StudyExeciseInfo.
     * Codes "218" and "219" both show the server msg, log out and open the login screen. Any other
     * code leaves mList empty. A missing required key throws JSONException: items added before it
     * stay in mList, later ones are dropped, and the exception is only printed.
     */
    private void dataDeal(String resultString) {
        try {
            JSONObject obj = new JSONObject(resultString);
            if ("200".equals(obj.getString("code"))) {

                JSONObject jsonObj = obj.getJSONObject("result");
                JSONArray data = jsonObj.getJSONArray("list");

                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        StudyExeciseInfo info = new StudyExeciseInfo();
                        JSONObject serchlistitem = data.getJSONObject(i);

                        info.setCreateName(serchlistitem.getString("createName"));
                        // creater is optional; without it the setter is not called.
                        if (serchlistitem.has("creater")) {
                            info.setCreater(serchlistitem.getString("creater"));
                        }
                        info.setCreateTime(serchlistitem.getString("createTime"));
                        info.setPhotoUrl(serchlistitem.getString("photoUrl"));
                        info.setPkid(serchlistitem.getString("pkid"));
                        info.setThumbPath(serchlistitem.getString("thumbPath"));
                        mList.add(info);
                    }
                }

            } else if ("218".equals(obj.getString("code"))) {
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(context);
                UserLogoutUtil.forwardLogin(context);
            } else if ("219".equals(obj.getString("code"))) {
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(context);
                UserLogoutUtil.forwardLogin(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initView() {

        study_coloumn = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        top_btn_return = (Button) rootView.findViewById(R.id.top_btn_return);
        coloumn_text = (TextView) rootView.findViewById(R.id.coloumn_text);
        top_btn_return.setBackgroundResource(R.drawable.lz_study_exceise_bg);
        coloumn_text.setText("习题");

        study_execise_listview = (ListView) rootView.findViewById(R.id.study_execise_listview);

        // Stays visible until either request callback hides it.
        loading_ll = (LinearLayout) rootView.findViewById(R.id.loading_ll);
        loading_ll.setVisibility(View.VISIBLE);

        wheel = (ProgressWheel) rootView.findViewById(R.id.pw_spinner);
        // Fills the wheel to a full circle before it starts spinning, so it shows as an
        // indeterminate spinner.
        wheel.setProgress(360);
        wheel.spin();

        study_coloumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudyExeciseListActivity.class);
                intent.putExtra("knlgId", knlgId);
                // Started through the host activity with request code 500, carrying this
                // fragment's knlgId.
                getActivity().startActivityForResult(intent, 500);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request or result code. Type "1" refreshes the existing adapter instead
        // of replacing it.
        loading_ll.setVisibility(View.VISIBLE);
        mList.clear();
        getdata("1");

    }

    private void createKjhttp() {
        http = new HttpUtils();
        // An expiry of 0 keeps xUtils from reusing a cached response, so each load reaches the
        // server.
        http.configCurrentHttpCacheExpiry(0);

    }
}
