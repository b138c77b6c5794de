/*
 * Feeds GroupsDataModel entries to an AdapterView, each shown as an item_group_row with the group
 * name and member count, reusing recycled rows. The list is the caller's own object, read on every
 * getCount and getView. onClick reads a ContactDataModel from the clicked view's tag and logs its
 * id.
 */
package com.melleno.theresa.followup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GroupsAdapter extends BaseAdapter implements View.OnClickListener {

    private List<GroupsDataModel> listContact;
    private ContactDataModel entry;
    private Context context;
    private boolean answer;
    private DBHelper dbHelper;

    GroupsAdapter(Context c, List<GroupsDataModel> vals) {
        this.context = c;
        this.listContact = vals;
        dbHelper = new DBHelper(context); // Helps create an instance of the database
    }

    @Override
    public int getCount() {
        return listContact.size();
    }

    @Override
    public Object getItem(int position) {
        return listContact.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier group is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // retrieve the item at this position in adapter's data
        GroupsDataModel entry = listContact.get(position);

        // inflate layout if needed
        View shellView = convertView;
        // Inflates only when no recycled row is offered.
        if (shellView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            shellView = inflater.inflate(R.layout.item_group_row, null);
        }

        // configure contents of the View based on the data
        TextView gName = shellView.findViewById(R.id.group_name);
        TextView mCount = shellView.findViewById(R.id.member_count);
        gName.setText(entry.getGroupName());
        // memberCount is a String, so this uses setText(CharSequence). An int here would be read
        // as a string resource id instead.
        mCount.setText(entry.getMemberCount());

        // return the shell
        return shellView;
    }

    @Override
    public void onClick(View view) {
        // A tag of another type throws ClassCastException. A missing tag gives null, and getId
        // then throws NullPointerException.
        ContactDataModel entry = (ContactDataModel) view.getTag();
        String id = entry.getId();
        Log.d(this.getClass().getSimpleName(), "contact id is " + id);
        notifyDataSetChanged();
    }

    private boolean DeleteAlert(final int position, final ContactDataModel entry) {
        this.entry = entry;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm");
        alert.setMessage("Are you sure you want to remove this contact from your list?");
        alert.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                listContact.remove(GroupsAdapter.this.entry);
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

    private void showDialog(final Location loc) {
    }
}
