/*
 * Thin logging layer: debug messages skip empty text, and errors are written to a file in the
 * cache directory. A throwable becomes a message plus one stack frame per line, then passes
 * through the overloads until it is written with a header of tag, time, device and app version.
 */
package com.ixvonex.huayuan.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Log {
	
	public static void log(Class<?> clz, String text){
		if(!TextUtils.isEmpty(text)){
			String tag = clz.getSimpleName();
			android.util.Log.d(tag, text);
		}
	}
	
	public static void log(String tag, String text){
		if(!TextUtils.isEmpty(text)){
			android.util.Log.d(tag, text);
		}
	}
	
	public static void log(String obj, Throwable tr){
		writeLog(obj, tr);
		tr.printStackTrace();
	}
	
	public static void writeLog(String tag, Throwable tr){
		String cacheDir = Utils.getCacheDirPath();
		writeLog(cacheDir, tag, tr);
	}
	
	public static void writeLog(String cacheDir, String tag, Throwable tr){
		
		StackTraceElement[] STEs = tr.getStackTrace();
		// An empty exception message is replaced by a fixed placeholder, and the first frame then
		// follows with no newline in front of it.
		StringBuilder sb = new StringBuilder(TextUtils.isEmpty(tr.getMessage()) ? "未知错误！" : tr.getMessage()+"\n\t");
		for(StackTraceElement ste : STEs){
			sb.append(ste.toString());
			sb.append("\n\t");
		}
		
		writeLog(cacheDir, tag, sb.toString());
		
	}
	
	public static void writeLog(String tag, String msg){
		String cacheDir = Utils.getCacheDirPath();
		writeLog(cacheDir, tag, msg);
	}
	
	public static void writeLog(String cacheDir, String tag, String msg){
		
		File f = new File(cacheDir);
		// mkdir creates only the last directory level.
		if(!(f.exists() && f.isDirectory())){
			f.mkdir();
		}
		
		// The name is joined by plain concatenation, so cacheDir needs a trailing separator to put
		// "log" inside it.
		File logFile = new File(cacheDir + "log");
		boolean append = true;
		// Past 10240 bytes the next write truncates the file instead of appending, which keeps the
		// log small.
		if(logFile.length() > 1024 * 10)
			append = false;
		
		writeLog(logFile, append, tag, msg);
		
	}
	
	public static void writeLog(File logFile, boolean append, String tag, String msg){
		
		// try-with-resources closes the stream even when a write throws.
		try (FileOutputStream logFOS = new FileOutputStream(logFile, append)) {
			
			String logbuf = new StringBuilder()
			.append("\n")
			.append(tag)
			.append("\t:\n")
			.append(Utils.getCurDateTimeStr())
			.append("\n")
			.append("device")
			.append("\t:\t")
			.append(Utils.getDevice())
			.append("\n")
			.append("version")
			.append("\t:\t")
			.append(Utils.getVersionName())
			.append("\n")
			.append(msg)
			.toString();
			
			// getBytes uses the platform default charset; the bytes are copied in 1024-byte
			// chunks.
			ByteArrayInputStream bais = new ByteArrayInputStream(logbuf.getBytes());
			int n = 0;
			byte[] buf = new byte[1024];
			while((n = bais.read(buf)) != -1){
				logFOS.write(buf, 0, n);
			}
			logFOS.flush();
			logFOS.close();
			bais.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
