/*
 * Runnable that empties a list of cache folders and reports the result with a Toast. run, meant
 * for a worker thread, first adds up each folder's size with getFileSize and then empties it with
 * clearFolder. It posts either the formatted total or a failure code to handler. The handler comes
 * from the no-argument constructor at construction time, so the object must be built on a thread
 * with a Looper, and the toasts show on that thread. The reported size is measured before
 * deleting, so it reflects what was there, not what was actually removed.
 */
package com.cytalix.smartstudy.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ClearCacheFile implements Runnable {
	/**
	 * Each entry is treated as a folder whose contents are removed; the folder itself is kept.
	 */
	List<File> deleteFiles;
	Context context;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 carries the formatted size as obj. Message -1 covers any exception
				// thrown in run, including a null list.
				if(msg.obj!=null){
					String size = String.valueOf(msg.obj);
					Toast.makeText(context, "本次为您清理了"+size+"的空间.", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				Toast.makeText(context, "亲~缓存文件清除失败，请重新尝试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};  
	// 构造方法，将相关的对象传进来
	public ClearCacheFile(Context context,List<File> deleteFiles) {
		this.context = context;
		this.deleteFiles = deleteFiles;
		
	}

	@Override
	public void run() {
		try {
			long size=0;
			for(File file:deleteFiles){
				// Size is taken before deletion, since measuring afterwards would count only what
				// was left behind.
				size = size+ getFileSize(file); 
				clearFolder(file) ;
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = formetFileSize(size);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}
	
	/** 
     * 递归删除文件夹中的文件.. 
     */  
  private   void deleteFile(File cacheFile){
      // Unlike clearFolder, deletes files at every depth but leaves the emptied subdirectories in
      // place.
      if(cacheFile.isDirectory()){   
          File[] tempFiles = cacheFile.listFiles();  
          for(int i=0;i<tempFiles.length;i++){   
              if(tempFiles[i].isFile()){   
              	tempFiles[i].delete();   
              } else if(tempFiles[i].isDirectory()) { 
              	deleteFile(tempFiles[i]);
              }   
          }   
      
      }   
  }  
	
  /**
	 * 字节转换 转换文件大小  
	 * @param fileSize 
	 * @return 
	 */ 
	public static String formetFileSize(double fileSize) { 
		// "#.00" always prints two decimals, e.g. 512 gives "512.00 B" and 1536 gives 1536/1024 =
		// "1.50 K". Zero is handled separately as "0 B".
		DecimalFormat df = new DecimalFormat("#.00"); 
		String fileSizeString = ""; 
		if (fileSize == 0) { 
		fileSizeString = "0 B"; 
		} else if (fileSize < 1024) { 
		fileSizeString = df.format(fileSize) + " B"; 
		} else if (fileSize < 1048576) { 
		fileSizeString = df.format(fileSize / 1024) + " K"; 
		} else if (fileSize < 1073741824) { 
		fileSizeString = df.format(fileSize / 1048576) + " M"; 
		} else { 
		fileSizeString = df.format(fileSize / 1073741824) + " G"; 
		} 
		return fileSizeString; 
	}
  /**
   * 获取文件指定文件的大小
   * @param f
   * @return
   * @throws Exception
   */
  public static long getFileSize(File f) throws Exception {
      long size = 0;
      // listFiles returns null for a plain file or an unreadable folder, so such input counts as
      // 0, as does an empty folder.
      File flist[] = f.listFiles();
      if(flist==null||flist.length==0){
    	  return 0;
      }
      for (int i = 0; i < flist.length; i++) {
          if (flist[i].isDirectory()) {
              size = size + getFileSize(flist[i]);
          } else {
              size = size + flist[i].length();
          }
      }
      return size;
  }
  /**
   * 清空某个文件夹里面的所有文件包括文件夹
   * @param cacheFile
   */
  public static  void clearFolder(File cacheFile){
      // Depth-first: each subdirectory is emptied before delete is called on it, because delete
      // only removes empty directories. Delete results are ignored, and a non-directory argument
      // is left alone.
      if(cacheFile.isDirectory()){   
          File[] tempFiles = cacheFile.listFiles();  
          for(int i=0;i<tempFiles.length;i++){   
              if(tempFiles[i].isFile()){   
              	tempFiles[i].delete(); 
              	Log.i("DeleteFile","********");
              } else if(tempFiles[i].isDirectory()) { 
            	  clearFolder(tempFiles[i]);
            	  tempFiles[i].delete();
              }   
          }   
      
      }   
  }
}
