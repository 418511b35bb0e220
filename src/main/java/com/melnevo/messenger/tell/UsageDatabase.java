/*
 * One SQLite table keyed by package name holds a launch count and a last launch time for each
 * package. find reads one row, save inserts or replaces the whole row, and clear deletes all rows.
 * Each method closes the database when it is done, so every call reopens it.
 */
package com.melnevo.messenger.tell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pl.valmedex.AppUsage;

/**
 * Launch count and last launch time of each package.
 */
public class UsageDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "app_usage";

    public UsageDatabase(Context context) {
        super(context, "usage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, launch_count INTEGER, last_launch_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the usage of the package, or null when it has none
     */
    public AppUsage find(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"launch_count", "last_launch_time"},
                "package_name = ?", new String[]{packageName}, null, null, null);
        try {
            // Indexes follow the column array above: 0 is launch_count and 1 is last_launch_time.
            return cursor.moveToFirst() ? new AppUsage(packageName, cursor.getLong(1), cursor.getInt(0)) : null;
        } finally {
            cursor.close();
            close();
        }
    }

    public void save(AppUsage usage) {
        ContentValues values = new ContentValues();
        values.put("package_name", usage.getPackageName());
        values.put("launch_count", usage.getLaunchCount());
        values.put("last_launch_time", usage.getLastLaunchTime());
        // On a duplicate package name the old row is replaced, so the saved values overwrite the
        // stored ones rather than add to them.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
        close();
    }
}
