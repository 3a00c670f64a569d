/*
 * Lets the user pick teachers, students or parents from a list fetched from the server and returns
 * the picks to the caller. The intent extra contact_selected gives the type, which sets the title,
 * the request URL and option code, and the keys read from checked rows. getdata posts a paged
 * Volley request; the response becomes ContentValues rows whose sort key is the first pinyin
 * letter of each name, and setAdapter builds the letter index and binds the list. Search, the
 * letter bar, item clicks and select-all all act on the current adapter and its check-status
 * array, and confirm packs the checked rows into a result Bundle.
 */
package com.bribetor.emp.activity.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.Contact;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ContactListView;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类：ContactSelActivity<br>
 * 功能：通讯录选择教师成员、班级成员<br>
 * 详细：<br>
 */

public class ContactSelActivity extends BaseActivity {

    /**
     * Handler on the main thread, used to hide the letter overlay after a delay.
     */
    Handler handler = new Handler();

    /**
     * Static, so one request queue, built on the application context, is shared by every instance
     * of this activity.
     */
    private static RequestQueue requestQueue;

    private List<ContentValues> listTemp;// 临时存放班级成员

    private ContactSelAdapter adapter;
    /**
     * Maps each initial letter to the list position where its group starts; rebuilt on every
     * setAdapter.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private int type;
    private String userId;
    private String receiverId;

    private WindowManager windowManager;
    private ListView listView;
    private EditText searchText;
    private TextView overlay;
    private ContactListView letterListView;
    /**
     * Same length as the bound list; only positions where a new initial starts hold a letter, the
     * rest stay null.
     */
    private String[] sections;// 存放存在的汉语拼音首字母
    private OverlayThread overlayThread;// 显示首字母对话框
    private List<Map<String, Object>> list;

    /**
     * id, name, phone and desc are scratch fields that initContact fills for one checked row at a
     * time, then selected copies them.
     */
    private String id;// ID
    private String name;
    private String phone;
    private String desc;

    /**
     * Keys of the ContentValues rows built in getdata and read by the filter and setAdapter.
     */
    private String ID = "id";
    private String SID = "s_id";
    private String NAME = "name";
    private String NUMBER = "number";
    private String SORT_KEY = "sort_key";
    private String IMAGE_URL = "image_url";
    private String DESC = "desc";

    private CheckBox cb_selectall;// 全选按钮

    /**
     * Rows that select-all acts on: the full list after loading, the filtered list after a search.
     */
    private List<ContentValues> SelectTempList = null; // 当前选择数据

    private List<ContentValues> innerTempList = null; // 当前选择数据

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        CompleteQuit completeQuit = CompleteQuit.getInstance();
        completeQuit.addActivity(this);

        setContentView(R.layout.ww_layout_contact_sel);

        try {
            // Defaults to 0, which no switch handles: no title, no initContact keys, and the
            // student URL with the default option code.
            type = getIntent().getIntExtra("contact_selected", 0);

            receiverId = getIntent().getStringExtra("receiverId");

            userId = GlobalVariables.USER_ID;

            list = new ArrayList<Map<String, Object>>();
            // Any exception from building the UI is only printed, so the screen may be only partly
            // set up.
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LoadDialogView.disLoadingDialog();

        // The overlay was added straight to the window manager in initOverlay, so it has to be
        // removed here or it stays attached after the activity is gone.
        windowManager.removeView(overlay);
        CompleteQuit completeQuit = CompleteQuit.getInstance();
        completeQuit.removeActivity(this);
    }

