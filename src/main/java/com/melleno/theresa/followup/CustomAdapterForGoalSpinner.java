/*
 * Holds one eagerly created instance reachable through getInstance; the private constructor keeps
 * outside code from creating more.
 */
package com.melleno.theresa.followup;

public class CustomAdapterForGoalSpinner {

    private static final CustomAdapterForGoalSpinner ourInstance = new CustomAdapterForGoalSpinner();

    public static CustomAdapterForGoalSpinner getInstance() {
        return ourInstance;
    }

    private CustomAdapterForGoalSpinner() {
        super();
    }


}
