/*
 * Static helpers that store one UserInfoBean through SerializeHelper, copy files with NIO channels
 * or a byte buffer, delete and rename paths, check file names against character patterns, and
 * format sizes and modification times. The methods share no mutable state. KEY_USER_INFO is the
 * one link: save, read and delete must all use that same key. Most I/O failures are printed and
 * then turned into a null, false or silent return instead of being thrown.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.UserInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
	//用户的基本信息
	public static final String KEY_USER_INFO = "user_info";

	/**
	 * 清除用户的基本信息
	 */
	public static boolean deleteUserInfo() {
		boolean res = SerializeHelper.deleteObjest(KEY_USER_INFO);
		return res;
	}

	/**
	 * 获取用户基本信息
	 */
	public static UserInfoBean getUserInfo() {
		// Returns null when nothing is stored under the key and also when the stored object is not
		// a UserInfoBean.
		Serializable obj = SerializeHelper.readObject(KEY_USER_INFO);
		if (obj != null && obj instanceof UserInfoBean) {
			return (UserInfoBean) obj;
		}
		return null;
	}

	/**
	 * 存储用户信息
	 */
	public static void saveUserInfo(UserInfoBean userInfoBean) {
		if (userInfoBean == null) {
			return;
		}
		// A null bean returns above, so this method never clears an existing record. The write is
		// passed to ThreadUtils.startThread as a lambda and is not run inline.
		ThreadUtils.startThread(() -> SerializeHelper.saveObject(userInfoBean, KEY_USER_INFO));
	}

	/**
	 * java自带copy文件方式 可以复制任何类型的文件
	 * @param fromFile      原始文件
	 * @param toFile        指定的文件
	 * @return 目标文件的绝对路径，失败返回null
	 */
	public static String copyFileTo(String fromFile, String toFile) {
		try {
			File fromF = new File(fromFile);
			File toF = new File(toFile);
			// A missing source makes this open throw FileNotFoundException, which the outer catch
			// turns into a null result. Opening the output stream truncates an existing target
			// file.
			FileChannel inC = new FileInputStream(fromF).getChannel();
			FileChannel outC = null;
			try {
				outC = new FileOutputStream(toF).getChannel();
				// Copies from position 0 for the source's full size in one call. The absolute path
				// is returned only after that call, and the finally block still closes both
				// channels.
				outC.transferFrom(inC, 0, inC.size());
				return toF.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inC != null) {
					try {
						inC.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outC != null) {
					try {
						outC.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Nio
	 */
	public static void nioTransferCopy(File from, File to) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			in = fis.getChannel();//得到对应的文件通道
			out = fos.getChannel();//得到对应的文件通道
			// Failures are only printed, and the method returns nothing, so the caller cannot tell
			// whether the copy happened.
			in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除文件夹下的文件
	 */
	public static void deleteAllFile(final String path) {
		ThreadUtils.startThread(() -> {
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {

				// Only direct children are deleted, and the directory itself stays. File.delete
				// fails on a non-empty subdirectory, so such folders remain with their contents.
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		});
	}

	/**
	 * 在后台线程删除文件
	 */
	public static void deleteFileForBackground(final String path) {
		ThreadUtils.startThread(() -> {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		});
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(final String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 拷贝文件，目标已存在时在文件名后追加时间戳
	 */
	public static String copyFile(String sfile, String targetfile) {
		try {
			int byteread = 0;
			File ofile = new File(sfile);
			File tfile = new File(targetfile);
			String newPath = targetfile;
			// If the target is absent, an empty file is created first. If it exists, the copy goes
			// to a new name with the current milliseconds inserted before the last dot, so b.jpg
			// becomes b, then the millisecond count, then .jpg. A target with no dot makes
			// substring get -1; that exception is caught and null is returned.
			if (!tfile.exists()) {
				tfile.createNewFile();
			} else {
				//在后缀前插入时间戳
				newPath = targetfile.substring(0, targetfile.lastIndexOf("."))
						+ System.currentTimeMillis()
						+ targetfile.substring(targetfile.lastIndexOf("."));
			}
			if (ofile.exists()) {
				try (InputStream inStream = new FileInputStream(sfile); // 读入原文件
					 FileOutputStream fs = new FileOutputStream(newPath)) {
					// Copies in 2048-byte chunks and writes only the bytes each read filled.
					// Try-with-resources closes both streams.
					byte[] buffer = new byte[2048];
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				}
				return newPath;
			}
			return newPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 实现文件名检查，普通文件（目录、文件）不带后缀
	 *
	 * @return false: 含有特殊字符
	 */
	public static boolean correctNameWithoutSuff(String fileNameNoSuff) {
		if (TextUtils.isEmpty(fileNameNoSuff)) {
			return false;
		}
		// Null or empty input is rejected above. The result is true only when no character is one
		// of / \ < > * ? | or the double quote. A colon is accepted here, but correctName's
		// pattern excludes it.
		Pattern pattern = Pattern.compile("[^/\\\\<>*?|\"]+");
		Matcher m = pattern.matcher(fileNameNoSuff);
		return m.matches();
	}

	/**
	 * 实现文件名检查  带后缀
	 *
	 * @return false: 符合“名称.后缀”格式
	 */
	public static boolean correctName(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		// The name part is greedy and may itself contain dots, so "a.b.txt" matches with suffix
		// "txt". Neither part may contain * | : " < > ? /, and the suffix also may not contain CJK
		// ideographs U+4E00–U+9FA5. The result is inverted: "photo.jpg" gives false and "photo"
		// gives true.
		Pattern pattern = Pattern.compile("[^*|\\:\"<>?/]+\\.[^*|\\:\"<>?/\u4e00-\u9fa5]+");
		Matcher m = pattern.matcher(fileName);
		return !m.matches();
	}

	/**
	 * 重命名
	 *
	 * @param newName 新名称
	 * @param src     原路径
	 */
	public static boolean renameFile(String newName, String src) {
		if (TextUtils.isEmpty(newName)) {
			return false;
		}
		try {
			String newPath;
			File file = new File(src);
			if (file != null && file.exists()) {
				if (file.isDirectory()) {
					// Keeps src up to and including its last '/', so "/sdcard/a/old.txt" renamed
					// to "new.txt" becomes "/sdcard/a/new.txt". A src with no '/' gives index 0,
					// and the new path is just newName.
					newPath = src.substring(0, src.lastIndexOf("/") + 1) + newName;
				} else {
					file.getName();
					newPath = src.substring(0, src.lastIndexOf("/") + 1) + newName;
				}
				File newFile = new File(newPath);
				return file.renameTo(newFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取文件大小
	 */
	public static String getFileSize(File file) {
		// A null or missing file returns the plain string "0". Otherwise its byte length is
		// formatted with the application context.
		String fileSize = "0";
		if (file != null && file.exists()) {
			fileSize = formatFileSize(BaseApplication.getInstance(), file.length());
		}
		return fileSize;
	}

	/**
	 * 获取文件大小
	 */
	public static String getFileSize(String path) {
		return getFileSize(new File(path));
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatFileSize(Context context, long fileSize) {
		return Formatter.formatFileSize(context, fileSize);
	}


	/**
	 * Sorts newest first: for modification times 200 and 100, the file at 200 comes first. Equal
	 * times compare as 0.
	 */
	public static class FileComparator implements Comparator<File> {

		@Override
		public int compare(File file, File newFile) {
			if (file.lastModified() < newFile.lastModified()) {
				return 1;
			} else if (file.lastModified() > newFile.lastModified()) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * 获取文件的最后修改时间
	 */
	public static String getLastModified(File f) {
		if (f != null && f.exists()) {
			return DateUtils.getStrDate(f.lastModified());
		}
		return null;
	}

	/**
	 * 创建目录
	 */
	public static void makeDirectory(String outputDir) {
		if (TextUtils.isEmpty(outputDir)) {
			return;
		}
		File dir = new File(outputDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

	}

	/**
	 * 创建单级目录
	 */
	public static void makeFile(String outputDir) {
		if (TextUtils.isEmpty(outputDir)) {
			return;
		}
		File file = new File(outputDir);
		if (!file.exists()) {
			// mkdir creates only the last level and does nothing when a parent is missing;
			// makeDirectory's mkdirs creates the parents too.
			file.mkdir();
		}
	}
}
