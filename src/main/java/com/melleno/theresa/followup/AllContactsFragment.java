/*
 * Shows the stored people in a RecyclerView, loaded from the database helper. A tap opens one
 * person, and the search box filters the list by name. A long press starts a multi-select action
 * mode whose menu deletes the chosen people, exports them as a landscape PDF table, or writes them
 * as XML to a share file. The click handlers and the action mode share one selection map from row
 * index to person id. Export and share first show a checkbox dialog that stores its choices in
 * fields before the writer runs. The list is rebuilt from the database in onCreateView and on
 * every onResume, and ending the action mode calls onResume again.
 */
package com.melleno.theresa.followup;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Some of the state below is read across callbacks that run at different times, such as the dialog
 * choices and the current action mode, so it is kept in fields rather than passed along.
 */
public class AllContactsFragment extends Fragment {

    /**
     * Rebuilt in both onCreateView and onResume with the same click logic, because fillAllContact
     * swaps in a new list that an older adapter would not see.
     */
    private ContactRecycleAdapter adapter;
    /**
     * Replaced with a new list by fillAllContact and by the delete dialog, never cleared in place,
     * so anything still holding the old reference keeps the old rows.
     */
    private ArrayList<ContactDataModel> contactDataModel = new ArrayList<>();
    /**
     * Names in this list are left out of search results; while it is empty, every name match is
     * shown.
     */
    private ArrayList<Selections> selectedContacts = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Maps each selected row's hasId (its index from fillAllContact) to its person_id. Keying by
     * hasId lets a second tap on the same row remove the same entry. Its size becomes the action
     * mode title. The field is reassigned to a new array on select-all, clear and mode end, so a
     * reference already passed to a dialog keeps the ids it had.
     */
    private SparseArray<String> selected_Contacts = new SparseArray<>();
    private DBHelper dbHelper;
    /**
     * Captured in onCreateView; all toasts, dialogs, intents and preference lookups go through it.
     */
    private Context context;
    private RecyclerView listcontactView;
    /**
     * Made visible by fillAllContact when no person rows were loaded, and hidden otherwise.
     */
    private NestedScrollView emptyView;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;
    private ActionMode actionMode;
    /**
     * True from onCreateActionMode until onDestroyActionMode; while set, a tap toggles selection
     * instead of opening the person.
     */
    private boolean isActionModeEnable = false;
    private boolean isSearching = false;
    // SharedPreferences holds its listeners weakly: this field keeps the "changedView" one alive
    private SharedPreferences.OnSharedPreferenceChangeListener changedViewListener;


    /**
     * Folder for both the PDF exports and the share files, created in onCreateView if it is
     * missing.
     */
    private File dir;
    /**
     * The most recent PDF, which viewPdf opens after createPDF finishes.
     */
    private File file;


    private String path;

    private BaseColor myColor = WebColors.getRGBColor("#75acd0");
    /**
     * Background colour of the PDF header-row cells.
     */
    private BaseColor myColor1 = WebColors.getRGBColor("#75acd0");
    /**
     * The filtered copies last handed to the adapter during a search.
     */
    private ArrayList<ContactDataModel> contactsSearched;

    /**
     * The visiting and calling choices are written by the OK button of either dialog and read
     * later by creatFile or ShareContacts.
     */
    private boolean isVisitingChecked = false;
    private boolean isCallingChecked = false;

