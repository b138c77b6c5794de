/*
 * Lets the user pick phone-book contacts and saves each picked one as a new person record with its
 * phone numbers. When READ_CONTACTS is already held, onCreate loads every contact, sorted by
 * display name, into a list. Each tap toggles a checked flag, a chip in the horizontal strip and
 * entries in the selection collections. The search listener filters that list by name and leaves
 * out names already picked. The save button reads each picked contact's name and numbers from the
 * contacts provider and writes them through DBHelper; without the permission the screen asks for
 * it first.
 */
package com.melleno.theresa.followup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Gets search box text through onQueryTextChange once onCreateOptionsMenu registers this activity
 * on the SearchView.
 */
public class DisplayAllContacts extends AppCompatActivity implements SearchView.OnQueryTextListener{

    PhoneBookAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView listcontact;
    DBHelper dbHelper;
    HorizontalScrollView scrollView;
    private LinearLayout liLay;
    /**
     * Picked contacts in pick order; the search compares their names, ignoring case, to hide
     * entries already picked.
     */
    private List<Selections> selectedContacts = new ArrayList<>();
    /**
     * Keyed by the entry's getHasId(), valued by the provider contact id; its size drives the
     * subtitle count and its values are what the save button stores.
     */
    private SparseArray<String> selected_Contacts = new SparseArray<>();
    /**
     * Full contact list in display-name order; each entry's first constructor argument is its
     * index here.
     */
    private ArrayList<PhoneBookDM> contact = new ArrayList<>();
    /**
     * Maps an entry's getHasId() to its chip number so unpicking can find the chip to remove.
     */
    private SparseIntArray indexMap = new SparseIntArray();
    /**
     * Chip number to chip view; entries are only appended, never removed, so its size counts every
     * chip ever made.
     */
    private SparseArray<View> viewMap = new SparseArray<>();
    private static final int REQUEST_RUNTIME_PERMISSION = 1;
    /**
     * Filtered list built by onQueryTextChange; while isSearching, a tap position indexes this
     * list rather than contact.
     */
    List<PhoneBookDM> contactsSearched;
    /**
     * True while the query is non-empty; it picks which list a tap position refers to.
     */
    private boolean isSearching = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_all_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DBHelper(this);
        listcontact = findViewById(android.R.id.list);
        liLay = findViewById(R.id.listSelectedPhones);
        scrollView = findViewById(R.id.thisScrowView);


        indexMap = new SparseIntArray();


