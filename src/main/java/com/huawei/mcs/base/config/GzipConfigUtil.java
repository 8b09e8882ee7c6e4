/*
 * Decides from a file name's lowercase extension whether its contents should be compressed before
 * upload. A static initializer fills two extension maps once, and only key presence is ever
 * checked. checkCompress returns true only for extensions in the compress map, while extensions on
 * the uncompress list and extensions on neither list return false. getFileExtends supplies the
 * extension as the text after the last dot, or the given default when there is none.
 */
package com.huawei.mcs.base.config;

import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据文件后缀名判断上送时是否需要压缩
 */
public class GzipConfigUtil
{

	/**
	 * 压缩类型
	 */
	private static final String FILETYPE_COMPRESS = "compress";

	/**
	 * 不压缩类型
	 */
	private static final String FILETYPE_UNCOMPRESS = "uncompress";

	/**
	 * HTTP消息体需要压缩上送的文件后缀名
	 */
	private static final Map<String, String> FILE_COMPRESS_EXTEND = new HashMap<String, String>();

	/**
	 * HTTP消息体需要不压缩上送的文件后缀名
	 * 除特殊要求的,均不压缩
	 */
	private static final Map<String, String> FILE_UNCOMPRESS_EXTEND = new HashMap<String, String>();

	/**
	 * 初始化
	 */
	static
	{
		// The two maps share no keys, so fill order does not matter; checkCompress looks at the
		// compress map first, so an extension added to both would be compressed.
		initCompressExtend();
		initUnCompressExtend();
	}

	/**
	 * 初始化无需压缩文件后缀名
	 */
	private static void initUnCompressExtend()
	{
		// Only the keys matter here; the marker value is never read.
		FILE_UNCOMPRESS_EXTEND.put("rar", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("zip", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("tar", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("cab", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("uue", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("jar", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("iso", FILETYPE_UNCOMPRESS);
		// Lookups happen after lowercasing, so both "a.Z" and "a.z" match this entry.
		FILE_UNCOMPRESS_EXTEND.put("z", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("7z", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("ace", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("lzh", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("arj", FILETYPE_UNCOMPRESS);
		// Only the last extension counts, so "a.tar.gz" yields "gz", which is in neither map, and
		// checkCompress returns false.
		FILE_UNCOMPRESS_EXTEND.put("gzip", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("bz2", FILETYPE_UNCOMPRESS); //压缩包

		FILE_UNCOMPRESS_EXTEND.put("bin", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("apk", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("sis", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("sisx", FILETYPE_UNCOMPRESS);//安装文件

		FILE_UNCOMPRESS_EXTEND.put("mp3", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("mp4", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("aac", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("ac3", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("ogg", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("wma", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("flp", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("dat", FILETYPE_UNCOMPRESS); //音视频文件

		FILE_UNCOMPRESS_EXTEND.put("jpg", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("iff", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("ilbm", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("tiff", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("tif", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("png", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("gif", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("jpeg", FILETYPE_UNCOMPRESS);
		// A repeated put for the same key keeps one entry with the same value, so the map is
		// unchanged.
		FILE_UNCOMPRESS_EXTEND.put("jpg", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("mng", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("xpm", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("psd", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("psp", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("xcf", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("pcx", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("ppm", FILETYPE_UNCOMPRESS);

		FILE_UNCOMPRESS_EXTEND.put("dxf", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("cdr", FILETYPE_UNCOMPRESS);
		//office 2007格式暂先不压缩
		FILE_UNCOMPRESS_EXTEND.put("docx", FILETYPE_UNCOMPRESS);
		// These differ from "doc", which is on the compress list, so "r.doc" is compressed and
		// "r.docx" is not.
		FILE_UNCOMPRESS_EXTEND.put("pptx", FILETYPE_UNCOMPRESS);
		FILE_UNCOMPRESS_EXTEND.put("xlsx", FILETYPE_UNCOMPRESS);

	}

	/**
	 * 初始化需压缩文件后缀名
	 */
	private static void initCompressExtend()
	{
		// An extension must be added here, not just left off the uncompress list, for
		// checkCompress to return true.
		FILE_COMPRESS_EXTEND.put("doc", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("rtf", FILETYPE_COMPRESS);

		FILE_COMPRESS_EXTEND.put("lst", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("txt", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("ini", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("log", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("c", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("cpp", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("h", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("hpp", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("mak", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("prj", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("java", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("html", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("htm", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("js", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("xml", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("css", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("rb", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("php", FILETYPE_COMPRESS);
		FILE_COMPRESS_EXTEND.put("mht", FILETYPE_COMPRESS);
		// Of the image formats, only bmp is compressed; jpg, png and the others stay uncompressed.
		FILE_COMPRESS_EXTEND.put("bmp", FILETYPE_COMPRESS);

	}

	/**
	 * 检测文件是否需要压缩，规则设定一个不压缩列表
	 * @param fileName 文件名
	 * @return 需要压缩时返回true
	 */
	public static boolean checkCompress(String fileName)
	{
		// A null default makes a null or dot-free name give a null suffix, which neither map
		// holds, so the result is false.
		String suffix = getFileExtends(fileName, null);
		if (FILE_COMPRESS_EXTEND.containsKey(suffix))
		{
			return true;
		}
		else if (FILE_UNCOMPRESS_EXTEND.containsKey(suffix))
		{
			return false;
		}
		else
		{
			// Unlisted extensions get the same answer as the uncompress list, so anything unknown
			// is sent uncompressed.
			return false;
		}
	}

	/**
	 * 获取文件的类型，后缀名小写字符串
	 * @param name 文件名
	 * @param defaultName 后缀名，默认名,可为null，为null时返回null
	 * @return 后缀名
	 */
	public static String getFileExtends(String name, String defaultName)
	{
		// Starting with the default means each early break returns it unchanged.
		String extName = defaultName;
		// The do/while(false) block lets each failed check break straight to the single return.
		do
		{
			if (StringUtil.isNullOrEmpty(name))
			{
				// 文件名为空或null，返回默认类型
				break;
			}

			// lastIndexOf picks the final dot, so "x.tar.gz" gives "gz" and ".profile" gives
			// "profile".
			int dotIdx = name.lastIndexOf('.');
			if ( -1 == dotIdx)
			{
				// 无文件类型,返回默认类型
				break;
			}

			// A trailing dot, as in "file.", gives an empty extension rather than the default.
			extName = name.substring(dotIdx + 1).toLowerCase();

		}
		while (false);

		return extName;
	}

}
