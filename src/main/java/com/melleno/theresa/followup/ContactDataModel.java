/*
 * Holds one contact's details as plain fields with getters and setters, and is Serializable so a
 * whole contact can be passed as one object. ContactAdapter reads the name, the call and visit
 * days and the reminder flag to draw a row, and DeleteAlert removes entries from its list by
 * identity.
 */
package com.melleno.theresa.followup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactDataModel implements Serializable {

    int hasId;
    private String id;
    private String name;
    /**
     * Both constructors replace this empty list with the one passed in, keeping a reference rather
     * than a copy, so changes made through getTelno reach the caller's list as well.
     */
    private List<String> telno = new ArrayList<String>();
    private String location;
    /**
     * ContactAdapter compares this and visitday with an English weekday name or an unpadded
     * d/M/yyyy date, so they must not be null.
     */
    private String callday;
    private String visitday;
    private String calltime;
    private String visittime;
    private String notes;
    /**
     * ContactAdapter treats only the value 1 as an active reminder.
     */
    private int reminder;
    /**
     * Selection state, false until setChecked changes it.
     */
    boolean isChecked = false;

    public ContactDataModel(int hasId, String id, String name, List<String> telno, String location, String callday, String visitday,
                             String calltime, String visittime, String notes, int reminder) {
        super();
        this.hasId = hasId;
        this.id = id;
        this.name = name;
        this.telno = telno;
        this.location = location;
        this.callday = callday;
        this.visitday = visitday;
        this.calltime = calltime;
        this.visittime = visittime;
        this.notes = notes;
        this.reminder = reminder;
    }

    /**
     * Same as the first constructor except that hasId is not set and stays 0.
     */
    public ContactDataModel(String id, String name, List<String> telno, String location, String callday, String visitday,
                            String calltime, String visittime, String notes, int reminder) {
        super();
        this.id = id;
        this.name = name;
        this.telno = telno;
        this.location = location;
        this.callday = callday;
        this.visitday = visitday;
        this.calltime = calltime;
        this.visittime = visittime;
        this.notes = notes;
        this.reminder = reminder;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getHasId() {
        return hasId;
    }

    public void setHasId(int hasId) {
        this.hasId = hasId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTelno() {
        return telno;
    }

    public void setTelno(List<String> telno) {
        this.telno = telno;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCallDay() {
        return callday;
    }

    public void setCallDay(String callday) {
        this.callday = callday;
    }

    public String getVisitDay() {
        return visitday;
    }

    public void setVisitDay(String visitday) {
        this.visitday = visitday;
    }

    public String getCallTime() {
        return calltime;
    }

    public void setCallTime(String calltime) {
        this.calltime = calltime;
    }

    public String getVisitTime() {
        return visittime;
    }

    public void setVisitTime(String visittime) {
        this.visittime = visittime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }
}
