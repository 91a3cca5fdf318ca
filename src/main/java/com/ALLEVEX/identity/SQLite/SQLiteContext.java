/*
 * Wraps an Android Context so that databases opened through it live in a folder on external
 * storage rather than in the app's own database directory. The static block takes the base folder
 * from the config value app_dir, falls back to a fixed path, and creates the folder once when the
 * class loads. getDatabasePath builds a per-server subfolder from the configured ip_port and
 * creates the file there. Both openOrCreateDatabase overrides open that file directly, and use the
 * default location only when no file could be provided.
 */
package com.ALLEVEX.identity.SQLite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;

import java.io.File;
import java.io.IOException;

/* ContextWrapper类，用来更改数据库默认存放位置 */
@SuppressLint("NewApi")
public class SQLiteContext extends ContextWrapper {

  private static String dbDirectory; // 数据库文件放置目录
  private static Config config = Config.getInstance();
  static {
    // An absent or empty app_dir gives the fallback path; the value is later joined to the
    // subfolder name with no separator, so it needs a trailing slash.
    dbDirectory = config.getConfigValue("app_dir");
    if (dbDirectory == null || dbDirectory.isEmpty())
      dbDirectory = "/sdcard/ID_5/";
    File folder = new File(dbDirectory);
    if (!folder.exists())
      folder.mkdirs();
  }

  public SQLiteContext(Context base) {
    super(base);
  }

  @Override  
  public SQLiteDatabase openOrCreateDatabase(String name, int mode,
      SQLiteDatabase.CursorFactory factory) {  
    // return the created database instead of the default one  
    File dbFile = getDatabasePath(name);
    // Null means external storage is not mounted or the file could not be made, so the platform's
    // default path is used; otherwise the mode, factory and error handler are not passed on.
    if (dbFile == null)
      return super.openOrCreateDatabase(name, mode, factory);
    return SQLiteDatabase.openOrCreateDatabase(
        dbFile,
        null);  
  }  

  @Override  
  public SQLiteDatabase openOrCreateDatabase(String name, int mode,
      SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {  
    // return the created database instead of the default one  
    File dbFile = getDatabasePath(name);
    // Same fallback as the three-argument overload above.
    if (dbFile == null)
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    return SQLiteDatabase.openOrCreateDatabase(
        dbFile,
        null);  
  }  

  @Override
  public File getDatabasePath(String name) {
    String state = Environment.getExternalStorageState();
    if (! state.equals(Environment.MEDIA_MOUNTED))
      return null;
    String URI = Config.getInstance().getConfigValue("ip_port").replace("https", "http");
    String filePath = dbDirectory + Base64.encode(
        URI.substring(7, URI.length()-5).getBytes());
    String fileName = filePath + "/" + name;
    File folder = new File(filePath);
    if (!folder.exists())
      folder.mkdirs();
    boolean flag = false;
    File file = new File(fileName);
    if (!file.exists()) {
      try {
        flag = file.createNewFile();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      flag = true;
    }
    // The file is returned only if it already existed or was just created; a failed create yields
    // null, so the caller uses the default location.
    if (flag) {
      return file;
    } else {
      return null;
    }
  }

}