        // The list and the save button are set up only when the permission is already held at
        // creation. The permission callback below recreates the screen to set them up.
        if (CheckPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selected_Contacts.size()!=0){
                        for (int i = 0; i < selected_Contacts.size(); i++) {
                            // A random six-character id such as three letters then three digits,
                            // made by generate_id.
                            String dataId = generate_id();
                            String selectedContactId = selected_Contacts.valueAt(i);

                            // The Phone data rows also carry the display name column, so the first
                            // row gives the name; a contact with no phone rows keeps the name "".
                            Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{selectedContactId}, null);
                            String fullName = "";
                            if (cursor1.moveToFirst()) {
                                fullName = cursor1.getString(cursor1.getColumnIndex(Contacts.DISPLAY_NAME));
                            }
                            cursor1.close();
                            // get phone
                            Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{selectedContactId}, null);
                            // The new person gets placeholder text, zeros and NaN coordinates;
                            // numbers are inserted only when this insert returns true.
                            if (dbHelper.insertPersonInfo(dataId, fullName, "Insert location", "Date not set", "Date not set", "Time not set", "Time not set", "no note available", 0, 0, 0, Double.NaN, Double.NaN)) {//Person ins successful
                                boolean insPhone = true;
                                // insPhone stays true only if every number insert succeeds; a
                                // contact with no numbers leaves it true.
                                while (phonesCursor.moveToNext()) {
                                    String phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (dbHelper.insertPersonContacts(phoneNumber, dataId) == false) {
                                        insPhone = false;
                                    }
                                }
                                // finish() does not return from this handler, so the loop still
                                // goes on with any remaining picks.
                                if (insPhone)
                                    finish();

                            }
                            // Closed whether or not the person insert succeeded.
                            phonesCursor.close();
                        }
                    }else {
                        shout("Select at least one Contact");
                    }
                }
            });
            // Every contact, sorted by DISPLAY_NAME; i counts rows so each entry's first argument
            // is its position in contact, e.g. the third row gets 2.
            Cursor phones = getContentResolver().query(Contacts.CONTENT_URI, null, null, null,Contacts.DISPLAY_NAME);
            contact = new ArrayList<>();
            int i = 0;
            while (phones.moveToNext()) {
                String contactId = phones.getString(phones.getColumnIndex( ContactsContract.Contacts._ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.add(new PhoneBookDM(i,name,contactId));
                i++;

            }
            phones.close();


            adapter = new PhoneBookAdapter(this, contact);
            adapter.setOnItemClickListner(new PhoneBookAdapter.onClickListner() {
                @Override
                public void onItemClick(View v, int position,ImageView checkMark) {

                    // The adapter item's checked flag decides whether this tap picks or unpicks.
                    if (!adapter.getItem(position).isChecked)
                    {
                        // While searching, the adapter shows contactsSearched, so position must
                        // index that list instead of contact.
                        if(isSearching){

                            v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                            adapter.getItem(position).setChecked(true);

                            checkMark.setVisibility(View.VISIBLE);
                            // The Selections number is the pick count before adding, so the third
                            // pick gets 2.
                            selectedContacts.add(new Selections(selectedContacts.size(), contactsSearched.get(position).getName(),contactsSearched.get(position).getContactID()));

                            // The chip is keyed by getHasId() so indexMap can find it again on
                            // unpick.
                            AddDisplayField(contactsSearched.get(position).getName(), contactsSearched.get(position).getHasId());

                            // Keyed by getHasId(); the unpick path removes by the same key.
                            selected_Contacts.append( contactsSearched.get(position).getHasId(),contactsSearched.get(position).getContactID());
                            getSupportActionBar().setSubtitle(selected_Contacts.size()+" Selected");

                            adapter.setFilter(contactsSearched);

                        }else{

                            v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                            adapter.getItem(position).setChecked(true);

                            checkMark.setVisibility(View.VISIBLE);
                            selectedContacts.add(new Selections(selectedContacts.size(), contact.get(position).getName(),contact.get(position).getContactID()));

                            AddDisplayField(contact.get(position).getName(), contact.get(position).getHasId());

                            selected_Contacts.append( contact.get(position).getHasId(),contact.get(position).getContactID());
                            getSupportActionBar().setSubtitle(selected_Contacts.size()+" Selected");


                        }


                    }else{

                        // The unpick path reads everything from adapter.getItem(position), so it
                        // works the same while searching or not.
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapter.getItem(position).setChecked(false);

                        checkMark.setVisibility(View.GONE);
                        // Gives the chip number stored by AddDisplayField; a missing key yields 0.
                        int index = indexMap.get(adapter.getItem(position).getHasId());
                        // Only the chip view leaves the strip; viewMap keeps its entry, so later
                        // chip numbers never repeat.
                        RemoveField(index);
                        selected_Contacts.remove(adapter.getItem(position).getHasId());
                        // the unpicked contact is shown by later searches again
                        for (int j = 0; j < selectedContacts.size(); j++) {
                            // Matched by provider contact id, and only the first match is removed.
                            if (selectedContacts.get(j).getContactId().equals(adapter.getItem(position).getContactID())) {
                                selectedContacts.remove(j);
                                break;
                            }
                        }
                        getSupportActionBar().setSubtitle(selected_Contacts.size()+" Selected");

                    }
                    // An empty selection clears the subtitle rather than showing "0 Selected".
                    if(selected_Contacts.size()==0){
                        getSupportActionBar().setSubtitle("");
                    }

                    // The strip is shown after every tap, even one that leaves it empty.
                    scrollView.setVisibility(View.VISIBLE);

                }
            });
            listcontact.addItemDecoration(new RecyclerView.ItemDecoration() {
                /**
                 * @param outRect the output rectangle to modify with the item decoration offsets.
                 * @param view    the child view to decorate
                 * @param parent  the RecyclerView to which the decoration is being applied
                 * @param state   the current state of the RecyclerView
                 */
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    int position = parent.getChildAdapterPosition(view);
                     // extra bottom space after the last item
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int count = state.getItemCount();

                    // Only the last row gets 300 px of bottom space; with 40 items that is
                    // position 39.
                    if (count > 0 && position == count - 1) {
                        outRect.set(0,0,0 , 300);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(this);

            listcontact.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes do not change its own size.
            listcontact.setHasFixedSize(true);
            listcontact.setAdapter(adapter);



        }else{
            // The answer arrives in onRequestPermissionsResult.
            RequestPermission(DisplayAllContacts.this, Manifest.permission.READ_CONTACTS,REQUEST_RUNTIME_PERMISSION);
        }








    }
    /**
     * Adds a chip for a picked contact at the end of the strip. Its number is the count of chips
     * made so far, so a number stays with one chip even after others are removed.
     */
    public void AddDisplayField(String name, int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_added_contact, null);
        TextView txt = rowView.findViewById(R.id.txtPhone);
        ImageButton btn = rowView.findViewById(R.id.remove_phone_fab);


        // Chip number, e.g. 3 after three earlier chips, whether or not any of them were removed.
        int id_ = viewMap.size();
        txt.setId(id_);
        txt.setText(name);
        liLay.addView(rowView);
        viewMap.append(id_, rowView);
        // A later pick with the same key replaces the stored chip number.
        indexMap.append(id,id_);
        // Posted so the scroll runs after the new chip is laid out; scrolling fully right brings
        // the newest chip into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });

    }
    /**
     * Takes a chip number from indexMap, not an entry id.
     */
    public void RemoveField(int id) {
       liLay.removeView(viewMap.get(id));
    }
    /**
     * One picked contact: the search reads name and the unpick path reads contactId; removeID is
     * the pick count at the time it was added.
     */
    private class Selections {
        String name;
        String contactId;

        int removeID;

        public Selections(String name, String contactId) {
            this.name = name;
            this.contactId = contactId;
        }
        public Selections(int removeID, String name, String contactId) {
            this.removeID = removeID;
            this.name = name;
            this.contactId = contactId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public int getRemoveID() {
            return removeID;
        }

        public void setRemoveID(int removeID) {
            this.removeID = removeID;
        }
    }

    /**
     * Letters A–Z and digits 1–9 with no zero give 26^3 × 9^3 = 12,812,904 possible ids.
     */
    public String generate_id(){
        Random random = new Random();
        StringBuilder id = new StringBuilder();
        final String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final String digits = "123456789";
        // three random letters followed by three random digits
        for (int i = 0; i < 3; i++) {
            id.append(letters.charAt(random.nextInt(letters.length())));
        }
        for (int i = 0; i < 3; i++) {
            id.append(digits.charAt(random.nextInt(digits.length())));
        }
        return id.toString();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes the screen without saving.
        finish();
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.contact_search);
        // The menu item's action view is the SearchView; this activity receives its text changes.
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Without the contacts permission there is no list to filter.
        if (adapter == null) return true;
        // A null or empty query leaves search mode and shows the full list again.
        if (newText==null || newText.length()<=0){
            isSearching = false;
            adapter.setFilter(contact);

        }else{
            isSearching = true;

            // Both sides are lowercased with the default locale, giving a case-insensitive
            // substring match: "an" matches "Anna" and "Ian".
            String query = newText.toLowerCase();
              contactsSearched = new ArrayList<>();
            for (PhoneBookDM dataModel : contact) {

                String text = dataModel.getName().toLowerCase();

                if (text.contains(query)) {

                    if (selectedContacts.isEmpty()){
                        // The entry itself is listed: its hasId is its full-list index, so a pick
                        // made from the filtered list still finds its chip, and its checked flag
                        // shows in the full list too.
                        contactsSearched.add(dataModel);
                    }else{
                        // contains stays true only if no picked name equals this one ignoring
                        // case, so every contact sharing a picked name is hidden too.
                        boolean contains = true;
                        for (Selections selections : selectedContacts) {
                            if (selections.getName().equalsIgnoreCase(dataModel.getName())){
                                contains = false;
                            }
                        }
                        if (contains){
                            contactsSearched.add(dataModel);
                        }
                    }



                }



            }
            adapter.setFilter(contactsSearched);


        }


        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    //notification prompt
    public void shout(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case REQUEST_RUNTIME_PERMISSION: {
                // An empty result array is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted: onCreate sets the list up this time
                    recreate();

                } else {
                    shout("Permission is not granted!");
                }
                return;
            }

        }
    }

    /**
     * Requests only when the permission is not yet held; both branches make the same request.
     */
    public void RequestPermission(Activity thisActivity, String Permission, int Code) {
        if (ContextCompat.checkSelfPermission(thisActivity,
                Permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                    Permission)) {
                ActivityCompat.requestPermissions(thisActivity, new String[]{Permission}, Code);
            } else {
                ActivityCompat.requestPermissions(thisActivity, new String[]{Permission}, Code);

            }
        }

    }

    /**
     * True only when the permission is currently granted to the given context.
     */
    public boolean CheckPermission(Context context, String Permission) {
        if (ContextCompat.checkSelfPermission(context,
                Permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }



}
