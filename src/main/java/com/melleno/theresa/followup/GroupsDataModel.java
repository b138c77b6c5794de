/*
 * Holds one group for listing: its id, its name, its member count kept as text, an integer hasId
 * and a checked flag. Being Serializable, all five fields, isChecked included, go through Java
 * serialization.
 */
package com.melleno.theresa.followup;

import java.io.Serializable;

public class GroupsDataModel implements Serializable {
    /**
     * Package-visible as well as behind accessors, so code in this package can set it directly;
     * every group starts unchecked.
     */
    boolean isChecked = false;
    private int hasId;
    private String id; // id of group
    private String groupName;
    private String memberCount;

    /**
     * Only this constructor sets hasId; the others leave it 0, and the name-and-count constructor
     * also leaves id null.
     */
    GroupsDataModel(int hasId, String id, String name, String memberCount) {
        this.hasId = hasId;
        this.id = id;
        this.groupName = name;
        this.memberCount = memberCount;
    }

    public GroupsDataModel(String name, String memberCount) {
        this.groupName = name;
        this.memberCount = memberCount;
    }

    public GroupsDataModel(String id, String name, String memberCount) {
        this.id = id;
        this.groupName = name;
        this.memberCount = memberCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
