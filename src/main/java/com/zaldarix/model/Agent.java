/*
 * Plain holder for one agent's details: four fields, each with a getter and setter and no checks,
 * so every value is 0 or null until it is set.
 */
package com.zaldarix.model;

/**
 * 客服
 */
public class Agent {

    private int id;

    private String name;

    private String displayName;

    /**
     * Kept as free text; nothing here limits which values it takes.
     */
    private String status;

    public Agent() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
