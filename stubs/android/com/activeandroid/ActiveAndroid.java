// Stand-in for the ActiveAndroid ORM (not served by any registry): opens one SQLite database.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        // The name is fixed, whereas ActiveAndroid reads it from manifest metadata and creates the
        // model tables here.
        String path = context.getDatabasePath("activeandroid.db").getPath();
        if (database == null || !database.isOpen() || !database.getPath().equals(path)) {
            if (database != null) {
                database.close();
            }
            database = context.openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
