/*
 * Plain data holder that Gson fills from JSON, with each field bound to one key by
 * @SerializedName. All values stay strings, with no parsing or checking, and a field whose key is
 * absent from the parsed JSON stays null. Some keys differ only in case or by an underscore, and
 * Gson treats those as separate keys, so each getter is tied to one specific key.
 * RecyclerViewAdpter reads the person, time, address, speed, label, status and asset id values
 * from it to fill and open rows.
 */
package rentatec.vctracks;

import com.google.gson.annotations.SerializedName;

public class ResObj {
    public ResObj() {
    }

    @SerializedName("response")
    private String Response;
    @SerializedName("total")
    private String Total;
    @SerializedName("id")
    private String Id;
    @SerializedName("href")
    private String Href;
    /**
     * Key "idle" is read through getIdeal; it is a separate field from the one for the "IdleTime"
     * key.
     */
    @SerializedName("idle")
    private String Ideal;
    @SerializedName("stopped")
    private String Stopped;
    @SerializedName("inactive")
    private String Inactive;
    @SerializedName("name")
    public String Name;
    @SerializedName("start_date")
    private String Start_date;
    @SerializedName("start_time")
    private String Start_time;
    @SerializedName("end_date")
    private String End_date;
    @SerializedName("end_time")
    private String End_time;
    @SerializedName("stopage")
    private String Stopage;
    @SerializedName("stopAdder")
    private String StopAdder;
    /**
     * Keys "assetid" and "asset_id" fill two fields: getAssetid reads this one and getAsset_id the
     * other, and the list adapter passes getAssetid when a row is tapped.
     */
    @SerializedName("assetid")
    public String Assetid;
    @SerializedName("date")
    private String Date;
    @SerializedName("position1")
    private String Position1;
    @SerializedName("position2")
    private String Position2;
    @SerializedName("totalKm")
    private String TotalKm;
    @SerializedName("admin_id")
    private String Admin_id;

    @SerializedName("lat")
    public String Lat;
    @SerializedName("sms_sent_time")
    public String Sms_sent_time;
    @SerializedName("type")
    public String Type;
    /**
     * Lower-case key "address" lands here and is read by getAddress_Alert; getAddress reads the
     * field for the capitalised "Address" key.
     */
    @SerializedName("address")
    public String Address;
    @SerializedName("asset_id")
    public String Asset_id;
    @SerializedName("vehicle_status")
    public String Vehicle_Status;
    @SerializedName("time1")
    public String Time1;
    @SerializedName("time2")
    public String Time2;
    @SerializedName("nodata")
    private String Nodata;
    @SerializedName("p_speed")
    private String P_speed;
    @SerializedName("DIGITMIAGE")
    public String digitmiage;
    @SerializedName("LATESTFUEL")
    public String latestfuel;

    @SerializedName("DOOR")
    public String door;
    @SerializedName("label")
    public String Label;

    @SerializedName("view_status")
    private String View_status;
    @SerializedName("Running")
    private String running;
    /**
     * getspeed reads this field, mapped to "speed", while getSpeed reads the one mapped to "Speed".
     */
    @SerializedName("speed")
    public String Speed;

    /**
     * Key "lng" is stored in Lang and returned by getLang.
     */
    @SerializedName("lng")
    public String Lang;

    @SerializedName("rdate")
    private String Rdate;
    @SerializedName("vehicle_count")
    private String Vehicle_count;
    @SerializedName("vehicle_bearing")
    private String Vehicle_bearing;

    @SerializedName("vehicle_dir")
    public String Vehicle_dir;

    public String getP_speed() {
        return P_speed;
    }
    public String getAsset_id() {
        return Asset_id; }
    public String getTime1() {
        return Time1;
    }
    public String getTime2() {
        return Time2;
    }
    public String getDoor() {
        return door;
    }
    public String getFuel() {
        return fuel;
    }
    /**
     * The list adapter compares the FUEL, Power, Ignition and AC values with exactly "on" or
     * "off", so the case of these strings decides which icon is shown.
     */
    @SerializedName("FUEL")
    public String fuel;

    public String getLatestfuel() {
        return latestfuel;
    }
    public String getDigitmiage() {
        return digitmiage;
    }
    public String getPower() {
        return power;
    }

    @SerializedName("Power")
    public String power;

    public String getNodata() {
        return Nodata;
    }
    public String getView_status() {
        return View_status;
    }
    public String getSms_sent_time() {
        return Sms_sent_time;
    }
    public String getType() {
        return Type; }
    public String getTotal() {
        return Total;
    }
    public String getIdeal() {
        return Ideal;
    }
    public String getStopped() {
        return Stopped;
    }
    public String getInactive() {
        return Inactive;
    }
    public String getStart_date() {
        return Start_date ; }
    public String getStart_time() {
        return Start_time;
    }
    public String getEnd_date() {
        return End_date;
    }
    public String getEnd_time() {
        return End_time; }
    public String getStopage() {
        return Stopage;
    }
    public String getStopAdder() {
        return StopAdder;
    }
    public String getAssetid() {
        return Assetid;
    }
    public String getDate() {
        return Date;
    }public void setDate(String date) {
        Date = date;
    }
    public String getPosition1() {
        return Position1; }
    public String getPosition2() {
        return Position2;
    }
    public String getTotalKm() {
        return TotalKm;
    }
    public String getResponse() {
        return Response;
    }
    public void setResponse(String response) {
        Response = response;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    @SerializedName("IdleTime")
    public String idleTime;
    public String getAdmin_id() {
        return Admin_id;
    }
    /**
     * Label holds a path string that the adapter matches against four icon gif paths to choose the
     * truck icon.
     */
    public String getLabel() { return Label; }
    public String getLat() {
        return Lat;
    }
    public void setLat(String lat) {
        Lat = lat;
    }
    public String getLang() {
        return Lang;
    }
    public String getVehicle_dir() {
        return Vehicle_dir;
    }
    public String getVehicle_Status() {
        return Vehicle_Status;
    }
    /**
     * Key "Person" supplies each status row's title text and is the only value the adapter's
     * search filter matches.
     */
    @SerializedName("Person")
    public String person;

    public String getPerson() {
        return person;
    }
    public void setPerson(String person) {
        this.person = person;
    }
    @SerializedName("GPS")
    public String gps;

    public String getGps() {
        return gps;
    }

    public String getDataTime() {
        return dataTime;
    }

    /**
     * Key "DateTime" is returned by getDataTime and shown as the row's time text.
     */
    @SerializedName("DateTime")
    public String dataTime;

    @SerializedName("Ignition")
    public String ignition;

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }
    public String getAddress() {
        return address;
    }
    /**
     * The status list shows this field, filled from the capitalised key "Address".
     */
    @SerializedName("Address")
    public String address;
    /**
     * Key "Speed" is read by getSpeed and written by setSpeed; the adapter shows it followed by
     * "Km/h".
     */
    @SerializedName("Speed")
    public String speed;

    public String getSpeed() {
        return speed;
    }
    public String getspeed(){
        return Speed;
    }
    public void setSpeed(String speed) {
        this.speed = speed;
    }
    @SerializedName("AC")
    public String ac;
    public String getAc() {
        return ac;
    }
    public String getIdleTime() {
        return idleTime;
    }
    public String getVehicle_count() {
        return Vehicle_count;
    }
    public String getVehicle_bearing() {
        return Vehicle_bearing;
    }
    public String getAddress_Alert() {
        return Address; }
    public String getRdate() {
        return Rdate;
    }
    public void setTotal(String total) {
        Total = total;
    }
    public String getRunning() {
        return running;
    }
}
