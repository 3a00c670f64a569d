/*
 * Lets the user pick message recipients from contact groups that are posted for from the server,
 * then returns the picked ids and names to the calling screen. Preselected group and person ids
 * arrive in the intent. getDataFromNet sends the request, dataDeal(String) parses the groups into
 * mList and marks the preselections, and getData turns the first group's members into the
 * pinyin-sorted SourceDateList shown through SortAdapter. Ticking a row or its box, using the
 * select-all box or its row, or filtering by name all work on one selection held in several
 * places: SortModel flags, GroupInfoEntity flags and the arr id list. The confirm button reads the
 * GroupInfoEntity flags back through mList and finishes with setResult.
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
import com.bribetor.emp.entity.ClassInfoEntity;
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
import com.cytalix.empactivity.bean.GroupInfoListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactLeaveMsgActivity extends Activity {
    /**
     * Passed as the result code to setResult when the choice is confirmed, so the caller's
     * onActivityResult sees this value as resultCode.
     */
    public static final int REQUEST_CHOICE_GROUP_PERSON = 5001;
    private Context context;
    /**
     * Index in mList of the group whose members are listed; getData sets it to 0 and nothing else
     * changes it, so only the first group is edited here.
     */
    private int positionGroup = 0;
    /**
     * Created by getData after the first load whose first group has members; until then it is
     * null, which is why the sidebar, item-click, filter and forClick handlers check it.
     */
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Null until the search box first changes. With empty text it is the very same list object as
     * SourceDateList, otherwise a new list of matches. Positions from row taps index into it
     * whenever it is non-null and non-empty.
     */
    List<SortModel> filterDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Select-all box; after each single tick its checked state is set from whether arr holds as
     * many ids as myPersonlist has members.
     */
    private CheckBox person_check_layout;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * receiver_classId through receiver_group_name_person are cleared and rebuilt each time
     * confirm is pressed, then sent back as intent extras.
     */
    private String receiver_classId;
    private String receiver_group;
    private String receiverId = "";
    private String receiver_group_name;
    private String receiver_group_name_person;
    /**
     * 获取从网络上获取的数据
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Groups parsed from the response. dataDeal(String) only appends to it, and the confirm button
     * reloads only while it is empty.
     */
    private List<GroupInfoListEntity> mList = new ArrayList<GroupInfoListEntity>();
    /**
     * Set from mList.get(0).getArray(); confirm writes it back into that group with setArray, so
     * its isPsersonSelected flags are what the result is built from.
     */
    private List<GroupInfoEntity> myPersonlist;//需要选择的人员列表
    private GroupInfoEntity groupInfoEntity;

    /**
     * Raw list of the GroupInfoEntity objects currently ticked; every add and remove is guarded by
     * contains, so one object is never held twice.
     */
    private List myPersonlisttemp;//临时存储选择的被点击的联系人对象
    /**
     * Comma-separated person ids that should start ticked; an empty string when the extra is
     * absent.
     */
    private String receiverGroupPeopleIds;
    /**
     * receiver_groups and receiver_classIds joined by a comma, later split into groupIds to mark
     * preselected groups.
     */
    private String receiver_groupIds;
    private RelativeLayout telClick_layout;
    private ImageView top_btn_return;//头部返回
    private Button search_btn_require;//头部确认
    /**
     * User ids currently ticked, without duplicates since every add is guarded by contains. Its
     * size against myPersonlist.size() sets the select-all box and the group flag on confirm.
     */
    private ArrayList<String> arr = null;// 记录id
    /**
     * Follows arr on single-row ticks only; the select-all handlers leave it as it is.
     */
    private ArrayList<String> codeArr = null;
    private String messageType;
    // --------------------------------------------------网络相关----------------------------------------------------

    private HttpUtils http;
    /**
     * Split forms of receiverGroupPeopleIds and receiver_groupIds, compared against each parsed
     * userId and pkId in dataDeal(String).
     */
    private String[] groupPeopleIds;
    private String[] groupIds;


    // --------------------------------------------------生命管理---------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, since a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cj_home_work_contact_leavemsg_xml); // 设置布局文件
        context = this;
        // Intent values are read first because the parse in the network callback compares against
        // groupIds and groupPeopleIds, and the views are bound before the request so the callbacks
        // find them set.
        initIntentValue();
        initView(); // 初始化控件和设置点击事件监听
        // Starts the load; the list is filled only when the response comes back.
        getDataFromNet();
    }

    /**
     * Reads the preselection extras; each missing string extra becomes an empty string so the
     * splits below never work on null.
     */
    private void initIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            messageType = intent.getStringExtra("messageType");
            String receiver_groups = intent.getStringExtra("receiver_groups");
            if (receiver_groups == null) receiver_groups = "";
            String receiver_classIds = intent.getStringExtra("receiver_classIds");
            if (receiver_classIds == null) receiver_classIds = "";
            receiverGroupPeopleIds = intent.getStringExtra("receiverGroupIds");
            if (receiverGroupPeopleIds == null) receiverGroupPeopleIds = "";
            // Example: receiver_groups "12,15" with no class ids builds "12,15,", which splits to
            // ["12","15"] because String.split drops trailing empty strings; with both extras
            // empty the text is "," and the split yields an empty array.
            StringBuilder sbGroupIds = new StringBuilder().append(receiver_groups).append(",").append(receiver_classIds);
            receiver_groupIds = sbGroupIds.toString();
            // With no preselected people this is "".split(","), an array holding one empty string,
            // which getData tests for.
            groupPeopleIds = receiverGroupPeopleIds.split(",");
            groupIds = receiver_groupIds.split(",");
        }
    }


    // --------------------------------------------------数据处理---------------------------------------------------
    private void getDataFromNet() {
        // The HttpUtils instance is made once and reused when the confirm button reruns this
        // method as a refresh.
        if (http == null) {
            createKjhttp();
        }
        // The progress dialog is dismissed in each failure and success branch, including through
        // NodataToFinish.
        ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
        groupInfoEntity = new GroupInfoEntity();
        RequestParams bodyParams = new RequestParams();
        bodyParams.addHeader("Access-Token", AppConstants.access_token);
        String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
        // Parents send the class role id as userId; every other role sends the logged-in user's
        // id. The role itself is also sent as roleId.
        if (AppConstants.USER_ROLE_PARENT.equals(UserRole))
            bodyParams.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
        else
            bodyParams.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
        // The type field carries messageType taken from the intent.
        bodyParams.addBodyParameter("type", messageType);
        bodyParams.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        bodyParams.addBodyParameter("roleId", UserRole);
        // Base address plus the group-contact path; the request is a POST with the access token as
        // a header and the fields above as the form body.
        StringBuilder sb = new StringBuilder().append(CommonURL.JAVA_INTERFACE_COMMON).append(CommonURL.getGroupContact);
        http.send(HttpRequest.HttpMethod.POST, sb.toString(), bodyParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // search_btn_require is nulled in onDestroy, so a reply that arrives after
                        // the screen is gone returns here before touching views.
                        if (search_btn_require == null) return;
                        // If groups were loaded earlier the list stays usable; otherwise the
                        // confirm button turns into a refresh button, and pressing it while mList
                        // is empty calls getDataFromNet again.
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
                        if (search_btn_require == null) return;
                        String resultString = responseInfo.result;
                        // Parsing fills mList; on a logout code, an empty result or a code that is
                        // not handled nothing is added, and the branch below closes the screen.
                        dataDeal(resultString);
                        if (mList != null && mList.size() > 0) {
                            // Only the first group's member list decides; if it is missing or
                            // empty the screen closes even when later groups have members.
                            if (mList.get(0).getGroupInfoEntity() == null || mList.get(0).getGroupInfoEntity().size() <= 0) {
                                NodataToFinish();
                            } else {
                                search_btn_require.setText("确定");
                                person_check_layout.setVisibility(View.VISIBLE);
                                telClick_layout.setVisibility(View.VISIBLE);
                                ProgressDialog.disLoadingDialog();
                                // getData runs after the views are shown and builds the list from
                                // the first group.
                                getData();
                            }
                        } else {
                            NodataToFinish();
                        }
                    }
                }
        );

    }

    /**
     * Closes the screen when there is nobody to choose. No result is set, so the caller receives
     * RESULT_CANCELED.
     */
    protected void NodataToFinish() {
        search_btn_require.setText("确定");
        telClick_layout.setVisibility(View.GONE);
        person_check_layout.setVisibility(View.GONE);
        ProgressDialog.disLoadingDialog();
        Toast.makeText(this, "亲，此用户没有联系人可供选择，请联系客服处理~", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Parses a response made of code, msg and a result array of groups, each with name, pkId,
     * resouceType and an optional array of members carrying realName and userId. Each group gets
     * isGroupSelected "1" if its pkId is preselected, "2" if only some of its members are, else
     * "0"; each member gets isPsersonSelected "1" or "0".
     */
    private void dataDeal(String result) {
        try {
            // The code is compared as text; a code other than 200, 218 or 219 adds nothing and
            // shows nothing.
            JSONObject obj = new JSONObject(result);
            //解析失败判断
            if ("200".equals(obj.getString("code"))) {
                JSONArray data = obj.getJSONArray("result");
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        GroupInfoListEntity groupInfoListEntity = new GroupInfoListEntity();
                        JSONObject grouplistitem = data.getJSONObject(i);
                        groupInfoListEntity.setName(grouplistitem.getString("name"));
                        groupInfoListEntity.setPkId(grouplistitem.getString("pkId"));
                        groupInfoListEntity.setResouceType(grouplistitem.getString("resouceType"));
                        // Example: with groupIds ["12","15"] and pkId "15", the first pass sets
                        // "0" and the second sets "1" and stops; with no match the last pass
                        // leaves "0".
                        if (groupIds.length > 0) {
                            for (int ii = 0; ii < groupIds.length; ii++) {
                                if (grouplistitem.getString("pkId").equals(groupIds[ii])) {
                                    groupInfoListEntity.setIsGroupSelected("1");
                                    break;
                                } else {
                                    groupInfoListEntity.setIsGroupSelected("0");
                                }
                            }
                        } else {
                            groupInfoListEntity.setIsGroupSelected("0");
                        }
                        // Members are read only when the key exists and its text is not empty;
                        // otherwise setArray is not called for this group.
                        if (grouplistitem.has("array")) {
                            if (grouplistitem.getString("array") != null && !"".equals(grouplistitem.getString("array"))) {
                                JSONArray grouplistitemchild = grouplistitem.getJSONArray("array");
                                if (grouplistitemchild.length() != 0) {
                                    List<GroupInfoEntity> groupInfoListchild = new ArrayList<GroupInfoEntity>();
                                    for (int j = 0; j < grouplistitemchild.length(); j++) {
                                        GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                                        JSONObject serchlistitemchildobj = grouplistitemchild.getJSONObject(j);
                                        groupInfoEntity.setRealName(serchlistitemchildobj.getString("realName"));
                                        groupInfoEntity.setUserId(serchlistitemchildobj.getString("userId"));
                                        if (groupPeopleIds.length > 0) {
                                            for (int ii = 0; ii < groupPeopleIds.length; ii++) {
                                                if (serchlistitemchildobj.getString("userId").equals(groupPeopleIds[ii])) {
                                                    groupInfoEntity.setIsPsersonSelected("1");
                                                    // A group not preselected as a whole becomes "2"
                                                    // once any of its members is preselected; a group
                                                    // already "1" keeps its flag.
                                                    if ("0".equals(groupInfoListEntity.getIsGroupSelected())) {
                                                        groupInfoListEntity.setIsGroupSelected("2");
                                                    }
                                                    break;
                                                } else {
                                                    groupInfoEntity.setIsPsersonSelected("0");
                                                }
                                            }
                                        } else {
                                            groupInfoEntity.setIsPsersonSelected("0");
                                        }
                                        groupInfoListchild.add(groupInfoEntity);
                                    }
                                    groupInfoListEntity.setArray(groupInfoListchild);
                                }
                            }
                        }
                        // Groups are added in response order, so index 0 is the first entry of the
                        // result array, the only one getData lists.
                        mList.add(groupInfoListEntity);
                    }
                } else {
                    // An empty result array only shows a toast; mList stays as it was, so
                    // onSuccess then closes the screen if it is empty.
                    Toast.makeText(this, "没有数据了", Toast.LENGTH_LONG).show();
                }
            } else if ("218".equals(obj.getString("code"))) {
                // Codes 218 and 219 show the server message, log the user out and open the login
                // screen; mList stays empty, so onSuccess also finishes this screen.
                Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(this);
                UserLogoutUtil.forwardLogin(this);
            } else if ("219".equals(obj.getString("code"))) {
                Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(this);
                UserLogoutUtil.forwardLogin(this);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; groups added before the failing item stay in
            // mList.
            e.printStackTrace();
        }
    }

    private void createKjhttp() {
        this.http = new HttpUtils();
        // A cache expiry of zero makes each load go to the server rather than reuse a cached
        // reply.
        this.http.configCurrentHttpCacheExpiry(0);
    }

    /**
     * Binds the widgets and attaches listeners. arr and codeArr are created here, before any load,
     * because getData and the tap handlers add to them.
     */
    public void initView() {
        arr = new ArrayList<String>();
        codeArr = new ArrayList<String>();
        top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
        search_btn_require = (Button) findViewById(R.id.search_btn_require);
        person_check_layout = (CheckBox) findViewById(R.id.person_check_layout);
        telClick_layout = (RelativeLayout) findViewById(R.id.telClick_layout);
        top_btn_return.setOnClickListener(onClickListener);
        search_btn_require.setOnClickListener(onClickListener);
        telClick_layout.setOnClickListener(onClickListener);
        // The select-all row stays hidden until a load brings members.
        telClick_layout.setVisibility(View.GONE);
        person_check_layout.setOnClickListener(onClickListener);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The sidebar shows the letter being touched in the dialog TextView.
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (adapter != null) {
                    // Asks the adapter for the position of the touched letter's section; -1 leaves
                    // the list where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });

        // Tapping a row toggles that person, with the same steps forClick uses for the row's tick
        // box.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a filter list exists and is not empty, position indexes filterDateList, so
                // the person is looked up in SourceDateList by userId; otherwise position indexes
                // SourceDateList directly.
                if (filterDateList != null && filterDateList.size() > 0) {
                    if (filterDateList.get(position).getIsselected().equals("0")) {
                        // Ticking sets the SortModel flag, adds the id to arr and codeArr once,
                        // and marks the matching GroupInfoEntity so confirm sees it.
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                SourceDateList.get(ii).setIsselected("1");
                                if (!arr.contains(UserId))
                                    arr.add(UserId);
                                if (!codeArr.contains(UserId))
                                    codeArr.add(UserId);
                                //执行数据添加；
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    // myPersonlist is searched by userId because its order differs
                                    // from the sorted SourceDateList.
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("1");
                                        if (!myPersonlisttemp.contains(myPersonlist.get(i)))
                                            myPersonlisttemp.add(myPersonlist.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // Unticking mirrors the branch above: the flag goes back to "0", and the
                        // id leaves arr and codeArr and the entity leaves myPersonlisttemp.
                        for (int ii = 0; ii < SourceDateList.size(); ii++) {
                            String UserId = SourceDateList.get(ii).getUserId();
                            if (filterDateList.get(position).getUserId().toString() != null && UserId.equals(filterDateList.get(position).getUserId().toString())) {
                                SourceDateList.get(ii).setIsselected("0");
                                if (arr.contains(UserId))
                                    arr.remove(UserId);
                                if (codeArr.contains(UserId))
                                    codeArr.remove(UserId);
                                //执行数据移除；
                                for (int i = 0; i < myPersonlist.size(); i++) {
                                    if (myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())) {
                                        myPersonlist.get(i).setIsPsersonSelected("0");
                                        if (myPersonlisttemp.contains(myPersonlist.get(i)))
                                            myPersonlisttemp.remove(myPersonlist.get(i));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // No filter in effect: the row position is an index into SourceDateList, the
                    // list the adapter was built on.
                    if (SourceDateList.get(position).getIsselected().equals("0")) {
                        SourceDateList.get(position).setIsselected("1");
                        if (!arr.contains(SourceDateList.get(position).getUserId()))
                            arr.add(SourceDateList.get(position).getUserId());
                        if (!codeArr.contains(SourceDateList.get(position).getUserId()))
                            codeArr.add(SourceDateList.get(position).getUserId());
                        //执行数据添加；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("1");
                                if (!myPersonlisttemp.contains(myPersonlist.get(i)))
                                    myPersonlisttemp.add(myPersonlist.get(i));
                            }
                        }
                    } else {
                        SourceDateList.get(position).setIsselected("0");
                        if (arr.contains(SourceDateList.get(position).getUserId()))
                            arr.remove(SourceDateList.get(position).getUserId());
                        if (codeArr.contains(SourceDateList.get(position).getUserId()))
                            codeArr.remove(SourceDateList.get(position).getUserId());
                        //执行数据移除；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            if (myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())) {
                                myPersonlist.get(i).setIsPsersonSelected("0");
                                if (myPersonlisttemp.contains(myPersonlist.get(i)))
                                    myPersonlisttemp.remove(myPersonlist.get(i));
                            }
                        }
                    }
                }
                // Example: with 5 members and 5 ids in arr the box is checked; unticking one
                // leaves 4 and unchecks it.
                if (arr.size() == myPersonlist.size()) {
                    person_check_layout.setChecked(true);
                } else {
                    person_check_layout.setChecked(false);
                }
                if (adapter != null) {
                    // The adapter is given the list currently shown, so positions keep matching
                    // filterDateList while a filter is typed.
                    adapter.updateListView(filterDateList != null ? filterDateList : SourceDateList);
                }
            }
        });

        /** 根据输入框输入值的改变来过滤搜索 */
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Every edit reruns the filter, including edits made before any data has loaded.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // A fresh list is made on each call, so matches from older text are never kept.
        filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses SourceDateList itself, so the sort below reorders the source list
            // in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A person matches when the text appears anywhere in the name or when the pinyin
                // from characterParser starts with it; both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        //此处注意filterDateList
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }


    /**
     * Turns each member of myPersonlist into a SortModel appended to SourceDateList, copying name,
     * id and tick flag; it appends without clearing SourceDateList.
     */
    private void dataDeal() {
        //成员列表数据整合加工
        for (int i = 0; i < myPersonlist.size(); i++) {
            SortModel sortModel = new SortModel();
            GroupInfoEntity groupInfoEntity = myPersonlist.get(i);
			/* 通讯录对象 */
            if (groupInfoEntity.getRealName() == null || "".equals(groupInfoEntity.getRealName())) {
                // A blank name is replaced on the GroupInfoEntity itself, so this placeholder also
                // reaches the names returned on confirm.
                groupInfoEntity.setRealName("未填写姓名");
            }
            sortModel.setHeadUrl("");
            sortModel.setName(groupInfoEntity.getRealName());
            sortModel.setUserId(groupInfoEntity.getUserId());
            sortModel.setIsselected(groupInfoEntity.getIsPsersonSelected());
            if ("1".equals(groupInfoEntity.getIsPsersonSelected())) {
                // Members ticked by the preselection start out in myPersonlisttemp.
                myPersonlisttemp.add(myPersonlist.get(i));
            }


            // 汉字转换成拼音
            String sortString = characterParser.getSelling(groupInfoEntity.getRealName()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // The first letter of the pinyin, upper-cased, becomes the section letter;
                // anything outside A to Z is grouped under "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            SourceDateList.add(sortModel);
        }
    }

    /**
     * Lists the first group only: its member list becomes myPersonlist, SourceDateList is built
     * from it, preselected ids seed arr and codeArr, and the sorted list goes to a new
     * SortAdapter.
     */
    public void getData() {
        myPersonlist = mList.get(0).getArray();
        positionGroup = 0;
        myPersonlisttemp = new ArrayList();
        dataDeal();
        // Ids ticked by the preselection are copied into arr and codeArr so the select-all box and
        // confirm start from them.
        for (int i = 0; i < myPersonlist.size(); i++) {
            if (myPersonlist.get(i).getIsPsersonSelected().equals("1")) {
                arr.add(myPersonlist.get(i).getUserId());
                codeArr.add(myPersonlist.get(i).getUserId());
            }
        }
        // The box starts checked only when every member of the first group is preselected. With
        // no preselected people, groupPeopleIds is [""] and the box stays unchecked.
        if (arr.size() == myPersonlist.size()) {
            if (groupPeopleIds.length == 1 && groupPeopleIds[0].equals("")) {
                person_check_layout.setChecked(false);
            } else {
                person_check_layout.setChecked(true);
            }
        } else {
            person_check_layout.setChecked(false);
        }
        // Sorted by PinyinComparator before the adapter takes the list.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * Shared click handler for the return arrow, the confirm button, the select-all box and the
     * row that holds it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The row flips the box itself, reading the state before the change: if it was
                // checked, every member flag, id in arr and SortModel flag is cleared, otherwise
                // all are set. codeArr and myPersonlisttemp keep their entries.
                case R.id.telClick_layout:
                    if (person_check_layout.isChecked()) {
                        person_check_layout.setChecked(false);
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                        }
                        //执行数据移除；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                            if (arr.contains(myPersonlist.get(i).getUserId()))
                                arr.remove(myPersonlist.get(i).getUserId());
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("0");
                        }
                    } else {
                        person_check_layout.setChecked(true);
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                        }
                        //执行数据添加；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                            if (!arr.contains(myPersonlist.get(i).getUserId()))
                                arr.add(myPersonlist.get(i).getUserId());
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("1");
                        }
                    }
                    // The full source list is redrawn, even while filter text is typed.
                    adapter.updateListView(SourceDateList);
                    break;
                // A CheckBox has already toggled itself when its click listener runs, so isChecked
                // here is the new state: checked selects everyone and unchecked clears everyone.
                case R.id.person_check_layout:
                    if (person_check_layout.isChecked()) {
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                        }
                        //执行数据添加；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("1");
                            if (!arr.contains(myPersonlist.get(i).getUserId()))
                                arr.add(myPersonlist.get(i).getUserId());
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("1");
                        }
                    } else {
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                        }
                        //执行数据移除；
                        for (int i = 0; i < myPersonlist.size(); i++) {
                            myPersonlist.get(i).setIsPsersonSelected("0");
                            if (arr.contains(myPersonlist.get(i).getUserId()))
                                arr.remove(myPersonlist.get(i).getUserId());
                        }
                        for (int i = 0; i < SourceDateList.size(); i++) {
                            SourceDateList.get(i).setIsselected("0");
                        }
                    }
                    adapter.updateListView(SourceDateList);
                    break;
                // Leaves without setResult, so the caller receives RESULT_CANCELED.
                case R.id.top_btn_return:
                    ContactLeaveMsgActivity.this.finish();
                    break;
                // With no groups loaded the button reads 刷新 and reloads instead of confirming.
                case R.id.search_btn_require:
                    if (mList != null && mList.size() > 0) {
                        // The edited member list is written back into the first group, and its
                        // flag follows the ticks: "1" all, "2" some, "0" none; positionGroup is
                        // always 0 in this class.
                        mList.get(positionGroup).setArray(myPersonlist);
                        mList.get(positionGroup).setIsGroupSelected(arr.size() == myPersonlist.size() ? "1" : arr.size() > 0 ? "2" : "0");
                        receiver_classId = "";
                        receiver_group = "";
                        receiverId = "";
                        receiver_group_name = "";
                        receiver_group_name_person = "";
                        // Ids of groups flagged "1" whose resouceType is "1" go into
                        // receiver_group, and every member flagged "1" in any group adds its id
                        // and name. Each value is put in front, so members a then b in list order
                        // give "b,a," before the trailing comma is cut.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getIsGroupSelected().equals("1")) {
                                if (mList.get(i).getResouceType().equals("1")) {
                                    receiver_group = mList.get(i).getPkId() + "," + receiver_group;
                                }
                            }
                            if (mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0) {
                                for (int ii = 0; ii < mList.get(i).getArray().size(); ii++) {
                                    if (mList.get(i).getArray().get(ii).getIsPsersonSelected().equals("1")) {
                                        receiverId = mList.get(i).getArray().get(ii).getUserId() + "," + receiverId;
                                        receiver_group_name_person = mList.get(i).getArray().get(ii).getRealName() + "," + receiver_group_name_person;
                                    }
                                }
                            }
                        }
                        // Each built string ends in a comma when not empty, so its last character
                        // is dropped. receiver_classId and receiver_group_name stay empty, as
                        // nothing above appends to them.
                        if (receiver_group.length() > 0)
                            receiver_group = receiver_group.substring(0, receiver_group.length() - 1);
                        if (receiverId.length() > 0)
                            receiverId = receiverId.substring(0, receiverId.length() - 1);
                        if (receiver_classId.length() > 0)
                            receiver_classId = receiver_classId.substring(0, receiver_classId.length() - 1);
                        if (receiver_group_name.length() > 0)
                            receiver_group_name = receiver_group_name.substring(0, receiver_group_name.length() - 1);
                        if (receiver_group_name_person.length() > 0)
                            receiver_group_name_person = receiver_group_name_person.substring(0, receiver_group_name_person.length() - 1);
                        Intent it = new Intent();
                        it.putExtra("receiver_group", receiver_group);
                        it.putExtra("receiverGroupId", receiverId);
                        it.putExtra("receiver_classId", receiver_classId);
                        // receiverGroupName takes both parts joined by a comma when both exist,
                        // the person names when only they exist, and otherwise the group-name
                        // string. With receiver_group_name empty here, picking nobody sends an
                        // empty string.
                        if (receiver_group_name != null && !"".equals(receiver_group_name) && receiver_group_name_person != null && !"".equals(receiver_group_name_person)) {
                            StringBuilder sbReceiverGroupName = new StringBuilder();
                            sbReceiverGroupName.append(receiver_group_name).append(",").append(receiver_group_name_person);

                            it.putExtra("receiverGroupName", sbReceiverGroupName.toString());
                        } else if (receiver_group_name_person != null && !"".equals(receiver_group_name_person)) {
                            if (receiver_group_name == null || "".equals(receiver_group_name)) {
                                it.putExtra("receiverGroupName", receiver_group_name_person);
                            }

                        } else {
                            it.putExtra("receiverGroupName", receiver_group_name);
                        }
                        // receiverGroupPersonId is sent empty; the chosen person ids travel in
                        // receiverGroupId.
                        it.putExtra("receiverGroupPersonId", "");
                        // REQUEST_CHOICE_GROUP_PERSON is passed as the result code, followed by
                        // finish.
                        ContactLeaveMsgActivity.this.setResult(REQUEST_CHOICE_GROUP_PERSON, it);
                        ContactLeaveMsgActivity.this.finish();
                    } else {
                        getDataFromNet();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles a tap on a row's tick box (id person_check), whose tag holds the row position as an
     * Integer, and applies the same toggle as the item-click handler set up in initView.
     */
    public void forClick(View v) {
        switch (v.getId()) {
            case R.id.person_check:
                int position = (Integer) v.getTag();
                // Position indexes filterDateList when a non-empty filter list exists, else
                // SourceDateList.
                if(filterDateList!=null&&filterDateList.size()>0){
                    if(filterDateList.get(position).getIsselected().equals("0")){
                        for(int ii=0;ii<SourceDateList.size();ii++){
                            String UserId=SourceDateList.get(ii).getUserId();
                            if(filterDateList.get(position).getUserId().toString()!=null&&UserId.equals(filterDateList.get(position).getUserId().toString())){
                                SourceDateList.get(ii).setIsselected("1");
                                if(!arr.contains(UserId))
                                    arr.add(UserId);
                                if(!codeArr.contains(UserId))
                                    codeArr.add(UserId);
                                //执行数据添加；
                                for(int i=0;i<myPersonlist.size();i++){
                                    // The matching GroupInfoEntity is flagged too, since confirm
                                    // reads the flags through mList rather than from SortModel.
                                    if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
                                        myPersonlist.get(i).setIsPsersonSelected("1");
                                        if(!myPersonlisttemp.contains(myPersonlist.get(i)))
                                            myPersonlisttemp.add(myPersonlist.get(i));
                                    }
                                }
                            }
                        }
                    }else{
                        // Unticking clears the SortModel flag, drops the id from arr and codeArr
                        // and removes the entity from myPersonlisttemp.
                        for(int ii=0;ii<SourceDateList.size();ii++){
                            String UserId=SourceDateList.get(ii).getUserId();
                            if(filterDateList.get(position).getUserId().toString()!=null&&UserId.equals(filterDateList.get(position).getUserId().toString())){
                                SourceDateList.get(ii).setIsselected("0");
                                if(arr.contains(UserId))
                                    arr.remove(UserId);
                                if(codeArr.contains(UserId))
                                    codeArr.remove(UserId);
                                //执行数据移除；
                                for(int i=0;i<myPersonlist.size();i++){
                                    if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
                                        myPersonlist.get(i).setIsPsersonSelected("0");
                                        if(myPersonlisttemp.contains(myPersonlist.get(i)))
                                            myPersonlisttemp.remove(myPersonlist.get(i));
                                    }
                                }
                            }
                        }
                    }
                }else{
                    if(SourceDateList.get(position).getIsselected().equals("0")){
                        SourceDateList.get(position).setIsselected("1");
                        if(!arr.contains(SourceDateList.get(position).getUserId()))
                            arr.add(SourceDateList.get(position).getUserId());
                        if(!codeArr.contains(SourceDateList.get(position).getUserId()))
                            codeArr.add(SourceDateList.get(position).getUserId());
                        //执行数据添加；
                        for(int i=0;i<myPersonlist.size();i++){
                            if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
                                myPersonlist.get(i).setIsPsersonSelected("1");
                                if(!myPersonlisttemp.contains(myPersonlist.get(i)))
                                    myPersonlisttemp.add(myPersonlist.get(i));
                            }
                        }
                    }else{
                        SourceDateList.get(position).setIsselected("0");
                        if(arr.contains(SourceDateList.get(position).getUserId()))
                            arr.remove(SourceDateList.get(position).getUserId());
                        if(codeArr.contains(SourceDateList.get(position).getUserId()))
                            codeArr.remove(SourceDateList.get(position).getUserId());
                        //执行数据移除；
                        for(int i=0;i<myPersonlist.size();i++){
                            if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
                                myPersonlist.get(i).setIsPsersonSelected("0");
                                if(myPersonlisttemp.contains(myPersonlist.get(i)))
                                    myPersonlisttemp.remove(myPersonlist.get(i));
                            }
                        }
                    }
                }
                // Like the item-click handler, this updates the select-all box from arr and
                // redraws with the list currently shown.
                if(arr.size()==myPersonlist.size()){
                    person_check_layout.setChecked(true);
                }else{
                    person_check_layout.setChecked(false);
                }
                if(adapter!=null){
                    adapter.updateListView(filterDateList!=null?filterDateList:SourceDateList);
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        // Views are nulled so a network callback arriving later finds search_btn_require null and
        // stops early.
        sortListView = null;
        sideBar = null;
        dialog = null;
        mClearEditText = null;
        top_btn_return = null;
        search_btn_require = null;
        person_check_layout = null;
        telClick_layout = null;
        // An empty layout replaces the screen's views before the superclass tears down.
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }


}
