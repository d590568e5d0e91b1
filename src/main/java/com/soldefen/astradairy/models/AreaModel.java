/*
 * Plain holder for one area record: its id, name, city id, pin code, and who created and last
 * modified it and when. Every value is a string with its own getter and setter, and nothing is
 * checked, converted or defaulted, so a field never set reads back as null.
 */
package com.soldefen.astradairy.models;

public class AreaModel {
    public String getArea_modified_date() {
        return area_modified_date;
    }

    public void setArea_modified_date(String area_modified_date) {
        this.area_modified_date = area_modified_date;
    }

    public String getArea_modified_by() {
        return area_modified_by;
    }

    public void setArea_modified_by(String area_modified_by) {
        this.area_modified_by = area_modified_by;
    }

    /**
     * The two dates are kept as whatever text was set; nothing here parses, orders or validates
     * them.
     */
    private String area_modified_date;
    private String area_modified_by;
    private String area_created_date;
    private String area_created_by;
    private String area_cityid;
    /**
     * Held as text, which keeps any leading zero that a numeric type would drop.
     */
    private String area_pincode;
    private String area_name;
    /**
     * Nothing here checks that the id is non-empty or unique across areas.
     */
    private String area_id;

    public String getArea_created_date() {
        return area_created_date;
    }

    public void setArea_created_date(String area_created_date) {
        this.area_created_date = area_created_date;
    }

    public String getArea_created_by() {
        return area_created_by;
    }

    public void setArea_created_by(String area_created_by) {
        this.area_created_by = area_created_by;
    }

    public String getArea_cityid() {
        return area_cityid;
    }

    public void setArea_cityid(String area_cityid) {
        this.area_cityid = area_cityid;
    }

    public String getArea_pincode() {
        return area_pincode;
    }

    public void setArea_pincode(String area_pincode) {
        this.area_pincode = area_pincode;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }


}
