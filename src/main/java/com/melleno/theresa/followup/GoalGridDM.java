/*
 * Holds a goal category's name, id and status, with constructors for all three, for none, or for
 * id and name only.
 */
package com.melleno.theresa.followup;

// data model for a goal category
public class GoalGridDM {
    private String goalCat;
    private String goalId;
    private int goalStatus;

    public GoalGridDM(String name, String id, int status) {
        this.goalCat = name;
        this.goalId = id;
        this.goalStatus = status;
    }

    /**
     * Leaves every field null or 0 until the setters fill it.
     */
    public GoalGridDM() {
    }

    /**
     * Takes id then name, the reverse order of the three-argument constructor; status stays 0.
     */
    GoalGridDM(String goalCatId, String name) {
        this.goalId = goalCatId;
        this.goalCat = name;
    }

    String getGoalCat() {
        return goalCat;
    }

    String getGoalId() {
        return goalId;
    }

    public int getGoalStatus() {
        return goalStatus;
    }

    public void setGoalCat(String goalCat) {
        this.goalCat = goalCat;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public void setGoalStatus(int goalStatus) {
        this.goalStatus = goalStatus;
    }
}
