/*
 * Opens or downloads an attachment when a button is clicked, doing the network work on a
 * background thread and the UI updates through handlers. In open mode onClick first records the
 * resource in the attachment history. In both modes it starts a click-count update, writes a
 * service log and shows a progress dialog, and then openAttachFile starts an OpenAttachFileThread.
 * That thread downloads the file under the attachment directory and writes an info record next to
 * it. It then either posts OPEN_FILE or ERROR to myHandler, or sends 2 to downloadHandler, which
 * greys out the download button. dataTempMap is shared with the caller, and its "flag" entry
 * tracks the download state.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;
import com.bribetor.emp.view.ProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 打开附件按钮的点击事件监听
 *
 */
class OpenFileClickListener implements View.OnClickListener {

    private final int OPEN_FILE = 300;
    private final int DOWNLOAD_FILE = 400;
    private final int FILE_ALREADY_EXISTS = 500;
    private final int OPEN_FILE_NO = 600;
    private final int ERROR = 100;
    private final int DOWNLOAD_PRESENT = 700;

    private Context context;
    private String resUrl;
    private String fileName;
    private String optType;
    private String threadId;
    private String attachmentID; //附件真实ID

    private Button download_btn;
    private Button open_btn;

    private VideoClient operClient;
    private AttachHistorySQLiteService attachHistoryService;
    private Map<String, String> dataTempMap;//暂时存放需要更新的数据源
    private String openType;//1:打开附件；2：下载附件
    private String functionType;//哪个功能的附件

    public OpenFileClickListener(Context context, String resUrl,
                                 String fileName, String optType, Dialog dialog, String threadId,
                                 String attachmentID, Button download_btn, Button open_btn,
                                 ProgressBar progress_bar, String openType,
                                 int positionId, Map<String, String> dataTempMap, String functionType) {
        this.context = context;
        this.resUrl = resUrl;
        this.fileName = fileName;
        this.optType = optType;
        this.threadId = threadId;
        this.attachmentID = attachmentID;
        this.download_btn = download_btn;
        this.open_btn = open_btn;
        this.openType = openType;
        this.dataTempMap = dataTempMap;
        this.functionType = functionType;
        attachHistoryService = new AttachHistorySQLiteService(context);
        operClient = new VideoClient();
    }

