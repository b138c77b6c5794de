/*
 * Feeds a list of ContactDataModel entries to a list view, one inflated item_contact_row per
 * entry. getView fills in the name and paints a random bar color. It turns the call and visit
 * icons blue when the stored day equals today's weekday name or today's date as d/M/yyyy, and the
 * notification icon blue when reminder is 1. setFilter swaps in a copy of a new list and redraws,
 * and DeleteAlert removes an entry once the user confirms.
 */
package com.melleno.theresa.followup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ContactAdapter extends BaseAdapter
        implements View.OnClickListener {

    private List<ContactDataModel> listContactDataModel;

    /**
     * Three bar colors; getView picks one at random on every bind, so a contact's color can change
     * whenever its row is redrawn.
     */
    private int[] myColor = new int[] { Color.parseColor("#008EEA"),Color.parseColor("#0AC9AE"),Color.parseColor("#0BB9D3") };

    private Context context;

    public ContactAdapter(Context context, List<ContactDataModel> listContactDataModel) {
        this.context = context;
        this.listContactDataModel = listContactDataModel;
        dbHelper = new DBHelper(context);
    }

    @Override
    public int getCount() {
        return listContactDataModel.size();
    }

    @Override
    public Object getItem(int position) {
        return listContactDataModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setFilter or a removal shifts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ContactDataModel entry = (ContactDataModel) getItem(position);


        // Inflates only when no recycled row is given; every view below is set on each call, so a
        // reused row keeps nothing from its previous contact.
        if (convertView == null) {
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_contact_row, null);
        }

        View colorBar = convertView.findViewById(R.id.colorbar);

        TextView contactNameText = (TextView) convertView.findViewById(R.id.contactnametxt);
        ImageView VisitImage = (ImageView) convertView.findViewById(R.id.imageViewvisit);
        ImageView CallImage = (ImageView) convertView.findViewById(R.id.imageViewcall);
        ImageView NotificationImage = (ImageView) convertView.findViewById(R.id.imageViewNotification);

        contactNameText.setText(entry.getName());

        colorBar.setBackgroundColor(myColor[new Random().nextInt(myColor.length)]);

        Calendar calendar = Calendar.getInstance();
        String day = null;
        // Maps the weekday to an English name to compare with the stored day; day stays null only
        // if no case matches.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }

        // MONTH is zero-based, hence the +1, and no part is zero-padded: day 5 of March gives
        // "5/3/" followed by the year. Stored days must use this exact form to match, and
        // getCallDay and getVisitDay must not be null, since equals is called on them.
        String dateNow = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);

        //CALL
        if (entry.getCallDay().equals(day) || entry.getCallDay().equals(dateNow)) {
            CallImage.setImageResource(R.drawable.phone_blue);
        } else {
            CallImage.setImageResource(R.drawable.phone_gray);

        }

        //VISIT
        if (entry.getVisitDay().equals(day) || entry.getVisitDay().equals(dateNow)) {
            VisitImage.setImageResource(R.drawable.home_blue);
        } else {
            VisitImage.setImageResource(R.drawable.home_gray);

        }

        //NOTIFICATION
        if (entry.getReminder() == 1) {
            // Only the value 1 counts as a reminder; any other number shows the gray icon.
            NotificationImage.setImageResource(R.drawable.notification_blue);
        } else {
            NotificationImage.setImageResource(R.drawable.notification_gray);

        }

        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold a ContactDataModel.
        ContactDataModel contact = (ContactDataModel) view.getTag();
        String contactId = contact.getId();
        Log.d(this.getClass().getSimpleName(), "contact id is " + contactId);
        notifyDataSetChanged();
    }


    /**
     * Shows a Yes/No dialog and returns at once; the removal runs later in the Yes handler, on the
     * entry saved in a field so the anonymous listener can reach it.
     */
    private boolean DeleteAlert(final int position, ContactDataModel entry) {
        this.entry = entry;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Are you sure you want to remove this contact from your list?");

        alertDialog.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // remove uses equals, which ContactDataModel does not override, so only this very
                // object is removed.
                listContactDataModel.remove(ContactAdapter.this.entry);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();

        return answer;
    }

    boolean answer;
    ContactDataModel entry;
    DBHelper dbHelper;

    public void setFilter(List<ContactDataModel> list) {
        // Copies into a fresh ArrayList, so later changes to the caller's list do not reach the
        // adapter, and removals here do not reach the caller.
        listContactDataModel = new ArrayList<ContactDataModel>();
        listContactDataModel.addAll(list);
        notifyDataSetChanged();
    }

    private void showDialog(Location location){

    }
}
