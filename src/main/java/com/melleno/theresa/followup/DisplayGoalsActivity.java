/*
 * Shows one person's goals within one category and lets each goal be deleted or edited. onCreate
 * reads the person id, goal id and category from intent extras and fills the list from
 * getPersonSGoals. Taps on an item's delete or edit button arrive in onItemClick. A delete removes
 * the row in the database and then in the adapter. An edit opens a dialog whose slider sets
 * seekValue; submit saves the text and that value, then reloads the list from the database.
 */
package com.melleno.theresa.followup;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DisplayGoalsActivity extends AppCompatActivity implements GoalDisplayAdapter.ItemClickListener {
    RecyclerView goalsListView;
    RecyclerView.LayoutManager layoutManager;
    GoalDisplayAdapter goalDisplayAdapter;
    ArrayList<GoalDataModel> modelList = new ArrayList<>();
    String goalId;
    String goalCat;
    String personId;

    /**
     * Built when the activity object is made, before onCreate runs, with the activity as its
     * context.
     */
    DBHelper myDB =  new DBHelper(this);
    /**
     * Shared by the dialog's slider listener, text watcher and submit handler; it holds the latest
     * slider value.
     */
    int seekValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_goals);

         // Extras are null when the starting intent did not supply them.
         goalId = getIntent().getStringExtra("getGoalId");
         goalCat = getIntent().getStringExtra("getGoalCat");
         personId = getIntent().getStringExtra("getPersonId");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Goal Category");
        getSupportActionBar().setSubtitle(goalCat);

        goalsListView = findViewById(R.id.listview_display_goal);


        goalDisplayAdapter = new GoalDisplayAdapter(this, modelList);
        goalDisplayAdapter.setClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        goalsListView.setHasFixedSize(true);

        goalsListView.setLayoutManager(layoutManager);
        goalsListView.setAdapter(goalDisplayAdapter);
        // Rows are added to modelList after the adapter is set; each row gives the id, goal text
        // and status of one goal.
        Cursor cursor = myDB.getPersonSGoals(personId, goalId);
        while (cursor.moveToNext()) {
            modelList.add(new GoalDataModel(cursor.getInt(cursor.getColumnIndex("person_goal_id")),cursor.getString(cursor.getColumnIndex("specific_goal")), cursor.getInt(cursor.getColumnIndex("goal_status"))));
        }
        cursor.close();

    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's delBtnView and editBtnView fields tell which button was tapped.
        if (view.equals(goalDisplayAdapter.delBtnView)){
            int DelID = goalDisplayAdapter.getItem(position).getPersonGoalId();
            // The item leaves the list only if the database delete returns true.
            if (myDB.deletePersonSGoal(DelID)) {
                goalDisplayAdapter.removeAt(position);
            }

        }else if(view.equals(goalDisplayAdapter.editBtnView)){
            DialogueEditGoal(goalDisplayAdapter.getItem(position).getPersonGoalId(),goalCat,goalDisplayAdapter.getItem(position).getSpecificGoal(), goalDisplayAdapter.getItem(position).getGoalStatus());



        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The dialog cannot be cancelled from outside, so only Cancel or a successful Submit closes
     * it.
     */
    public void DialogueEditGoal(int personGoalId, String goalCategory, String specificGoal, int goalStatus) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_goal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        TextView goalCat = view.findViewById(R.id.goal_cat);
        EditText specificEdt = view.findViewById(R.id.specific_goal);
        TextView goalStatusTv = view.findViewById(R.id.goal_status_tv);
        SeekBar seekBar = view.findViewById(R.id.seekBar_goal);
        TextView cancel = view.findViewById(R.id.cancel_view);
        TextView submit = view.findViewById(R.id.submit);

        goalCat.setText(goalCategory);
        specificEdt.setText(specificGoal);
        seekBar.setProgress(goalStatus);
        goalStatusTv.setText(seekBar.getProgress() + "% Achieved");
        seekValue = seekBar.getProgress();
        // Colour bands are 0–25, 26–50, 51–75 and 76–100; for example, 60 gets seekColor3, and a
        // value above 100 keeps the current colour.
        if (seekValue <= 25) {
            goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor1));
        } else if (seekValue <= 50) {
            goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor2));
        } else if (seekValue <= 75) {
            goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor3));
        } else if (seekValue <= 100) {
            goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor4));
        }

        AlertDialog alertDialog = builder.create();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // seekValue is set before setText, so the text watcher below colours the label
                // from the new value.
                seekValue = progress;
                goalStatusTv.setText(progress + "% Achieved");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Changing the label text runs these callbacks, which recolour it with the same bands used
        // when the dialog opens.
        goalStatusTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (seekValue <= 25) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor1));
                } else if (seekValue <= 50) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor2));
                } else if (seekValue <= 75) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor3));
                } else if (seekValue <= 100) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor4));
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (seekValue <= 25) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor1));
                } else if (seekValue <= 50) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor2));
                } else if (seekValue <= 75) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor3));
                } else if (seekValue <= 100) {
                    goalStatusTv.setTextColor(getResources().getColor(R.color.seekColor4));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty goal text is rejected and the dialog stays open.
                if (specificEdt.getText().toString().isEmpty()) {
                    shout("Enter goal specification");
                    specificEdt.requestFocus();
                } else {
                    if (myDB.updatePersonGoal(personGoalId,specificEdt.getText().toString(),seekValue)){
                        // The list is rebuilt from the database instead of patching the edited
                        // item.
                        modelList = new ArrayList<>();
                        Cursor cursor = myDB.getPersonSGoals(personId, goalId);
                        while (cursor.moveToNext()) {
                            modelList.add(new GoalDataModel(cursor.getInt(cursor.getColumnIndex("person_goal_id")), cursor.getString(cursor.getColumnIndex("specific_goal")), cursor.getInt(cursor.getColumnIndex("goal_status"))));

                            // A new adapter over modelList is built and set for each row read, so
                            // the one left after the loop holds every row.
                            goalDisplayAdapter = new GoalDisplayAdapter(getBaseContext(), modelList);
                            goalDisplayAdapter.setClickListener(DisplayGoalsActivity.this);
                            goalsListView.setAdapter(goalDisplayAdapter);
                        }
                        cursor.close();


                        goalDisplayAdapter.notifyDataSetChanged();
                    }
                    // The dialog closes after any non-empty submit, whether or not the update
                    // succeeded.
                    alertDialog.dismiss();

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }
    public void shout(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }



}
