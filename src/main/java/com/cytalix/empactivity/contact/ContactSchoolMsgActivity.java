/*
 * Lets the user pick message recipients from the full teacher contact list and returns the chosen
 * user ids and names to the calling screen. onCreate reads the preselected ids from the intent,
 * sets up the views, then posts a request for the teachers; a successful reply fills mList, and
 * getData turns it into pinyin-sorted SortModel rows shown through SortAdapter. Row clicks, the
 * per-row check view and the select-all controls flip the same selected flags in SourceDateList
 * and myPersonlist. The confirm button gathers the selected entries into a result intent. If
 * nothing has loaded, it repeats the request instead.
 */
package com.cytalix.empactivity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.bean.GroupInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSchoolMsgActivity extends Activity {

    /**
     * Passed to setResult as the result code, so the caller has to check for this value rather
     * than RESULT_OK.
     */
    public static final int REQUEST_CHOICE_GROUP_PERSON = 6002;
    private ListView sortListView;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Is null until the search box first changes, is the very same list object as SourceDateList
     * after an empty search, and otherwise holds a subset of the SourceDateList models. Click
     * handlers index into it only while it is non-empty.
     */
    List<SortModel> filterDateList;
    private ImageView top_btn_return;
    private Button search_btn_require;
    /**
     * 首字母显示 美化用
     */
    private TextView dialog;
    private SideBar sideBar;
    /**
     * 排序
     */
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    private RelativeLayout telClick_layout;
    private HttpUtils http;
    private Context context;
    private GroupInfoEntity groupInfoEntity;
    private int positionGroup = 0;//选中的组
    /**
     * Display models built by dataDeal() from myPersonlist, one per teacher, in the order
     * PinyinComparator gives them.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Teachers parsed by dataDeal(String). Entries are only appended, and getData makes
     * myPersonlist refer to this same list.
     */
    private List<GroupInfoEntity> mList = new ArrayList<>();
    private CheckBox person_check_layout;
    private List<GroupInfoEntity> myPersonlist;
    /**
     * Holds the GroupInfoEntity objects that are currently selected. It is rebuilt in getData and
     * updated by single-row toggles.
     */
    private List myPersonlisttemp;
    private String receiver_classId;
    private String receiver_group;
    private String receiverId = "";
    private String receiver_group_name;
    private String receiver_group_name_person;
    private String receiverGroupPeopleIds;
    /**
     * Ids preselected by the caller, from the "receiverGroupIds" extra. A missing or empty extra
     * gives a one-element array holding "".
     */
    private String[] groupPeopleIds;
    private String[] groupIds;
    private String receiver_groupIds;
    /**
     * User ids marked selected. getData fills it from the preselection, and both select-all
     * controls add to it or remove from it.
     */
    private ArrayList<String> arr = null;
    private ArrayList<String> codeArr = null;
    private String messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.cj_home_work_contact_leavemsg_xml);
        context = this;
        initIntentValue();
        initView();//界面初始化
        getDataFromNet();//获取数据
    }

    // 接受传来的值
    private void initIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            messageType = intent.getStringExtra("messageType");
            String receiver_groups = intent.getStringExtra("receiver_groups");
            receiver_groups = (receiver_groups == null) ? "" : receiver_groups;
            String receiver_classIds = intent.getStringExtra("receiver_classIds");
            receiver_classIds = (receiver_classIds == null) ? "" : receiver_classIds;
            receiverGroupPeopleIds = intent.getStringExtra("receiverGroupIds");
            receiverGroupPeopleIds = (receiverGroupPeopleIds == null) ? "" : receiverGroupPeopleIds;
            receiver_groupIds = receiver_groups + "," + receiver_classIds;
            groupPeopleIds = receiverGroupPeopleIds.split(",");
            groupIds = receiver_groupIds.split(",");
        }
    }

    // 获取接口数据
    private void getDataFromNet() {
        if (http == null) {
            createKjhttp();
        }
        // The cancelable loading dialog is dismissed on every callback path below, including the
        // early returns.
        ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
        groupInfoEntity = new GroupInfoEntity();
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
        params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
        params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        params.addBodyParameter("userRole", UserRole);
        // 班级通讯录 一次返回全部教师
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "4000");
        // 获取老师列表
        http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + "contact/getTeacherV5", params, new RequestCallBack<String>() {
            // After a failure the button reads "确定" only if an earlier load already filled mList.
            // In that case the existing list stays usable.
            @Override
            public void onFailure(HttpException error, String message) {
                // onDestroy nulls search_btn_require. If the reply arrives after the screen is
                // gone, this guard skips all the view work.
                if (search_btn_require == null) {
                    ProgressDialog.disLoadingDialog();
                    return;
                }
                if (mList != null && mList.size() > 0) {
                    search_btn_require.setText("确定");
                    person_check_layout.setVisibility(View.VISIBLE);
                    telClick_layout.setVisibility(View.VISIBLE);
                    ProgressDialog.disLoadingDialog();
                } else {
                    search_btn_require.setText("刷新");
                    telClick_layout.setVisibility(View.GONE);
                    person_check_layout.setVisibility(View.GONE);
                    ProgressDialog.disLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (search_btn_require == null) {
                    ProgressDialog.disLoadingDialog();
                    return;
                }
                String resultString = responseInfo.result;

                dataDeal(resultString);
                if (mList != null && mList.size() > 0) {
                    search_btn_require.setText("确定");
                    person_check_layout.setVisibility(View.VISIBLE);
                    telClick_layout.setVisibility(View.VISIBLE);
                    ProgressDialog.disLoadingDialog();
                    getData();
                } else {
                    search_btn_require.setText("刷新");
                    telClick_layout.setVisibility(View.GONE);
                    person_check_layout.setVisibility(View.GONE);
                    ProgressDialog.disLoadingDialog();
                }
            }
        });
    }

    /**
     * A code of "200" adds one GroupInfoEntity per element of "result" to mList. Codes "218" and
     * "219" show the server message, log the user out and open login. Any other code is ignored.
     * On a JSONException the stack trace is printed, and any entries parsed before the error stay
     * in mList.
     */
    private void dataDeal(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if ("200".equals(obj.getString("code"))) {
                JSONArray data = obj.getJSONArray("result");
                if (data.length() != 0) {
                    for (int j = 0; j < data.length(); j++) {
                        GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                        JSONObject serchlistitemchildobj = data.getJSONObject(j);
                        groupInfoEntity.setRealName(serchlistitemchildobj.getString("name"));
                        groupInfoEntity.setUserId(serchlistitemchildobj.getString("userId"));
                        // An entry is marked "1" when its userId equals any preselected id. For
                        // example, with ids {"7","9"} and userId "9", the first pass sets "0", the
                        // second sets "1" and the loop breaks. With the {""} array, only a userId
                        // of "" would match.
                        if (groupPeopleIds.length > 0) {
                            for (int ii = 0; ii < groupPeopleIds.length; ii++) {
                                if (serchlistitemchildobj.getString("userId").equals(groupPeopleIds[ii])) {
                                    groupInfoEntity.setIsPsersonSelected("1");
                                    break;
                                } else {
                                    groupInfoEntity.setIsPsersonSelected("0");
                                }
                            }
                        } else {
                            groupInfoEntity.setIsPsersonSelected("0");
                        }
                        mList.add(groupInfoEntity);
                    }
                } else {
                    Toast.makeText(this, "没有数据了", Toast.LENGTH_LONG).show();
                }
            } else if ("218".equals(obj.getString("code"))) {
                Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(this);
                UserLogoutUtil.forwardLogin(this);
            } else if ("219".equals(obj.getString("code"))) {
                Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(this);
                UserLogoutUtil.forwardLogin(this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 构造方法创建
    private void createKjhttp() {
        // Built lazily on the first request. Setting the cache expiry to 0 keeps the library from
        // reusing a cached response.
        http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
    }


    public void initView() {
        // arr and codeArr are created here, before any request is sent, because getData adds to
        // them once data arrives.
        arr = new ArrayList<String>();
        codeArr = new ArrayList<String>();
        top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
        search_btn_require = (Button) findViewById(R.id.search_btn_require);
        person_check_layout = (CheckBox) findViewById(R.id.person_check_layout);
        telClick_layout = (RelativeLayout) findViewById(R.id.telClick_layout);
        //控件设置监听
        top_btn_return.setOnClickListener(onClickListener);
        search_btn_require.setOnClickListener(onClickListener);
        telClick_layout.setOnClickListener(onClickListener);
        // Kept hidden until a successful load has at least one teacher, and hidden again whenever
        // the list is empty.
        telClick_layout.setVisibility(View.GONE);
        person_check_layout.setOnClickListener(onClickListener);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (null != adapter) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != filterDateList && filterDateList.size() > 0) {
                    if (filterDateList.get(position).getIsselected().equals("0")) {
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                // filterData puts the same SortModel objects into filterDateList,
                                // so this change is also visible in the filtered row.
                                SourceDateList.get(ii).setIsselected("1");
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("1");
                                        if (!myPersonlisttemp.contains(myPersonlist.get(i))) {
                                            myPersonlisttemp.add(myPersonlist.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                SourceDateList.get(ii).setIsselected("0");
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("0");
                                        if (myPersonlisttemp.contains(myPersonlist.get(i))) {
                                            myPersonlisttemp.remove(myPersonlist.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (SourceDateList.get(position).getIsselected().equals("0")) {
                        SourceDateList.get(position).setIsselected("1");
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("1");
                                if (!myPersonlisttemp.contains(myPersonlist.get(i))) {
                                    myPersonlisttemp.add(myPersonlist.get(i));
                                }
                            }
                        }
                    } else {
                        SourceDateList.get(position).setIsselected("0");
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("0");
                                if (myPersonlisttemp.contains(myPersonlist.get(i))) {
                                    myPersonlisttemp.remove(myPersonlist.get(i));
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    // The adapter is redrawn with whichever list is currently shown, so a search
                    // result stays on screen after the toggle.
                    adapter.updateListView(filterDateList != null ? filterDateList : SourceDateList);
                }
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Before data loads, SourceDateList is empty and the
                // adapter is null, so nothing is shown.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }


    /**
     * Converts each teacher in myPersonlist into a SortModel and collects the preselected ones
     * into myPersonlisttemp, so myPersonlisttemp must be created first.
     */
    private void dataDeal() {
        for (int i = 0; i < myPersonlist.size(); i++) {
            SortModel sortModel = new SortModel();
            GroupInfoEntity groupInfoEntity = myPersonlist.get(i);
            // The placeholder name is written back into the entity, so it also shows up in the
            // names returned by the confirm button.
            if (groupInfoEntity.getRealName() == null || "".equals(groupInfoEntity.getRealName())) {
                groupInfoEntity.setRealName("未填写姓名");
            }
            sortModel.setHeadUrl("");
            sortModel.setName(groupInfoEntity.getRealName());
            sortModel.setUserId(groupInfoEntity.getUserId());
            sortModel.setIsselected(groupInfoEntity.getIsPsersonSelected());
            if ("1".equals(groupInfoEntity.getIsPsersonSelected())) {
                myPersonlisttemp.add(myPersonlist.get(i));
            }
            String pinyin = characterParser.getSelling(groupInfoEntity.getRealName());
            // The index letter is the first character of the CharacterParser spelling, in upper
            // case. Anything outside A–Z, such as a leading digit, is grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            SourceDateList.add(sortModel);
        }
    }


    /**
     * Must run only after dataDeal(String) has filled mList. From here on, myPersonlist and mList
     * are the same list object.
     */
    public void getData() {
        myPersonlist = mList;
        positionGroup = 0;
        myPersonlisttemp = new ArrayList<>();
        dataDeal();
        // The select-all box starts checked only when the number of preselected ids equals the
        // number of teachers, and the ids themselves are not compared. For example, "3,5" with two
        // teachers checks it. The {""} array from an empty extra always leaves it unchecked, even
        // when exactly one teacher is loaded.
        if (groupPeopleIds.length == myPersonlist.size()) {
            if (groupPeopleIds.length == 1 && groupPeopleIds[0].equals("")) {
                person_check_layout.setChecked(false);
            } else {
                person_check_layout.setChecked(true);
            }
        } else {
            person_check_layout.setChecked(false);
        }
        // Both id lists start from the same preselection. Only arr is updated later, by the
        // select-all handlers.
        for (int i = 0; i < myPersonlist.size(); i++) {
            if (myPersonlist.get(i).getIsPsersonSelected().equals("1")) {
                arr.add(myPersonlist.get(i).getUserId());
                codeArr.add(myPersonlist.get(i).getUserId());
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

    }

    // 勾选联系人点击事件
    public void forClick(View view) {
        switch (view.getId()) {
            case R.id.person_check:
                int position = (int) view.getTag();
                // As with row clicks, position refers to filterDateList while a search result is
                // shown, and to SourceDateList otherwise.
                if (null != filterDateList && filterDateList.size() > 0) {
                    if (filterDateList.get(position).getIsselected().equals("0")) {
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                SourceDateList.get(ii).setIsselected("1");
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("1");
                                        if (!myPersonlisttemp.contains(myPersonlist.get(i))) {
                                            myPersonlisttemp.add(myPersonlist.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                SourceDateList.get(ii).setIsselected("0");
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("0");
                                        if (myPersonlisttemp.contains(myPersonlist.get(i))) {
                                            myPersonlisttemp.remove(myPersonlist.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (SourceDateList.get(position).getIsselected().equals("0")) {
                        SourceDateList.get(position).setIsselected("1");
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("1");
                                if (!myPersonlisttemp.contains(myPersonlist.get(i))) {
                                    myPersonlisttemp.add(myPersonlist.get(i));
                                }
                            }
                        }
                    } else {
                        SourceDateList.get(position).setIsselected("0");
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("0");
                                if (myPersonlisttemp.contains(myPersonlist.get(i))) {
                                    myPersonlisttemp.remove(myPersonlist.get(i));
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter.updateListView(filterDateList != null ? filterDateList : SourceDateList);
                }
                break;
            default:

                break;
        }
    }

    // 控件点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.telClick_layout:
                    // The surrounding layout acts as a select-all switch. It flips the checkbox
                    // itself, then sets every teacher and every row to the new state and adds ids
                    // to arr or removes them.
                    if (person_check_layout.isChecked()) {
                        person_check_layout.setChecked(false);
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                        }
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                            if (arr.contains(myPersonlist.get(i).getUserId())) {
                                arr.remove(myPersonlist.get(i).getUserId());
                            }
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("0");
                        }
                    } else {
                        person_check_layout.setChecked(true);
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                        }
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                            if (!arr.contains(myPersonlist.get(i).getUserId())) {
                                arr.add(myPersonlist.get(i).getUserId());
                            }
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("1");
                        }
                    }
                    // The full source list is redrawn, so a search result on screen is replaced by
                    // every teacher.
                    adapter.updateListView(SourceDateList);
                    break;
                case R.id.person_check_layout:
                    // A CheckBox has already toggled itself when its click listener runs, so
                    // isChecked here is the new state.
                    if (person_check_layout.isChecked()) {
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                        }
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                            if (!arr.contains(myPersonlist.get(i).getUserId())) {
                                arr.add(myPersonlist.get(i).getUserId());
                            }
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("1");
                        }
                    } else {
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                        }
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                            if (arr.contains(myPersonlist.get(i).getUserId())) {
                                arr.remove(myPersonlist.get(i).getUserId());
                            }
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("0");
                        }
                    }
                    adapter.updateListView(SourceDateList);
                    break;
                case R.id.top_btn_return:
                    finish();
                    break;
                case R.id.search_btn_require:
                    // mList is non-empty only after a successful load. When the screen is empty,
                    // the same button acts as "刷新" and reruns the request.
                    if (mList != null && mList.size() > 0) {
                        mList = myPersonlist;
                        receiver_classId = "";
                        receiver_group = "";
                        receiverId = "";
                        receiver_group_name = "";
                        receiver_group_name_person = "";
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getIsPsersonSelected().equals("1")) {
                                // Each selected id is put in front of the string built so far,
                                // followed by a comma. For example, selecting "3" and then "5"
                                // gives "3," and then "5,3,". The trim below leaves "5,3", which
                                // lists the ids in reverse list order; the names are built the
                                // same way.
                                receiverId = mList.get(i).getUserId() + "," + receiverId;
                                receiver_group_name_person = mList.get(i).getRealName() + "," + receiver_group_name_person;
                            }
                        }
                        // receiver_group, receiver_classId and receiver_group_name are reset to ""
                        // above and never filled, so only the id and person-name strings are
                        // actually trimmed.
                        if (receiver_group.length() > 0) {
                            receiver_group = receiver_group.substring(0, receiver_group.length() - 1);
                        }
                        if (receiverId.length() > 0) {
                            receiverId = receiverId.substring(0, receiverId.length() - 1);
                        }
                        if (receiver_classId.length() > 0) {
                            receiver_classId = receiver_classId.substring(0, receiver_classId.length() - 1);
                        }
                        if (receiver_group_name.length() > 0) {
                            receiver_group_name = receiver_group_name.substring(0, receiver_group_name.length() - 1);
                        }
                        if (receiver_group_name_person.length() > 0) {
                            receiver_group_name_person = receiver_group_name_person.substring(0, receiver_group_name_person.length() - 1);
                        }
                        Intent it = new Intent();
                        it.putExtra("receiver_group", receiver_group);
                        it.putExtra("receiverGroupId", receiverId);
                        it.putExtra("receiver_classId", receiver_classId);
                        // Because receiver_group_name stays empty, the name extra is the joined
                        // person names, or "" when no one is selected.
                        if (receiver_group_name != null && (!"".equals(receiver_group_name)) && receiver_group_name_person != null && (!"".equals(receiver_group_name_person))) {
                            it.putExtra("receiverGroupName", receiver_group_name + "," + receiver_group_name_person);
                        } else if (receiver_group_name_person != null && (!"".equals(receiver_group_name_person)) && (receiver_group_name == null || "".equals(receiver_group_name))) {
                            it.putExtra("receiverGroupName", receiver_group_name_person);
                        } else {
                            it.putExtra("receiverGroupName", receiver_group_name);
                        }
                        it.putExtra("receiverGroupPersonId", "");
                        // The result is sent even when no teacher is selected, and in that case
                        // every id and name extra is "".
                        setResult(REQUEST_CHOICE_GROUP_PERSON, it);
                        finish();
                    } else {
                        getDataFromNet();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Nulling search_btn_require makes a late network callback return early instead of
        // touching views that are gone. The empty layout replaces this screen's view tree before
        // the activity is torn down.
        sortListView = null;
        sideBar = null;
        dialog = null;
        mClearEditText = null;
        top_btn_return = null;
        search_btn_require = null;
        person_check_layout = null;
        telClick_layout = null;
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }
}
