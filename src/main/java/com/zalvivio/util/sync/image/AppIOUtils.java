/*
 * Static helpers for file and stream work: finding external, database and internal directories,
 * copying streams and files, and converting between files, streams, strings and stack traces. copy
 * is the core loop that input2String, the context-based copyFile and DownloadImage build on. Most
 * helpers close what they open through closeStream and report I/O failures by logging or by
 * returning null rather than throwing. copy and input2String throw instead and leave the streams
 * open for the caller.
 */
package com.zalvivio.util.sync.image;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;

/**
 * 类功能描述：文件操作工具类
 *
 */
public final class AppIOUtils {
	
	public static final String DOWNLOAD_CACHE_DIRECTORY = "download";
    
	private static final String LOG_TAG = "IOUtilities";

    /**
     * 方法功能描述：判断外部存储是否存在
     */
    public static boolean isExternalStorageAvailable() {
        // True only for the mounted state; read-only media report a different state and give
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 方法功能描述：获取外部存储路径
     */
    public static File getExternalFile(String file) {
        // Resolves the name under the external storage root; nothing is created or checked.
        return new File(Environment.getExternalStorageDirectory(), file);
    }
    
    /**
     * 方法功能描述：获取内部数据库路径
     */
    public static File getDataBaseDir(Context context, String dbName) {
    	// Returns the path the context uses for that database name; the file may not exist yet.
    	return context.getDatabasePath(dbName);
    }

    /**
     * 方法功能描述：流拷贝
     * @param in
     * @param out
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] b = new byte[4096];
        // Reads 4 KB blocks until read returns -1 and writes only the bytes actually read; both
        // streams stay open, and out is flushed but not closed.
        for (int read; (read = in.read(b)) != -1;) {
            out.write(b, 0, read);
        }
        out.flush();
    }
    
    /**
     * 输入流转字符串
     *
     * @param in 输入流
     * @return 结果
     * @throws IOException 读写异常
     */
    public static String input2String(InputStream in) throws IOException {

        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        copy(in, arrayOutputStream);
        // toString decodes the bytes with the platform default charset.
        return arrayOutputStream.toString();
    }
    
    /**
     * 方法功能描述：关闭流操作
     * @param stream
     */
    public static void closeStream(Closeable stream) {
        // Null is ignored and a close failure is only logged, so this can be called from finally
        // blocks on streams that were never opened.
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, "Could not close stream", ex);
            }
        }
    }
    
    /**
     * 方法功能描述：获取SD卡缓存下载路径
     */
    public static File getExternalDownloadDirectory(Context context) {
        // Resolves to zalvivio/download under the external storage root and creates missing
        // folders; the context is not used.
        File cacheDirectory = getExternalFile("zalvivio" + File.separator + DOWNLOAD_CACHE_DIRECTORY);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }
    
    public static File getInternalDownloadDirectory(Context context) {
    	// App-private internal files directory, which always needs the context.
    	return context.getFilesDir();
    }
    
    /**
     * 方法功能描述：创建文件
     * @param cacheDir
     * @param fileName
     */
    public static File createFile(File cacheDir, String fileName) {
	    File tempFile = new File(cacheDir, fileName);
	    // An existing file is left as it is; if creation fails the error is logged and the File is
	    // still returned, so the result does not show whether it exists.
	    if( !tempFile.exists() ) {
	        try {
	        	tempFile.createNewFile();
            } catch (IOException e) {
	            Log.e(LOG_TAG, " An I/O error occurs or the directory does not exist where the file should have been created");
            }
	    }
	    return tempFile;
    }
    
    /**
     * 方法功能描述：复制文件内容进入指定文件
     * @param tempFile
     * @param newFile
     */
	@SuppressWarnings("resource")
	public static void copyFile(File tempFile, File newFile) {
        // A null source does nothing.
        if( tempFile != null) {
            FileChannel in = null;
            FileChannel out = null;
            try {
            	// Opening newFile truncates it, so its old contents are replaced.
            	out = new FileOutputStream(newFile).getChannel();
	            in = new FileInputStream(tempFile).getChannel();
	            in.transferTo(0, in.size(), out);
	            // The source is deleted only after transferTo returns without an exception.
	            tempFile.delete();
            } catch (IOException e) {
            	Log.e(LOG_TAG, "File cannot be opened for writing.");
            } finally {
                closeStream(in);
                closeStream(out);
            }
        }
    }
	
	public static void copyFile(Context context, String originalFile, String targetFile){
        InputStream in = null;
        OutputStream out = null;
        // Both names refer to files in the app's private files directory; MODE_APPEND adds the
        // copied bytes to the end of any existing target, and the original is deleted only after
        // the copy and flush succeed.
        try {
            in = new BufferedInputStream(context.openFileInput(originalFile), 16*1024);
            out = new BufferedOutputStream(context.openFileOutput(targetFile,
                    Context.MODE_APPEND), 16*1024);
            copy(in, out);
            out.flush();
            context.deleteFile(originalFile);
        } catch (IOException e) {
            Log.w(LOG_TAG, "I/O error while copy file " );
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }
    
    public static String file2String(File destFile){
        String value = null;
        if ( destFile != null ) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(destFile);
                value = input2String(fileInputStream);
            } catch (IOException e) {
                // A read failure gives null, the same as a null file.
                value = null;
            } finally{
                closeStream(fileInputStream);
            }
        }
        
        return value;
    }
    
    public static void string2File(File destFile, String data){
        if (destFile != null && data != null) {
            // The old file is deleted and recreated, so the result holds only data, encoded by
            // getBytes with the platform default charset; write errors are ignored.
            if ( destFile.exists() ) {
                destFile.delete();
            }
            FileOutputStream fileOutputStream = null;
            try {
                
                destFile.createNewFile();
                fileOutputStream = new FileOutputStream(destFile);
                fileOutputStream.write(data.getBytes());
                fileOutputStream.flush();
            } catch (IOException e) {
            } finally {
                closeStream( fileOutputStream );
            }
        }
    }
    
    /**
     * 转化成带缓冲的输入流<p>
     * @param inputStream 输入流
     * @return 带缓冲的输入流
     */
    public static InputStream toBufferedInputStream(InputStream inputStream) {
        return new BufferedInputStream(inputStream);
    }
    
    /**
     * 异常转化为字符串
     *
     * @param e 异常
     * @return 字符串
     */
    public static String exception2String(Exception e) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PrintWriter err = new PrintWriter(arrayOutputStream);
        e.printStackTrace(err);
        // Closing the writer flushes the trace into the byte buffer before the buffer is read.
        err.close();
        try {
            // Closing a ByteArrayOutputStream has no effect, so its contents stay readable.
            arrayOutputStream.close();
        } catch (IOException e1) {
            // 该异常不需要处理
        }
        return arrayOutputStream.toString();
    }

}
