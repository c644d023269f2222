/*
 * Finds the app's main expansion (.obb) archive on external storage and extracts it as a zip into
 * a target directory. init must run first, because getAPKExpansionFiles, getObbFilePath and
 * unZipObb all read the shared static context. unZipObb resolves the archive path, falling back to
 * getObbFilePath when it is given "". It then calls unZip only when the target directory is
 * missing or empty. unZip walks the entries, skips any whose canonical path lands outside the
 * target, and streams each file out in 1024-byte chunks.
 */
package com.torsavio.avgchapters;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class APKExpansionSupport {

	/**
	 * Set by init and read by every path lookup; unZipObb returns early while it is null, but
	 * getAPKExpansionFiles would throw.
	 */
	public static Context context ;
	/**
	 * Placed between the external storage root and the package name to form the obb directory.
	 */
	private static final String EXP_PATH = "/Android/obb/" ;
	
    /**
     * Returns the path of main.<version>.<package>.obb. For example, version 12 of
     * com.torsavio.avgchapters gives
     * <storage>/Android/obb/com.torsavio.avgchapters/main.12.com.mars.avgchapters.obb. It returns ""
     * when storage is not mounted, the directory is missing, mainVersion is 0 or less, or the path
     * is not a regular file.
     */
    public static String getAPKExpansionFiles(int mainVersion) {
        String packageName = context.getPackageName();
        // Build the full path to the app's expansion files
        File root = Environment.getExternalStorageDirectory();
        File expPath = new File(root.toString() + EXP_PATH + packageName);

        // Check that expansion file path exists
       
        String strMainPath = "";
        // If storage is not mounted, none of the checks run and the result stays "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	        if (expPath.exists()) {
	        	
	            if ( mainVersion > 0 ) {
	                String strMainFileName = "main." + mainVersion + "." + packageName + ".obb";           	
	                // Concatenating the File uses its path string, giving directory + separator +
	                // "main.<version>.<package>.obb".
	                strMainPath = expPath + File.separator + strMainFileName;
	                File file_main = new File(strMainPath);
	                if (!file_main.isFile())
	                {
	                	strMainPath = "";
	                } 
	                
	            }


	        }
        }
        
        return strMainPath;
    }
    
    /** 
     * 创建目录文件夹
     */  
    public static void createDirectoryIfNeeded(String obbPath)  
    {  
        File file = new File(obbPath);  
        // A path that exists but is a regular file also reaches mkdirs; the result of mkdirs is
        // ignored, so a failure shows up only later, when writing.
        if (!file.exists() || !file.isDirectory())  
        {  
            file.mkdirs();  
        }  
    }  
    /** 
     * 解压需要的资源
     */  
    public static void unZip(File file,String unPath) {  
        // 读取zip本体  
        try {  
            // The target is created before the loop so entries can be written into it.
            createDirectoryIfNeeded(unPath);  
            File baseDir = new File(unPath);
            try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(file))) {  
                ZipEntry zipEntry;  
                String szName = "";  
    
                while ((zipEntry = inZip.getNextEntry()) != null) {  
                    szName = zipEntry.getName();  
    
                    // Directory entry names end with "/", which is trimmed, so "images/" becomes
                    // "images".
                    if (zipEntry.isDirectory()) {  
                        // get the folder name  
                        szName = szName.substring(0, szName.length() - 1);  
                        File folder = new File(unPath + File.separator + szName);  
                        // Canonical resolution means an entry such as "../x" points to a sibling
                        // of unPath and is skipped.
                        if (!isInsideDirectory(baseDir, folder)) {
                            continue;
                        }
                        folder.mkdirs();  
                    } else  
                    {  
                        File f = new File(unPath + File.separator + szName);  
                        if (!isInsideDirectory(baseDir, f)) {
                            continue;
                        }
                        // Parents are created here because an archive may list a file before its
                        // folder entry, or have no folder entry at all.
                        createDirectoryIfNeeded(f.getParent());
                        f.createNewFile();  
                        try (FileOutputStream out = new FileOutputStream(f)) {
                            byte[] by = new byte[1024];  
                            int c;  
                            // read returns -1 at the end of the current entry, so only this
                            // entry's bytes are copied before getNextEntry advances.
                            while ((c = inZip.read(by)) != -1) {  
                                out.write(by, 0, c);  
                                out.flush();  
                            }  
                        }
                    }  
                }  
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }

    /**
     * Compares canonical paths, with a separator appended to the base so "/a/out" does not match
     * "/a/outside/f"; the prefix "/a/out/" fails there. A target equal to the base is accepted.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
	/**
	 * Builds the path from the installed versionCode without checking that the file exists;
	 * returns null if anything throws, such as a null context or a package lookup failure.
	 */
	public static String getObbFilePath()
	{
		String path ;
		try 
		{
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ EXP_PATH +  context.getPackageName() + File.separator;
			path = dirPath + "main." +
						context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode +
						"." + context.getPackageName() + ".obb";    				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			path = null;			
		}  
		return path;
	}
    /**
     * typename is the output directory path; an unzipPath of "" selects the default archive, and a
     * null unzipPath throws at equals and is swallowed by the catch below.
     */
    public static void unZipObb(String unzipPath,String typename)
	{
		if(context == null)
			return ;
		
		try 
		{  
			if(unzipPath.equals(""))
				unzipPath = getObbFilePath();
			
			if(unzipPath == null)
				return;
			
			File file = new File(unzipPath) ;
			// A missing archive is only logged; nothing is created.
			if(!file.exists())
			{
				Log.d("obb", "obb no exist");
			}
			else
			{
				File unzipFile = new File(typename) ;
				if(!unzipFile.exists())
				{	
					unzipFile.mkdirs() ;
					unZip(file,unzipFile.getAbsolutePath()) ;
				}
				else
				{
					// listFiles returns null for a non-directory or on an I/O error, and either
					// that or an empty list triggers extraction; any existing content counts as
					// already extracted.
					if(unzipFile.listFiles() == null ||( unzipFile.listFiles() != null && unzipFile.listFiles().length == 0 ))
					{
						unZip(file,unzipFile.getAbsolutePath()) ;
						Log.d("obb", "obb download finished");
					}
					else
					{
						Log.d("obb", "obb had unzip");
					}
				}
			}  
		} 
		catch (Exception e) 
		{  
			e.printStackTrace();  
		}  
	}
    
    public static void init(Context ac)
    {
    	context = ac;
    }

}
