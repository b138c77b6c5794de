/*
 * Turns a list of GoalGridDM items into RecyclerView rows built from display_person_goal, each row
 * showing the item's goal category text. Each GoalItemHolder passes a row click, with its adapter
 * position, to one ItemClickListener held in a static field. getItem turns that position back into
 * the item.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PersonGoalAdapter extends RecyclerView.Adapter<PersonGoalAdapter.GoalItemHolder> {
    private ArrayList<GoalGridDM> personGoalList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Static, so one listener is shared by every PersonGoalAdapter instance, and calling
     * setClickListener on any adapter replaces it for all of them.
     */
    private static ItemClickListener itemClickListener;
    // data is passed into the constructor
    public PersonGoalAdapter(Context context, ArrayList<GoalGridDM> goalList) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here after a notify call.
        this.personGoalList = goalList;
    }

    // inflates the cell layout from xml when needed
    @Override
    public GoalItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.display_person_goal, parent, false);
        return new GoalItemHolder(view);
    }

    // binds the data to the view i.e. textView in each row
    @Override
    public void onBindViewHolder(GoalItemHolder holder, int position) {
        GoalGridDM goalGridDM = personGoalList.get(position);
        holder.goalcateName.setText(goalGridDM.getGoalCat());
    }

    @Override
    public int getItemCount() {
        return personGoalList.size();
    }

    public void removeAllItems() {
    }

    public static class GoalItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView goalcateName;
        public GoalItemHolder(View itemView) {
            super(itemView);
            goalcateName = itemView.findViewById(R.id.thisGoalTV);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is not bound
            // to a position, and passing -1 to getItem would throw.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        PersonGoalAdapter.itemClickListener = itemClickListener;
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public GoalGridDM getItem(int position) {
        return personGoalList.get(position);
    }

}
