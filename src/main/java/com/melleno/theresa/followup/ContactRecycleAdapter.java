/*
 * Shows contact rows in a RecyclerView, each with a name, a randomly coloured bar and three icons.
 * The phone and house icons turn blue when the contact's call or visit day matches today, and the
 * bell turns blue when a reminder is set. A row's background follows its model's checked flag, so
 * selection state lives in the models, and selecteAll, clearAll and the activity's click handlers
 * change it. Taps and long presses go to the one listener set through setOnItemClickListner,
 * together with the row position. setFilter replaces the shown list, and getItem and positions
 * then refer to that list.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ContactRecycleAdapter extends RecyclerView.Adapter<ContactRecycleAdapter.MyViewHolder> {

   private LayoutInflater inflater;
    // each list has its own listener: the Today and All lists live side by side
    private onClickListner onClickListner;
    /**
     * This starts as the caller's own list object, so check flags set through getItem are visible
     * to the caller. After setFilter it is a private copy instead.
     */
    private ArrayList<ContactDataModel> contactModels ;
    private Context mContext;
    /**
     * This is filled by selecteAll and emptied by clearAll. It holds the same model objects as
     * contactModels.
     */
    private ArrayList<ContactDataModel> selected = new ArrayList<>();
    /**
     * A bind picks one of these three colours at random. The same row can therefore change colour
     * each time it is rebound.
     */
    private int [] myColor = {
            Color.parseColor("#008EEA"),
            Color.parseColor("#0AC9AE"),
            Color.parseColor("#0BB9D3")
    };

    public ContactRecycleAdapter(Context c, ArrayList<ContactDataModel> list){
        contactModels = list;
        inflater = LayoutInflater.from(c);
        mContext=c;
    }

    /**
     * Marks every row in the current list as checked. After a filter, that means only the filtered
     * rows.
     */
    public void selecteAll() {

        selected.clear();
        selected.addAll(contactModels);
        // binding highlights a row by its model's checked flag
        for (ContactDataModel con : contactModels) con.setChecked(true);
        notifyDataSetChanged();
    }

    public void clearAll() {

        selected.clear();
        for (ContactDataModel con : contactModels) con.setChecked(false);
        notifyDataSetChanged();
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the row's layout params apply.
        View view = inflater.inflate(R.layout.item_contact_row, parent,false );
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

         // This reads the current, possibly filtered, list, so it matches the positions that
         // getItemCount reports.
         ContactDataModel con = contactModels.get(position);
        holder.nametxt.setText(con.getName());
        Random rand = new Random();

        holder.colorBar.setBackgroundColor(myColor[rand.nextInt(myColor.length)]);

        //set color of views for checked ones
        if(con.isChecked())
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.selectedBackground));
        else holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.commonBackground));

        String dayOfTheWeek = "" ;
        Calendar calender = Calendar.getInstance();
        switch (calender.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                dayOfTheWeek = "Sunday";
                break;
            case Calendar.MONDAY:
                dayOfTheWeek = "Monday";
                break;
            case Calendar.TUESDAY:
                dayOfTheWeek = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                dayOfTheWeek ="Wednesday";
                break;
            case Calendar.THURSDAY:
                dayOfTheWeek = "Thursday";
                break;
            case Calendar.FRIDAY:
                dayOfTheWeek = "Friday";
                break;
            case Calendar.SATURDAY:
                dayOfTheWeek = "Saturday";
                break;
        }
        // Calendar.MONTH counts from 0, hence the 1+. The numbers are not zero-padded, so day 5 of
        // month index 2 gives "5/3/" followed by the year. A stored day must use that same form to
        // match.
        String date = calender.get(Calendar.DAY_OF_MONTH)+"/"+(1+calender.get(Calendar.MONTH))+"/"+calender.get(Calendar.YEAR);
        // Today counts as a match in two cases: the stored day names today's weekday, or it equals
        // today's date string.
        if(con.getCallDay().equals(dayOfTheWeek) || con.getCallDay().equals(date))
        holder.callimv.setImageResource(R.drawable.phone_blue);
        else
        holder.callimv.setImageResource(R.drawable.phone_gray);

        if(con.getVisitDay().equals(dayOfTheWeek) || con.getVisitDay().equals(date))
        holder.visitimv.setImageResource(R.drawable.home_blue);
        else
        holder.visitimv.setImageResource(R.drawable.home_gray);

        // Only the value 1 lights the bell; any other value shows it grey.
        if(con.getReminder() == 1)
        holder.ringimv.setImageResource(R.drawable.notification_blue);
        else
        holder.ringimv.setImageResource(R.drawable.notification_gray);

    }

    @Override
    public int getItemCount() {
        return contactModels.size();
    }



    public void setFilter( ArrayList<ContactDataModel> filteredList) {

        // This copies the given list rather than holding it, so the caller can change its own list
        // afterwards without affecting the shown rows.
        this.contactModels = new ArrayList<>();
        contactModels.addAll(filteredList);
        notifyDataSetChanged();

    }

    public ContactDataModel getItem(int position){
        return contactModels.get(position);
    }


    /**
     * The holder is an inner class so that it can reach the adapter's current listener. A listener
     * set later still applies to rows already created.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder implements  View.OnClickListener, View.OnLongClickListener{

         private TextView nametxt;
         private ImageView callimv;
         private ImageView visitimv;
         private ImageView ringimv;
         private View colorBar;

        private MyViewHolder(View itemView) {
            super(itemView);

            colorBar = itemView.findViewById(R.id.colorbar);
            nametxt = (TextView) itemView.findViewById(R.id.contactnametxt);
            visitimv = (ImageView) itemView.findViewById(R.id.imageViewvisit);
            callimv = (ImageView) itemView.findViewById(R.id.imageViewcall);
            ringimv = (ImageView) itemView.findViewById(R.id.imageViewNotification);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListner != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while a change is being laid
                // out. The value is passed on unchecked.
                onClickListner.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onClickListner != null) {
                onClickListner.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

    }

    public void setOnItemClickListner(onClickListner clickListner){
        onClickListner = clickListner;
    }

    public interface onClickListner{
        void onItemClick(View v , int position);
        void onItemLongClick(View v , int position);
    }

}
