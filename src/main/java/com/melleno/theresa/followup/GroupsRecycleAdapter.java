/*
 * Binds GroupsDataModel items to rows showing the name and member count, and highlights a row and
 * shows its mark when the model is checked. Taps and long presses are forwarded with the adapter
 * position and the mark view to one listener stored in a static field. setFilter swaps in a copy
 * of a given list, so the caller's list is never changed through this adapter.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GroupsRecycleAdapter extends RecyclerView.Adapter<GroupsRecycleAdapter.MyViewHolder> {

    private ArrayList<GroupsDataModel> groupsDataModels;
    private ArrayList<GroupsDataModel> selected = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Static, so setOnItemClickListner on any instance replaces the listener for all instances,
     * and the last call wins.
     */
    private static onClickListner onClickListner;
    private Context mContext;

    public GroupsRecycleAdapter(Context context, ArrayList<GroupsDataModel> list) {
        this.groupsDataModels = list;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Checks every model currently shown, which after setFilter is only the filtered rows, and
     * rebinds all rows.
     */
    public void selecteAll(){

        selected.clear();
        selected.addAll(groupsDataModels);
        // binding highlights a row by its model's checked flag
        for (GroupsDataModel group : groupsDataModels) group.setChecked(true);
        notifyDataSetChanged();
    }

    public void clearAll(){
        selected.clear();
        for (GroupsDataModel group : groupsDataModels) group.setChecked(false);
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GroupsDataModel list = groupsDataModels.get(position);

        holder.nametxt.setText(list.getGroupName());
        holder.memberCounttxt.setText(list.getMemberCount());

        // Both the background and the mark follow the model's flag, so recycled views never keep a
        // previous row's highlight.
        holder.itemView.setBackgroundColor(list.isChecked()? mContext.getResources().getColor(R.color.selectedBackground):mContext.getResources().getColor(R.color.commonBackground));
        holder.sel.setVisibility(list.isChecked()? View.VISIBLE:View.GONE);
    }

    @Override
    public int getItemCount() {
        return groupsDataModels.size();
    }

    public GroupsDataModel getItem(int pos){
        return groupsDataModels.get(pos);
    }

    public void setOnItemClickListner(GroupsRecycleAdapter.onClickListner onItemClickListner){
        onClickListner = onItemClickListner;
    }

    public interface onClickListner{
        void onItemClick(View v,int position,ImageView sel);
        void onItemLongClick(View v,int position,ImageView sel);
    }

    public void setFilter(ArrayList<GroupsDataModel> groupsSearched) {
        // Copies the argument, so passing the caller's master list does not share it with this
        // adapter.
        groupsDataModels = new ArrayList<>();
        groupsDataModels.addAll(groupsSearched);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nametxt;
        private TextView memberCounttxt;
        private ImageView sel;

        private MyViewHolder(View itemView) {
            super(itemView);
            nametxt = (TextView)itemView.findViewById(R.id.group_name);
            memberCounttxt = (TextView)itemView.findViewById(R.id.member_count);
            sel = (ImageView)itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListner != null){
               // getAdapterPosition may be -1 while a layout is pending. The receiver must handle
               // that position.
               onClickListner.onItemClick(v,getAdapterPosition(),sel);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            onClickListner.onItemLongClick(v,getAdapterPosition(),sel);
            return true;
        }
    }
}