    /**
     * Drives the multi-select mode; it is started from a long press in either click listener.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored so the row click handlers can retitle and finish the mode.
            actionMode = mode;
            isActionModeEnable = true;
            MenuInflater menuInfl = new MenuInflater(getContext());
            menuInfl.inflate(R.menu.my_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after creation, so no refresh is reported.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuSelAll:
                    // Starts from an empty map and adds every item the adapter currently holds, so
                    // the title counts up to the item total. For example, with 3 items it ends at
                    // "3".
                    selected_Contacts = new SparseArray<>();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                        mode.setTitle("" + selected_Contacts.size());
                        adapter.selecteAll();
                    }
                    break;
                case R.id.menuClrAll:
                    // Finishing the mode also runs onDestroyActionMode, which resets the map again
                    // and reloads the list.
                    selected_Contacts = new SparseArray<>();
                    adapter.clearAll();
                    actionMode.finish();
                    break;
                case R.id.menuDel:
                    // The mode stays open until the delete dialog is answered, so the dialog
                    // receives it in order to finish it afterwards.
                    DialogueDeleteContacts(actionMode, selected_Contacts);
                    break;
                case R.id.menuExportPDF:
                    // Finishing the mode right after this only reassigns selected_Contacts, so the
                    // array passed here still holds the chosen ids when the dialog's OK runs.
                    DialogueAddDetail(selected_Contacts);
                    actionMode.finish();
                    break;
                case R.id.menuShare:
                    DialogueAddShareDetails(selected_Contacts);
                    actionMode.finish();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets selection state and reloads everything through onResume, which builds fresh
            // models from the database and a new adapter.
            actionMode = null;
            isActionModeEnable = false;
            selected_Contacts = new SparseArray<>();
            onResume();
        }
    };
    private File file2;
    private boolean isGoalsChecked = false;

    @Override
    public void onResume() {
        super.onResume();
        // A mode still open on return is finished first. Its onDestroyActionMode clears the flag
        // before calling onResume, so that nested call skips this line and the recursion stops
        // after one level.
        if (isActionModeEnable) actionMode.finish();
        // Reloading replaces contactDataModel, so a new adapter is built on the fresh list.
        fillAllContact();
        adapter = new ContactRecycleAdapter(context, contactDataModel);
        adapter.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int i) {
                // In selection mode a tap flips the row's checked flag, recolours it, and adds or
                // removes its entry in the selection map.
                if (isActionModeEnable) {
                    if (!adapter.getItem(i).isChecked) {
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapter.getItem(i).setChecked(true);
                        selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapter.getItem(i).setChecked(false);
                        selected_Contacts.remove(adapter.getItem(i).getHasId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    }
                    // Deselecting the last row ends the mode, which reloads the list.
                    if (selected_Contacts.size() == 0) actionMode.finish();
                } else {
                    try {
                        // Outside selection mode the person's database id is passed to the detail
                        // screen.
                        Intent intent = new Intent(context, ViewContactActivity.class);
                        intent.putExtra("CONTACT_COLUMN_ID", adapter.getItem(i).getId());
                        startActivity(intent);
                        adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int i) {
                if (!isActionModeEnable) {
                    ((AppCompatActivity) v.getContext()).startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapter.getItem(i).setChecked(true);
                    selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                    actionMode.setTitle("" + selected_Contacts.size());
                }
            }
        });
        // The list gets a new layout manager together with the new adapter on each resume.
        layoutManager = new LinearLayoutManager(context);
        listcontactView.setLayoutManager(layoutManager);
        listcontactView.setHasFixedSize(true);
        listcontactView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered again on each resume; the field keeps only the newest listener reachable. A
        // change to the "changedView" preference ends an open selection mode.
        shPref.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("changedView")) if (isActionModeEnable) actionMode.finish();
            }
        });
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public AllContactsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_contacts, container, false);
        // Context, database helper and views must be set up before fillAllContact, which uses
        // dbHelper and emptyView.
        context = getContext();
        dbHelper = new DBHelper(getContext());

        listcontactView = (RecyclerView) rootView.findViewById(android.R.id.list);
        emptyView = (NestedScrollView) rootView.findViewById(R.id.empty);

        fillAllContact();

        adapter = new ContactRecycleAdapter(getContext(), contactDataModel);
        // Same tap and long-press rules as the listener built in onResume.
        adapter.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int i) {
                if (isActionModeEnable) {
                    if (!adapter.getItem(i).isChecked) {
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapter.getItem(i).setChecked(true);
                        selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapter.getItem(i).setChecked(false);
                        selected_Contacts.remove(adapter.getItem(i).getHasId());
                        actionMode.setTitle("" + selected_Contacts.size());
                    }
                    if (selected_Contacts.size() == 0) actionMode.finish();
                } else {
                    try {
                        Intent intent = new Intent(getContext(), ViewContactActivity.class);
                        intent.putExtra("CONTACT_COLUMN_ID", adapter.getItem(i).getId());
                        startActivity(intent);
                        adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int i) {
                if (!isActionModeEnable) {
                    ((AppCompatActivity) v.getContext()).startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapter.getItem(i).setChecked(true);
                    selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                    actionMode.setTitle("" + selected_Contacts.size());
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        // Adds 300 pixels of bottom space under the last item only. For example, with 10 items
        // only position 9 gets it. Views with no adapter position, such as rows being removed, are
        // left alone.
        listcontactView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition==RecyclerView.NO_POSITION){
                    return;
                }
                int itemCount = state.getItemCount();
                if (itemCount>0&&itemPosition==itemCount-1){
                    outRect.set(0,0,0,300);
                }
            }
        });
        // This manager replaces the one created a few lines above before it is attached.
        layoutManager = new LinearLayoutManager(getContext());
        listcontactView.setLayoutManager(layoutManager);
        listcontactView.setHasFixedSize(true);
        listcontactView.setAdapter(adapter);

        // The PDF folder sits on external storage; mkdirs runs only when it is missing, and its
        // result is not checked.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FollowApp/PDF Files";
        dir = new File(path);
        if (!dir.exists()) dir.mkdirs();


        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(context);
        shPref.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("changedView")) if (isActionModeEnable) actionMode.finish();
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.contact_search);
        // The SearchManager supplies the searchable configuration of the hosting activity to the
        // SearchView.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (null != searchItem) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Matches are case-insensitive substring hits on the name, copied into new
                    // models. For example, "ann" matches "Anna" and "Joanne". An empty or null
                    // query gives the adapter the full list back.
                    isSearching = false;
                    if (newText != null && newText.length() > 0) {
                        isSearching = true;
                        String lowerCaseText = newText.toLowerCase();
                        contactsSearched = new ArrayList<>();

                        for (ContactDataModel item : contactDataModel) {
                            if (item.getName().toLowerCase().contains(lowerCaseText)) {
                                if (selectedContacts.isEmpty()) {
                                    contactsSearched.add(new ContactDataModel(
                                            item.getHasId(), item.getId(), item.getName(), item.getTelno(), item.getLocation(),
                                            item.getCallDay(), item.getVisitDay(), item.getCallTime(), item.getVisitTime(),
                                            item.getNotes(), item.getReminder()
                                    ));
                                } else {
                                    // count drops to 0 when the name matches any excluded
                                    // Selections entry, ignoring case, and such a person is
                                    // skipped.
                                    int count = 1;
                                    for (Selections next : selectedContacts) {
                                        if (next.getName().equalsIgnoreCase(item.getName())) {
                                            count = 0;
                                        }
                                    }
                                    if (count != 0) {
                                        contactsSearched.add(new ContactDataModel(
                                                item.getHasId(), item.getId(), item.getName(), item.getTelno(), item.getLocation(),
                                                item.getCallDay(), item.getVisitDay(), item.getCallTime(), item.getVisitTime(),
                                                item.getNotes(), item.getReminder()
                                        ));
                                    }
                                }
                            }
                        }
                        // The adapter shows the filtered copies until the next query change.
                        adapter.setFilter(contactsSearched);
                    } else {
                        isSearching = false;
                        adapter.setFilter(contactDataModel);
                    }
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning false for the search item lets its action view handle the press. Any other
        // item re-attaches the query listener before the default handling.
        if (id == R.id.contact_search) {
            return false;
        } else searchView.setOnQueryTextListener(queryTextListener);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a name, a contact id and an optional removal id; the search reads only the name.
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
     * Rebuilds contactDataModel from the persons cursor. The first row is read on its own with
     * hasId 0 and each later row gets the next counter value, so hasId equals list position: rows
     * A, B and C become 0, 1 and 2. Each row also runs its own phone-number query. If the cursor
     * is null or empty, the list stays empty and the empty view is shown.
     */
    private void fillAllContact() {
        contactDataModel = new ArrayList<>();
        Cursor listPeople = dbHelper.fillAllPersons();
        if (listPeople != null) {
            // Phone numbers for the first person only; later rows build their own list below.
            List<String> contactList = new ArrayList<>();
            if (listPeople.moveToFirst()) {
                String contactId = listPeople.getString(listPeople.getColumnIndex("person_id"));
                String name = listPeople.getString(listPeople.getColumnIndex("person_name"));
                String location = listPeople.getString(listPeople.getColumnIndex("person_location"));
                String callDay = listPeople.getString(listPeople.getColumnIndex("person_callday"));
                String visitDay = listPeople.getString(listPeople.getColumnIndex("person_visitday"));
                String callTime = listPeople.getString(listPeople.getColumnIndex("person_calltime"));
                String visitTime = listPeople.getString(listPeople.getColumnIndex("person_visittime"));
                String notes = listPeople.getString(listPeople.getColumnIndex("person_notes"));
                int reminder = listPeople.getInt(listPeople.getColumnIndex("person_reminder"));
                // This cursor is closed once its numbers are copied out.
                Cursor listPeopleCont = dbHelper.getPersonContacts(contactId);
                while (listPeopleCont.moveToNext()) {
                    String tel = listPeopleCont.getString(listPeopleCont.getColumnIndex("person_tel_no"));
                    contactList.add(tel);
                }
                listPeopleCont.close();
                contactDataModel.add(new ContactDataModel(0, contactId, name, contactList,
                        location, callDay, visitDay, callTime, visitTime, notes, reminder));
                int counter = 1;
                while (listPeople.moveToNext()) {
                    String contactId2 = listPeople.getString(listPeople.getColumnIndex("person_id"));
                    String name2 = listPeople.getString(listPeople.getColumnIndex("person_name"));
                    String location2 = listPeople.getString(listPeople.getColumnIndex("person_location"));
                    String callDay2 = listPeople.getString(listPeople.getColumnIndex("person_callday"));
                    String visitDay2 = listPeople.getString(listPeople.getColumnIndex("person_visitday"));
                    String callTime2 = listPeople.getString(listPeople.getColumnIndex("person_calltime"));
                    String visitTime2 = listPeople.getString(listPeople.getColumnIndex("person_visittime"));
                    String notes2 = listPeople.getString(listPeople.getColumnIndex("person_notes"));
                    int reminder2 = listPeople.getInt(listPeople.getColumnIndex("person_reminder"));
                    // each person gets only their own numbers
                    List<String> contactList2 = new ArrayList<>();
                    Cursor listPeopleCont2 = dbHelper.getPersonContacts(contactId2);
                    while (listPeopleCont2.moveToNext()) {
                        String tel = listPeopleCont2.getString(listPeopleCont2.getColumnIndex("person_tel_no"));
                        contactList2.add(tel);
                    }
                    listPeopleCont2.close();
                    contactDataModel.add(new ContactDataModel(counter, contactId2, name2, contactList2,
                            location2, callDay2, visitDay2, callTime2,
                            visitTime2, notes2, reminder2));
                    counter++;
                }
            }
            // Closed only when non-null; the numbers cursors are closed as each person is read.
            listPeople.close();
        }
        if (contactDataModel.isEmpty()) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }

