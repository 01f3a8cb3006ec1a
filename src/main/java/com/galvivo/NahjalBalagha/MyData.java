/*
 * Keeps rows of six text values in a local SQLite table and offers insert, read, update and delete
 * on them by the id column. The SQLiteOpenHelper base opens the "user" database on the first
 * getWritableDatabase or getReadableDatabase call and creates the table through onCreate; later
 * calls reuse that cached connection. Rows read back become Sample objects, with the columns
 * passed in the order of the create statement.
 */
package com.galvivo.NahjalBalagha;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MyData extends SQLiteOpenHelper {
    public static final String DATABASE_USER = "user";
    public static final String TABLE_USER = "myUser_list";
    public static final String COL1 = "id";
    public static final String COL2 = "title";
    public static final String COL3 = "link";
    public static final String COL4 = "thumb";
    public static final String COL5 = "descr";
    public static final String COL6 = "isdown";

    public MyData(Context context) {

        super(context, DATABASE_USER, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No column is a primary key or marked unique, so the same id can be inserted more than
        // once. Update and delete then affect every row with that id.
        String createTable = "create table " + TABLE_USER + " (" + COL1 + " text, " + COL2 + " text, " +
                COL3 + " text, " + COL4 + " text, " + COL5 + " text, " + COL6 + " text)";

        sqLiteDatabase.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Raising the version passed to super causes this code to drop the table and every stored
        // row, then recreate the table empty.
        sqLiteDatabase.execSQL("drop table if exists " + TABLE_USER);
        onCreate(sqLiteDatabase);
    }

    public boolean insertData(String id, String title, String link, String thumb, String descr, String isdown) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL1, id);
        values.put(COL2, title);
        values.put(COL3, link);
        values.put(COL4, thumb);
        values.put(COL5, descr);
        values.put(COL6, isdown);
        // insert returns -1 when the row could not be added, and the method reports that case as
        // false.
        long result = db.insert(TABLE_USER, null, values);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList<Sample> getAllData2() {
        ArrayList<Sample> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM " + TABLE_USER + " ", null);
        while (data.moveToNext()) {
            // Columns are read by position 0 to 5, which relies on SELECT * returning them in
            // create-statement order. Reordering the columns in onCreate would shift every field
            // passed to Sample.
            String id = data.getString(0);
            String title = data.getString(1);
            String link = data.getString(2);
            String thumb = data.getString(3);
            String descr = data.getString(4);
            String isdown = data.getString(5);
            Sample item = new Sample(id, title, link, thumb, descr, isdown);
            items.add(item);
        }
        data.close();
        return items;
    }

    public Cursor getAllData1() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an open cursor positioned before the first row, and the caller must close it.
        return db.rawQuery("SELECT * FROM " + TABLE_USER + " ", null);
    }

    public void updateDB(String title, String link, String thumb, String descr, String isdown, String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id itself is never changed.
        values.put(COL6, isdown);
        values.put(COL2, title);
        values.put(COL3, link);
        values.put(COL4, thumb);
        values.put(COL5, descr);
        // Matches rows on id only. If no row matches, nothing changes and no error is raised.
        db.update(TABLE_USER, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void delete(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, "id = ?", new String[]{String.valueOf(ID)});
    }
}
