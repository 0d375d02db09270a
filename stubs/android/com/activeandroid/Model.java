// Stand-in for ActiveAndroid's Model: save() writes the @Column fields as a row of the @Table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String table = getClass().getAnnotation(Table.class).name();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        try {
            for (Class<?> type = getClass(); type != Model.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        field.setAccessible(true);
                        Object value = field.get(this);
                        // Every column is TEXT holding toString() or null, unlike ActiveAndroid,
                        // which picks SQLite types from the field types and reads them back typed.
                        values.put(column.name(), value == null ? null : value.toString());
                        create.append(", ").append(column.name()).append(" TEXT");
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.execSQL(create.append(")").toString());
        if (id == null) {
            id = db.insert(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }
}
