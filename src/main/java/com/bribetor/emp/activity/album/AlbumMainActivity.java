/*
 * Hosts the album screens: a two-button top bar (square versus my album) and, under the square,
 * three child tabs (album square, school square, class square), each backed by one fragment in the
 * container_ll view. Clicks update the mode fields currentTypeModel and currentChildTypeModel and
 * restyle the tabs, then loadFragment or loadChildFragment turns that mode into a transaction. The
 * transaction finds the fragment by its class simple name (or creates it), hides the other tagged
 * fragments and shows or adds the chosen one. The camera button opens AlbumPublicActivity for a
 * result; a returned IMAGE_PUBLIC switches to my album and sends the fragment a message, and
 * IMAGE_REFRESH is passed on to the fragment on screen.
 */
package com.bribetor.emp.activity.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;

/**
 * 相册列表
 */
public class AlbumMainActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView iv_back;//返回按钮
	private ImageView iv_take_photo;//拍照按钮
	private Button album_square_btn;//广场按钮
	private Button my_album_btn;//我的相册按钮
	private TextView album_square_child_tv;//相册广场按钮
	private TextView album_school_child_tv;//学校广场按钮
    private TextView album_class_child_tv;//班级广场按钮
	private LinearLayout child_oper_square_ll;//广场子导航
	private LinearLayout album_class_child_ll;//班级广场导航
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * The fragment most recently chosen by loadFragment or loadChildFragment; null only until
	 * onCreate runs loadFragment, and onActivityResult and sendMessageToFrame dereference it.
	 */
	private Fragment currentFragment = null;
	/**
	 * Holds the simple class name of the chosen fragment, used both to look it up and to tag it
	 * when added, so later lookups return that same instance.
	 */
	private String fragmentTag = null;
	private int currentTypeModel = 1;// 当前显示模式：1为广场；2为我的相册
	/**
	 * The two modes move in pairs: child 5 is set only together with type 2, while child 3, 4 and
	 * 7 always go with type 1.
	 */
	private int currentChildTypeModel = 3;// 当前显示模式：3为相册广场；4为学校广场；5为我的相册；7为班级广场
	/**
	 * Used as the request code for AlbumPublicActivity and also compared with the result code it
	 * returns.
	 */
	public static final int IMAGE_PUBLIC = 6;//发布图片
	public static final int IMAGE_REFRESH = 7;//刷新相册
	
	/**
	 * The window feature is requested before setContentView, as the framework requires, and
	 * fragmentManager is assigned before loadFragment because that method dereferences it; with
	 * the starting mode 1, the first screen is AlbumSquareFragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_album_main_frame);
		CommonClickRecord.getInstance().recordFunClick(this,
				"f_010", "相册列表");
		initView();
		fragmentManager = getSupportFragmentManager();
		loadFragment();
	}
	/**
	 * 初始化资源
	 */
	private void initView(){
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_take_photo = (ImageView)findViewById(R.id.iv_take_photo);
		album_square_btn = (Button)findViewById(R.id.album_square_btn);
		my_album_btn = (Button)findViewById(R.id.my_album_btn);
		album_square_child_tv = (TextView)findViewById(R.id.album_square_child_tv);
		album_school_child_tv = (TextView)findViewById(R.id.album_school_child_tv);
        album_class_child_tv = (TextView)findViewById(R.id.album_class_child_tv);
		child_oper_square_ll = (LinearLayout)findViewById(R.id.child_oper_square_ll);
		album_class_child_ll = (LinearLayout)findViewById(R.id.album_class_child_ll);
		iv_back.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		album_square_btn.setOnClickListener(this);
		my_album_btn.setOnClickListener(this);
		album_square_child_tv.setOnClickListener(this);
		album_school_child_tv.setOnClickListener(this);
        album_class_child_tv.setOnClickListener(this);
        // Principals never see the class-square child tab, so case 7 cannot be reached from the UI
        // for that role.
        if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))){
        	album_class_child_ll.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onClick(View v) {
		// Each tab case is guarded by the current mode, so tapping the tab already shown neither
		// restyles anything nor builds a transaction.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Choosing a child tab also forces the top bar to the square state (type 1) and highlights
		// only the tapped child while resetting the other two to dark text on white.
		case R.id.album_square_child_tv:
			if(currentChildTypeModel!=3){
				album_square_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_spuare_photo_c));
				my_album_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_my_photo_n));
				currentTypeModel=1;
				currentChildTypeModel=3;
				album_square_child_tv.setTextColor(Color.WHITE);
				album_square_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				album_school_child_tv.setTextColor(Color.parseColor("#333333"));
				album_school_child_tv.setBackgroundColor(Color.WHITE);
                album_class_child_tv.setTextColor(Color.parseColor("#333333"));
                album_class_child_tv.setBackgroundColor(Color.WHITE);
				loadChildFragment();
			}
			break;
		case R.id.album_school_child_tv:
			if(currentChildTypeModel!=4){
				currentTypeModel=1;
				album_square_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_spuare_photo_c));
				my_album_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_my_photo_n));
				currentChildTypeModel=4;
				album_school_child_tv.setTextColor(Color.WHITE);
				album_school_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				album_square_child_tv.setTextColor(Color.parseColor("#333333"));
				album_square_child_tv.setBackgroundColor(Color.WHITE);
                album_class_child_tv.setTextColor(Color.parseColor("#333333"));
                album_class_child_tv.setBackgroundColor(Color.WHITE);
				loadChildFragment();
			}
			break;
        case R.id.album_class_child_tv:
            if(currentChildTypeModel!=7){
                currentTypeModel=1;
                album_square_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_spuare_photo_c));
                my_album_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_my_photo_n));
                currentChildTypeModel=7;
                album_school_child_tv.setTextColor(Color.parseColor("#333333"));
                album_school_child_tv.setBackgroundColor(Color.WHITE);
                album_square_child_tv.setTextColor(Color.parseColor("#333333"));
                album_square_child_tv.setBackgroundColor(Color.WHITE);
                album_class_child_tv.setTextColor(Color.WHITE);
                album_class_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
                loadChildFragment();
            }
            break;
		// Returning to the square always resets the child mode to 3 and its styling; loadFragment
		// for type 1 picks AlbumSquareFragment, which matches child 3.
		case R.id.album_square_btn:
			if(currentTypeModel!=1){
				currentTypeModel=1;
				currentChildTypeModel=3;
				child_oper_square_ll.setVisibility(View.VISIBLE);
				album_square_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_spuare_photo_c));
				my_album_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_my_photo_n));
				album_square_child_tv.setTextColor(Color.WHITE);
				album_square_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				album_school_child_tv.setTextColor(Color.parseColor("#333333"));
				album_school_child_tv.setBackgroundColor(Color.WHITE);
                album_class_child_tv.setTextColor(Color.parseColor("#333333"));
                album_class_child_tv.setBackgroundColor(Color.WHITE);
				loadFragment();
			}
			break;
		// The child tab colours are left as they were here; the square button resets them when the
		// user comes back.
		case R.id.my_album_btn:
			if(currentTypeModel!=2){
				currentTypeModel=2;
				currentChildTypeModel=5;
				child_oper_square_ll.setVisibility(View.GONE);
				album_square_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_spuare_photo_n));
				my_album_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_top_my_photo_c));
				loadFragment();
			}
			break;
		// The albumId extra depends on the role: for a parent it is the class role id, otherwise
		// the user's own id; the album name is fixed.
		case R.id.iv_take_photo:
			Intent intent = new Intent(this, AlbumPublicActivity.class);
            if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
                intent.putExtra("albumId", ClassInfoEntity.getInstance().getClassRoleId(this));
            }else{
                intent.putExtra("albumId",  CurrentUserInfo.getInstance().getUserId(this));
            }
            intent.putExtra("albumName", "默认相册");
            this.startActivityForResult(intent, IMAGE_PUBLIC);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 动态加载Fragment
	 */
	private void loadFragment(){
		// A new transaction is begun on every call, because a committed transaction cannot be
		// reused.
		fragmentTransaction = fragmentManager.beginTransaction();
		// currentTypeModel is only ever 1 or 2; any other value would leave currentFragment and
		// fragmentTag at their previous values.
		switch (currentTypeModel) {
		case 1:
			fragmentTag = AlbumSquareFragment.class.getSimpleName();
			// Reusing the fragment found by tag keeps an instance already added; a new one is
			// created only on the first visit.
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(currentFragment == null){
				currentFragment = new AlbumSquareFragment();
			}
			break;
		case 2:
			fragmentTag = MyPublicAlbumFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(currentFragment == null){
				currentFragment = new MyPublicAlbumFragment();
			}
			break;
		default:
			break;
		}
		// Every other tagged fragment that exists is hidden, not removed, so each keeps its state
		// and views for the next show; tags never added give null and are skipped.
		if(currentTypeModel==1){
			if(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()));
			}
            if(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()));
            }
		}else{
			if(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()));
			}
            if(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()));
            }
		}
		// First visit adds the fragment to container_ll under fragmentTag; later visits only show
		// the hidden instance.
		if (!currentFragment.isAdded()) {
			fragmentTransaction.add(R.id.container_ll, currentFragment,
					fragmentTag);
		} else {
			fragmentTransaction.show(currentFragment);
		}
		// commit only schedules the transaction; it runs later on the main thread, which is why
		// onActivityResult flushes it before looking fragments up again.
		fragmentTransaction.commit();
	}
	/**
	 * 动态加载Fragment
	 */
	private void loadChildFragment(){
		fragmentTransaction = fragmentManager.beginTransaction();
		// Same lookup-or-create scheme as loadFragment, keyed by the child mode: 3 album square, 4
		// school square, 5 my public album, 7 class square.
		switch (currentChildTypeModel) {
		case 3:
			fragmentTag = AlbumSquareFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(currentFragment == null){
				currentFragment = new AlbumSquareFragment();
			}
			break;
		case 4:
			fragmentTag = SchoolSquareFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(currentFragment == null){
				currentFragment = new SchoolSquareFragment();
			}
			break;
		case 5:
			fragmentTag = MyPublicAlbumFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if(currentFragment == null){
				currentFragment = new MyPublicAlbumFragment();
			}
			break;
        case 7:
            fragmentTag = AlbumClassFragment.class.getSimpleName();
            currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if(currentFragment == null){
                currentFragment = new AlbumClassFragment();
            }
            break;
		default:
			break;
		}
		// Each branch hides the four tagged fragments other than the one chosen above, including
		// MyPrivateAlbumFragment, which this activity never adds itself.
		if(currentChildTypeModel==3) {
			if(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()));
			}
            if(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()));
            }
			if(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
			}
        }else if(currentChildTypeModel==4) {
			if(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()));
			}
            if(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()));
            }
			if(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
			}
		}else if(currentChildTypeModel==5) {
			if(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()));
			}
            if(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumClassFragment.class.getSimpleName()));
            }
			if(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()));
			}
			if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
			}
		}else if(currentChildTypeModel==7){
            if(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(AlbumSquareFragment.class.getSimpleName()));
            }
            if(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(SchoolSquareFragment.class.getSimpleName()));
            }
            if(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPublicAlbumFragment.class.getSimpleName()));
            }
            if(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(MyPrivateAlbumFragment.class.getSimpleName()));
            }
        }
		// Because MyPublicAlbumFragment may already be added by loadFragment, case 5 usually takes
		// the show path here.
		if (!currentFragment.isAdded()) {
			fragmentTransaction.add(R.id.container_ll, currentFragment,
					fragmentTag);
		} else {
			fragmentTransaction.show(currentFragment);
		}
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The publish screen is expected to answer with IMAGE_PUBLIC as the result code, not
		// RESULT_OK; any other result code with this request is ignored.
		if(resultCode == IMAGE_PUBLIC){
			switch (requestCode) {
			case IMAGE_PUBLIC:
				currentTypeModel=2;
				child_oper_square_ll.setVisibility(View.GONE);
				album_square_btn.setBackgroundResource(R.drawable.ww_top_spuare_photo_n);
				my_album_btn.setBackgroundResource(R.drawable.ww_top_my_photo_c);
				currentChildTypeModel=5;
				// loadFragment for type 2 queues the add of MyPublicAlbumFragment;
				// executePendingTransactions runs it now, so loadChildFragment finds that instance
				// by tag instead of creating and adding a second one. Then currentFragment is that
				// MyPublicAlbumFragment, which the cast in sendMessageToFrame relies on.
				loadFragment();
				fragmentManager.executePendingTransactions();
				loadChildFragment();
				sendMessageToFrame(101);
				break;
			default:
				break;
			}
		}else if(resultCode == IMAGE_REFRESH && data!=null){
			boolean isPraiseClick = data.getBooleanExtra("isPraiseClick", false);
			boolean isDeleteClick = data.getBooleanExtra("isDeleteClick", false);
			if(isPraiseClick || isDeleteClick){
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// View references are dropped and the loader's bitmap list cleared before the content view
		// is swapped for an empty layout, all before the framework's own teardown in
		// super.onDestroy.
		iv_back = null;
		iv_take_photo = null;
		album_square_btn = null;
		my_album_btn = null;
		album_square_child_tv = null;
		album_school_child_tv = null;
		album_class_child_tv = null;
		child_oper_square_ll = null;
		CommonImageLoader.getInstance(this).cleanBitmapList();
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	/**
	 * 发送消息到当前Fragment
	 * @param what
	 */
	private void sendMessageToFrame(int what){
		// The cast holds only while currentFragment is a MyPublicAlbumFragment, as it is right
		// after the child mode 5 load in onActivityResult; any other fragment would throw
		// ClassCastException.
		Handler handle=((MyPublicAlbumFragment) currentFragment).getHandle();
		handle.sendEmptyMessage(what);
	}
}
