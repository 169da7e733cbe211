/*
 * Streams data through java.util.zip in 1 KB chunks: zip writes a GZIP copy of one file into
 * another, and the two unZip overloads inflate a GZIP file or stream into a target file. Each
 * method opens its own streams and releases them in finally through close, which only logs close
 * errors, while read and write failures are rethrown as RuntimeException.
 */
package com.dalvobex.business.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
	/**
	 * 压缩
	 * 
	 * @param sf
	 *            - 压缩文件
	 * @param tf
	 *            - 压缩后的文件
	 * 
	 */
	public static void zip(File sf, File tf) {
		GZIPOutputStream gos = null;
		FileInputStream fs = null;
		try {
			// 首先通过FileOutputStream获取到压缩后文件的输出流，然后通过它获取到GZIPOutputStream流，其中内置了获取GZip流的过程。
			gos = new GZIPOutputStream(new FileOutputStream(tf));
			// 获取到需要压缩的文件
			fs = new FileInputStream(sf);
			byte[] b = new byte[1024];
			while (true) {
				int len = fs.read(b);
				if (len == -1) {
					break;
				}
				gos.write(b, 0, len);
			}
			// finish is called inside try so a failure writing the trailer is rethrown, rather
			// than only logged by close in finally.
			gos.finish();
		} catch (IOException e) {
			// Errors are rethrown unchecked, so the caller can tell a failed or partial tf from a
			// good one.
			throw new RuntimeException(e);
		}finally {
			close(gos);
			close(fs);
		}
	}

	/**
	 * 解压
	 * 
	 * @param sf
	 *            - 需要解压的文件
	 * @param tf
	 *            - 解压后的文件
	 * 
	 */
	public static void unZip(File sf, File tf) {
		GZIPInputStream gis = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sf);
			// The GZIPInputStream constructor reads the header at once, so a non-GZIP source fails
			// here with an IOException that is rethrown unchecked.
			gis = new GZIPInputStream(fis);
			fos = new FileOutputStream(tf);
			byte[] b = new byte[1024];
			while (true) {
				int len;
				len = gis.read(b);
				if (len == -1) {
					break;
				}
				fos.write(b, 0, len);
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}finally {
			close(gis);
			// Closing fis separately covers the case where the GZIPInputStream constructor threw
			// and gis stayed null.
			close(fis);
			close(fos);
		}
	}
	
	/**
	 * 解压
	 * 
	 * @param sf
	 *            - 需要解压的输入流
	 * @param tf
	 *            - 解压后的文件
	 * 
	 */
	public static void unZip(InputStream sf, File tf) {
		GZIPInputStream gis = null;
		FileOutputStream fos = null;
		try {
			// Once wrapped, sf is closed by close(gis) in finally, so the caller must not reuse
			// it; if the header read throws, gis stays null and sf is left open.
			gis = new GZIPInputStream(sf);
			fos = new FileOutputStream(tf);
			byte[] b = new byte[1024];
			while (true) {
				int len;
				len = gis.read(b);
				if (len == -1) {
					break;
				}
				fos.write(b, 0, len);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally {
			close(gis);
			close(fos);
		}
	}
	
	
	/**
	 * Null-safe close used by every method here; exceptions are printed and not rethrown, so a
	 * close failure never replaces the original error.
	 */
	public static void close(Closeable c){
		if(c!=null){
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
