/*
 * Holds string fields with a getter and setter each, in two shapes. An alert row uses Asset_id,
 * Vehicle_Name, AlrtType, Alert_address, Alert_dateTime and the position. A vehicle's state
 * snapshot adds Alert_person and the ignition, AC, power, fuel, door, GPS, image label and status
 * readings. Every field starts null and stays null until set, and no value is checked or
 * converted.
 */
package rentatec.vctracks;

/**
 * One alert row (SqliteDataBase) or one vehicle's last seen state (SqliteDataBaseForAlert).
 */
public class AlertData {
    /**
     * These are the alert fields. AlertAdpter shows Vehicle_Name, AlrtType, Alert_dateTime and
     * Alert_address, while Alet_lat and Alert_lang keep the position as unparsed text.
     */
    private String Id, Asset_id, Vehicle_Name, AlrtType, Alert_address, Alert_dateTime, Alet_lat, Alert_lang;
    /**
     * These are the snapshot fields, filled from a server reading in BroadCast. CheckVehicles
     * compares the ignition, ac, power, fuel, door and gps values with String.equals, so their
     * exact text, not their meaning, decides whether an alert is made.
     */
    private String Alert_person, Alert_ignition, Alert_ac, Alert_power, Alert_fuel, Alert_door, Alert_gps,
            Alert_digitelimage, Alert_vehicle_status;

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getAsset_id() {
        return Asset_id;
    }
    public void setAsset_id(String asset_id) {
        Asset_id = asset_id;
    }
    public String getVehicle_Name() {
        return Vehicle_Name;
    }
    public void setVehicle_Name(String vehicle_Name) {
        Vehicle_Name = vehicle_Name;
    }
    /**
     * For alerts this holds the state name and its new value joined by a space, such as "Door"
     * followed by the reading.
     */
    public String getAlrtType() {
        return AlrtType;
    }
    public void setAlrtType(String alrtType) {
        AlrtType = alrtType;
    }
    public String getAlert_address() {
        return Alert_address;
    }
    public void setAlert_address(String alert_address) {
        Alert_address = alert_address;
    }
    public String getAlert_dateTime() {
        return Alert_dateTime;
    }
    public void setAlert_dateTime(String alert_dateTime) {
        Alert_dateTime = alert_dateTime;
    }
    public String getAlet_lat() {
        return Alet_lat;
    }
    public void setAlet_lat(String alet_lat) {
        Alet_lat = alet_lat;
    }
    public String getAlert_lang() {
        return Alert_lang;
    }
    public void setAlert_lang(String alert_lang) {
        Alert_lang = alert_lang;
    }
    public String getAlert_person() {
        return Alert_person;
    }
    public void setAlert_person(String alert_person) {
        Alert_person = alert_person;
    }
    public String getAlert_ignition() {
        return Alert_ignition;
    }
    public void setAlert_ignition(String alert_ignition) {
        Alert_ignition = alert_ignition;
    }
    public String getAlert_ac() {
        return Alert_ac;
    }
    public void setAlert_ac(String alert_ac) {
        Alert_ac = alert_ac;
    }
    public String getAlert_power() {
        return Alert_power;
    }
    public void setAlert_power(String alert_power) {
        Alert_power = alert_power;
    }
    public String getAlert_fuel() {
        return Alert_fuel;
    }
    public void setAlert_fuel(String alert_fuel) {
        Alert_fuel = alert_fuel;
    }
    public String getAlert_door() {
        return Alert_door;
    }
    public void setAlert_door(String alert_door) {
        Alert_door = alert_door;
    }
    public String getAlert_gps() {
        return Alert_gps;
    }
    public void setAlert_gps(String alert_gps) {
        Alert_gps = alert_gps;
    }
    public String getAlert_digitelimage() {
        return Alert_digitelimage;
    }
    public void setAlert_digitelimage(String alert_digitelimage) {
        Alert_digitelimage = alert_digitelimage;
    }
    public String getAlert_vehicle_status() {
        return Alert_vehicle_status;
    }
    public void setAlert_vehicle_status(String alert_vehicle_status) {
        Alert_vehicle_status = alert_vehicle_status;
    }
}