    /**
     * 方法：初始化UI控件
     * 
     */
    private void initUI() throws Exception {
        // type is already read in onCreate, so the title matches it.
        initTitle();

        cb_selectall = (CheckBox) findViewById(R.id.cb_selectall);
        searchText = (EditText) findViewById(R.id.et_search_contact);
        listView = (ListView) findViewById(R.id.listview_contact);
        letterListView = (ContactListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();

        listView.setOnItemClickListener(itemClickListener);
        searchText.addTextChangedListener(new watcherSearchEditText());
        cb_selectall.setOnCheckedChangeListener(new mOnCheckedChangeListener());
        ProgressDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");

        // The overlay runnable and view must exist before any letter touch reaches
        // LetterListViewListener.
        overlayThread = new OverlayThread();
        initOverlay();

        // getdata sends one request, then switchGroup resets the page counter to 0 and sends
        // another, so the later request goes out with pageNum 1.
        getdata();
        switchGroup();
    }

    /**
     * 根据cs按姓名过滤listTemp，结果加入tmplist
     * 
     * @param cs
     * @param tmplist
     * @return
     */
    private List<ContentValues> getListByCharSequence(CharSequence cs, List<ContentValues> tmplist) {
        // Matches are appended to the list passed in, which is also returned; with nothing loaded
        // it comes back unchanged.
        if (listTemp == null || !(listTemp.size() > 0)) {
            return tmplist;
        }
        for (ContentValues cv : listTemp) {
            if (cv.getAsString(NAME) == null) {
                continue;
            }
            // Plain, case-sensitive substring match on the name; rows without a name are skipped
            // above.
            if (cv.getAsString(NAME).contains(cs)) {
                tmplist.add(cv);
            }
        }

        return tmplist;
    }

    /**
     * 方法：通讯录成员列表适配
     * 
     * @param list
     *            数据
     */
    private void setAdapter(List<ContentValues> list) {
        // Groups form only from adjacent rows, so the list is taken as already in order; if a
        // letter shows up again further down, that later start replaces its index entry.
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = getAlpha(list.get(i).getAsString(SORT_KEY));
            // 上一个汉语拼音首字母，如果不存在为" "
            String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getAsString(SORT_KEY)) : " ";
            // Example: sort keys A, A, B, null give {A:0, B:2, #:3}, with sections[0]=A,
            // sections[2]=B and sections[3]=#.
            if (!previewStr.equals(currentStr)) {
                String name = getAlpha(list.get(i).getAsString(SORT_KEY));
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }

        if (adapter != null) {
            adapter.setType(type);
        }
        adapter = new ContactSelAdapter(this, list, type, receiverId);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        LoadDialogView.disLoadingDialog();
    }

    /**
     * 方法：组件点击事件回调方法
     * 
     * @param v
     *            组件
     */
    public void forClick(View v) {
        // Only the confirm and cancel button ids are handled; other views are ignored.
        if (v.getId() == R.id.btn_addOK) {
            selected();
        } else if (v.getId() == R.id.btn_cancel) {
            cancel();
        }
    }

    /**
     * 方法：组件点击事件回调方法
     * 
     * @param v
     *            组件
     */
    public void back(View v) {
        cancel();
    }

