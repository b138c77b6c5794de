package com.melleno.theresa.followup;

/**
 * One phone book contact in DisplayAllContacts. hasId is its index in the full list, contactID the
 * contacts provider's id.
 */
public class PhoneBookDM {
    private int hasId;
    private String name;
    String contactID;
    boolean isChecked = false;

    public PhoneBookDM(int hasId, String name, String contactID) {
        this.hasId = hasId;
        this.name = name;
        this.contactID = contactID;
    }

    public int getHasId() {
        return hasId;
    }

    public String getName() {
        return name;
    }

    public String getContactID() {
        return contactID;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
