/*
 * Lists the downloaded courseware folders under the attachment directory, and lets the user open a
 * file, delete one folder or clear them all. onCreate calls initData, which runs getFileList to
 * scan the directory and wraps the resulting rows in AttachmentMyAttachAdapter. Each row reads its
 * folder's info file to get a title and a type. When AppConstants.IS_LOGIN is set, every path goes
 * through a subfolder named after the current account; otherwise the root is used and only entries
 * with names longer than 15 characters count. Deleting one row removes the folder and its list
 * entry, while clearing all hands folders to ClearCacheFile on a new thread and empties the shared
 * list at once.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.smartstudy.tool.ClearCacheFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views looked up in onCreate and the list behind the adapter; everything here runs on
 * the UI thread except the Runnable started by the clear-all dialog.
 */
public class CoursewareDownActivity extends Activity{

    // 已下载附件列表
    private ListView attach_search_list;
    /**
     * The adapter currently set on the list view; initData replaces the one getFileList creates,
     * and both delete paths use this field to reach the data list and refresh it.
     */
    private AttachmentMyAttachAdapter myAttachAdapter;
    private ProgressBar pbLoading;
    
    private View top_btn_return; //返回按钮
    private TextView v2title; //页面标题
    private TextView tvEmpty;// 清空缓存

    /**
     * Holds the list returned by getFileList; the adapter wraps this same object, so clearing or
     * removing rows through the adapter changes this list too.
     */
    private List<Map<String, String>> dataListMap = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置标题框为无
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, which installs the window
        // decor; Android throws if a window feature is requested after that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_sync_collection_searchlist);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // 加载进度条
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        // 方案一：显示加载框
        pbLoading.setVisibility(View.VISIBLE);
        
        //初始化控件
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        attach_search_list = (ListView) findViewById(R.id.attach_search_list);
        // initData hides pbLoading and sets an adapter on attach_search_list, so both views must
        // be looked up before this call.
        initData();
        v2title= (TextView) findViewById(R.id.v2title);
        v2title.setText("下载管理");
        
