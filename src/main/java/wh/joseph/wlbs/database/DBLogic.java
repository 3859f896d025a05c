/*
 * onCreate and onUpgrade do nothing, so opening the helper creates or upgrades only the file and
 * its recorded version, never a table.
 */
package wh.joseph.wlbs.database;

import wh.joseph.wlbs.utils.Utils;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库wlbs.db；现有代码还没有读写任何表，数据库在第一次打开时才创建
 */
public class DBLogic extends SQLiteOpenHelper {

	public DBLogic(Context context) {
		super(context, Utils.DB_NAME, null, Utils.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