    public void onClick(View v) {
        // Only "2" selects download mode; any other value, including null, takes the open branch
        // below.
        if ("2".equals(openType)) {
            //更新下载的次数
            new Thread(new UpdateFileClickNum(attachmentID)).start();
            //添加服务日志
            operClient.insertServiceLog(CurrentUserInfo.getInstance().getName(context), CurrentUserInfo.getInstance().getAccount(context), CurrentUserInfo.getInstance().getProvinceCode(context), fileName, attachmentID, "2", "");
            // Only an empty string counts as a missing address here; a null resUrl passes this
            // check.
            if (!"".equals(resUrl)) {
                try {
                    //下载附件
                    ProgressDialog.showDialog(context, "亲~正在为您下载附件，请稍候...");
                    // Exceptions raised here, before the worker starts, land in the catch below. A
                    // name without a dot, such as "report", makes lastIndexOf return -1, so
                    // substring(0, -1) throws.
                    openAttachFile(resUrl, fileName, "2", dataTempMap);
                    // The flag is written as soon as the thread is started, not when the download
                    // ends; downloadHandler overwrites it after the stream is fully read.
                    dataTempMap.put("flag", "true");
                } catch (Exception e) {
                    ProgressDialog.disLoadingDialog();
                    Toast.makeText(context, "亲~该附件可能已经被移除！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "亲~该附件文件已损坏！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any history row already stored for this ResourceId is deleted before the fresh
            // insert, so the same resource is not recorded twice.
            String resId = attachHistoryService.getAttachObjectByTypeId(dataTempMap.get("ResourceId"));
            if (!StringUtils.isEmpty(resId)) {
                attachHistoryService.deleteResByResId(resId);
            }
            attachHistoryService.insert(dataTempMap, functionType);
            //更新点击次数
            new Thread(new UpdateFileClickNum(attachmentID)).start();
            //添加服务日志
            operClient.insertServiceLog(CurrentUserInfo.getInstance().getName(context), CurrentUserInfo.getInstance().getAccount(context), CurrentUserInfo.getInstance().getProvinceCode(context), fileName, attachmentID, "1", "");
            if (!"".equals(resUrl)) {
                try {
                    //打开附件
                    ProgressDialog.showDialog(context, "亲~正在为您打开附件，请稍候...");
                    openAttachFile(resUrl, fileName, "1", null);
                } catch (Exception e) {
                    ProgressDialog.disLoadingDialog();
                    Toast.makeText(context, "亲~该附件可能已经被移除！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "亲~该附件文件已损坏！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * @param resUrl       附件地址
     * @param fileFullName 文件名（带扩展名）
     * @param optType      打开或下载（1：打开，2：下载）
     * @param dataTempMap
     * @throws Exception
     * @Description: 打开附件
     */
    private void openAttachFile(String resUrl, String fileFullName, String optType, Map<String, String> dataTempMap) throws Exception {
        // The split uses the last dot: "notes.v2.pdf" gives fileType "pdf" and fileName
        // "notes.v2".
        String fileType = fileFullName.substring(fileFullName.lastIndexOf(".") + 1, fileFullName.length());
        String fileName = fileFullName.substring(0, fileFullName.lastIndexOf("."));
        new Thread(new OpenAttachFileThread(resUrl, fileType, fileName, optType, fileFullName, dataTempMap)).start();
    }

    /**
     * @功能描述：判断是否安装软件
     * @参数：包名,context
     * @返回值：true为已安装,false位未安装
     */
    public boolean PkgExist(String pkgnamespace, Context context) {
        // Scans every installed package linearly and returns true on the first exact name match.
        // It returns false when nothing matches or when the package query throws.
        boolean isPkgExist = false;
        try {
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i).packageName.equals(pkgnamespace)) {
                    return true;
                }
            }
            return isPkgExist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPkgExist;
    }


    /**
     * Runs one open or download request off the UI thread and reports its outcome through
     * myHandler or downloadHandler.
     */
    class OpenAttachFileThread implements Runnable {
        String resUrl, fileType, optType, fileName, fileFullName;
        Map<String, String> dataTempMap;
        /**
         * Filled from getContentLength, which returns -1 when the server sends no length.
         */
        int totalsize;//定义文件的总大小
        int downLoadFileSize;//定义已经下载的文件大小

        /**
         * 下载附件线程
         *
         * @param resUrl
         * @param fileType
         * @param fileName
         * @param optType
         * @param fileFullName
         * @param dataTempMap
         */
        OpenAttachFileThread(String resUrl, String fileType, String fileName, String optType, String fileFullName, Map<String, String> dataTempMap) {
            this.resUrl = resUrl;
            this.fileType = fileType;
            this.optType = optType;
            this.fileName = fileName;
            this.fileFullName = fileFullName;
            this.dataTempMap = dataTempMap;
        }


        @Override
        public void run() {
            try {
                if ("1".equals(optType)) {
                    //判断是否是压缩包或音频文件
                    if (!fileType.contains("zip") && !fileType.contains("rar") && !fileType.contains("cab") && !fileType.contains("7z") && !fileType.contains("wma") && !fileType.contains("mp3") && !fileType.contains("ra")) {
                        // insideDir throws if the name escapes the temp directory; the outer catch
                        // turns that into ERROR.
                        File cacheFile = new File(insideDir(FileHelper.getAttachmentTempFilesDir(), fileName + "." + fileType));
                        if (!cacheFile.exists()) {
                            // May be null when the download failed; ERROR is sent instead of
                            // OPEN_FILE.
                            String downloadLocalPath = downLoadAttafile();
                            Message msg = myHandler.obtainMessage(downloadLocalPath != null ? OPEN_FILE : ERROR, downloadLocalPath);
                            msg.sendToTarget();
                        } else {
                            // A cached copy is opened directly, with no network access.
                            Message msg = myHandler.obtainMessage(OPEN_FILE, FileHelper.getAttachmentTempFilesDir() + "/" + fileName + "." + fileType);
                            msg.sendToTarget();
                        }
                    } else {
                        //压缩包或音频文件，不在此打开
                        Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
                        msg.sendToTarget();
                    }
                } else {
                    // In download-only mode the returned path is only checked for failure;
                    // completion is signalled by sentMassage(2) inside the download.
                    if (downLoadAttafile() == null) {
                        myHandler.obtainMessage(ERROR).sendToTarget();
                    }
                    // The dialog is dismissed here whether or not the download succeeded.
                    ProgressDialog.disLoadingDialog();
                }
            } catch (Exception e) {
                Message msg = myHandler.obtainMessage(ERROR);
                msg.sendToTarget();
            }
        }


        /**
         * 下载附件（打开附件前先下载到本地）
         *
         * @return 本地文件路径，失败时为 null
         */
        private String downLoadAttafile() {
            HttpURLConnection conection = null;
            InputStream input = null;
            OutputStream outputstream = null;
            try {
                URL url = new URL(resUrl);
                conection = (HttpURLConnection) url.openConnection();
                totalsize = conection.getContentLength();//得到文件的大小
                input = conection.getInputStream();
                File file = null;
                File attachRecordFile = null;
                // Logged-in users get a per-account subfolder. With account "u1" and attachmentID
                // "42", the body goes to <attachments>/u1/42/1.pdf and the record to
                // <attachments>/u1/42/info.
                if (AppConstants.IS_LOGIN) {
                    //已经登录使用帐号
                    file = createFile(insideDir(FileHelper.getAttachmentFilesDir(), CurrentUserInfo.getInstance().getAccount(context) + "/" + attachmentID + "/1." + fileType));
                    attachRecordFile = createFile(insideDir(FileHelper.getAttachmentFilesDir(), CurrentUserInfo.getInstance().getAccount(context) + "/" + attachmentID + "/info"));
                } else {
                    //没有登录使用公共目录
                    file = createFile(insideDir(FileHelper.getAttachmentFilesDir(), attachmentID + "/1." + fileType));
                    attachRecordFile = createFile(insideDir(FileHelper.getAttachmentFilesDir(), attachmentID + "/info"));
                }
                //将下载附件记录信息写入到文件中
                PackAndWriteDownFile.packAndWriteFile(attachRecordFile, attachRecordFile.getAbsolutePath(), attachmentID, fileName, resUrl, fileType);
                outputstream = new FileOutputStream(file);
                byte[] data = new byte[4 * 1024];
                // Copies in 4 KB chunks until read() returns -1. The completion signal is queued
                // at end of stream, before the flush and close below.
                while (true) {
                    int bytesRead = input.read(data);
                    if (bytesRead == -1) {
                        sentMassage(2);
                        break;
                    }
                    outputstream.write(data, 0, bytesRead);
                    downLoadFileSize += bytesRead;
                }
                // On success the streams are already closed, so the closeQuietly calls in finally
                // only matter when an exception interrupted the copy.
                outputstream.flush();
                outputstream.close();
                input.close();
                return file.getAbsolutePath();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                closeQuietly(outputstream);
                closeQuietly(input);
                if (conection != null) {
                    conection.disconnect();
                }
            }

            return null;
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * createNewFile leaves an existing file in place; the FileOutputStream opened later
         * truncates it, so a repeated download overwrites the old copy.
         */
        private File createFile(String fileName) throws Exception {
            File file = new File(fileName);
            file.getParentFile().mkdirs();
            file.createNewFile();
            return file;
        }

        /**
         * Rejects any relative path whose canonical form lies outside baseDir. For base /a/att,
         * "../x" resolves to /a/x and throws. The trailing separator stops /a/att2 from passing as
         * inside /a/att. The non-canonical joined path is what gets returned.
         */
        private String insideDir(File baseDir, String relativePath) throws IOException {
            String path = baseDir + "/" + relativePath;
            String basePath = new File(baseDir + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String targetPath = new File(path).getCanonicalPath();
            if (!targetPath.startsWith(basePath)) {
                throw new IOException("Invalid attachment path: " + relativePath);
            }
            return path;
        }

        /**
         * A field initializer, so this Handler is created when the Runnable is built in
         * openAttachFile on the clicking thread, and it binds to that thread's looper.
         */
        Handler downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    ProgressDialog.disLoadingDialog();
                    switch (msg.what) {
                        case 2:
                            download_btn.setBackgroundResource(R.drawable.ww_v2_download_btn_click);
                            download_btn.setClickable(false);
                            // dataTempMap is null in open mode, since openAttachFile is passed
                            // null there.
                            if (dataTempMap != null)
                                dataTempMap.put("flag", "flase");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * msg.what carries the flag. Only 2 is sent in this class, and it is the only value
         * downloadHandler acts on.
         */
        public void sentMassage(int flag) {
            Message msg = new Message();
            msg.what = flag;
            downloadHandler.sendMessage(msg);
        }
    }


    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, including ones that have no case below.
            ProgressDialog.disLoadingDialog();
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ERROR:
                        Toast.makeText(context, "亲~附件地址出现异常，请打开其他课件！", Toast.LENGTH_SHORT).show();
                        break;
                    case OPEN_FILE:
                        try {
                            String localpath = (String) msg.obj;
                            FileOpenHelper fo = FileOpenHelper.getInstance();
                            // Uses the outer fileName, which still has its extension: "a.pdf"
                            // yields "pdf".
                            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                            Intent it = fo.open(fileType, localpath);
                            // FileOpenHelper returning null, or throwing, is treated as having no
                            // viewer app for this type.
                            if (it != null) {
                                context.startActivity(it);
                            } else {
                                Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case DOWNLOAD_FILE:
                        Toast.makeText(context, "亲~附件已下载至" + FileHelper.getAttachmentFilesDir() + "文件夹", Toast.LENGTH_LONG).show();
                        break;
                    // OPEN_FILE_NO lands here, so archives and audio files only close the dialog.
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }
    };


}
