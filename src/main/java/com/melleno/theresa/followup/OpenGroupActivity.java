/*
 * Shows the contacts of one group, named by the GROUP_COLUMN_ID and GROUP_NAME intent extras, in a
 * RecyclerView loaded through DBHelper.fillGroupPersons. A tap opens ViewContactActivity for that
 * contact. A long press starts an action mode in which taps toggle rows in and out of
 * selected_Contacts, and the title shows the selection count. The action mode's remove item asks
 * for confirmation and then deletes each selected membership, while the options menu renames or
 * deletes the whole group through dialogs. onResume reloads the list and rebuilds the adapter, so
 * it runs after onCreate and again whenever the action mode ends.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class OpenGroupActivity extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    /**
     * fillGroupContact replaces this list wholesale. The click handlers read rows from it and from
     * the adapter at the same position, so it must be the very list the current adapter was built
     * from.
     */
    private ArrayList<ContactDataModel> contactDataModel = new ArrayList<>();
    RecyclerView listcontact;
    DBHelper dbHelper;
    ContactRecycleAdapter adapterp;
    ActionMode actionMode;
    /**
     * Holds the selection while the action mode is active, keyed by each contact's getHasId()
     * value and holding its getId() value. Appending a key that is already present overwrites it
     * instead of duplicating it, and size() drives the action mode title.
     */
    private SparseArray<String> selected_Contacts = new SparseArray<>();
    private String groupId;
    private String groupName;

    Context context;
    /**
     * True from onCreateActionMode to onDestroyActionMode; it decides whether a tap toggles
     * selection or opens the contact.
     */
    boolean isActionModeEnable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_group);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        Intent intent1 = getIntent();
        groupId = intent1.getStringExtra("GROUP_COLUMN_ID");
        groupName = intent1.getStringExtra("GROUP_NAME");

        // Set up Action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(groupName);

        // DBHelper
        dbHelper = new DBHelper(this);

        // Loading recycler view

        listcontact = findViewById(android.R.id.list);
        contactDataModel = new ArrayList<ContactDataModel>();
        // The list must be filled before the adapter is constructed, because the adapter is given
        // the current contactDataModel reference and fillGroupContact swaps in a new list.
        fillGroupContact();
        adapterp = new ContactRecycleAdapter(this, contactDataModel);
        adapterp.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                if (isActionModeEnable) {

                    // An unchecked row is painted with the selected colour, marked checked and
                    // added to selected_Contacts, and a checked row is reverted. For example,
                    // selecting three rows sets the title to "3", and unchecking all three brings
                    // the size to 0, which finishes the action mode.
                    if (!adapterp.getItem(position).isChecked) {
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapterp.getItem(position).setChecked(true);
                        selected_Contacts.append(contactDataModel.get(position).getHasId(), contactDataModel.get(position).getId());
                        actionMode.setTitle("" + selected_Contacts.size());

                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapterp.getItem(position).setChecked(false);
                        selected_Contacts.remove(contactDataModel.get(position).getHasId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    }
                    if (selected_Contacts.size() == 0)
                        actionMode.finish();
                } else {
                    // Outside action mode a tap opens the contact's detail screen with its id
                    // passed as CONTACT_COLUMN_ID; an out-of-range position is caught and only
                    // printed.
                    try {
                        Intent intent = new Intent(context, ViewContactActivity.class);
                        intent.putExtra("CONTACT_COLUMN_ID", adapterp.getItem(position).getId());
                        startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // startSupportActionMode runs onCreateActionMode, which assigns actionMode, so the
                // setTitle call below depends on this call coming first. A long press while the
                // mode is already on does nothing.
                if (!isActionModeEnable) {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) v.getContext();
                    appCompatActivity.startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapterp.getItem(position).setChecked(true);
                    selected_Contacts.append(contactDataModel.get(position).getHasId(), contactDataModel.get(position).getId());
                    actionMode.setTitle("" + selected_Contacts.size());
                }

            }
        });

        listcontact.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // NO_POSITION is returned for views not currently bound to an adapter position.
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    // content isn't loaded in view or is animating
                    return;
                }
                int itemCount = state.getItemCount();
                // Only the final row gets extra space. With 5 items, position 4 receives 300
                // pixels below it and every other row keeps zero offsets.
                if (itemCount > 0 && position == itemCount - 1) {
                    // last item in data
                    outRect.set(0, 0, 0, 300);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        listcontact.setLayoutManager(layoutManager);
        listcontact.setHasFixedSize(true);
        listcontact.setAdapter(adapterp);

        // Reopens this group in CreateGroupActivity with IS_UPDATE set and the group id attached,
        // so that screen works on the existing group.
        FloatingActionButton addMembers = findViewById(R.id.fab);
        addMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentAddMem = new Intent(getApplicationContext(), CreateGroupActivity.class);
                intentAddMem.putExtra("GROUP_COLUMN_ID", groupId);
                intentAddMem.putExtra("IS_UPDATE", true);
                startActivity(intentAddMem);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource as the action mode and relabels its two items for
        // group-level actions.
        getMenuInflater().inflate(R.menu.edit2, menu);
        MenuItem item = menu.findItem(R.id.action_delete);
        item.setTitle("Delete Group");
        MenuItem item_edit = menu.findItem(R.id.action_edit);
        item_edit.setTitle("Edit Group Name");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            DialogueChooseGroupName(groupId, groupName);
            return true;
        } else if (id == R.id.action_delete) {
            DialogueDeleteGroup(groupId, groupName);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fillGroupContact() {
        // Replaces the list reference instead of refilling the old list, so an adapter built
        // earlier keeps showing the old rows until a new adapter is created.
        contactDataModel = dbHelper.fillGroupPersons(groupId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void shout(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Contextual menu for multi-selection. It inflates the same edit2 menu, hides the edit item
     * and turns delete into an always-shown "Remove from group" action.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            isActionModeEnable = true;
            getMenuInflater().inflate(R.menu.edit2, menu);
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_delete).setTitle("Remove from group");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            //return false if nothng is done
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // The dialog receives the current selection object. Finishing the mode right
                    // afterwards makes onDestroyActionMode assign a fresh SparseArray rather than
                    // clear this one, so the dialog still holds the chosen contacts when Ok is
                    // pressed.
                    DialogueRemoveMembers(groupId, selected_Contacts);
                    mode.finish();
                    break;

                case R.id.action_edit:
                    mode.finish();
                    break;
                case R.id.menuExportPDF:
                    mode.finish();
                    break;

            }
            // Every handled item ends the mode; returning false reports the click as not consumed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isActionModeEnable = false;
            // The new empty array drops the selection, and onResume then reloads the list so check
            // states and row colours come from fresh data.
            selected_Contacts = new SparseArray<>();
            onResume();
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing a still-active action mode first runs onDestroyActionMode, which clears the
        // selection and calls onResume itself.
        if (isActionModeEnable) {
            actionMode.finish();
        }
        fillGroupContact();
        // Each time, a new adapter with freshly attached listeners is built over the reloaded
        // list. These handlers repeat the ones set in onCreate, so a change to one set must be
        // made in the other.
        adapterp = new ContactRecycleAdapter(context, contactDataModel);
        adapterp.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                if (isActionModeEnable) {
                    if (!adapterp.getItem(position).isChecked) {
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapterp.getItem(position).setChecked(true);
                        selected_Contacts.append(contactDataModel.get(position).getHasId(), contactDataModel.get(position).getId());
                        actionMode.setTitle("" + selected_Contacts.size());

                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapterp.getItem(position).setChecked(false);
                        selected_Contacts.remove(contactDataModel.get(position).getHasId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    }
                    if (selected_Contacts.size() == 0)
                        actionMode.finish();
                } else {
                    try {
                        Intent intent = new Intent(context, ViewContactActivity.class);
                        intent.putExtra("CONTACT_COLUMN_ID", adapterp.getItem(position).getId());
                        startActivity(intent);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                if (!isActionModeEnable) {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) v.getContext();
                    appCompatActivity.startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapterp.getItem(position).setChecked(true);
                    selected_Contacts.append(contactDataModel.get(position).getHasId(), contactDataModel.get(position).getId());
                    actionMode.setTitle("" + selected_Contacts.size());
                }

            }
        });

        layoutManager = new LinearLayoutManager(context);
        listcontact.setLayoutManager(layoutManager);
        listcontact.setHasFixedSize(true);
        // Attaching the new adapter is what makes the reloaded rows appear; notifyDataSetChanged
        // then forces every row to be rebound.
        listcontact.setAdapter(adapterp);
        adapterp.notifyDataSetChanged();
    }

    /**
     * Shows a dialog prefilled with the current name. An empty entry only shows a toast and leaves
     * the dialog open. When insertCreatedGroup succeeds for this group id, the dialog renames the
     * toolbar title and closes; on failure it stays open with an error toast.
     */
    public void DialogueChooseGroupName(String groupId, String groupName) {
        View view = getLayoutInflater().inflate(R.layout.dialog_group_name, null);
        AlertDialog.Builder dialogueChooseGroup = new AlertDialog.Builder(this);
        dialogueChooseGroup.setView(view);
        dialogueChooseGroup.setCancelable(true);
        final EditText groupNameEdt = view.findViewById(R.id.editTextGroupName);
        Button done_btn = view.findViewById(R.id.done_btn);
        final AlertDialog pop = dialogueChooseGroup.create();
        groupNameEdt.setText(groupName);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gname = groupNameEdt.getText().toString();
                if (gname.isEmpty()) {
                    shout("Enter Group Name");
                } else {
                    if (dbHelper.insertCreatedGroup(groupId, gname)) {
                        getSupportActionBar().setTitle(gname);
                        pop.dismiss();
                        shout("Group Successfully Updated");
                    } else {
                        shout("Error Occured!!");
                    }
                }
            }
        });
        pop.show();

    }

    /**
     * On confirmation the group is deleted through DBHelper. The activity finishes only if the
     * delete succeeds; a failure shows a toast and stays on this screen.
     */
    public void DialogueDeleteGroup(final String groupId, final String groupName) {
        AlertDialog.Builder dialogue = new AlertDialog.Builder(this);
        dialogue.setTitle("Delete Group?")
                .setMessage("Do you want to delete " + groupName + "?");
        dialogue.setCancelable(true);
        dialogue.setIcon(R.drawable.group);
        dialogue.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dbHelper.deleteGroup(groupId)) {
                    shout("Group Deleted");
                    dialog.cancel();
                    finish();
                } else {
                    shout("Error Deleting Group");
                    dialog.cancel();
                }
            }
        });
        dialogue.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogue.create().show();
    }

    /**
     * Removes each selected contact id from the group with deletePersonInGroup once the user
     * confirms.
     */
    public void DialogueRemoveMembers(final String groupId, final SparseArray<String> selectedContacts) {
        AlertDialog.Builder dialogue = new AlertDialog.Builder(this);
        dialogue.setTitle("Remove from group?")
                .setMessage("Do you want to selected contacts?");
        dialogue.setCancelable(true);
        dialogue.setIcon(R.drawable.group);
        dialogue.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean allSuccess = true;
                for (int i = 0; i < selectedContacts.size(); i++) {
                    boolean status = dbHelper.deletePersonInGroup(groupId, selectedContacts.valueAt(i));
                    // Each deletion runs whatever the earlier ones returned, and allSuccess stays
                    // true only if every call returned true. For example, results true, false,
                    // true give false, and an empty selection leaves it true.
                    allSuccess = allSuccess & status;
                }
                if (allSuccess) {
                    dialog.cancel();
                    shout("Members removed successfully");
                    fillGroupContact();
                    // Rebuilds the list so it shows the remaining members; onResume also fills the
                    // list again itself.
                    onResume();
                } else {
                    shout("Error removing Members");
                    dialog.cancel();
                }
            }
        });
        dialogue.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogue.create().show();

    }


}
