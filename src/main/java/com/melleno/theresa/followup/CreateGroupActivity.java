/*
 * Builds a checkable list of the people that DBHelper reports as not in the target group, and
 * saves the ticked ones into that group when the button is pressed. A tap or a long press toggles
 * a person's checked flag and recolours the row in place. On save, the update mode adds members
 * straight away. The create mode first asks for a name, stores the group under the id made in
 * onCreate and only then adds members. Both modes read the ticked people from the same model
 * objects that the adapter shows.
 */
package com.melleno.theresa.followup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Picks people for a new group, named on saving, or with IS_UPDATE for the group GROUP_COLUMN_ID,
 * from the people not in it yet.
 */
public class CreateGroupActivity extends AppCompatActivity {

    DBHelper dbHelper;
    ContactRecycleAdapter adapter;
    private ArrayList<ContactDataModel> contactDataModel = new ArrayList<>();
    private String groupId;
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        dbHelper = new DBHelper(this);
        isUpdate = getIntent().getBooleanExtra("IS_UPDATE", false);
        // a new group gets its id now, so everyone is "not in the group" yet
        groupId = isUpdate ? getIntent().getStringExtra("GROUP_COLUMN_ID") : dbHelper.generate_id();
        setTitle(isUpdate ? "Add Members" : "Create Group");

        // The adapter is built from this same list object, so flags toggled through
        // adapter.getItem are seen by pickedPersons.
        contactDataModel = dbHelper.fillNotGroupPersons(groupId);
        adapter = new ContactRecycleAdapter(this, contactDataModel);
        adapter.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                ContactDataModel con = adapter.getItem(position);
                con.setChecked(!con.isChecked());
                // The row is recoloured directly rather than rebound. A rebind would also recolour
                // the row's bar at random.
                v.setBackgroundColor(getResources().getColor(con.isChecked() ? R.color.selectedBackground : R.color.commonBackground));
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // A long press acts exactly like a tap.
                onItemClick(v, position);
            }
        });
        // The RecyclerView is looked up by the platform's android.R.id.list id, so the layout must
        // declare it under that id.
        RecyclerView list = findViewById(android.R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickedPersons().isEmpty()) {
                    shout("Select at least one Contact");
                } else if (isUpdate) {
                    saveMembers();
                } else {
                    DialogueChooseGroupName();
                }
            }
        });
    }

    /**
     * Returns the ids of the checked people in list order. An empty result stops the save.
     */
    private ArrayList<String> pickedPersons() {
        ArrayList<String> picked = new ArrayList<>();
        for (ContactDataModel con : contactDataModel) {
            if (con.isChecked()) picked.add(con.getId());
        }
        return picked;
    }

    private void saveMembers() {
        boolean allSuccess = true;
        for (String personId : pickedPersons()) {
            // &= keeps the flag false once any insert fails, yet the loop still tries every
            // remaining person. The screen closes whatever the outcome.
            allSuccess &= dbHelper.insertPersonGroup(personId, groupId);
        }
        shout(allSuccess ? "Group Saved" : "Error Occured!!");
        finish();
    }

    public void DialogueChooseGroupName() {
        View view = getLayoutInflater().inflate(R.layout.dialog_group_name, null);
        final EditText groupNameEdt = view.findViewById(R.id.editTextGroupName);
        Button done_btn = view.findViewById(R.id.done_btn);
        final AlertDialog pop = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gname = groupNameEdt.getText().toString();
                // Only an empty name is refused. A name of spaces passes.
                if (gname.isEmpty()) {
                    shout("Enter Group Name");
                } else if (dbHelper.insertCreatedGroup(groupId, gname)) {
                    pop.dismiss();
                    saveMembers();
                } else {
                    shout("Error Occured!!");
                }
            }
        });
        pop.show();
    }

    public void shout(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