    /**
     * 方法：切换班级，重新绑定数据
     * 
     */
    private void switchGroup() {
        try {
            userId = GlobalVariables.USER_ID;
            // Clears the list and scrolls to the top before refetching; pageNum is set to 0 so
            // getdata sends page 1.
            list.clear();
            pageNum = 0;
            listView.setSelection(0);
            getdata();
        } catch (Exception e) {
            MyLog.i("switchGroup:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 方法：初始化首字母提示浮层
     * 
     */
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.ww_addressbookoverlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not focusable or touchable, so the floating letter never takes input from the list under
        // it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * 方法：确定按钮
     * 
     */
    private void selected() {
        if (adapter == null) {
            return;
        }

        // Checked rows come back as maps whose keys depend on type, which initContact reads.
        List<Map<String, Object>> ls = adapter.getmCheckedData();
        if (ls == null || ls.size() == 0) {
            showToast("请选择班级成员！", 3);
            return;
        }

        List<Map<String, String>> selectedUsers = new ArrayList<Map<String, String>>();
        for (Map<String, Object> m : ls) {
            Map<String, String> user = new HashMap<String, String>();

            // Sets the scratch fields for this row; for an unhandled type they keep the previous
            // row's values, or null for the first row.
            initContact(m);
            user.put("ID", id);
            user.put("NAME", name);
            user.put("PHONE", phone);
            user.put("DESC", desc);
            selectedUsers.add(user);
        }

        Bundle bundle = new Bundle();
        // The ArrayList of HashMaps is serializable, so it travels in the result intent under
        // contact_selected, the same key the caller used to pass type.
        bundle.putSerializable("contact_selected", (Serializable) selectedUsers);
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));

        finish();
    }

    /**
     * 方法：取消按钮
     * 
     */
    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void initContact(Map<String, Object> c) {
        // Each type reads its own four keys for id, name, phone and description; the keys are used
        // as given.
        switch (type) {
        case 1:
            id = (String) c.get("10105101203");
            name = (String) c.get("10105101200");
            phone = (String) c.get("10105101202");
            desc = (String) c.get("10105101204");
            break;
        case 2:
            id = (String) c.get("10105102205");
            name = (String) c.get("10105102200");
            phone = (String) c.get("10105102204");
            desc = (String) c.get("10105102206");
            break;
        case 3:
            id = (String) c.get("10105103203");
            name = (String) c.get("10105103200");
            phone = (String) c.get("10105103202");
            desc = (String) c.get("10105103204");
            break;
        default:
            break;
        }
    }

    private void initTitle() {
        switch (type) {
        case 1:
            setMyTitle("教师成员");
            break;
        case 2:
            setMyTitle("班级成员");
            break;
        case 3:
            setMyTitle("班级成员");
            break;
        default:
            break;
        }
    }

    /**
     * 方法：获取汉语拼音首字母
     * 
     * @param str
     *            排序键
     * @return 首字母
     */
    private String getAlpha(String str) {
        // Null, blank or non-letter first characters all go to the # group; letters are
        // upper-cased, so sort keys a and A fall into one group.
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * 内部类：列表项点击事件回调接口<br>
     * 功能：处理列表项点击事件<br>
     * 详细：处理列表项点击事件<br>
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long rowId) {

            ContactSelAdapter.ContactHolder h = (ContactSelAdapter.ContactHolder) view.getTag();
            if (h != null) {
                h.checkbox.toggle();
                // The adapter's status array is indexed by list position, so it must be at least
                // as long as the bound list.
                adapter.getCheckStatus()[position] = h.checkbox.isChecked(); // 记录点中的id
            }
        }
    };

