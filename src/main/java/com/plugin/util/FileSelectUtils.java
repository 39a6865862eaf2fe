/*
 * Gathers files from shared storage without keeping any state. selectFile lists ".txt" files,
 * either through a MediaStore files query or, on older platforms, by recursively walking the
 * external storage directory. selectImage lists every image path MediaStore knows.
 * getImageThumbnail maps one path back to its MediaStore row and fetches a mini thumbnail. Each
 * query cursor is closed before the method returns.
 */
package com.plugin.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectUtils {
	
	
	/**
	 * Picks the listing strategy by platform level. Only levels strictly above 11 use the media
	 * query, so level 11 itself and below walk the file tree for names containing ".txt".
	 */
	public static List<File> selectFile(Context context){
		List<File> ss=null;
		if(Build.VERSION.SDK_INT>11){
			ss=fileSelect11(context);
		}else{
			String[] fileType={".txt"};
			ss=fileSelectOld(fileType);
		}
		
		return ss;
	}
	
	// Get Image Thumbnail
	  public static Bitmap getImageThumbnail(Context context,String path) {
	    // Returns null when no image row matches the path or its id is null. When a row is found,
	    // the thumbnail is decoded as ARGB_8888 without dithering.
	    Bitmap bitmap = null;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inDither = false;
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    String where = MediaStore.Images.Media.DATA + " = ?";
	    String[] whereArgs = {path};
	    ContentResolver cr = context.getContentResolver();
	    // Finds the image's _ID by an exact match of the DATA column, which holds the file path;
	    // only the first matching row is read.
	    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, where, whereArgs, null);
	    if (cursor == null || cursor.getCount() == 0) {
	      if (cursor != null) {
	        cursor.close();
	      }
	    }else{
		    cursor.moveToFirst();
		    String video_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		    cursor.close();
		    
		    if (video_id != null) {
		    	long id=Long.parseLong(video_id);
		    	// MINI_KIND asks the provider for its small thumbnail size, using the row id
		    	// parsed from the string column.
		    	bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,id,MediaStore.Images.Thumbnails.MINI_KIND,options);
			}
	    }
	    return bitmap;
	  }
	  
	public static List<File> selectImage(Context context){
        Uri contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] proj = {MediaStore.Images.Media._ID,
		        MediaStore.Images.Media.BUCKET_ID,
		        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		        MediaStore.Images.Media.DISPLAY_NAME,
		        MediaStore.Images.Media.DATA};
		 
		// An empty selection and sort order return every image row in the provider's default
		// order. Files are built from the stored paths without checking that they exist.
		Cursor cursor =context.getContentResolver().query(contentUri, proj, "", null, "");
		
		List<File> filesList=new ArrayList<File>();
		if(cursor!=null){
			if (cursor.moveToFirst()) {
				int columnIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    do {
			        String path=cursor.getString(columnIndex);
			        File file=new File(path);
			        filesList.add(file);
			    } while (cursor.moveToNext());
		    }
		    cursor.close();
		}
	    return filesList;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	private static List<File> fileSelect11(Context context){
        // LIKE "%.txt" keeps rows whose path ends in ".txt". SQLite LIKE is case-insensitive for
        // ASCII, so ".TXT" also matches.
        Uri contentUri=MediaStore.Files.getContentUri("external");
		String[] proj = {MediaStore.Files.FileColumns._ID,
		        MediaStore.Files.FileColumns.DATA};
		 
		String selection = MediaStore.Files.FileColumns.DATA + " like ?";
		String []args={"%.txt"};
		Cursor cursor =context.getContentResolver().query(contentUri, proj, selection, args,"");
		
		List<File> filesList=new ArrayList<File>();
		if(cursor!=null){
			if (cursor.moveToFirst()) {
				int columnIndex=cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
			    do {
			        String path=cursor.getString(columnIndex);
			        File file=new File(path);
			        filesList.add(file);
			    } while (cursor.moveToNext());
		    }
		    cursor.close();
		}
	    return filesList;
	}

	/**
	 * Starts at the external storage root and collects matches into one shared list.
	 */
	private static List<File> fileSelectOld(String[] fileType){
		File sd_default=Environment.getExternalStorageDirectory();
		List<File> filesList=new ArrayList<File>();
		
		getDocumentsFiles(sd_default,fileType,filesList);
		
	    return filesList;
	}
	
	/**
	 * Depth-first recursion that appends into fileList. listFiles returns null for unreadable
	 * entries, which simply ends that branch. A null fileType accepts every file.
	 */
	private static void getDocumentsFiles(File root,String[] fileType,List<File> fileList){
		File[] files = root.listFiles();
		if(files!=null){
			for (File f : files) {
				if (f.isDirectory()) {
					getDocumentsFiles(f,fileType,fileList);
				} else {
					if(fileType!=null&&isVaildFileType(f,fileType)){
						fileList.add(f);
					}else if(fileType==null){
						fileList.add(f);
					}
				}
			}
		}
	}
	
	/**
	 * Matches by substring, not suffix, so "notes.txt.bak" matches ".txt". An empty array matches
	 * nothing.
	 */
	private static boolean isVaildFileType(File f,String[] fileType){
		boolean flag=false;
		for(String s:fileType){
			if(f.getName().contains(s)){
				flag=true;
				break;
			}
		}
		return flag;
	}
	
}
