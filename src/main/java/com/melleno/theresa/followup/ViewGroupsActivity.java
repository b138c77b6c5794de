/*
 * Shows every stored group in a list, opens a group on tap, and deletes groups picked in a
 * multi-select action mode. fillGoups reads the groups cursor from DBHelper into the groups list
 * and binds a fresh GroupsAdapter to it. It runs in onCreate, on each resume, and after each
 * delete attempt. Checked rows during the action mode collect in selectedGroups, which the delete
 * item hands to a confirmation dialog; the dialog deletes each selected id through DBHelper and
 * then reloads the list.
 */
package com.melleno.theresa.followup;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupsActivity extends AppCompatActivity {

    /**
     * Rebuilt by fillGoups; ListView positions index straight into it, so it must be the same list
     * the bound adapter was built from.
     */
    List<GroupsDataModel> groups = new ArrayList<>();
    ListView listgroup;


    GroupsAdapter adapter;
    DBHelper dbHelper;

    /**
     * Group ids checked in the current action mode, keyed by each model's getHasId value so that
     * unchecking a row can remove its entry by key.
     */
    private SparseArray<String> selectedGroups = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_groups);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        //setup the actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Must exist before fillGoups runs, because fillGoups queries it.
        dbHelper = new DBHelper(this);

        // Uses the framework list id, so the layout must declare its ListView as
        // android.R.id.list.
        listgroup = findViewById(android.R.id.list);

        fillGoups();



        AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){

                //sample getting data from click in the adapter
                GroupsDataModel mylocal = (GroupsDataModel) listgroup.getItemAtPosition(position);
                String mygroup_id = mylocal.getId();
                String mygroup_name = mylocal.getGroupName();

                Intent intent = new Intent(getApplicationContext(), OpenGroupActivity.class);
                intent.putExtra("GROUP_COLUMN_ID", mygroup_id);
                intent.putExtra("GROUP_NAME", mygroup_name);
                startActivity(intent);


            }
        };

        listgroup.setOnItemClickListener(mMessageClickedHandler);

        // In modal multiple choice, a long press starts an action mode, and while it is open, taps
        // toggle checks that arrive in onItemCheckedStateChanged instead of opening a group.
        listgroup.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        //Multi select
        listgroup.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                final int checkedCount = listgroup.getCheckedItemCount();
                // Concatenating with an empty string picks the CharSequence overload; passing the
                // int directly would be taken as a string resource id.
                mode.setTitle(""+ checkedCount);

                if(checked) {
                    // position indexes groups directly, which holds because the adapter is built
                    // from this same list.
                    selectedGroups.append(groups.get(position).getHasId(),groups.get(position).getId());

                } else {

                    selectedGroups.remove(groups.get(position).getHasId());

                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                //set up to selection
                ViewGroupsActivity.super.onCreateOptionsMenu(menu);
                MenuInflater inflater = getMenuInflater();
                // Reuses the edit2 menu but hides its edit item, so delete is the only action
                // offered, and it is pinned to the bar.
                inflater.inflate(R.menu.edit2,menu);

                menu.findItem(R.id.action_edit).setVisible(false);
                MenuItem delete = menu.findItem(R.id.action_delete);
                delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                delete.setTitle("Delete Group");

                // Each action mode starts with an empty selection.
                selectedGroups.clear();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu built in onCreateActionMode needs no further
                // changes on refresh.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_edit: {
                        mode.finish();
                        break;

                    }
                    case R.id.action_delete:
                        // The dialog keeps a reference to this SparseArray object. Finishing the
                        // mode right after makes onDestroyActionMode point the field at a new
                        // array, so the selection the dialog will delete is not wiped.
                        DialogueDeleteGroups(selectedGroups);
                        mode.finish();
                        break;
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Replaces the array rather than clearing it, so any array already handed to the
                // delete dialog stays intact.
                selectedGroups = new SparseArray<>();
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void shout(String message) {
        Toast.makeText(ViewGroupsActivity.this,message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fillGoups();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillGoups();
    }

    private void fillGoups() {

        // A new list on each call; the previous adapter keeps the old list until it is replaced
        // below.
        groups = new ArrayList<>();
        Cursor cursor = dbHelper.getGroups();
        // count numbers rows from 0 in cursor order; for example, three groups get 0, 1 and 2.
        // With no rows, groups stays empty.
        if (cursor.getCount() != 0) {
            int count = 0;
            while (cursor.moveToNext()) {

                groups.add(new GroupsDataModel(count, cursor.getString(cursor.getColumnIndex("group_id")),cursor.getString(
                        cursor.getColumnIndex("group_name")), cursor.getString(cursor.getColumnIndex("member_count"))));
                count++;
            }
        }
        // Closed before binding because the models hold the strings already read, not the cursor.
        cursor.close();

        // Always refresh the adapter so an empty result clears the list
        adapter = new GroupsAdapter(this, groups);
        listgroup.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    /**
     * The parameter shadows the field, so the dialog works on the array passed in even after the
     * field is replaced.
     */
    public void DialogueDeleteGroups(final SparseArray<String> selectedGroups){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Groups?")
                .setMessage("Do you want to delete selected groups?");

        builder.setCancelable(true);

        builder.setIcon(R.drawable.group);

        builder.setPositiveButton(
                "     Ok     ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



                        boolean Success = true;

                        for(int i=0; i< selectedGroups.size();i++ ) {

                            // The non-short-circuit & still runs deleteGroup for every id after a
                            // failure. For example, with three ids where the second delete fails,
                            // all three are attempted and Success ends false.
                            Success = Success & dbHelper.deleteGroup(selectedGroups.valueAt(i));
                        }

                        if(Success){
                            dialog.cancel();

                            shout("Groups Deleted");

                            // Reloads from the database so deleted rows drop out and list
                            // positions line up with the new adapter.
                            fillGoups();

                        } else {
                            shout("Error Deleting Groups");
                            dialog.cancel();
                            // the groups that were deleted leave the list too
                            fillGoups();
                        }
                    }
                });

        // Cancel deletes nothing; the action mode has already finished, so the checks are cleared
        // either way.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();


            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }
}
