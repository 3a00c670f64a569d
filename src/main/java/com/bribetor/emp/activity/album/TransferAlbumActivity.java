/*
 * Lets the user move a chosen photo into another album, or create a new album to move it into. The
 * source album id and photo id arrive as intent extras; initData fetches the user's albums, drops
 * those of type "0", and shows them through an AlbumAdapter backed by the shared albumList.
 * Tapping an album other than the source sends transferPhoto, which on success returns result code
 * 100 and closes the screen. The create button opens a name dialog whose createAlbum request, on
 * success, reruns initData so the new album appears. Each request is preceded by a progress dialog
 * that its own callbacks dismiss.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Package com.bribetor.emp.activity.album
 * @Description: 转移照片相册
 */

public class TransferAlbumActivity extends Activity implements View.OnClickListener{

    private ListView album_lv;
    private TextView iv_cancel,iv_create;

    /**
     * Album rows keyed by "pkId", "groupName", "thumbPath", "picNum" and "type"; the same instance
     * is handed to the adapter, so list positions map one-to-one to albumList indices.
     */
    private List<Map<String, String>> albumList;
    private AlbumAdapter listAdapter;
    private HttpUtils http;
    /**
     * Read in initView from the "albumId" and "choseImageId" extras: sourceId is the album the
     * photo sits in, transferImageId is sent unchanged as the photoIds parameter.
     */
    private String sourceId,transferImageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lz_transfer_album);
        http = new HttpUtils();
        // Cache expiry of zero means cached GET responses expire immediately, so a reload after
        // creating an album fetches the fresh album list rather than a cached one.
        http.configCurrentHttpCacheExpiry(0);
        // This loading dialog is dismissed by either callback of the initData request started just
        // below.
        ProgressDialog.showDialog(this,"正在加载数据，请稍候...");
        initView();
        initData();
    }

    private void initView() {
        if(getIntent()!=null) {
            sourceId = getIntent().getStringExtra("albumId");
            transferImageId = getIntent().getStringExtra("choseImageId");
        }

        album_lv = (ListView)findViewById(R.id.album_lv);
        iv_cancel = (TextView)findViewById(R.id.iv_cancel);
        iv_create = (TextView)findViewById(R.id.iv_create);

        iv_cancel.setOnClickListener(this);
        iv_create.setOnClickListener(this);

        album_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in albumList by position. Tapping the album the photo
                // already belongs to does nothing; only a different pkId starts a transfer.
                Map<String, String> dataMap = albumList.get(position);
                //sourceId 源相册Id
                //transferImageId 需要转移的图片Id
                if(!sourceId.equals(dataMap.get("pkId"))){
                    // This dialog stays up until transferPhoto's success or failure callback
                    // dismisses it.
                    ProgressDialog.showDialog(TransferAlbumActivity.this,"正在转移照片，请稍候...");
                    transferPhoto(dataMap.get("pkId"));
                }
            }
        });
    }

    /**
     * Called from onCreate and again after an album is created; it empties any current rows and
     * refreshes the adapter so stale albums vanish while the new request runs, creating the list
     * only on the first call.
     */
    private void initData() {
        if(albumList != null){
            albumList.clear();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }else{
            albumList = new ArrayList<>();
        }
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token",AppConstants.access_token);
        // Parent-role users are identified by their class role id, everyone else by their own user
        // id; transferPhoto and createAlbum choose userId by the same rule.
        if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
            params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
        }else{
            params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
        }
        params.addQueryStringParameter("groupType", "1");
        params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
        // The query sends the fixed groupType "1" and the user's province code as areaCode
        // alongside userId.
        http.send(HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON+"photo/getPhotoGroupListV5",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        ProgressDialog.disLoadingDialog();
                        Toast.makeText(TransferAlbumActivity.this,"数据加载异常，请检查您的网络",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String body = responseInfo.result;
                        ProgressDialog.disLoadingDialog();
                        // onDestroy nulls album_lv, so a response that arrives after the screen is
                        // gone returns here without touching views; the dialog is already
                        // dismissed above.
                        if (album_lv == null) {
                            return;
                        }
                        // Cleared again on arrival so the list holds only this response's albums
                        // even if rows were added since initData cleared it.
                        albumList.clear();
                        if(!StringUtils.isEmpty(body)){
                            JSONObject jObj = JSON.parseObject(body);
                            // Success needs code "200" as a string plus a "result" array. Codes
                            // "218" and "219" show the server's msg, log the user out and open
                            // login; any other code shows a generic network toast. An empty body
                            // shows nothing.
                            if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
                                JSONArray jArr = jObj.getJSONArray("result");
                                if (jArr.size() > 0) {
                                    for (int i = 0; i < jArr.size(); i++) {
                                        JSONObject jObj1 = jArr.getJSONObject(i);
                                        Map<String, String> albumMap = new HashMap<String, String>();
                                        albumMap.put("pkId", jObj1.getString("pkId"));
                                        albumMap.put("groupName", jObj1.getString("groupName"));
                                        albumMap.put("thumbPath", jObj1.getString("thumbPath"));
                                        albumMap.put("picNum", jObj1.getString("picNum"));
                                        // Every field is copied, but only non-"0" types are kept:
                                        // three entries of type 1, 0 and 2 yield two rows.
                                        albumMap.put("type",jObj1.getString("type"));
                                        //跳过类型为0的相册
                                        if(!"0".equals(jObj1.getString("type"))){
                                            albumList.add(albumMap);
                                        }
                                    }
                                    // If every album was filtered out, no adapter is created or
                                    // notified.
                                    if (albumList != null && albumList.size() > 0) {
                                        // The adapter is created only once and holds this same
                                        // albumList instance. Later reloads clear and refill that
                                        // list in place, so albumList must not be reassigned once
                                        // the adapter exists.
                                        if (listAdapter == null) {
                                            listAdapter = new AlbumAdapter(TransferAlbumActivity.this, albumList);
                                            album_lv.setAdapter(listAdapter);
                                        }
                                        // Needed on both paths: a freshly set adapter and a reused
                                        // one must both redraw from the refilled list.
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if ("218".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else if ("219".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else {
                                Toast.makeText(TransferAlbumActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    /**
     * 转移照片到选中的相册
     * @param choseAlbumId 目标相册Id
     */
    private void transferPhoto(String choseAlbumId) {
        // Asks the server to move the photo into choseAlbumId; the source album is not sent, only
        // the target groupId and the photo id.
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token",AppConstants.access_token);
        params.addQueryStringParameter("groupId",choseAlbumId);//转移到此相册
        params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
        params.addQueryStringParameter("photoIds",transferImageId);//需要转移的图片
        if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
            params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
        } else {
            params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
        }

        http.send(HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON+"photo/removePhotoV5",
                params,
                new RequestCallBack<String>() {

                    // Failure leaves the activity open so the user can pick again.
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialog.disLoadingDialog();
                        Toast.makeText(TransferAlbumActivity.this,"转移照片失败，请检查您的网络",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String body = responseInfo.result;
                        ProgressDialog.disLoadingDialog();
                        if(!StringUtils.isEmpty(body)){
                            JSONObject jObj = JSON.parseObject(body);
                            if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
                               // Result code 100 is returned to whichever activity started this
                               // one, then the screen closes. The "218"/"219" codes log out as in
                               // initData; other codes keep the screen open with a toast.
                               setResult(100);
                                finish();
                            }else if ("218".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else if ("219".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else {
                                Toast.makeText(TransferAlbumActivity.this, "转移照片失败，请检查您的网络", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    /**
     * 创建新相册
     */
    private void openNameDialog() {
        // Builds a one-field name dialog from a shared layout; the title and hint are set here,
        // not in the layout.
        final Dialog dialog = new Dialog(this, R.style.dialog);  //  附上dialog 的自定义样式
        // Outside touches don't close it, so only the two buttons end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_single_editview_dialog);

        Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn); //取消
        Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn); //确定
        final TextView title = (TextView)dialog.getWindow().findViewById(R.id.title_TV); //标题
        final EditText albumNameTv = (EditText)dialog.getWindow().findViewById(R.id.content_ET); //相册名称输入框

        title.setText("创建相册");
        albumNameTv.setHint("请输入相册名称");
        albumNameTv.findFocus();

        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a blank or whitespace-only entry shows a toast and
                // leaves the dialog open.
                if (StringUtils.isEmpty(albumNameTv.getText().toString().trim())) {
                    Toast.makeText(TransferAlbumActivity.this, "请输入相册名称", Toast.LENGTH_LONG).show();
                } else {
                    String albumName = albumNameTv.getText().toString().trim();
                    try {
                        // The progress dialog is shown and the name dialog dismissed before the
                        // request. The name is URL-encoded as UTF-8, so createAlbum receives an
                        // already-encoded string; UTF-8 is a charset every Java platform supports.
                        ProgressDialog.showDialog(TransferAlbumActivity.this,"正在创建相册，请稍候...");
                        dialog.dismiss();
                        createAlbum(URLEncoder.encode(albumName, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 取消
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Expects albumName already URL-encoded by openNameDialog. Sent as POST but with query-string
     * parameters, using the same userId rule as the other requests.
     */
    private void createAlbum(String albumName){
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token",AppConstants.access_token);
        if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
            params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
        } else {
            params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
        }
        params.addQueryStringParameter("groupName",albumName);
        params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
        http.send(HttpRequest.HttpMethod.POST,
                CommonURL.JAVA_INTERFACE_COMMON + "photo/savePhotoGroupV5",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialog.disLoadingDialog();
                        Toast.makeText(TransferAlbumActivity.this, "相册创建失败，请检查您的网络", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String body = responseInfo.result;
                        // The progress dialog is dismissed before initData reloads, and initData
                        // itself shows no loading dialog, so the reload runs without one.
                        ProgressDialog.disLoadingDialog();
                        if (!StringUtils.isEmpty(body)) {
                            JSONObject jObj = JSONObject.parseObject(body);
                            // Unlike the other callbacks, this checks for the substring "code"
                            // anywhere in the raw body rather than for the key; success then
                            // requires code "200".
                            if (body.contains("code") && "200".equals(jObj.getString("code"))) {
                                // Reloading the list is what makes the new album appear; it will
                                // be hidden if the server gives it type "0".
                                initData();
                            } else if ("218".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else if ("219".equals(jObj.getString("code"))) {
                                Toast.makeText(TransferAlbumActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(TransferAlbumActivity.this);
                                UserLogoutUtil.forwardLogin(TransferAlbumActivity.this);
                            } else {
                                Toast.makeText(TransferAlbumActivity.this, "相册创建失败，请检查您的网络", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Nulling album_lv is the signal the initData success callback checks, so late responses
        // skip view updates after destroy. The content view is swapped for an empty layout before
        // super.onDestroy.
        album_lv = null;
        iv_cancel = null;
        iv_create = null;
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without setting a result, so the caller gets no code 100; create opens the
        // album-name dialog.
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_create:
                openNameDialog();
                break;
            default:
                break;

        }
    }
}
