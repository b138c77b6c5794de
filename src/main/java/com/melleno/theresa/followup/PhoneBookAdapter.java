/*
 * Binds PhoneBookDM entries to item_phonebook rows that show the name and, for checked entries, a
 * tick icon on the selected background colour. Each ViewHolder passes a click, with its adapter
 * position and its icon view, to one listener kept in a static field, and that listener does the
 * toggling. setFilter swaps in a copied subset of entries, after which positions and getItem refer
 * to that subset.
 */
package com.melleno.theresa.followup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookAdapter extends RecyclerView.Adapter<PhoneBookAdapter.ViewHolder> {
    /**
     * Static, so every PhoneBookAdapter instance shares whichever listener was last set through
     * setOnItemClickListner.
     */
    private static onClickListner onClickListner;
    private ArrayList<PhoneBookDM> selected = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    private ArrayList<PhoneBookDM> listContact;

    public PhoneBookAdapter(Context context, ArrayList<PhoneBookDM> listContact) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listContact = listContact;
    }
    public PhoneBookDM getItem(int position) {
        return this.listContact.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_phonebook, viewGroup, false);
        return new ViewHolder(view, context);
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.bind(listContact.get(i));

    }

    @Override
    public int getItemCount() {
        return listContact.size();
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectedIcon;
        TextView name;
        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            name = itemView.findViewById(R.id.contactnametxt);
            selectedIcon = itemView.findViewById(R.id.selected);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        public void bind(PhoneBookDM itemData) {
            // Colour and icon are both set on every bind, in both states, because holders are
            // reused and would otherwise keep a previous row's checked look.
            itemView.setBackgroundColor(itemData.isChecked ? context.getResources().getColor(R.color.selectedBackground) :
                    context.getResources().getColor(R.color.commonBackground));
            selectedIcon.setVisibility( itemData.isChecked  ? View.VISIBLE : View.GONE);
            name.setText(itemData.getName());

        }

        @Override
        public void onClick(View v) {
            // The icon view is passed along so the listener can show or hide it directly without a
            // rebind. The position is NO_POSITION (-1) if the row is no longer bound.
            if (onClickListner != null)
                onClickListner.onItemClick(v, getAdapterPosition(), selectedIcon);
        }
    }

    public void setOnItemClickListner(onClickListner listener) {
        this.onClickListner = listener;
    }

    public void setFilter(List<PhoneBookDM> filterdNames) {
        // Copies the filtered entries into a new list, so the list given to the constructor is
        // left intact and later edits to filterdNames don't reach the adapter. For example,
        // filtering 50 contacts down to 3 makes getItemCount 3 and getItem(0) the first match.
        this.listContact = new ArrayList<>();
        listContact.addAll(filterdNames);
        notifyDataSetChanged();
    }

    public interface onClickListner {
        void onItemClick(View v, int position, ImageView checked);
    }

}
