package com.melleno.theresa.followup;

/**
 * One cell of the weekday grid in EditContactActivity: its position, its drawable and its day name.
 */
public class WeekDayDataModel {
    private int id;
    private int resourceId;
    private String name;

    public WeekDayDataModel(int id, int resourceId, String name) {
        this.id = id;
        this.resourceId = resourceId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getResourceId() {
        return resourceId;
    }
}