    /**
     * Column count starts at 4 (#, Name, Contact, Location) and gains one for visiting and one for
     * calling, so both boxes ticked gives 6. The file is named by the minute, so a second export
     * in the same minute writes over the first.
     */
    private void createPDF(boolean isVisiting, boolean isCalling, SparseArray<String> selectedContacts) throws FileNotFoundException, DocumentException {
        int width = 4;
        if (isVisiting) width++;
        if (isCalling) width++;

        // A4 landscape with 10-point side margins and 20-point top and bottom margins.
        Document document = new Document(PageSize.A4_LANDSCAPE, 10, 10, 20, 20);

        try {
            Log.e("PDFCreator", "PDF Path: " + path);

            /**create a filename with timestamp*/
            SimpleDateFormat d = new SimpleDateFormat("ddMMyyyyHHmm", Locale.US);
            String formattedDate = d.format(Calendar.getInstance().getTime());

            String filename = "FollowApp " + formattedDate + ".pdf";
            file = new File(dir, filename);
            FileOutputStream fOut = new FileOutputStream(file);
            document.setPageSize(PageSize.A4_LANDSCAPE);
            PdfWriter.getInstance(document, fOut);
            //open the document
            document.open();
            document.setPageSize(PageSize.A4_LANDSCAPE);
            // A borderless header row of logo, title and an empty spacer, in width ratio 7:45:35.
            PdfPTable mainTitleTable = new PdfPTable(3);
            mainTitleTable.setWidthPercentage(100f);
            float[] titleWidths = new float[]{7f, 45f, 35f};
            mainTitleTable.setWidths(titleWidths);

            //Place Logo
            PdfPCell cell = new PdfPCell();
            Image img = null;
            cell.setBorder(Rectangle.NO_BORDER);
            // The launcher icon is re-encoded as PNG bytes so it can be loaded as a PDF image.
            Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream2);
            byte[] byteArray2 = stream2.toByteArray();
            try {
                img = Image.getInstance(byteArray2);
                img.setAbsolutePosition(330.0f, 642.0f);
                cell.addElement(img);
                mainTitleTable.addCell(cell);

                //add title
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(new Paragraph("Follow App Contacts"));
                cell.addElement(new Paragraph(""));
                cell.addElement(new Paragraph(""));
                mainTitleTable.addCell(cell);

                //space cell
                cell = new PdfPCell(new Paragraph(""));
                cell.setBorder(Rectangle.NO_BORDER);
                mainTitleTable.addCell(cell);

                //wrap table
                PdfPTable wrapMainTitle = new PdfPTable(1);
                wrapMainTitle.setWidthPercentage(100f);
                cell = new PdfPCell();
                cell.setColspan(1);
                cell.addElement(mainTitleTable);
                wrapMainTitle.addCell(cell);


                //main table
                PdfPTable table = new PdfPTable(width);
                float[] dWidths1 = {6f, 60f, 40f, 40f};
                float[] dWidths2 = {6f, 60f, 40f, 40f, 40f};
                float[] dWidths3 = {6f, 60f, 40f, 40f, 40f, 40f};
                // The width array must match the column count; visiting and calling each get 40
                // units, like contact and location.
                if (width == 4) table.setWidths(dWidths1);
                else if (width == 5) table.setWidths(dWidths2);
                else if (width == 6) table.setWidths(dWidths3);

                // The title block spans every column so it sits above the header cells.
                PdfPCell mainTitleCell = new PdfPCell();
                mainTitleCell.setColspan(width);
                mainTitleCell.addElement(wrapMainTitle);
                table.addCell(mainTitleCell);

                //add rows to table
                PdfPCell cO1 = new PdfPCell(new Phrase("#"));
                cO1.setBackgroundColor(myColor1);
                table.addCell(cO1);
                cO1 = new PdfPCell(new Phrase("Name"));
                cO1.setBackgroundColor(myColor1);
                table.addCell(cO1);
                cO1 = new PdfPCell(new Phrase("Contact"));
                cO1.setBackgroundColor(myColor1);
                table.addCell(cO1);
                cO1 = new PdfPCell(new Phrase("Location"));
                cO1.setBackgroundColor(myColor1);
                table.addCell(cO1);
                if (isVisiting) {
                    cO1 = new PdfPCell(new Phrase("Visiting"));
                    cO1.setBackgroundColor(myColor1);
                    table.addCell(cO1);
                }
                if (isCalling) {
                    cO1 = new PdfPCell(new Phrase("Calling"));
                    cO1.setBackgroundColor(myColor1);
                    table.addCell(cO1);
                }
                PdfPCell cO = new PdfPCell();
                cO.setColspan(6);

                // SparseArray keeps its keys in ascending order, so rows come out in list order
                // whatever order they were tapped in. Each row is numbered from 1.
                for (int i = 0; i < selectedContacts.size(); i++) {
                    table.addCell(String.valueOf(i + 1));
                    String ID = selectedContacts.valueAt(i);
                    Cursor c = dbHelper.getPersonData(ID);
                    // Only the person's first stored number goes into the Contact column.
                    String firstContact = dbHelper.getFirstContacts(ID);
                    if (c != null) {
                        c.moveToFirst();
                        table.addCell("" + c.getString(c.getColumnIndex("person_name")));
                        table.addCell("" + firstContact);
                        table.addCell("" + c.getString(c.getColumnIndex("person_location")));
                        if (isVisiting)
                            table.addCell(c.getString(c.getColumnIndex("person_visitday")) + ";" + c.getString(c.getColumnIndex("person_visittime")));
                        if (isCalling)
                            table.addCell(c.getString(c.getColumnIndex("person_callday")) + ";" + c.getString(c.getColumnIndex("person_calltime")));
                        c.close();
                    }
                }

                table.addCell(cO);
                //finally add table
                document.add(table);
                Toast.makeText(context, "created PDF", Toast.LENGTH_LONG).show();
            } catch (DocumentException de) {
                Log.e("PDFCreator", "DocumentException:" + de);
            } catch (IOException e) {
                Log.e("PDFCreator", "ioException:" + e);
            } finally {
                // Closing the document is what writes the PDF out to the file stream.
                document.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            shout("Error creating file");
            return;
        }
        // Reached only when the file was written.
        shout("file Created");
        // Opens the file just written, using the field set above.
        viewPdf(file);
    }

