/*
 * Static helpers for local files: writing from byte arrays or streams, reading into arrays or
 * buffers, copying, creating and recursively deleting files (optionally also removing their
 * MediaStore rows), checking free space, and downloading a URL into a file. Most failures come
 * back as a false, null, zero or empty result after the exception is printed or logged, rather
 * than being thrown. writeFile, copyFiles and downLoadFile rely on createFile or mkdir to make
 * parent directories before opening output.
 */
package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.chinamobile.mcloudtv.common.exception.NetworkException;
import com.chinamobile.mcloudtv.common.net.HttpClientRequest;
import com.chinamobile.mcloudtv.common.net.HttpResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtil {

    private final static String TAG = "FileUtil";

	/**
	 * Null is ignored and a failing close only prints its trace, so it can run in finally after an
	 * explicit close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    
	/**
	 * Writes len bytes of data from offset start, appending or truncating as append says, after
	 * createFile makes the file and its parent directories. Returns true only once the write and
	 * close finished; IOExceptions give false, while a start or len outside data throws
	 * IndexOutOfBoundsException to the caller.
	 */
	public static boolean writeFile(String destPath, byte[] data, int start,
			int len, boolean append) {
		boolean isSucc = false;
		FileOutputStream fos = null;
		try {
			if (createFile(destPath)) {
				fos = new FileOutputStream(destPath, append);
				fos.write(data, start, len);
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				isSucc = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
		return isSucc;

	}
	
	/**
	 * Copies the stream to the file in 1 KB chunks and closes both when done. Returns false if
	 * the file cannot be created or an IOException occurs.
	 */
	public static boolean writeFile(String destPath, InputStream in) {
		// Only the normal path sets isSucc. The finally block closes in even when createFile
		// failed, so the caller's stream is closed either way.
		boolean isSucc = false;
		FileOutputStream fos = null;
		try {
			if (createFile(destPath)) {
				fos = new FileOutputStream(destPath);
				byte buffer[] = new byte[1024];
				int readCount = 0;
				while ((readCount = in.read(buffer)) != -1) {
					fos.write(buffer, 0, readCount);
				}
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
				isSucc = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(in);
		}
		return isSucc;
	}
	
	
    /**
     * Returns null when the path does not exist or cannot be opened; otherwise delegates to
     * readFile(InputStream), which closes the stream.
     */
    public static byte[] readFile(String destPath) {
        byte[] readData = null;
        FileInputStream fi;
        if(isFileExist(destPath)) {
            try {
                fi = new FileInputStream(destPath);
                readData = readFile(fi);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return readData;
    }
    
    /**
     * The buffer is sized from in.available() and filled by a single read call; an empty file
     * gives a zero-length array. Returns null on IOException, and the stream is closed in every
     * case.
     */
    public static byte[] readFile(InputStream in) {
        byte[] buffer = null;
        try {
            buffer = new byte[in.available()];
            in.read(buffer);
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            closeQuietly(in);
        }
        return buffer;
    }

    /**
     * A missing or unopenable source gives false without touching destPath; otherwise writeFile
     * creates the destination, copies, and closes the source.
     */
    public static boolean copyFiles(String srcPath, String destPath) {
        boolean isSucc = false;
        FileInputStream fi;
        try {
            fi = new FileInputStream(srcPath);
            isSucc = writeFile(destPath, fi);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return isSucc;
    }
    
    /**
     * True for any existing entry, directory included.
     */
    public static boolean isFileExist(String filePath)
    {
        File dir = new File(filePath);
        return dir.exists();
    }

    /**
     * Returns true when the path already exists, even as a directory, and when creation succeeds;
     * missing parent directories are made first. Only an IOException, such as when the parent
     * could not be made, returns false.
     */
    public static boolean createFile(String filePath)
    {
        boolean isSuc = true;
        
        try
        {
            File file = new File(filePath);
            
            if (!file.exists() )
            {
            	if(!file.getParentFile().exists()){
            		file.getParentFile().mkdirs();
            	}
                file.createNewFile();
            }
        }
        catch (IOException e)
        {
        	isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }
    
    /**
     * Depth-first: children are deleted before their directory, so it is empty when its own delete
     * runs. Only the top-level result is returned; a child that cannot be deleted shows up as the
     * directory's delete failing.
     */
    public static boolean deleteFiles(File p_file)
    {
        if (p_file != null)
        {
            if (p_file != null && p_file.isDirectory())
            {
                File[] list = p_file.listFiles();
                if (list != null)
                {
                    for (int i = 0; list.length > i; i++)
                    {
                        deleteFiles(list[i]);
                    }
                }
            }
        }
        
        return deleteFile(p_file.getAbsolutePath());
    }
    
	/**
	 * False when nothing exists at the path, otherwise the result of File.delete.
	 */
	public static boolean deleteFile(String filePath) {
		File f = new File(filePath);
		if(!f.exists()){
			return false;
		}
		return f.delete();
	}
    
    /**
     * Same recursion as deleteFiles(File), but each entry goes through deleteFile(String, Context)
     * so its media rows are removed too.
     */
    public static boolean deleteFiles(File p_file, Context context)
    {
        if (p_file != null)
        {
            if (p_file != null && p_file.isDirectory())
            {
                File[] list = p_file.listFiles();
                if (list != null)
                {
                    for (int i = 0; list.length > i; i++)
                    {
                        deleteFiles(list[i], context);
                    }
                }
            }
        }
        return deleteFile(p_file.getAbsolutePath(), context);
    }

	/**
	 * Media rows are removed only after the file itself was deleted; a missing file or a failed
	 * delete leaves them.
	 */
	public static boolean deleteFile(String filePath, Context context) {
		File f = new File(filePath);
		boolean flag = false;
		if (f.exists()) {
			flag = f.delete();
			if (flag) {
				delFileInfoFromDB(filePath, context);
			}
		}
		return flag;
	}
	
    /**
     * Runs one delete per external media table (audio, video, images) for rows whose DATA column
     * equals the exact path; a table without that path simply loses nothing.
     */
    public static void delFileInfoFromDB(String path, Context context)
    {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.DATA + "=?",
            new String[] {path});
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.DATA + "=?",
            new String[] {path});
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?",
            new String[] {path});
    }
    
    /**
     * Only the mounted read-write state counts; read-only mounts and removed media return false.
     */
    public static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }else{
            return false;
        }
    } 
    
    /**
     * The threshold is 10 * 1024 * 1024 = 10,485,760 bytes; a StatFs failure yields 0, so that
     * case returns false.
     */
    public static boolean checkAvailableStorage()
    { 
        long availableSize = getAvailableStorage();
        return availableSize >= 10 * 1024 * 1024 ? true : false;
    }
    public static boolean checkAvailableStorage(String path)
    { 
        long availableSize = getAvailableStorage(path);
        return availableSize >= 10 * 1024 * 1024 ? true : false;
    } 
    
    public static long getAvailableStorage() 
    { 
        String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath(); 
        long size; 
        try
        {
            StatFs stat = new StatFs(storageDirectory); 
            // Both factors are widened to long before multiplying: 1,000,000 blocks of 4096 bytes
            // is 4,096,000,000, past the int range.
            size = ((long)stat.getAvailableBlocks() * (long)stat.getBlockSize());
        }
        catch (RuntimeException ex)
        {
            // StatFs throws a runtime exception for an unusable path, and free space is then
            // reported as 0.
            DebugLog.d(TAG, ex.toString());
            size = 0;
        } 
        return size; 
    }
     
    /**
     * Same computation for any path; the initial 0 is returned when StatFs fails.
     */
    public static long getAvailableStorage(String path) 
    { 
        long availableSize = 0; 
        try
        {
            StatFs stat = new StatFs(path); 
            availableSize = ((long)stat.getAvailableBlocks() * (long)stat.getBlockSize());
        }
        catch (RuntimeException ex)
        {
            DebugLog.d(TAG, "" + ex.getMessage());
        } 
        return availableSize; 
    }
    

    /**
     * Returns file.length() only if the file can also be opened for reading; a missing file, a
     * directory or an unreadable file gives 0.
     */
    public static long getFileSize(String path)
    {
        long size = 0;
        File file = new File(path);
        if (file.exists())
        {
            FileInputStream in;
            try
            {
                in = new FileInputStream(file);
                size = file.length();
                in.close();
            }
            catch (Exception e)
            {
                Log.e(TAG, "getFileSize error");
            }
        }
        return size;
    }
    
    /**
     * A last segment containing a dot is taken as a file name and dropped: /a/b/pic.jpg makes
     * /a/b, while /a/b/dir makes the whole path. The path must contain a separator, since
     * lastIndexOf returns -1 otherwise and substring(-1) throws. Returns true if the directory
     * already exists.
     */
    public static boolean mkdir(String savePath){
    	String temp = savePath.substring(savePath.lastIndexOf(File.separator));
    	if(temp.indexOf(".") > 0){
    		savePath = savePath.substring(0,savePath.lastIndexOf(File.separator));
    	}
		File dir = new File(savePath);
		if(!dir.exists()){
			DebugLog.d(TAG,savePath);
			return dir.mkdirs();
		}
		return true;
    }
    
    /**
     * Strips dirPath from the start of path by plain string prefix: /sd/app with /sd/app/x.jpg
     * gives /x.jpg. A path not starting with dirPath comes back unchanged, and a null argument
     * gives an empty string.
     */
    public static String findSubFile(String dirPath, String path){
    	String result = "";
    	if(dirPath != null && path != null){
    		result = path;
    		if(path.startsWith(dirPath)){
    			result = path.substring(dirPath.length());
    		}
    	}
    	return result;
    }
    
    /**
     * Returns a ByteArrayOutputStream holding the file's bytes, typed as OutputStream; after a
     * read error it holds whatever was read before, possibly nothing.
     */
    public static OutputStream readFile(File file) {  
    	FileInputStream fin = null;
       ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
        try {
			fin = new FileInputStream(file);
			  byte[] buffer = new byte[1024];  
		        int len = 0;  
		        while ((len = fin.read(buffer)) != -1) {   
		            bout.write(buffer, 0, len);  
		        } 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bout;   
    }  
    
    /**
     * Fetches fileUrl with HttpClientRequest and streams the body into filePath in 4 KB chunks.
     * Returns true only after the whole body was written; NetworkException and IOException are
     * logged and give false, and both streams are closed in finally.
     */
    public static boolean downLoadFile(String filePath, String fileUrl) {
        boolean flag = false;
    	HttpClientRequest hrc = new HttpClientRequest();
    	HttpResponseEntity response = null;
    	RandomAccessFile mOutputStream = null;
    	InputStream in = null;
    	try{
    		response = hrc.get(fileUrl);
    		
    		// mkdir creates the parent directory when the file name contains a dot; a name without
    		// one is made into a directory, and opening it as a file then fails.
    		FileUtil.mkdir(filePath);
            
            if (!FileUtil.isFileExist(filePath))
            {
            	FileUtil.createFile(filePath);
            }
            mOutputStream = new RandomAccessFile(filePath, "rw");
            // Truncates any older, longer file so no stale tail remains after the new bytes.
            mOutputStream.setLength(0);
            in = response.asStream();
            int len = 0;
            byte[] b = new byte[4 * 1024];
            while ((len = in.read(b)) != -1){
            	mOutputStream.write(b, 0, len);
            }
            mOutputStream.close();
            flag = true;
    	}catch (NetworkException e) {
    		e.printStackTrace();
    		DebugLog.e(TAG,"downLoadFile exception " + e);
		}catch (IOException e) {
    		e.printStackTrace();
    		DebugLog.e(TAG,"downLoadFile exception " + e);
		} finally {
			closeQuietly(in);
			closeQuietly(mOutputStream);
		}
        return flag;
    }
	
}
