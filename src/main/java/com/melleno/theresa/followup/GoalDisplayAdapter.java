/*
 * Shows GoalDataModel items in a RecyclerView, one inflated row per goal with its text, a colored
 * status percentage, and edit and delete buttons. Button clicks go through the row holder, which
 * records that row's buttons on the adapter and passes the view and row position to the listener
 * given to setClickListener. The adapter keeps the caller's list object itself, so removeAt
 * changes that same list and then notifies the view.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

// individual goals display adapter
public class GoalDisplayAdapter extends RecyclerView.Adapter<GoalDisplayAdapter.GoalListItemHolder> {

    private LayoutInflater inflater;
    private ArrayList<GoalDataModel> mGoalsList;
    /**
     * Set on each button click to that row's delete and edit buttons; null until a button is first
     * clicked.
     */
    public View delBtnView;
    public View editBtnView;
    public ItemClickListener itemClickListener;

    public GoalDisplayAdapter(Context context, ArrayList<GoalDataModel> goalList) {
        inflater = LayoutInflater.from(context);
        this.mGoalsList = goalList;
    }

    @NonNull
    @Override
    public GoalListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View infoDisplay;
        infoDisplay = inflater.inflate(R.layout.item_display_goal, parent, false);

        return new GoalListItemHolder(infoDisplay);
    }

    @Override
    public void onBindViewHolder(@NonNull GoalDisplayAdapter.GoalListItemHolder holder, int position) {
        GoalDataModel model = mGoalsList.get(position);
        holder.specificGoal.setText(model.getSpecificGoal());

        // Colors are upper bounds checked in order: 25 or below is red, 26–50 yellow, 51–75 green,
        // 76–100 blue, so 60 is green. Above 100 no color is set, and a recycled row keeps its
        // last color.
        int status = model.getGoalStatus();

        // For example, a status of 40 is shown as "40% achieved".
        holder.goalStatus.setText(status + "% achieved");

        // color the status text by progress
        if (status <= 25) {
            // red
            holder.goalStatus.setTextColor(Color.parseColor("#c70f05"));
        } else if (status <= 50) {
            // yellow
            holder.goalStatus.setTextColor(Color.parseColor("#c7ba05"));
        } else if (status <= 75) {
            // green
            holder.goalStatus.setTextColor(Color.parseColor("#008b09"));
        } else if (status <= 100) {
            // blue
            holder.goalStatus.setTextColor(Color.parseColor("#2404a3"));
        }
    }

    @Override
    public int getItemCount() {
        return mGoalsList.size();
    }


    public class GoalListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView specificGoal;
        TextView goalStatus;
        ImageView editBtn;
        ImageView delBtn;

        public GoalListItemHolder(View infoDisplay) {
            super(infoDisplay);
            specificGoal = infoDisplay.findViewById(R.id.textViewSGoal);
            goalStatus = infoDisplay.findViewById(R.id.goal_status_tv);
            editBtn = infoDisplay.findViewById(R.id.thisEditBtn);
            delBtn = infoDisplay.findViewById(R.id.thisDelBtn);

            // Both buttons share this holder as their listener; only the view passed to onClick
            // tells them apart.
            delBtn.setOnClickListener(this);
            editBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            delBtnView = delBtn;
            editBtnView = editBtn;
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed, and getItem(-1) would throw.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void removeAt(int position) {
        mGoalsList.remove(position);
        // The second argument is a count. With 5 goals, removing index 2 leaves 4 and rebinds rows
        // from index 2 onward so their positions are current.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mGoalsList.size());
    }

    public GoalDataModel getItem(int pos) {
        return mGoalsList.get(pos);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
