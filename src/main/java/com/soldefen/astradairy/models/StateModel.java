/*
 * Pairs a state id with its name as text; the name can only be set, and only the id is read back.
 */
package com.soldefen.astradairy.models;

/**
 * One state of the address step.
 */
public class StateModel {
    private String state_id;
    private String state_name;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
