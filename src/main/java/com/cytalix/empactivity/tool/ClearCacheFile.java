/*
 * Runs as a background task that totals and then empties a list of cache folders, and reports the
 * freed size through a Handler. run sums each folder with getFileSize before clearing it with
 * clearFolder. It then posts what 0 with the size formatted by formetFileSize, or what -1 if
 * anything throws. The Handler turns either message into a toast.
 */
package com.cytalix.empactivity.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ClearCacheFile implements Runnable{

	Context context;
	List<File> deleteFiles;
	public ClearCacheFile(Context context,List<File> deleteFiles){
		this.context=context;
		this.deleteFiles=deleteFiles;
	}
	
	@Override
	public void run() {
		try{
			long cacheFileSize=0;
			
			// The size must be measured before clearing, because a folder emptied first would
			// count as 0 bytes.
			for(File file:deleteFiles){
				cacheFileSize+=getFileSize(file);
				 clearFolder(file);
			}
			
			Message msg=new Message();
			msg.what=0;
			msg.obj= formetFileSize(cacheFileSize);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg=new Message();
			msg.what=-1;
			handler.sendMessage(msg);
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "亲~缓存文件清除失败，请重新尝试！", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if(msg.obj!=null){
					String size =  String.valueOf(msg.obj);
					Toast.makeText(context, "本次为您清理了"+size+"的空间.", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Deletes every file under the folder recursively, but leaves all subdirectories in place,
	 * including the folder itself.
	 */
	private  void deleteFile(File cacheFile) {   
	    if(cacheFile.isDirectory()){   
	        File [] tempFiles = cacheFile.listFiles();   
	        for(int i = 0; i < tempFiles.length; i++){   
	            if(tempFiles[i].isFile()){   
	                tempFiles[i].delete();   
	            }else if(tempFiles[i].isDirectory()){   
	                deleteFile(tempFiles[i]);   
	            }   
	        }   
	    }   
	}   
	
    public static String formetFileSize(double fileSize) {//转换文件大小  
        DecimalFormat df = new DecimalFormat("#.00");  
        String fileSizeString = "";  
        // Each step divides by the next power of 1024 and keeps two decimals, so 1536 gives "1.50
        // K" and 512 gives "512.00 B".
        if (fileSize == 0) {  
            fileSizeString = "0 B";  
        }else if (fileSize < 1024) {  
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
    
    public static long getFileSize(File f) throws Exception {
    	long size = 0;
    	File flist[] = f.listFiles();
    	// A null or empty listing, as for a plain file or an empty folder, counts as 0. A single
    	// file passed in directly therefore adds nothing.
    	if(flist!=null&&flist.length!=0){
	    	for (int i = 0; i < flist.length; i++) {
	    		if (flist[i].isDirectory()) {
	    			size = size + getFileSize(flist[i]);
	    		} else {
	    			size = size + flist[i].length();
	    		}
    		}
    	}else{
    		return 0;
    	}
    	return size;
    }
    
    /**
     * Unlike deleteFile, this removes each subdirectory once it has been emptied, but the folder
     * passed in stays.
     */
    public static void clearFolder(File cacheFile){
	    if(cacheFile.isDirectory()){   
	        File [] tempFiles = cacheFile.listFiles();   
	        for(int i = 0; i < tempFiles.length; i++){   
	            if(tempFiles[i].isFile()){   
	                tempFiles[i].delete();
	                Log.i("DeleteFile", "********");
	            }else if(tempFiles[i].isDirectory()){   
	                clearFolder(tempFiles[i]);
	                tempFiles[i].delete();
	            }   
	        }   
	    }   
	}
}
