/*
 * Shows the stored groups in a list and lets the user open one, search them by name, or select
 * several and delete them. fillGoups loads rows from DBHelper into groupsDataModels, and a
 * GroupsRecycleAdapter displays them. A tap opens OpenGroupActivity. A long press starts an action
 * mode in which taps toggle rows into selectedGroups. Deleting passes that selection to a
 * confirmation dialog. onResume rebuilds the data, adapter, click listener and preference listener
 * from scratch, and ending the action mode calls onResume, so every exit from selection ends with
 * a fresh list.
 */
package com.melleno.theresa.followup;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GroupsFragment extends Fragment{

    /**
     * Holds its own list reference. After setFilter that list is a copy, so adapter positions can
     * differ from indexes in groupsDataModels while a search is active.
     */
    GroupsRecycleAdapter adapterGroups;
    /**
     * The complete list from the database. fillGoups assigns a new list rather than clearing this
     * one, so an adapter built earlier keeps the old list until onResume builds a new adapter.
     */
    ArrayList<GroupsDataModel> groupsDataModels = new ArrayList<>();
    ArrayList<GroupsDataModel> groupsSearched;
    Context context;
    DBHelper dbHelper;
    RecyclerView listgroupView;
    NestedScrollView emptyView;
    /**
     * Keys are each model's hasId, its row index from fillGoups, and values are the group id
     * strings that DialogueDeleteGroups deletes. Example: selecting the first and third loaded
     * rows gives keys 0 and 2.
     */
    private SparseArray<String> selectedGroups  = new SparseArray<>();
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * Assigned in onCreateActionMode and set back to null in onDestroyActionMode;
     * isActionModeEnable tracks the same lifetime.
     */
    ActionMode actionMode;
    boolean isActionModeEnable = false;
    boolean isSearching = false;
    RecyclerView.LayoutManager layoutManager;
    // SharedPreferences holds its listeners weakly: this field keeps the "changedView" one alive
    private SharedPreferences.OnSharedPreferenceChangeListener changedViewListener;

    public GroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_groups, container, false);
        // Kept in a field because the dialog, the toast, onResume and fillGoups's callers need it
        // after onCreateView returns.
        context = getContext();
        dbHelper = new DBHelper(getContext());
        listgroupView = (RecyclerView) view.findViewById(android.R.id.list);
        emptyView = (NestedScrollView) view.findViewById(R.id.empty);

        // Must run after emptyView is found, because it toggles that view. Must also run before
        // the adapter is built, because it replaces groupsDataModels.
        fillGoups();

        // Extra bottom space after the last item
        listgroupView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Views that are being removed or are not yet bound report NO_POSITION and get no
                // extra offset.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                int itemCount = state.getItemCount();
                // Only the final adapter position gets 300 pixels of bottom inset. With 5 items
                // only position 4 does. The itemCount check keeps an empty list from matching
                // position -1.
                if ((itemCount > 0) && (itemPosition == itemCount - 1)) {
                    outRect.set(0, 0, 0, 300);
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        listgroupView.setLayoutManager(layoutManager);
        listgroupView.setHasFixedSize(true);

        // Wraps the same list object that fillGoups just filled.
        adapterGroups = new GroupsRecycleAdapter(getContext(), groupsDataModels);

        adapterGroups.setOnItemClickListner(new GroupsRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position, ImageView sel) {
                // In selection mode a tap toggles the row. Otherwise it opens the group.
                if (isActionModeEnable){

                    // The checked flag and the selection key both come from the adapter's item,
                    // which is the row shown even while a search filters the list.
                    if (!adapterGroups.getItem(position).isChecked()){

                        // Both the visible row and the model's checked flag are updated, because
                        // onBindViewHolder restores the highlight from the flag when the row is
                        // rebound.
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapterGroups.getItem(position).setChecked(true);
                        sel.setVisibility(View.VISIBLE);
                        // SparseArray.append is optimised for increasing keys. Re-adding an
                        // existing key replaces its value, so the count cannot double for one row.
                        selectedGroups.append(adapterGroups.getItem(position).getHasId(),adapterGroups.getItem(position).getId());
                        actionMode.setTitle("" + selectedGroups.size());
                    }
                    else{
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapterGroups.getItem(position).setChecked(false);
                        sel.setVisibility(View.GONE);
                        selectedGroups.remove(adapterGroups.getItem(position).getHasId());
                        actionMode.setTitle("" + selectedGroups.size());
                    }
                    // Clearing the last selection ends the mode. Its onDestroyActionMode resets
                    // the selection and reloads the list through onResume.
                    if (selectedGroups.size() == 0){
                        actionMode.finish();
                    }
                }else {
                    // getItem throws IndexOutOfBoundsException when the holder reports a position
                    // of -1. The catch turns such a tap into a no-op.
                    try {
                        Intent intent = new Intent(getContext(), OpenGroupActivity.class);
                        intent.putExtra("GROUP_COLUMN_ID",adapterGroups.getItem(position).getId());
                        intent.putExtra("GROUP_NAME",adapterGroups.getItem(position).getGroupName());
                        startActivity(intent);

                        if (!isSearching) {
                            adapterGroups.notifyDataSetChanged();
                        }
                    }
                    catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position, ImageView sel) {
                if (!isActionModeEnable) {


                    // Assumes the row's context is an AppCompatActivity. startSupportActionMode
                    // calls onCreateActionMode before returning, which sets actionMode for the
                    // setTitle below.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    activity.startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapterGroups.getItem(position).setChecked(true);
                    sel.setVisibility(View.VISIBLE);
                    selectedGroups.append(adapterGroups.getItem(position).getHasId(),adapterGroups.getItem(position).getId());
                    actionMode.setTitle("" + selectedGroups.size());
                }
            }
        });

        listgroupView.setAdapter(adapterGroups);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Finishes selection mode whenever the "changedView" preference key changes while the mode
        // is active.
        prefs.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("changedView") && isActionModeEnable){
                    actionMode.finish();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.contact_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.contact_search);
        // The searchable configuration comes from the host activity's component, so the search
        // widget follows that activity's settings.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // An empty or null query restores the full list. Otherwise the match is a
                    // case-insensitive substring of the group name.
                    if (newText != null && newText.length() > 0) {

                        String userInput = newText.toLowerCase();
                        groupsSearched = new ArrayList<>();
                        
                        // Each match is rebuilt as a new model from hasId, id, name and member
                        // count. Groups already selected are left out. Example: the query "fa"
                        // over "Family" (selected) and "Farm" shows only "Farm".
                        for (GroupsDataModel gp : groupsDataModels) {
                            if (gp.getGroupName().toLowerCase().contains(userInput)) {
                                if (selectedGroups.size() == 0) {
                                    groupsSearched.add(new GroupsDataModel(gp.getHasId(), gp.getId(), gp.getGroupName(), gp.getMemberCount()));
                                }
                                else{
                                    boolean notInList = true;
                                    // Linear scan comparing the group id against every selected
                                    // value.
                                    for (int j = 0; j < selectedGroups.size(); j++) {
                                        if(selectedGroups.valueAt(j).equals(gp.getId())) notInList = false;
                                    }
                                    if (notInList) {
                                        groupsSearched.add(new GroupsDataModel(gp.getHasId(), gp.getId(), gp.getGroupName(), gp.getMemberCount()));
                                    }
                                }
                            }
                        }

                        // setFilter copies the results into the adapter's own list, so
                        // groupsDataModels stays complete for the next query.
                        adapterGroups.setFilter(groupsSearched);
                    }
                    else {
                        adapterGroups.setFilter(groupsDataModels);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Returning false lets the SearchView carry out its default submit action.
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The search item is not consumed here, so its default expand behaviour proceeds. Other
        // items re-attach the query listener before the default handling.
        if (item.getItemId() == R.id.contact_search) {
            return false;
        } else {
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drives the fragment-wide selection state: creation turns it on and destruction clears it.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            isActionModeEnable = true;
            MenuInflater inflater = new MenuInflater(getContext());
            inflater.inflate(R.menu.edit2, menu);
            // Reuses the edit2 menu with only the delete action visible, always shown and
            // retitled.
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_delete).setTitle("Delete Group");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needed no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
             switch (item.getItemId()){
                 case R.id.action_edit:
                     mode.finish();
                     break;
                 case R.id.action_delete:
                     // The dialog is shown without waiting, and mode.finish then runs
                     // onDestroyActionMode, which swaps in a new empty SparseArray. The dialog
                     // keeps the array passed here, so the ids chosen are still there when Ok is
                     // pressed.
                     DialogueDeleteGroups(selectedGroups);
                     mode.finish();
                     break;
            }
             return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            isActionModeEnable = false;
            // A new array rather than clear(), so the array held by an open delete dialog stays
            // intact.
            selectedGroups  = new SparseArray<>();
            // Reloads from the database and builds a fresh adapter, so every checked flag is gone.
            onResume();
        }
    };

    private class Selections{
        int removeID;
        String name;
        String groupId;

        public Selections(String name, String groupId) {
            this.name = name;
            this.groupId = groupId;
        }

        public Selections(int removeID, String name, String groupId) {
            this.removeID = removeID;
            this.name = name;
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getRemoveID() {
            return removeID;
        }

        public void setRemoveID(int removeID) {
            this.removeID = removeID;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the models, so any search filter or checked state is dropped.
        fillGoups();

        if (isActionModeEnable) {
            actionMode.finish();
        }

        layoutManager = new LinearLayoutManager(context);
        listgroupView.setLayoutManager(layoutManager);
        listgroupView.setHasFixedSize(true);

        // Same click behaviour as in onCreateView, bound to the freshly loaded list.
        adapterGroups = new GroupsRecycleAdapter(context, groupsDataModels);

        adapterGroups.setOnItemClickListner(new GroupsRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position, ImageView sel) {


                if (isActionModeEnable){

                    if (!adapterGroups.getItem(position).isChecked()){

                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapterGroups.getItem(position).setChecked(true);
                        sel.setVisibility(View.VISIBLE);
                        selectedGroups.append(adapterGroups.getItem(position).getHasId(),adapterGroups.getItem(position).getId());
                        actionMode.setTitle("" + selectedGroups.size());
                    }
                    else{
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapterGroups.getItem(position).setChecked(false);
                        sel.setVisibility(View.GONE);
                        selectedGroups.remove(adapterGroups.getItem(position).getHasId());
                        actionMode.setTitle("" + selectedGroups.size());
                    }
                    if (selectedGroups.size() == 0){
                        actionMode.finish();
                    }
                }else {
                    try {
                        Intent intent = new Intent(getContext(), OpenGroupActivity.class);
                        intent.putExtra("GROUP_COLUMN_ID",adapterGroups.getItem(position).getId());
                        intent.putExtra("GROUP_NAME",adapterGroups.getItem(position).getGroupName());
                        startActivity(intent);
                        if (!isSearching) {
                            adapterGroups.notifyDataSetChanged();
                        }
                    }
                    catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position, ImageView sel) {
                if (!isActionModeEnable) {


                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    activity.startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapterGroups.getItem(position).setChecked(true);
                    sel.setVisibility(View.VISIBLE);
                    selectedGroups.append(adapterGroups.getItem(position).getHasId(),adapterGroups.getItem(position).getId());
                    actionMode.setTitle("" + selectedGroups.size());
                }
            }
        });

        listgroupView.setAdapter(adapterGroups);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("changedView") && isActionModeEnable){
                    actionMode.finish();
                }
            }
        });

    }

    /**
     * Reads each row's group_id, group_name and member_count as strings and numbers them from 0 in
     * cursor order as hasId. Example: three rows give hasIds 0, 1 and 2. No rows leaves the list
     * empty and shows emptyView.
     */
    private void fillGoups(){
        groupsDataModels = new ArrayList<>();
        Cursor groups = dbHelper.getGroups();
        if (groups.getCount()!=0){
            int i = 0;
            while (groups.moveToNext()){
                groupsDataModels.add(new GroupsDataModel(
                        i++,
                        groups.getString(groups.getColumnIndex("group_id")),
                        groups.getString(groups.getColumnIndex("group_name")),
                        groups.getString(groups.getColumnIndex("member_count"))
                ));
            }
        }
        // Closed on both paths, after reading or when the cursor was empty.
        groups.close();

        if (groupsDataModels.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before deleting every id held as a value in groupIds. Cancel or
     * dismissal changes nothing.
     */
    public void DialogueDeleteGroups(final SparseArray<String> groupIds){
        final AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
        dialogBox.setTitle("Delete Groups?")
                .setMessage("Do you want to delete selected groups?");

        dialogBox.setCancelable(true);
        dialogBox.setIcon(R.drawable.group);
        dialogBox.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean delete = true;

                for (int i = 0; i < groupIds.size(); i++) {
                    // The non-short-circuit &= still calls deleteGroup for every id after a
                    // failure. Example: with three ids where the second fails, the third is still
                    // deleted and the error toast shows.
                    delete &= dbHelper.deleteGroup(groupIds.valueAt(i));
                }

                if (delete) {
                    dialog.cancel();
                    shout("Groups Deleted");
                    // On full success the list is reloaded. After a failure it is left as it was.
                    onResume();
                    fillGoups();

                } else {
                    shout("Error Deleting Groups");
                    dialog.cancel();
                }
            }
        });
        dialogBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = dialogBox.create();
        dialog.show();
    }

    public void shout(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
