/*
 * Room entity for the well_tracker table, one row per well observation that waits on the phone to
 * be synced. Each place is kept twice: as a numeric id that goes to the server, and as a name that
 * the stored-rows list shows. The three image paths and the flag go together. While the flag is
 * false, the paths are local photo files in the slots they were taken in. Once it is true, they
 * are S3 links packed in order, so a photo taken in slot 3 with slot 2 empty sits in image2Path.
 */
package com.prirovik.welltracker.Database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One well observation kept on the phone until it is synced to the server.
 */
@Entity(tableName = "well_tracker")
public class WellTrackerTable {
    /**
     * With autoGenerate, a row inserted with id left at 0 gets its key from Room; the rows the
     * tests build never set it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The logged-in user the row belongs to. Rows are read back per user, so another user's rows
     * stay stored but are not listed.
     */
    private int usrId;
    private int canalId;
    private int districtId;
    private int subDistrictId;
    private int villageId;
    private String canalName;
    private String districtName;
    private String subDistrictName;
    private String villageName;
    private String cropName;
    private String gatNo;
    /**
     * Kept as the text typed in the form, for example "12.5", and sent to the server unchanged.
     */
    private String waterLevel;
    private String dateOfObservation;
    /**
     * Degrees from the form's position fix, stored as doubles and sent to the server as decimal
     * text, for example 18.1516.
     */
    private double lat;
    private double lng;
    /**
     * An unused slot holds an empty string rather than null in the rows that the form and the
     * tests store.
     */
    private String image1Path;
    private String image2Path;
    private String image3Path;
    /**
     * False means the photos still have to go to S3 before the record is sent. True means that
     * step is done, and a sync sends the record with the links alone.
     */
    private boolean areImagesSentToServer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public int getCanalId() {
        return canalId;
    }

    public void setCanalId(int canalId) {
        this.canalId = canalId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getSubDistrictId() {
        return subDistrictId;
    }

    public void setSubDistrictId(int subDistrictId) {
        this.subDistrictId = subDistrictId;
    }

    public int getVillageId() {
        return villageId;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }

    public String getCanalName() {
        return canalName;
    }

    public void setCanalName(String canalName) {
        this.canalName = canalName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getSubDistrictName() {
        return subDistrictName;
    }

    public void setSubDistrictName(String subDistrictName) {
        this.subDistrictName = subDistrictName;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getGatNo() {
        return gatNo;
    }

    public void setGatNo(String gatNo) {
        this.gatNo = gatNo;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getDateOfObservation() {
        return dateOfObservation;
    }

    public void setDateOfObservation(String dateOfObservation) {
        this.dateOfObservation = dateOfObservation;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getImage1Path() {
        return image1Path;
    }

    public void setImage1Path(String image1Path) {
        this.image1Path = image1Path;
    }

    public String getImage2Path() {
        return image2Path;
    }

    public void setImage2Path(String image2Path) {
        this.image2Path = image2Path;
    }

    public String getImage3Path() {
        return image3Path;
    }

    public void setImage3Path(String image3Path) {
        this.image3Path = image3Path;
    }

    public boolean isAreImagesSentToServer() {
        return areImagesSentToServer;
    }

    public void setAreImagesSentToServer(boolean areImagesSentToServer) {
        this.areImagesSentToServer = areImagesSentToServer;
    }
}
