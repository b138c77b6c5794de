/*
 * Feeds GoalGridDM entries to an AdapterView and shows each goal category name in a
 * display_person_goal row, reusing recycled rows. The adapter reads the caller's own list object
 * on every call, so changes to that list appear after notifyDataSetChanged.
 */
package com.melleno.theresa.followup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for a list of goals.
 * The adapter provides access to the info stored in GoalGridDM.java
 */
public class GoalGridAdapter extends BaseAdapter implements View.OnClickListener {

    private List<GoalGridDM> goalList;
    private GoalGridDM entry;
    private Context context;
    private boolean answer;
    private DBHelper dbHelper;

    public GoalGridAdapter(Context c, List<GoalGridDM> goals) {
        this.context = c;
        this.goalList = goals;
        dbHelper = new DBHelper(context); // Helps create an instance of the database
    }

    @Override
    public int getCount() {
        return goalList.size();
    }

    @Override
    public Object getItem(int position) {
        return goalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // retrieve the item at this position in adapter's data
        GoalGridDM entry = goalList.get(position);

        // inflate layout if needed
        View shellView = convertView;
        // convertView is a recycled row; inflating only when it is null avoids creating a new view
        // for every item shown.
        if (shellView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied.
            shellView = inflater.inflate(R.layout.display_person_goal, null);
        }

        // configure contents of the View based on the data
        String goalText = entry.getGoalCat();
        TextView thisGoal = shellView.findViewById(R.id.thisGoalTV);
        thisGoal.setText(goalText);

        // return the shell
        return shellView;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry a GoalGridDM tag. A null tag makes getGoalCat throw
        // NullPointerException.
        GoalGridDM entry = (GoalGridDM) view.getTag();
        String goal = entry.getGoalCat();
        Log.d(this.getClass().getSimpleName(), "contact id is " + goal);
        notifyDataSetChanged();
    }

    private boolean DeleteAlert(final int position, final GoalGridDM entry) {
        this.entry = entry;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm");
        alert.setMessage("Are you sure you want to remove this contact from your list?");
        alert.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                goalList.remove(GoalGridAdapter.this.entry);
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        alert.show();
        return answer;
    }
}