        top_btn_return = findViewById(R.id.top_btn_return);
        top_btn_return.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	CoursewareDownActivity.this.onBackPressed();
            }
        });
        
        tvEmpty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                //清空所有缓存数据、文件
                showEmptyDialog();
            }
        });
    }
    
    /**
     * 清空下载文件的确认对话框
     */
    public void showEmptyDialog() {
        //自定义dialog并加以处理
        final Dialog dialog = new Dialog(this,
                R.style.loading_dialog);
        dialog.setContentView(R.layout.ww_dialog_green);
        final Window window = dialog.getWindow();
        Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
        Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
        TextView title = (TextView) window.findViewById(R.id.title);
        TextView dialog_content = (TextView) window
                .findViewById(R.id.dialog_content);
        title.setText("友情提示");
        dialog_content.setText("亲~确认移除该文件吗？");
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDeleteFiles is evaluated here on the UI thread and only the Runnable runs on
                // the new thread; if collecting the files throws, the catch dismisses any loading
                // dialog and the list is still cleared below.
                try {
                    // 开启线程异步删除数据
                    new Thread(new ClearCacheFile(CoursewareDownActivity.this, getDeleteFiles()))
                            .start();
                } catch (Exception e) {
                    ProgressDialog.disLoadingDialog();
                    e.printStackTrace();
                }
                //清空列表
                if (myAttachAdapter != null
                        && myAttachAdapter.getDataList() != null) {
                    // The rows are removed at once, without waiting for the thread to finish
                    // deleting; because the adapter wraps dataListMap, that list is emptied as
                    // well.
                    myAttachAdapter.getDataList().clear();
                    myAttachAdapter.notifyDataSetChanged();
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 获取要异步删除的数据
     */
    private List<File> getDeleteFiles() throws Exception {
        // Returns an empty list when not logged in and the root cannot be listed, so the thread is
        // started with nothing to delete.
        List<File> deleteFiles = new ArrayList<File>();
        File attachmentFiles;
        if (AppConstants.IS_LOGIN) {
            attachmentFiles = new File(
                FileHelper.getAttachmentFilesDir()+"/"+
                CurrentUserInfo.getInstance().getAccount(this));
        }else{
            attachmentFiles = FileHelper.getAttachmentFilesDir();
            File[] children = attachmentFiles.listFiles();
            if (children != null) {
                for (File f : children) {
                    // Same length rule as getFileList: a 16-character name is deleted, a
                    // 15-character one is left in place.
                    if (f.getName().length() > 15) {
                        deleteFiles.add(f);
                    }
                }
            }
            return deleteFiles;
        }
        // With login the list holds one folder, the account folder. Without login it holds the
        // folders this screen lists, so the per-account folders under the root are kept.
        deleteFiles.add(attachmentFiles);
        return deleteFiles;
    }

    /**
     * 获取附件文件目录的table列表
     */
    public List<Map<String, String>> getFileList() {
        // Besides returning the rows, this method hides the spinner and sets its own adapter as
        // side effects; initData then wraps the same list in a fresh adapter.
        List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
        File path;
        if (AppConstants.IS_LOGIN) {
            path = new File(new StringBuilder(FileHelper
                .getAttachmentFilesDir().toString()).append("/").append(
                    CurrentUserInfo.getInstance().getAccount(this)).toString());
        } else {
            path = new File(FileHelper.getAttachmentFilesDir().toString());
        }
        if (path.exists()) {
            File[] files = path.listFiles();
            // Walks the array from the end, so rows appear in the reverse of the order listFiles
            // returned; with three entries the indexes read are 2, 1, 0.
            for (int i = files.length; i > 0; i--) {
                File f = files[i - 1];
                if (AppConstants.IS_LOGIN) {
                    // 登录后将所有的都放入列表
                    Map<String, String> tempMap = new HashMap<String, String>();
                    tempMap.put("fileFolderName", f.getName());
                    attachList.add(tempMap);
                } else {
                    // 未登录只列出名称长度大于15的目录
                    if (f.getName().length() > 15) {
                        Map<String, String> tempMap = new HashMap<String, String>();
                        tempMap.put("fileFolderName", f.getName());
                        attachList.add(tempMap);
                    }
                }
                
            }
            // 方案一：隐藏加载框
            pbLoading.setVisibility(View.GONE);
            myAttachAdapter = new AttachmentMyAttachAdapter(this, attachList);
            attach_search_list.setAdapter(myAttachAdapter);
            myAttachAdapter.notifyDataSetChanged();
            
        } else {
            // 方案一：隐藏加载框
            pbLoading.setVisibility(View.GONE);
            // When the directory is missing, no adapter is set here and an empty list is returned;
            // initData still sets an adapter over it, so the list shows no rows.
            Toast.makeText(CoursewareDownActivity.this, "亲~您暂未下载任何课件资源哦！", Toast.LENGTH_LONG).show();
        }
        return attachList;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Replaces the adapter that getFileList set with a new one over the same list; the list
        // view keeps this one, which the delete code reaches through myAttachAdapter.
        dataListMap = getFileList();
        myAttachAdapter = new AttachmentMyAttachAdapter(this, dataListMap);
        attach_search_list.setAdapter(myAttachAdapter);
        myAttachAdapter.notifyDataSetChanged();
        // 方案一：隐藏加载框
        pbLoading.setVisibility(View.GONE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause pass the same page name, which lets the
        // analytics library pair them into one page visit.
        MobclickAgent.onPageStart("CoursewareHistoryActivity");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoursewareHistoryActivity");
        MobclickAgent.onPause(this);
    }
    
    
    @Override
    protected void onDestroy()
    {
         // After these assignments any later call into getFileList or initData would find the view
         // fields null.
         pbLoading = null;
         attach_search_list = null;
         top_btn_return = null; //返回按钮
         v2title = null; //页面标题
         tvEmpty = null;// 清空缓存
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }
    
    /**
     * 我的附件适配器
     */
    class AttachmentMyAttachAdapter extends BaseAdapter {

        private static final int OPEN_FILE = 300;
        /**
         * The list this adapter reads and changes; the constructor stores the caller's reference,
         * so changes here are seen by whoever passed it in.
         */
        private List<Map<String, String>> attachList;
        private Context context;
        private LayoutInflater inflater; // 视图容器

        public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> attachList) {
            this.attachList = attachList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return attachList.size();
        }

        public Object getItem(int position) {
            return attachList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public List<Map<String, String>> getDataList() {
            return attachList;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the listeners
            // set below always carry the current position and folder name.
            View view = inflater.inflate(R.layout.ww_myattachment_list_item, null);
            RelativeLayout open_file_rl = (RelativeLayout) view.findViewById(R.id.open_file_rl);
            TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
            TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
            Button delete_btn = (Button) view.findViewById(R.id.delete_btn);
            String fileFolderName = attachList.get(position).get("fileFolderName");
            // The info file sits inside each downloaded folder: root/account/folder/info when
            // logged in, otherwise root/folder/info.
            String infoFileUri = "";
            if (AppConstants.IS_LOGIN) {
                infoFileUri = FileHelper.getAttachmentFilesDir() + "/"
                        + (CurrentUserInfo.getInstance().getAccount(CoursewareDownActivity.this)) + "/"
                        + fileFolderName + "/info";
            } else {
                infoFileUri = FileHelper.getAttachmentFilesDir() + "/" + fileFolderName + "/info";
            }

            String content = FileHelper.ReadTxtFile(infoFileUri);
            String fileTitle = "";
            /********** 判断各种类型的文件，并显示对应的图片 **********/
            String fileType = "";
            // A missing, empty or malformed info file leaves fileTitle and fileType empty, so the
            // row shows no title and keeps the type background from its layout.
            if (!StringUtils.isEmpty(content)) {
                try {
                    JSONObject jObject = new JSONObject(content);
                    if (jObject.has("fileName")) {
                        fileTitle = jObject.getString("fileName");
                    }
                    if (jObject.has("fileType")) {
                        fileType = jObject.getString("fileType");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: fileType "docx" gives the Word drawable and "xlsx" the Excel one; a value
            // such as "pdf" matches no branch, so no background is set here.
            if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
                attachment_type.setBackgroundResource(R.drawable.ww_ppt);
            } else if ("doc".equals(fileType) || "docx".equals(fileType)) {
                attachment_type.setBackgroundResource(R.drawable.ww_word);
            } else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
                attachment_type.setBackgroundResource(R.drawable.ww_excel);
            } 
            
            attachment_title_tv.setText(fileTitle);

            open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileFolderName,
                    fileType));
            // The delete listener gets the position, and reads the folder name from the button's
            // tag, which is set on the next line before any click can happen.
            delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
            delete_btn.setTag(fileFolderName);
            return view;
        }

        /**
         * 删除附件
         */
        class DeleteAttachmentFileListener implements View.OnClickListener {
            /**
             * Index captured when the row was built; each refresh rebuilds the rows, so it matches
             * the list as long as the list has not changed since that refresh.
             */
            private int position;

            public DeleteAttachmentFileListener(int position) {
                this.position = position;
            }

            public void onClick(final View v) {

                // 自定义dialog并加以处理
                final Dialog dialog = new Dialog(CoursewareDownActivity.this,
                        R.style.loading_dialog);
                dialog.setContentView(R.layout.ww_dialog_green);
                final Window window = dialog.getWindow();

                Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
                Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
                TextView title = (TextView) window.findViewById(R.id.title);
                TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
                title.setText("友情提示");
                dialog_content.setText("亲~确认删除该文件吗？");
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                        dialog.cancel();
                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // v is the delete button, so its tag is the folder name set in getView.
                        String fileName = v.getTag().toString();
                        File path;
                        if (AppConstants.IS_LOGIN) {
                            path = new File(FileHelper.getAttachmentFilesDir() + "/"
                                    + (CurrentUserInfo.getInstance().getAccount(CoursewareDownActivity.this)) + "/"
                                    + fileName);
                        } else {
                            path = new File(FileHelper.getAttachmentFilesDir() + "/" + fileName);
                        }
                        // The folder is deleted before its entry leaves the list;
                        // attachList.remove(position) then shifts later rows up by one, and
                        // notifyDataSetChanged rebuilds them with their new positions.
                        PackAndWriteDownFile.deleteFile(path);

                        attachList.remove(position);
                        myAttachAdapter.notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        }

        /**
         * 打开附件
         */
        class OpenAttachmentFileClickListener implements View.OnClickListener {

            /**
             * fileName holds the folder name; the file opened is the one named 1 with the fileType
             * extension inside that folder.
             */
            private String fileName;
            private String fileType;

            public OpenAttachmentFileClickListener(String fileName, String fileType) {
                super();
                this.fileName = fileName;
                this.fileType = fileType;
            }

            public void onClick(View v) {
                // 方案一：显示加载框
                ProgressDialog.showDialog(CoursewareDownActivity.this, "亲~正在为您打开附件，请稍候...");
                // The loading dialog shown above is dismissed on both the normal path and the
                // exception path of this block.
                try {
                    FileOpenHelper fo = FileOpenHelper.getInstance();
                    Intent it;
                    if (AppConstants.IS_LOGIN) {
                        // Example: folder F with type "ppt" opens root/account/F/1.ppt when logged
                        // in, or root/F/1.ppt when not.
                        it = fo.open(fileType,
                                FileHelper.getAttachmentFilesDir() + "/"
                                        + (CurrentUserInfo.getInstance().getAccount(CoursewareDownActivity.this))
                                        + "/" + fileName + "/1." + fileType);
                    } else {
                        it = fo.open(fileType, FileHelper.getAttachmentFilesDir() + "/" + fileName
                                + "/1." + fileType);
                    }
                    // A null intent from FileOpenHelper is reported to the user as no document
                    // viewer being installed.
                    if (it == null) {
                        Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        startActivity(it);
                    }
                    //方案二：停止动画
                    ProgressDialog.disLoadingDialog();
                } catch (Exception e) {
                    //方案二：停止动画
                    ProgressDialog.disLoadingDialog();
                    // Any exception while building or starting the intent, such as startActivity
                    // finding no matching activity, gets the same message as a null intent.
                    Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
                }
            }

        }

    }
}
