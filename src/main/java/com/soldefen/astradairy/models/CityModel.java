/*
 * Pairs a city id with its name as text; only the id can be read back, since the name has no
 * getter.
 */
package com.soldefen.astradairy.models;

/**
 * One city of the address step.
 */
public class CityModel {
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