    /**
     * 取名字首字的拼音首字母
     * 
     * @param fullName
     * @return 首字母，名字为空时返回"@"
     */
    public static String converterToFirstSpell(String fullName) {
        // Only the first character of the name is used. Characters above 128 become the first
        // letter of their first pinyin reading, in upper case and without tone; others such as
        // ASCII letters are kept as they are, so Li gives L.
        String pinyinName = "";
        if (fullName == null) {
            // An empty or null name gives @, which getAlpha then files under #.
            pinyinName = "@";
        } else if (fullName.equals("")) {
            pinyinName = "@";
        } else {
            try {
                String chines = fullName.substring(0, 1);
                char[] nameChar = chines.toCharArray();
                HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
                defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                for (int i = 0; i < nameChar.length; i++) {
                    if (nameChar[i] > 128) {
                        try {
                            pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0]
                                    .charAt(0);
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                            e.printStackTrace();
                        }
                    } else {
                        pinyinName += nameChar[i];
                    }
                }
            } catch (Exception e) {
                // Any other failure leaves the result empty, which getAlpha also files under #.
                e.printStackTrace();
            }
        }
        return pinyinName;
    }

    /**
     * A one-byte GBK character is returned as its byte; for two bytes each signed byte is shifted
     * by 256 - 160, giving row*100+column. Example: 0xB0 and 0xA1 read as -80 and -95, giving 16
     * and 1, so 1601.
     */
    static int getGBCode(char c) {
        byte[] bytes = null;
        try {
            bytes = new StringBuffer().append(c).toString().getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes.length == 1) {
            return bytes[0];
        } else {
            int a = bytes[0] - 160 + 256;
            int b = bytes[1] - 160 + 256;
            return (a * 100 + b);
        }
    }

    /**
     * 内部类：显示对话框文字线程<br>
     * 功能：等待指定时间后，对话框自动隐藏<br>
     * 详细：等待指定时间后，对话框自动隐藏<br>
     */
    private class OverlayThread implements Runnable {

        /**
         * Posted by the letter listener with a 500 ms delay; it only hides the overlay, and the
         * handler runs it on the UI thread.
         */
        @Override
        public void run() {
            // 隐藏对话框
            overlay.setVisibility(View.GONE);
        }
    }

    /*************************************************************************************************************************
     * 方法名称：getdata()<br>
     * 功能描述：加载通讯录成员列表<br>
     * 输入参数：<br>
     * 返回类型：<br>
     * 其他说明：
     * *************************************************************************************************************************
     */
    private void getdata() {
        // Advances the page before the request is built; getParams reads the field itself, not a
        // copy.
        pageNum++;

        // Created on first use only.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String JSONDataUrl = "";
        if (type == 1) {
            // 教师
            JSONDataUrl = "http://203.0.113.10:7009/yxt_mobile/contact/getTeacher";
        } else if (type == 3) {
            // 家长
            JSONDataUrl = "http://203.0.113.10:7009/yxt_mobile/contact/getParents";
        } else {
            // 学生
            JSONDataUrl = "http://203.0.113.10:7009/yxt_mobile/contact/getStudent";
        }
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, JSONDataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("success = " + response);
                ProgressDialogView.disLoadingDialog();
                try {
                    ArrayList<Contact> conarr = new ArrayList<Contact>();
                    // The body must be a JSON object with a result array; a missing key throws
                    // JSONException, handled below with an error toast.
                    JSONArray arr = new JSONObject(response).getJSONArray("result");
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            Contact con = new Contact();
                            JSONObject item = arr.getJSONObject(i);
                            // name, phone, headUrl, miaoshu and userId are required on each item;
                            // only sUserId may be absent, which stores null.
                            con.setName(item.getString("name"));
                            con.setPhone(item.getString("phone"));
                            con.setHeadUrl(item.getString("headUrl"));
                            con.setMiaoshu(item.getString("miaoshu"));
                            con.setUserId(item.getString("userId"));
                            if (item.has("sUserId")) {
                                con.setsUserId(item.getString("sUserId"));
                            } else {
                                con.setsUserId(null);
                            }

                            conarr.add(con);
                        }
                    }

                    if (conarr != null) {
                        listTemp = new ArrayList<ContentValues>();
                        ContentValues cv = null;
                        for (Contact m : conarr) {
                            cv = new ContentValues();
                            cv.put(ID, m.getUserId());
                            cv.put(SID, m.getsUserId());
                            cv.put(NAME, m.getName());
                            cv.put(NUMBER, m.getPhone());
                            // The sort key is only the first letter of the name as
                            // converterToFirstSpell gives it, not a full pinyin spelling.
                            String firstspell = converterToFirstSpell(m.getName());
                            cv.put(SORT_KEY, firstspell);
                            cv.put(IMAGE_URL, m.getHeadUrl());
                            cv.put(DESC, m.getMiaoshu());
                            listTemp.add(cv);
                        }
                        // Rows are bound in server order; setAdapter does not sort them.
                        setAdapter(listTemp);
                        SelectTempList = listTemp;
                        // Unchecking select-all fires its listener only if it was checked, which
                        // then clears the status array for the new rows.
                        cb_selectall.setChecked(false);
                    } else {
                        Toast.makeText(ContactSelActivity.this, "暂无班级成员信息！请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    ProgressDialogView.disLoadingDialog();
                    e.printStackTrace();
                    Toast.makeText(ContactSelActivity.this, "获取数据出错！", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the loading dialog is closed and a toast shown; the
                // list keeps what it showed before.
                MyLog.i("error = " + error.getMessage());
                ProgressDialogView.disLoadingDialog();
                Toast.makeText(ContactSelActivity.this, "获取数据出错！", Toast.LENGTH_LONG).show();

            }
        }) {
            // Volley sends these as form fields of the POST body; pageSize is fixed at 1000, and
            // userRole and keyValue are sent empty.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> req = new HashMap<String, String>();
                req.put("areaCode", GlobalVariables.PROVINCE_CODE);
                req.put("userId", userId);
                req.put("pageSize", "1000");
                req.put("pageNum", pageNum + "");
                req.put("optId", getOptCode(type));
                req.put("userRole", "");
                req.put("keyValue", "");
                return req;
            }

            // Maps type to the code sent as optId; unknown types get the same code as type 1.
            private String getOptCode(int type) {
                String s;
                switch (type) {
                case 1:
                    s = "10105101";
                    break;
                case 2:
                    s = "10105102";
                    break;
                case 3:
                    s = "10105103";
                    break;
                default:
                    s = "10105101";
                    break;
                }
                return s;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 内部类：搜索内容修改事件监听器<br>
     * 功能：搜索内容修改事件监听器<br>
     * 详细：搜索内容修改事件监听器<br>
     */
    protected final class watcherSearchEditText implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change filters the full listTemp by name, so results do not narrow from the
            // previous search.
            if (s != null && !"".equals(s)) {

                innerTempList = new ArrayList<ContentValues>();
                innerTempList = getListByCharSequence(s, innerTempList);
                SelectTempList = innerTempList;
                // With no matches the old list stays bound and a toast is shown, but select-all
                // now targets the empty list.
                if (innerTempList.size() > 0) {
                    setAdapter(innerTempList);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ContactSelActivity.this, "暂无搜索结果！", Toast.LENGTH_LONG).show();
                }
            } else {
                // Clearing the text only empties the last filtered list; the adapter is not
                // rebound to the full list here.
                innerTempList.clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 内部接口：字母列表项触点改变事件回调接口<br>
     * 功能：处理按下、弹起等触点改变事件<br>
     * 详细：处理按下、弹起等触点改变事件<br>
     */
    private class LetterListViewListener implements ContactListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            // Letters with no rows are ignored.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                // sections holds a letter at every position stored in alphaIndexer, so this lookup
                // is always filled.
                overlay.setText(sections[position] + "");
                overlay.setVisibility(View.VISIBLE);
                // Dropping the pending hide before reposting keeps the overlay up while the finger
                // moves across letters.
                handler.removeCallbacks(overlayThread);
                // 延迟500毫秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 500);
            }
        }
    }

    @Override
    public void onResume() {
        // Page start and resume here pair with page end and pause in onPause for analytics.
        super.onResume();
        /**
         * 设置统计页面
         */
        MobclickAgent.onPageStart("ContactSelActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 设置统计页面
         */
        MobclickAgent.onPageEnd("ContactSelActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 全选事件
     * 
     */
    protected final class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Nothing happens before rows are loaded or when the last search matched nothing.
            if (SelectTempList == null || SelectTempList.size() < 1)// 判断选择数组是否为空
                return;

            for (int i = 0; i < SelectTempList.size(); i++) {
                // findViewById returns the first matching checkbox in the layout, so only that box
                // is set here; the rest follow from the status array when the adapter redraws.
                CheckBox check = (CheckBox) findViewById(R.id.ck_contact);
                if (check != null) {
                    check.setChecked(isChecked);
                }
                if (isChecked) {
                    // Indexes the status array by the same positions as SelectTempList.
                    adapter.getCheckStatus()[i] = true;
                } else {
                    adapter.getCheckStatus()[i] = false;
                }
                // Called on each pass, so the list is redrawn once per row.
                adapter.notifyDataSetChanged();
            }
        }

    }

}
