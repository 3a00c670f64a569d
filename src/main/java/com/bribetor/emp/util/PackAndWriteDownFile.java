/*
 * Helpers for downloaded media: writing a small JSON record into a media file's info file,
 * checking whether a resource's folder exists, and deleting files recursively. packAndWriteFile
 * builds the JSON through packJsonInfo and writes it into an info file that must already exist.
 * The two judgeFileFolderExist overloads check the same layout: the type directory, then the
 * account when logged in, then the resource ID. They read the login flag and account from
 * different places, AppConstants with CurrentUserInfo or GlobalVariables. Nothing here keeps state
 * between calls.
 */
package com.bribetor.emp.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 将下载好的媒体文件添加相应的相关信息
 */
public class PackAndWriteDownFile {

    /**
     * 创建下载好媒体文件信息的json格式的文本文件
     * @param infoFile 媒体文件对应的信息文件
     * @param localUrl 存储在本地的路径
     * @param resId 媒体资源ID
     * @param fileName 媒体文件名称
     * @param fileNetUrl 媒体资源链接
     * @param fileType 媒体资源类型
     * @throws Exception 信息文件不存在或写入失败时抛出
     */
    public static void packAndWriteFile(File infoFile, String localUrl, String resId, String fileName, String fileNetUrl, String fileType) throws Exception{
        // The info file is only overwritten here, never created. A missing file fails with a bare
        // Exception before any JSON is built.
        if(!infoFile.exists()){
            throw new Exception();
        }
        String json  = packJsonInfo(resId, fileName, fileNetUrl, fileType);
        FileWriter fw = null;
        BufferedWriter out = null;
        try {
            // FileWriter without an append flag truncates the file, so each call replaces the
            // whole previous record.
            fw = new FileWriter(infoFile);
            out = new BufferedWriter(fw);
            out.write(json, 0, json.length());
        } finally {
            // 关闭 out 时会一并关闭 fw
            if (null != out) {
                out.close();
            } else if (null != fw) {
                // Reached only when the BufferedWriter constructor failed after fw was opened, so
                // fw still has to be closed on its own.
                fw.close();
            }
        }
    }

    /**
     * 判断文件夹是否存在
     * @param context 上下文环境
     * @param fileType 1.视频文件 或者 2.Backclass视频文件 或者 3.附件
     * @param resId 对应资源的ID
     * @return 文件夹存在返回 true，否则 false
     */
    public static boolean judgeFileFolderExist(Context context, int fileType, String resId){
        // Starts true and is cleared only when the built folder is missing or the type is unknown.
        boolean isExist = true;
        switch (fileType) {
            case 1:
                String folderUrl1 = "";
                // Logged in, the path is <type dir>/<account>/<resId>/, otherwise <type
                // dir>/<resId>/. For example, type 3 with account u1 and resId 42 checks the
                // attachment dir plus /u1/42/.
                if (AppConstants.IS_LOGIN) {
                    folderUrl1 = FileHelper.getVideoFilesDir() + "/"
                            + CurrentUserInfo.getInstance().getAccount(context) + "/" + resId + "/";
                } else {
                    folderUrl1 = FileHelper.getVideoFilesDir() + "/" + resId + "/";
                }
                File file1 = new File(folderUrl1);
                if (!file1.exists()) {
                    isExist = false;
                }
                break;
            case 2:
                String folderUrl2 = "";
                if (AppConstants.IS_LOGIN) {
                    folderUrl2 = FileHelper.getBackclassVideoFilesDir() + "/"
                            + CurrentUserInfo.getInstance().getAccount(context) + "/" + resId + "/";
                } else {
                    folderUrl2 = FileHelper.getBackclassVideoFilesDir() + "/" + resId + "/";
                }
                File file2 = new File(folderUrl2);
                if (!file2.exists()) {
                    isExist = false;
                }
                break;
            case 3:
                String folderUrl3 = "";
                if (AppConstants.IS_LOGIN) {
                    folderUrl3 = FileHelper.getAttachmentFilesDir() + "/"
                            + CurrentUserInfo.getInstance().getAccount(context) + "/" + resId + "/";
                } else {
                    folderUrl3 = FileHelper.getAttachmentFilesDir() + "/" + resId + "/";
                }
                File file3 = new File(folderUrl3);
                if (!file3.exists()) {
                    isExist = false;
                }
                break;
            // Any type outside 1 to 3 reports false without touching the file system.
            default:
                isExist = false;
                break;
        }
        return isExist;
    }

    /**
     * 判断文件夹是否存在（旧代码：登录状态与帐号取自 GlobalVariables）
     * @param fileType 1.视频文件 或者 2.Backclass视频文件 或者 3.附件
     * @param resId 对应资源的ID
     * @return 文件夹存在返回 true，否则 false
     */
    public static boolean judgeFileFolderExist(int fileType, String resId){
        File dir;
        switch (fileType) {
            case 1:
                dir = FileHelper.getVideoFilesDir();
                break;
            case 2:
                dir = FileHelper.getBackclassVideoFilesDir();
                break;
            case 3:
                dir = FileHelper.getAttachmentFilesDir();
                break;
            default:
                return false;
        }
        // The account segment carries its own trailing slash. When logged out, the child path is
        // then just resId/, which matches the layout of the other overload.
        String account = GlobalVariables.IS_LOGIN ? GlobalVariables.userInfo.getAccount() + "/" : "";
        return new File(dir, account + resId + "/").exists();
    }

    /**
     * 删除指定文件或文件夹
     * @param file 要删除的文件或文件夹
     */
    public static void deleteFile (File file) {
        // Plain files are deleted at once. A path that is neither a file nor a directory, such as
        // one that does not exist, is left alone.
        if (file.isFile()){
            file.delete();
        } else if (file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles returns null on an I/O error or when the path is no longer a directory.
            // Either way, deleting the directory itself is still attempted.
            if (childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for (File f : childFile){
                deleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * json格式转换
     * @param resId 媒体资源ID
     * @param fileName 媒体文件名字
     * @param fileNetUrl 媒体资源地址
     * @param fileType 媒体资源类型
     * @return json字符串
     */
    private static String packJsonInfo(String resId, String fileName, String fileNetUrl, String fileType) {
        // Produces a flat JSON object with the keys resId, fileName, fileNetUrl and fileType.
        // Because HashMap is used, the key order in the output is not fixed.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String, String> map = new HashMap<String, String>();
        map.put("resId", resId);
        map.put("fileName", fileName);
        map.put("fileNetUrl", fileNetUrl);
        map.put("fileType", fileType);
        return gson.toJson(map);
    }
}
