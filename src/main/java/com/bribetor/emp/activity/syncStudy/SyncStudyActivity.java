/*
 * Hosts a study screen made of a pager of three or four fragments under a tab row, a title bar
 * whose buttons change with the page, and a horizontal strip of the days in one month. The current
 * date seeds the year, month and day fields. From these, setMonthAndDay builds the shared Day
 * list, and kjDate is built as a yyyy-MM-dd string. Tapping a day, or picking a month in the
 * dialog, updates those fields and pushes the new kjDate to the first and third fragments through
 * refresh. Tab buttons and pager swipes both end in changeTopTabBg, which sets the title,
 * highlight and buttons, while mTabPosition decides where the collection and search buttons lead.
 */
package com.bribetor.emp.activity.syncStudy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attachment.V2AttachmentListMyDownload;
import com.bribetor.emp.activity.backClassroom.BackClassRoomListActivity;
import com.bribetor.emp.activity.backClassroom.CollectionAndDownloadActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UmengStatics;
import com.garmeren.emp.activity.DianTiFragment;
import com.garmeren.emp.activity.SearchActivity;
import com.garmeren.emp.activity.ShouCangActivity;
import com.garmeren.emp.activity.TongBuXueFragment;
import com.garmeren.emp.adapter.DaysAdapter;
import com.garmeren.emp.adapter.FragmentAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.entity.Day;
import com.garmeren.emp.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 同步学主页面 component_tongbuxue<br>
 *
 */
