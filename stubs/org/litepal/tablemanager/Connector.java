// Stand-in for LitePal's Connector: opens the app's one SQLite database, databases/classschedule.db.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

public class Connector {

    private static SQLiteDatabase database;
    private static Context openedWith;

    /** Opened again when LitePal.initialize got another context or the database was closed. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePal.getContext();
        if (database == null || !database.isOpen() || openedWith != context) {
            openedWith = context;
            database = new SQLiteOpenHelper(context, "classschedule.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created by DataSupport on first use.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }
}
