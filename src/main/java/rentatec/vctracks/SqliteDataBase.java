/*
 * Stores alerts in one SQLite table whose rows get an auto-incremented id: insertData adds a row,
 * GetData reads every row back in id order, and DeleteRow removes one row by id. Every column
 * except id is text, including the coordinates and the date-time. Any sorting or filtering by time
 * therefore has to happen wherever the list is used. Any version change drops the table and
 * recreates it empty.
 */
package rentatec.vctracks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The alerts raised on this phone, read by the alert screens and the today's-alert counters.
 */
public class SqliteDataBase extends SQLiteOpenHelper {
    /**
     * The one table name used by create, drop, insert, query and delete, so renaming it here
     * renames it everywhere in this class.
     */
    static final String TABLE = "Alerts";

    public SqliteDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row, so ids keep growing
        // in insertion order. The "lang" column holds the value of getAlert_lang.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, asset_id TEXT, vehicle_name TEXT,"
                + " type TEXT, address TEXT, date_time TEXT, lat TEXT, lang TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: raising the version passed to the constructor discards every
        // stored alert.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertData(AlertData alertData) {
        // The AlertData's own id is not put, so SQLite assigns a new id on every insert. Fields
        // left null are stored as NULL.
        ContentValues values = new ContentValues();
        values.put("asset_id", alertData.getAsset_id());
        values.put("vehicle_name", alertData.getVehicle_Name());
        values.put("type", alertData.getAlrtType());
        values.put("address", alertData.getAlert_address());
        values.put("date_time", alertData.getAlert_dateTime());
        values.put("lat", alertData.getAlet_lat());
        values.put("lang", alertData.getAlert_lang());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Every alert, oldest first. */
    public List<AlertData> GetData() {
        List<AlertData> list = new ArrayList<>();
        // Rows are sorted by id, which is insertion order, not by the date_time text. An alert
        // inserted late with an earlier time still comes last.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        // An empty table skips the loop and returns an empty list, never null.
        while (cursor.moveToNext()) {
            AlertData alertData = new AlertData();
            // The integer id is read back as a string, so callers must parse it before passing it
            // to DeleteRow.
            alertData.setId(cursor.getString(cursor.getColumnIndex("id")));
            alertData.setAsset_id(cursor.getString(cursor.getColumnIndex("asset_id")));
            alertData.setVehicle_Name(cursor.getString(cursor.getColumnIndex("vehicle_name")));
            alertData.setAlrtType(cursor.getString(cursor.getColumnIndex("type")));
            alertData.setAlert_address(cursor.getString(cursor.getColumnIndex("address")));
            alertData.setAlert_dateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            alertData.setAlet_lat(cursor.getString(cursor.getColumnIndex("lat")));
            alertData.setAlert_lang(cursor.getString(cursor.getColumnIndex("lang")));
            list.add(alertData);
        }
        // The cursor is closed only after every row has been copied into the list.
        cursor.close();
        return list;
    }

    public void DeleteRow(int id) {
        // The id is bound as a string argument. An id with no matching row deletes nothing and
        // raises no error.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