public class SyncStudyActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private AlertDialog mDialog;
    /**
     * Twelve month labels. The dialog's list position is the month minus one, so position 0 is
     * month 1 and position 11 is month 12.
     */
    private String[] months = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private HorizontalListView days_hlv;
    private DaysAdapter daysAdapter;
    /**
     * The one Day list for the strip. setMonthAndDay clears and refills this same instance, each
     * DaysAdapter is handed it, and goToVideoList passes it on. Entries are in day order, so index
     * i holds day i+1.
     */
    private List<Day> list=new ArrayList<Day>();
    private FragmentManager fragmentManager;
    private FragmentAdapter adapter;
    private TextView month_tv;

    //1.定义变量
    private LinearLayout mTimeView;
    private TextView txt_0;
    private TextView txt_1;
    private TextView txt_2;
    private TextView txt_3;
    private Button btn_0,btn_1,btn_2,btn_3;
    private TextView v2title;
    private Button backhome;
    private ImageButton collection_btn,search_btn,top_btn_download;
    private DisplayMetrics dm;
    private TongBuXueFragment tongbuxueFragment;
    private DianTiFragment dianTiFragment ;
    private BackClassRoomFragment backClassRoomFragment;
    private BanBanTongFragment banBanTongFragment;
    //同步学时间
    private String kjDate;
    private ViewPager viewPager;

    /**
     * 当前导航标签<br>
     */
    private int mTabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_sync_study_main);
        // Passes this activity, a display label and a key to the statistics helper before any view
        // setup.
        UmengStatics.getInstance().setUmengStaticParmas(this, "同步学", "synchronous_study");


        context = this;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕尺寸
        inflater = LayoutInflater.from(this);
        days_hlv = (HorizontalListView) findViewById(R.id.days_hlv);
        days_hlv.setDm(this.dm);
        month_tv = (TextView) findViewById(R.id.month_tv);
        month_tv.setOnClickListener(this);

        // Takes the text before the first space of the current date and splits it on '-'. Parts 0,
        // 1 and 2 are parsed as year, month and day, so the text must start in year-month-day
        // order with numeric parts, or parseInt throws.
        String [] dates=DateUtil.getCurrentDate().split(" ")[0].split("-");
        year= Integer.parseInt(dates[0]);
        month= Integer.parseInt(dates[1]);
        day= Integer.parseInt(dates[2]);
        month_tv.setText(month + "月");
               //判断月份大于9，则不加0，否则加0.
                String month_str = month > 9 ? String.valueOf(month) : "0" + month;

                //判断日大于9，则不加0，否则加0.
                String day_str = day > 9 ? String.valueOf(day) : "0" + day;

                kjDate = year + "-" + month_str + "-" + day_str;
        // Needs year, month and day to be set first, because it sizes the month from them and
        // marks the current day as selected.
        setMonthAndDay();

        daysAdapter = new DaysAdapter(SyncStudyActivity.this, list);
        days_hlv.setAdapter(daysAdapter);
        days_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped entry ends with isSelect 1 and every other entry gets 0, so the
                // strip shows a single highlighted day.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setIsSelect(1);
                    } else {
                        list.get(i).setIsSelect(0);
                    }
                }
                daysAdapter.notifyDataSetChanged();

                final Day dayEntity = list.get(position);

                //判断月份大于9，则不加0，否则加0.
                String month_str = dayEntity.getMonth() > 9 ? String.valueOf(dayEntity.getMonth()) : "0" + dayEntity.getMonth();
                // Only day is copied back into the field; year and month stay as they were. For
                // entries built by setMonthAndDay these already match the field values.
                day = dayEntity.getDay();
                //判断日大于9，则不加0，否则加0.
                String day_str = dayEntity.getDay() > 9 ? String.valueOf(dayEntity.getDay()) : "0" + dayEntity.getDay();
                kjDate = dayEntity.getYear() + "-" + month_str + "-" + day_str;

                 // These fragment fields are assigned further down in onCreate, so this listener
                 // relies on them only when a tap arrives later. The second and fourth pages are
                 // not told about the new date.
                 tongbuxueFragment.refresh(kjDate);
                 backClassRoomFragment.refresh(kjDate);
            }
        });
        // The list is 0-based and starts at day 1, so today's day minus one scrolls the strip to
        // today.
        days_hlv.setSelection(day - 1);

        fragmentManager= getSupportFragmentManager();
        initActionBar();
        initTopTabBar();

        //指定省份且角色为1时显示班班通按钮
        if ((GlobalVariables.userInfo.getProvinceCode().equals("51000000")||GlobalVariables.userInfo.getProvinceCode().equals("63000000")||GlobalVariables.userInfo.getProvinceCode().equals("64000000")||GlobalVariables.userInfo.getProvinceCode().equals("61000000"))&& GlobalVariables.userInfo.getSystemUserRole().equals("1")){
            btn_3.setVisibility(View.VISIBLE);
            txt_3.setVisibility(View.VISIBLE);
        }else{
            btn_3.setVisibility(View.GONE);
            txt_3.setVisibility(View.GONE);
        }

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // ViewPager keeps up to this many pages retained on each side of the current one, so with
        // four pages or fewer every fragment stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        List<Fragment> fragments=new ArrayList<>();

         // These three are always created and added in this order, which fixes pages 0, 1 and 2.
         // refresh is later called on the first and third by reference.
         tongbuxueFragment=new TongBuXueFragment();
         dianTiFragment=new DianTiFragment();
         backClassRoomFragment=new BackClassRoomFragment();
        fragments.add(tongbuxueFragment);
        fragments.add(dianTiFragment);
        fragments.add(backClassRoomFragment);

        //指定省份且角色为1时走四个界面，其他走三个界面
        if ((GlobalVariables.userInfo.getProvinceCode().equals("51000000")||GlobalVariables.userInfo.getProvinceCode().equals("63000000")||GlobalVariables.userInfo.getProvinceCode().equals("64000000")||GlobalVariables.userInfo.getProvinceCode().equals("61000000"))&& GlobalVariables.userInfo.getSystemUserRole().equals("1")) {
            banBanTongFragment=new BanBanTongFragment();
            fragments.add(banBanTongFragment);
        }
      adapter =new FragmentAdapter(fragmentManager, fragments);

        viewPager.setAdapter(adapter);
        // Page 0 starts selected. The title, highlight and button states are set only when a page
        // change or tab click reaches changeTopTabBg.
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                // Swipes go through here, so the title and highlight follow the page even when no
                // tab button was pressed.
                changeTopTabBg(position);
                mTabPosition = position;
            }
        });
    }
    /**
     * 初始化顶部标题栏<br>
     */
    private void initActionBar() {
        v2title=(TextView) findViewById(R.id.v2title);
        backhome=(Button) findViewById(R.id.backhome);
        collection_btn=(ImageButton) findViewById(R.id.top_btn_collection);
        search_btn=(ImageButton) findViewById(R.id.top_btn_search);
        mTimeView = (LinearLayout) findViewById(R.id.time_lv);
        top_btn_download=(ImageButton) findViewById(R.id.top_btn_download);

        backhome.setOnClickListener(this);
        collection_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        top_btn_download.setOnClickListener(this);

        btn_0=(Button) findViewById(R.id.btn_0);
        btn_1=(Button) findViewById(R.id.btn_1);
        btn_2=(Button) findViewById(R.id.btn_2);
        btn_3=(Button) findViewById(R.id.btn_3);
        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        // Looks for a folder named after the account under the attachment directory. Each file
        // name found is appended with a trailing comma to the global string, on top of whatever
        // that string already holds.
        File pathclassToclass = new File(FileHelper.getAttachmentClassToclassFilesDir() + "/" + GlobalVariables.userInfo.getAccount().toString());
        if(pathclassToclass.exists()){
            File files[] = pathclassToclass.listFiles();
        for (File f : files) {
            GlobalVariables.knowledgeclassToclassAttach+=f.getName()+",";
        }
    }
    }
    /**
     * 初始化顶部tab<br>
     */
    private void initTopTabBar() {
        txt_0 = (TextView) findViewById(R.id.txt_0);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_3 = (TextView) findViewById(R.id.txt_3);
    }

    /**
     * 点击顶部tab<br>
     * @param nTabPositioin
     *            顶部tab标签
     */
    private void setCurrentTab(int nTabPositioin) {
        // changeFragment moves the pager, which also fires onPageSelected. That call repeats
        // changeTopTabBg and the mTabPosition update for the same position.
        changeFragment(nTabPositioin);
        changeTopTabBg(nTabPositioin);
        setCurrentTabPosition(nTabPositioin);
    }
    /**
     * 切换页面<br>
     * @param position
     */
    private void changeFragment(int position) {
        // The three-page branch is taken unless the province code is one of the first three
        // values, or is the fourth value with role "1". In this branch, position 3 falls to
        // default and leaves the pager as it is.
        if(!GlobalVariables.userInfo.getProvinceCode().equals("51000000")&&!GlobalVariables.userInfo.getProvinceCode().equals("63000000")&&!GlobalVariables.userInfo.getProvinceCode().equals("64000000")&&!(GlobalVariables.userInfo.getProvinceCode().equals("61000000")&& GlobalVariables.userInfo.getSystemUserRole().equals("1"))){
            switch (position) {
                case 0:
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    viewPager.setCurrentItem(1);
                    break;
                case 2:
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }else{
            switch (position) {

                case 0:
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    viewPager.setCurrentItem(1);
                    break;
                case 2:
                    viewPager.setCurrentItem(2);
                    break;
                case 3:
                    viewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 改变顶部tab背景<br>
     *
     * @param position
     *            顶部tab标签
     */
    private void changeTopTabBg(int position) {
        // Resets all four labels to white first, so that only the label for the chosen position
        // carries the highlight color afterwards.
        txt_0.setBackgroundColor(Color.WHITE);
        txt_1.setBackgroundColor(Color.WHITE);
        txt_2.setBackgroundColor(Color.WHITE);
        txt_3.setBackgroundColor(Color.WHITE);
        // Uses the same branch test as changeFragment. Only the four-page branch knows position 3,
        // the one page that shows the download button and hides the date strip, collection and
        // search.
        if(!GlobalVariables.userInfo.getProvinceCode().equals("51000000")&&!GlobalVariables.userInfo.getProvinceCode().equals("63000000")&&!GlobalVariables.userInfo.getProvinceCode().equals("64000000")&&!(GlobalVariables.userInfo.getProvinceCode().equals("61000000")&& GlobalVariables.userInfo.getSystemUserRole().equals("1"))){
            switch (position) {
                case 0:
                    v2title.setText("要点梳理");
                    txt_0.setBackgroundColor(Color.parseColor("#00b7ee"));
                    // The date strip and the collection and search buttons are visible on pages 0
                    // and 2, the two pages whose fragments receive kjDate through refresh.
                    mTimeView.setVisibility(View.VISIBLE);
                    collection_btn.setVisibility(View.VISIBLE);
                    search_btn.setVisibility(View.VISIBLE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                case 1:
                    v2title.setText("典题剖析");
                    txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.GONE);
                    collection_btn.setVisibility(View.GONE);
                    search_btn.setVisibility(View.GONE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                case 2:
                    v2title.setText("课堂回放");
                    txt_2.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.VISIBLE);
                    collection_btn.setVisibility(View.VISIBLE);
                    search_btn.setVisibility(View.VISIBLE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }else{
            switch (position) {
                case 0:
                    v2title.setText("要点梳理");
                    txt_0.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.VISIBLE);
                    collection_btn.setVisibility(View.VISIBLE);
                    search_btn.setVisibility(View.VISIBLE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                case 1:
                    v2title.setText("典题剖析");
                    txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.GONE);
                    collection_btn.setVisibility(View.GONE);
                    search_btn.setVisibility(View.GONE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                case 2:
                    v2title.setText("课堂回放");
                    txt_2.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.VISIBLE);
                    collection_btn.setVisibility(View.VISIBLE);
                    search_btn.setVisibility(View.VISIBLE);
                    top_btn_download.setVisibility(View.GONE);
                    break;
                case 3:
                    v2title.setText("班班通");
                    txt_3.setBackgroundColor(Color.parseColor("#00b7ee"));
                    mTimeView.setVisibility(View.GONE);
                    collection_btn.setVisibility(View.GONE);
                    search_btn.setVisibility(View.GONE);
                    top_btn_download.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 设置当前顶部标签<br>
     *
     * @param nPosition
     *            顶部tab标签
     */
    private void setCurrentTabPosition(int nPosition) {
        mTabPosition = nPosition;
    }

    /**
     * 获取当前顶部标签<br>
     *
     * @return 当前顶部标签
     */
    private int getCurrentTabPosition() {
        return mTabPosition;
    }

    /**
     * Public and takes a View, so a view's click handler can call it. It acts only when that view
     * is the course item and its tag is a non-empty String course id. The intent carries the day
     * list, course id, kjDate and the current month.
     */
    public void goToVideoList(View v) {
        if (v.getId() == R.id.course_item_ll) {
            String courseId = (String) v.getTag();
            if (StringHelper.isNotNullOrEmpty(courseId)) {
                Intent intent = new Intent(SyncStudyActivity.this, BackClassRoomListActivity.class);
                Bundle bundle = new Bundle();
                // The cast succeeds because the field is always an ArrayList, which is
                // Serializable.
                bundle.putSerializable("list", (Serializable) list);
                bundle.putSerializable("courseId", courseId);
                bundle.putSerializable("kjDate", kjDate);
                bundle.putSerializable("currentMonth", month);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.month_tv:
                startAlertDialog();
                break;
            case R.id.btn_1:
                // setCurrentTab already sets these visibilities through changeTopTabBg. The lines
                // after it set the same values again for this tab.
                setCurrentTab(1);
                mTimeView.setVisibility(View.GONE);
                collection_btn.setVisibility(View.GONE);
                search_btn.setVisibility(View.GONE);
                top_btn_download.setVisibility(View.GONE);
                break;
            case R.id.btn_2:
                setCurrentTab(2);
                mTimeView.setVisibility(View.VISIBLE);
                collection_btn.setVisibility(View.VISIBLE);
                search_btn.setVisibility(View.VISIBLE);
                top_btn_download.setVisibility(View.GONE);
                break;

            case R.id.btn_3:
                setCurrentTab(3);
                mTimeView.setVisibility(View.GONE);
                collection_btn.setVisibility(View.GONE);
                search_btn.setVisibility(View.GONE);
                top_btn_download.setVisibility(View.VISIBLE);
                break;
            case R.id.backhome:
                SyncStudyActivity.this.finish();
                break;
            case R.id.top_btn_collection:
                // Collection and search lead to different screens for page 0 and page 2. Pages 1
                // and 3 match no branch, and on them changeTopTabBg hides both buttons.
                if(mTabPosition==0){
                    Intent intent=new Intent(this,ShouCangActivity.class);
                    startActivity(intent);
                } else if(mTabPosition==2){
                    Intent it=new Intent(SyncStudyActivity.this,CollectionAndDownloadActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.top_btn_search:
                if(mTabPosition==0){
                    Intent intent=new Intent(this,SearchActivity.class);
                    startActivity(intent);
                } else if(mTabPosition==2){
                    Intent intent=new Intent(SyncStudyActivity.this,BackClassRoomSearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.top_btn_download:
                Intent intent=new Intent(this, V2AttachmentListMyDownload.class);
                startActivity(intent);
                break;
            case R.id.btn_0:
                setCurrentTab(0);
                mTimeView.setVisibility(View.VISIBLE);
                collection_btn.setVisibility(View.VISIBLE);
                search_btn.setVisibility(View.VISIBLE);
                top_btn_download.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hold the selected date. They start as today in onCreate; month changes through the dialog
     * and day through taps or clamping, while year is never changed after onCreate.
     */
    private int year,month,day;
    private void startAlertDialog() {
        View view = inflater.inflate(R.layout.lh_subject_select, null);
        mDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window, so the alert's own layout is already
        // installed and the inflated list replaces it. Tapping outside cancels the dialog without
        // changing anything.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.subject_listview);
        final SubjectAdapter subjectAdapter = new SubjectAdapter(this, months);
        // Highlights the row for the current month; month 1 maps to row 0.
        subjectAdapter.setCurrentIndex(month - 1);
        listView.setAdapter(subjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String monthLabel = months[position];
                month_tv.setText(monthLabel);

                //判断月份大于9，则不加0，否则加0.
                String month_str = position+1 >= 10 ? String.valueOf(position+1) : "0" + (position+1);
                // The month is stored before setMonthAndDay runs, so the list is sized for the new
                // month. That call may also lower day, and day_str below is built afterwards so it
                // uses the clamped value.
                month=position+1;
                setMonthAndDay();
                // A fresh adapter is bound to the rebuilt list. The selection then scrolls the
                // strip to the kept or clamped day.
                daysAdapter = new DaysAdapter(SyncStudyActivity.this, list);
                days_hlv.setAdapter(daysAdapter);
                days_hlv.setSelection(day - 1);
                //判断日大于9，则不加0，否则加0.
                String day_str = day >= 10 ? String.valueOf(day) : "0" + day;

                // The year stays as it is, so choosing a month only moves within the current year.
                kjDate = year + "-" + month_str + "-" + String.valueOf(day_str);

                tongbuxueFragment.refresh(kjDate);
                backClassRoomFragment.refresh(kjDate);
                // The fragments are refreshed before the dialog closes, and kjDate already holds
                // the new date when they are refreshed.
                mDialog.dismiss();
            }
        });

    }
    /**
     * Rebuilds the list for the current year and month, marking the day field as selected. Months
     * 1, 3, 5, 7, 8, 10 and 12 get 31 days and months 4, 6, 9 and 11 get 30. Any other month takes
     * the February rule.
     */
    private void setMonthAndDay() {
        list.clear();
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        List<String> list_big = Arrays.asList(months_big);
        List<String> list_little = Arrays.asList(months_little);
        int days;
        if (list_big.contains(String.valueOf(month))) {
            days = 31;
        } else if (list_little.contains(String.valueOf(month))) {
            days = 30;
        } else {
//            闰年 2月29 平年28
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                days = 29;
            } else {
                days = 28;
            }
        }
        // Keeps the selected day inside the month: day 31 moving to month 4 becomes 30, and the
        // same day moving to month 2 becomes 28 or 29.
        if (day > days) {
            day = days;
        }
        for (int i = 1; i <= days; i++) {
            Day dayEntity = new Day();
            dayEntity.setYear(year);
            dayEntity.setMonth(month);
            dayEntity.setDay(i);
            if (i == day) {
                dayEntity.setIsSelect(1);
            } else {
                dayEntity.setIsSelect(0);
            }
            list.add(dayEntity);
        }
    }

    /**
     * umeng 统计模块onResume

     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the page start and the resume with MobclickAgent. onPause ends the same page name,
        // so each start has a matching end.
        MobclickAgent.onPageStart("SyncStudyActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SyncStudyActivity");
        MobclickAgent.onPause(this);
    }

}
