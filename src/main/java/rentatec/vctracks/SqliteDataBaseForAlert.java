/*
 * Keeps the last known state of each vehicle, one row per asset id, so a newer reading can be
 * compared with it. insertname writes a row and replaces any earlier row with the same asset id,
 * and GetAsset reads one row back or returns null. DeleteTable clears every row but keeps the
 * table. GetAsset copies back only the asset id, person and six status columns. Address,
 * date-time, digitmiage, coordinates and vehicle_status are written but never read here. As in
 * SqliteDataBase, a version change drops the table.
 */
package rentatec.vctracks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The last seen state of each vehicle, one row per asset id, that alerts are compared with.
 */
public class SqliteDataBaseForAlert extends SQLiteOpenHelper {
    /**
     * Table name shared by every statement in this class.
     */
    static final String TABLE = "AlertLive";

    public SqliteDataBaseForAlert(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making asset_id the primary key is what lets insertname replace a vehicle's previous row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (asset_id TEXT PRIMARY KEY, person TEXT, address TEXT, date_time TEXT,"
                + " ignition TEXT, ac TEXT, power TEXT, fuel TEXT, door TEXT, gps TEXT, digitmiage TEXT,"
                + " lat TEXT, lang TEXT, vehicle_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored state, so the next comparison starts with nothing to
        // compare against.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Keeps this vehicle's state, replacing the one stored before. */
    public void insertname(AlertData alertData) {
        ContentValues values = new ContentValues();
        values.put("asset_id", alertData.getAsset_id());
        values.put("person", alertData.getAlert_person());
        values.put("address", alertData.getAlert_address());
        values.put("date_time", alertData.getAlert_dateTime());
        values.put("ignition", alertData.getAlert_ignition());
        values.put("ac", alertData.getAlert_ac());
        values.put("power", alertData.getAlert_power());
        values.put("fuel", alertData.getAlert_fuel());
        values.put("door", alertData.getAlert_door());
        values.put("gps", alertData.getAlert_gps());
        values.put("digitmiage", alertData.getAlert_digitelimage());
        values.put("lat", alertData.getAlet_lat());
        values.put("lang", alertData.getAlert_lang());
        values.put("vehicle_status", alertData.getAlert_vehicle_status());
        // CONFLICT_REPLACE deletes the existing row with the same asset_id and inserts this one.
        // For example, writing V1001 with ignition "off" and then with "on" leaves a single V1001
        // row holding "on".
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored state of one vehicle, or null when none is stored. */
    public AlertData GetAsset(String asset_id) {
        // The asset id is bound as an argument. Because it is the primary key, at most one row can
        // match.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "asset_id = ?", new String[]{asset_id}, null, null, null);
        AlertData alertData = null;
        // If moveToFirst finds no row, alertData stays null, and that null is what callers
        // receive.
        if (cursor.moveToFirst()) {
            alertData = new AlertData();
            alertData.setAsset_id(cursor.getString(cursor.getColumnIndex("asset_id")));
            alertData.setAlert_person(cursor.getString(cursor.getColumnIndex("person")));
            // Only these eight columns are copied, so the other getters on the returned object
            // keep their defaults.
            alertData.setAlert_ignition(cursor.getString(cursor.getColumnIndex("ignition")));
            alertData.setAlert_ac(cursor.getString(cursor.getColumnIndex("ac")));
            alertData.setAlert_power(cursor.getString(cursor.getColumnIndex("power")));
            alertData.setAlert_fuel(cursor.getString(cursor.getColumnIndex("fuel")));
            alertData.setAlert_door(cursor.getString(cursor.getColumnIndex("door")));
            alertData.setAlert_gps(cursor.getString(cursor.getColumnIndex("gps")));
        }
        cursor.close();
        return alertData;
    }

    public void DeleteTable() {
        // A null where-clause deletes every row, while the table itself stays in place.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
