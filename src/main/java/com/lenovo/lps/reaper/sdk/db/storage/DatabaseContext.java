/*
 * Wraps a Context so that its database files live at a chosen path. While no directory is set,
 * every call goes to the wrapped context. Once a directory is set, getDatabasePath makes the
 * directories and an empty file, and both openOrCreateDatabase overloads open that file directly.
 * The result is null when external storage is not mounted and the path is not under /data/data/,
 * or when the file cannot be created.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {
	private String dbDirectory;

	@Override  
	public File getDatabasePath(String name) {  
		if(dbDirectory==null) {
			return super.getDatabasePath(name);
		}
		//判断sd卡是否存在  
		if(	(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())	)//sd存在
				||  dbDirectory.startsWith("/data/data/")
				){  
			String dbDir=dbDirectory;  
			File dirFile = new File(dbDir);  
			if( !dirFile.exists()){
				dirFile.mkdirs();  
			}  

			// A directory ending with a separator gets the name appended ("/x/" plus "a.db" gives
			// "/x/a.db"); any other path is the database file itself.
			String dbPath = dbDir.endsWith(File.separator) ? dbDir+name : dbDir;
			File dbFile = new File(dbPath);  
			boolean isFileCreateSuccess = false;//数据库文件是否创建成功  
			if(!dbFile.exists()){  
				try {  
					isFileCreateSuccess = dbFile.createNewFile();//创建文件  
				} catch (IOException e) {
                    Log.e("DatabaseContext", "Could not create database file " + dbPath, e);
                    isFileCreateSuccess = false;
				}  
			}else{  
				isFileCreateSuccess = true;  
			}  

			if(isFileCreateSuccess){  
				return dbFile;  
			}else{
				return null;  
			}  

		}else{  
			Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
		}  
		return null;  
	}  

	@Override  
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {  
		if(dbDirectory==null) {
			return super.openOrCreateDatabase(name, mode, factory);
		}  
		// mode, factory and errorHandler are not used once a directory is set.
		SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);  
		return result;  
	}  
	@Override  
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,  
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {  
		if(dbDirectory==null) {
			return super.openOrCreateDatabase(name, mode, factory, errorHandler);
		}  
		SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);  
		return result;  
	} 
	
	public DatabaseContext(Context base) {
		super(base);
	}
	
	/**
	 * Passing null returns every call to the wrapped context's default behaviour.
	 */
	public void setDbDirectory(String dbDir) {
		this.dbDirectory = dbDir;  
	}
}
