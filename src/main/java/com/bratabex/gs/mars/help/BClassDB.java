/*
 * Keeps rows of id, name and stream in one SQLite table and converts them to and from PojoB
 * objects. onCreate creates the table on first open. addRow and delRow each open a writable handle
 * and close it again. getList and getPojo read with raw queries and copy columns into PojoB by
 * matching column names case-insensitively. The schema version is fixed at 1.
 */
package com.bratabex.gs.mars.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BClassDB extends SQLiteOpenHelper {
    /**
     * Raising this version would trigger onUpgrade, which leaves the table untouched.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "GS_DB";
    private static final String TABLE_NAME = "BB2";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String STREAM = "stream";

    public BClassDB(Context context){
        super(context, DB_NAME,null,DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so at most one row can exist per id.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
                "("
                + ID +" INTEGER NOT NULL PRIMARY KEY,"
                + NAME + " TEXT NOT NULL,"
                + STREAM + " TEXT NOT NULL"
                +")"
        );
    }
    public void addRow(int id,String name,String stream){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID,id);
        values.put(NAME,name);
        values.put(STREAM,stream);
        // With a duplicate id, insert returns -1 instead of throwing. The existing row then stays
        // as it was, and addRow returns normally.
        db.insert(TABLE_NAME,null,values);
        db.close();
    }
    public void delRow(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as an argument. An id that does not exist deletes nothing.
        db.delete(TABLE_NAME,ID+"=?",new String[]{String.valueOf(id)});
        db.close();
    }
    public List<PojoB> getList(){
        List<PojoB> pojoList= new ArrayList<>();
        String selectQie = "select * from "+TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQie, null);
        try {
            while (cursor.moveToNext()){
                PojoB pojo = new PojoB();
                // Columns are matched by name rather than position, so the column order of select
                // * does not matter, and unknown columns are skipped.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String colum_name = cursor.getColumnName(i);
                    if (colum_name.equalsIgnoreCase(ID)){
                        pojo.setId(cursor.getInt(i));
                    }else if (colum_name.equalsIgnoreCase(NAME)){
                        pojo.setName(cursor.getString(i));
                    }else if (colum_name.equalsIgnoreCase(STREAM)){
                        pojo.setStream(cursor.getString(i));
                    }
                }
                pojoList.add(pojo);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        cursor.close();
        return pojoList;
    }
    public PojoB getPojo(int id){
        PojoB pojo = new PojoB();
        // If no row matches, the result is a freshly constructed PojoB with none of its setters
        // called. Callers get an object either way, never null.
        String se = "select * from "+TABLE_NAME +" WHERE "+ID+" = '"+id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(se, null);
        while (cursor.moveToNext()){
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String colum_id = cursor.getColumnName(i);
                if (colum_id.equalsIgnoreCase(ID)){
                    pojo.setId(cursor.getInt(i));
                }else if (colum_id.equalsIgnoreCase(NAME)){
                    pojo.setName(cursor.getString(i));
                }else if (colum_id.equalsIgnoreCase(STREAM)){
                    pojo.setStream(cursor.getString(i));
                }
            }
        }
        cursor.close();
        return pojo;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
