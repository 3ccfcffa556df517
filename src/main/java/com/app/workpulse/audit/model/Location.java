/*
 * Holds one location row filled through setters, including its coordinates, geofence switch and
 * radius, and the ids and names of its region and sub-region. As a checkable filter item it is
 * keyed by id and labelled by locationAbbr rather than name. Two locations with the same
 * abbreviation therefore show the same label.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

/**
 * A location master row (MstLocation), with its region and sub-region when read for the filters.
 * As a pickable item its id is the location id and its label the abbreviation.
 */
public class Location implements FilterSubCategories {
    private String id;
    private String name;
    private String locationAbbr;
    private String locationDes;
    private int sequence;
    /**
     * Plain doubles with no range check; a location never given coordinates reads 0.0 for both.
     */
    private double lat;
    private double lng;
    private String pcNumber;
    private int geoEnable;
    private int geoRadius;
    /**
     * The four region fields stay null unless the reader sets them; nothing here fills them from
     * the id.
     */
    private String regionId;
    private String subRegionId;
    private String regionName;
    private String subRegionName;
    /**
     * Filter selection state; starts false and changes only through setChecked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationAbbr() {
        return locationAbbr;
    }

    public void setLocationAbbr(String locationAbbr) {
        this.locationAbbr = locationAbbr;
    }

    public void setLocationDes(String locationDes) {
        this.locationDes = locationDes;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public void setPcNumber(String pcNumber) {
        this.pcNumber = pcNumber;
    }

    /**
     * 1 means the location is geofenced.
     */
    public int getGeoEnable() {
        return geoEnable;
    }

    public void setGeoEnable(int geoEnable) {
        this.geoEnable = geoEnable;
    }

    /**
     * The geofence radius in metres.
     */
    public int getGeoRadius() {
        return geoRadius;
    }

    public void setGeoRadius(int geoRadius) {
        this.geoRadius = geoRadius;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setSubRegionId(String subRegionId) {
        this.subRegionId = subRegionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSubRegionName() {
        return subRegionName;
    }

    public void setSubRegionName(String subRegionName) {
        this.subRegionName = subRegionName;
    }

    @Override
    public String getCategoryId() {
        // Returns the location id as given; unlike MstAppStatus, no conversion is needed because
        // it is already text.
        return id;
    }

    @Override
    public String getCategoryName() {
        // The abbreviation, not name; a location with no abbreviation set has a null label.
        return locationAbbr;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
