/*
 * Holds one goal for display: its goal text, an integer id and a status that GoalDisplayAdapter
 * shows as a percentage.
 */
package com.melleno.theresa.followup;

public class GoalDataModel {
    private int personGoalId;
    private String specificGoal;
    private int goalStatus;

    /**
     * Leaves personGoalId at 0 for goals built without an id.
     */
    public GoalDataModel(String specificGoal, int goalStatus) {
        this.specificGoal = specificGoal;
        this.goalStatus = goalStatus;
    }

    public GoalDataModel(int personGoalId, String specificGoal, int goalStatus) {
        this.personGoalId = personGoalId;
        this.specificGoal = specificGoal;
        this.goalStatus = goalStatus;
    }

    public int getPersonGoalId() {
        return personGoalId;
    }

    public void setPersonGoalId(int personGoalId) {
        this.personGoalId = personGoalId;
    }

    public String getSpecificGoal() {
        return specificGoal;
    }

    public void setSpecificGoal(String specificGoal) {
        this.specificGoal = specificGoal;
    }

    public int getGoalStatus() {
        return goalStatus;
    }

    public void setGoalStatus(int goalStatus) {
        this.goalStatus = goalStatus;
    }
}