    /**
     * Builds a people/person XML document with one person element per selected id. The id
     * attribute is the person_id, and isCT, isVT and isGoal record the chosen options. Each person
     * has name and location, optional visit_time and call_time as day^time, a contacts list of
     * c_number entries, and goals when requested. The result is written as a timestamped
     * .followapp file and then shared.
     */
    private void createFileToShare(boolean isVS, boolean isCT, boolean isGoal, SparseArray<String> selectedContacts) throws ParserConfigurationException {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            org.w3c.dom.Document doc = docBuilder.newDocument();
            SimpleDateFormat d = new SimpleDateFormat("ddMMyyyyHHmm", Locale.ENGLISH);
            String formattedDate = d.format(Calendar.getInstance().getTime());
            String filename = "FaShare " + formattedDate + ".followapp";
            file2 = new File(dir, filename);

            org.w3c.dom.Element rootElement = doc.createElement("people");

            doc.appendChild(rootElement);


            for (int i = 0; i < selectedContacts.size(); i++) {

                Element p = doc.createElement("person");
                // The three flags are written on every person, so a reader can tell which optional
                // children to expect.
                p.setAttribute("id", selectedContacts.valueAt(i));
                if (isCT) {
                    p.setAttribute("isCT", "true");
                } else {
                    p.setAttribute("isCT", "false");
                }
                if (isVS) {
                    p.setAttribute("isVT", "true");
                } else {
                    p.setAttribute("isVT", "false");
                }
                if (isGoal){
                    p.setAttribute("isGoal", "true");
                }else {
                    p.setAttribute("isGoal", "false");
                }
                rootElement.appendChild(p);

                Cursor c = dbHelper.getPersonData(selectedContacts.valueAt(i));
                if (c != null) {
                    // Only the first row of the person cursor is read.
                    c.moveToFirst();
                    Element name = doc.createElement("name");
                    Element location = doc.createElement("location");
                    Element callTime = doc.createElement("call_time");
                    Element visitTime = doc.createElement("visit_time");
                    Element contacts = doc.createElement("contacts");
                    Element goals = doc.createElement("goals");

                    name.setTextContent("" + c.getString(c.getColumnIndex("person_name")));
                    p.appendChild(name);
                    location.setTextContent("" + c.getString(c.getColumnIndex("person_location")));
                    p.appendChild(location);
                    if (isVS) {
                        // Day and time are joined with "^" here, while the PDF uses ";".
                        visitTime.setTextContent(c.getString(c.getColumnIndex("person_visitday"))
                                + "^" + c.getString(c.getColumnIndex("person_visittime")));
                        p.appendChild(visitTime);
                    }
                    if (isCT) {
                        callTime.setTextContent(c.getString(c.getColumnIndex("person_callday"))
                                + "^" + c.getString(c.getColumnIndex("person_calltime")));
                        p.appendChild(callTime);
                    }

                    // The contacts element is added whenever the numbers cursor is non-null, even
                    // if it has no rows.
                    Cursor listPeopleCont = dbHelper.getPersonContacts(selectedContacts.valueAt(i));
                    if (listPeopleCont != null) {
                        while (listPeopleCont.moveToNext()) {
                            Element contactDataModel = doc.createElement("contact");
                            Element cNumber = doc.createElement("c_number");

                            String tel = listPeopleCont.getString(listPeopleCont.getColumnIndex("person_tel_no"));
                            cNumber.setTextContent(tel);
                            contactDataModel.appendChild(cNumber);
                            contacts.appendChild(contactDataModel);
                        }
                        p.appendChild(contacts);
                        listPeopleCont.close();
                    }
                    if (isGoal) {
                        // Each goal row becomes a goal element with its category name, specific
                        // goal and numeric status.
                        Cursor listGoalCurosr = dbHelper.getPersonGoalsDetails(selectedContacts.valueAt(i));
                        if (listGoalCurosr != null) {
                            while (listGoalCurosr.moveToNext()) {
                                Element goal = doc.createElement("goal");
                                Element g_name = doc.createElement("g_name");
                                Element s_goal = doc.createElement("s_goal");
                                Element g_status = doc.createElement("g_status");

                                g_name.setTextContent("" + listGoalCurosr.getString(listGoalCurosr.getColumnIndex
                                        ("goal_category_name")));
                                s_goal.setTextContent("" + listGoalCurosr.getString(listGoalCurosr.getColumnIndex
                                        ("specific_goal")));
                                g_status.setTextContent("" + listGoalCurosr.getInt(listGoalCurosr.getColumnIndex
                                        ("goal_status")));

                                goal.appendChild(g_name);
                                goal.appendChild(s_goal);
                                goal.appendChild(g_status);
                                goals.appendChild(goal);
                            }
                            p.appendChild(goals);
                            listGoalCurosr.close();
                        }
                    }
                    c.close();

                }

            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            StringWriter sw = new StringWriter();
            StreamResult streamRes = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, streamRes);
            String xmlString = sw.toString();
            Log.e("xml string", xmlString);
            FileOutputStream fos = new FileOutputStream(file2);
            OutputStreamWriter printWriter = new OutputStreamWriter(fos);

            printWriter.write(xmlString);
            printWriter.flush();
            printWriter.close();
            // only a file written whole is shared
            shareFile2(file2);

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks which optional columns to include in the PDF. The select-all box sets or clears both
     * other boxes together.
     */
    private void DialogueAddDetail(final SparseArray<String> selCon) {
        View mView = getLayoutInflater().inflate(R.layout.dialog_check_toadd, null);
        // create alert dialog
        AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(context);
        alertDialogueBuilder.setView(mView);
        alertDialogueBuilder.setCancelable(true);


        final CheckBox selectAll = mView.findViewById(R.id.select_all);
        final CheckBox selectVisit = mView.findViewById(R.id.select_visitation);
        final CheckBox selectCall = mView.findViewById(R.id.select_calling);
        TextView okView = mView.findViewById(R.id.ok_view);


        final AlertDialog dialog = alertDialogueBuilder.create();

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectCall.setChecked(true);
                    selectVisit.setChecked(true);
                } else {
                    selectCall.setChecked(false);
                    selectVisit.setChecked(false);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices are stored in fields because creatFile reads them from there rather
                // than taking them as arguments.
                isCallingChecked = selectCall.isChecked();
                isVisitingChecked = selectVisit.isChecked();
                dialog.dismiss();
                creatFile(selCon);
            }
        });


        dialog.show();
    }

    /**
     * Same dialog flow as the PDF one, with an extra goals option; select-all sets or clears all
     * three boxes.
     */
    private void DialogueAddShareDetails(final SparseArray<String> selCon) {
        View mView = getLayoutInflater().inflate(R.layout.dialog_check_toadd2, null);
        // create alert dialog
        AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(context);
        alertDialogueBuilder.setView(mView);
        alertDialogueBuilder.setCancelable(true);


        final CheckBox selectAll = mView.findViewById(R.id.select_all);
        final CheckBox selectVisit = mView.findViewById(R.id.select_visitation);
        final CheckBox selectCall = mView.findViewById(R.id.select_calling);
        final CheckBox selectGoal = mView.findViewById(R.id.select_goals);
        TextView okView = mView.findViewById(R.id.ok_view);


        final AlertDialog dialog = alertDialogueBuilder.create();

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectCall.setChecked(true);
                    selectVisit.setChecked(true);
                    selectGoal.setChecked(true);
                } else {
                    selectCall.setChecked(false);
                    selectVisit.setChecked(false);
                    selectGoal.setChecked(false);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCallingChecked = selectCall.isChecked();
                isVisitingChecked = selectVisit.isChecked();
                // Visiting and calling share their fields with the PDF dialog, so the last OK
                // pressed on either dialog decides their values.
                isGoalsChecked = selectGoal.isChecked();
                dialog.dismiss();
                ShareContacts(selCon);
            }
        });


        dialog.show();
    }

    /**
     * Turns the checked exceptions of createPDF into an error toast.
     */
    private void creatFile(SparseArray<String> selectedContacts) {
        try {
            createPDF(isVisitingChecked, isCallingChecked, selectedContacts);
        } catch (FileNotFoundException e) {
            shout("Error creating file");
            e.printStackTrace();
        } catch (DocumentException e) {
            shout("Error creating file");
            e.printStackTrace();
        }
    }

    private void viewPdf(File file) {
        Uri path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
        } else
            path = Uri.fromFile(file);/**common way*/
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Can't read pdf file", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Can't open pdf file", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building or sharing the file is printed and nothing is shown to the user.
     */
    private void ShareContacts(SparseArray<String> selectedContacts) {
        try {

            createFileToShare(isVisitingChecked, isCallingChecked, isGoalsChecked, selectedContacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareFile2(File file) {

        // This authority is a fixed string, while viewPdf builds its authority from the package
        // name at runtime.
        Uri path = FileProvider.getUriForFile(context, "com.melleno.theresa.followup", file);
        // Sends the file through the share chooser with a custom MIME type and a read grant on the
        // URI.
        startActivity(ShareCompat.IntentBuilder.from(getActivity())
                .setStream(path)
                .setType("application/followapp")
                .getIntent()
                .setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * On OK, every selected person is deleted and the results are combined with a
     * non-short-circuit &. Each delete runs even after one fails. For example, results true,
     * false, true give f false and the error toast. The mode passed in stays open until then.
     */
    private void DialogueDeleteContacts(final ActionMode mode, final SparseArray<String> selCon) {
        AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(context);
        alertDialogueBuilder.setTitle("Delete contacts?");
        alertDialogueBuilder.setMessage("Do you want to delete selected contact(s)?");
        alertDialogueBuilder.setCancelable(true);
        alertDialogueBuilder.setIcon(R.drawable.group);

        alertDialogueBuilder.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                boolean f = true;
                for (int i = 0; i < selCon.size(); i++) {
                    String keyID = selCon.valueAt(i);
                    f = f & dbHelper.deletePerson(keyID);
                }

                if (f) {
                    contactDataModel = new ArrayList<>();
                    shout("Contacts Deleted");
                    dialog.cancel();
                } else {
                    shout("Error Deleting All Contacts");
                    dialog.cancel();
                }
                contactDataModel = new ArrayList<>();
                // selCon is the same array as the selected_Contacts field at the time the dialog
                // opened, so this clears the live selection.
                selCon.clear();
                // isActionModeEnable is still true here, so onResume finishes the mode itself.
                // That reloads the list once more through onDestroyActionMode, before the outer
                // reload goes on.
                onResume();
                adapter.notifyDataSetChanged();
                mode.finish();
            }
        });
        alertDialogueBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogueBuilder.create().show();
    }

    /**
     * Shows a long toast with the given text.
     */
    public void shout(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }
}
