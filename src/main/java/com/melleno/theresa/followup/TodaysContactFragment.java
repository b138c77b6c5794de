/*
 * Shows the people whose call or visit day is today, loaded through DBHelper into a RecyclerView,
 * and lets the user filter them by name from a search menu. A long press starts an action mode in
 * which taps build a selection in selected_Contacts. From there the selection can be exported as a
 * PDF table, shared as an XML .fac file, or deleted. The export dialogs store their checkbox
 * choices in fields and then call createPDF or createFileToShare. Those methods query DBHelper
 * again for each selected id, write into the export directory, and open or share the result
 * through a FileProvider URI. onCreateView must set dbHelper, emptyView and the list view before
 * fillTodayContact runs.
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
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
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
 * Holds the list state, the current selection and the export helpers. Between onCreateActionMode
 * and onDestroyActionMode, taps edit the selection instead of opening a contact.
 */
public class TodaysContactFragment extends Fragment {

    /**
     * Scratch cell reused while createPDF builds its tables; each new assignment replaces the
     * previous cell after it has been added to a table.
     */
    private PdfPCell cell;
    private Image bgImage;
    /**
     * PDF most recently written by createPDF, which then opens it with viewPdf.
     */
    private File file;
    /**
     * Share file most recently written by createFileToShare, which then passes it to shareFile2.
     */
    private File file2;
    /**
     * Export directory built from path in onCreateView; both export methods create their files
     * here.
     */
    private File dir;
    private String path;
    /**
     * Set from getContext in onCreateView and used for dialogs, toasts, preferences and
     * FileProvider URIs.
     */
    Context context;
    DBHelper dbHelper;
    RecyclerView listcontactView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Today's contacts as loaded by fillTodayContact. That method replaces this reference with a
     * new list, so an adapter built on the old list keeps showing the old rows until a new adapter
     * is made.
     */
    private ArrayList<ContactDataModel> contactDataModel = new ArrayList<>();
    /**
     * Current selection. The key is the model's getHasId value and the value is its getId string,
     * which the DBHelper lookups take. A repeated key replaces its entry, so size() counts
     * distinct selected rows and becomes the action mode title.
     */
    private SparseArray<String> selected_Contacts = new SparseArray<>();
    private SparseIntArray indexMap = new SparseIntArray();
    /**
     * Entries whose names the search filter leaves out of its results; while this list is empty,
     * every matching name is shown.
     */
    private ArrayList<TodaysContactFragment.Selections> selectedContacts = new ArrayList<>();
    ContactRecycleAdapter adapter;
    NestedScrollView emptyView;
    /**
     * Set in onCreateOptionsMenu from the search item's action view; onOptionsItemSelected
     * re-attaches the query listener to it.
     */
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;
    ArrayList<ContactDataModel> contactsSearched;
    SearchManager searchManager = null;
    /**
     * True from onCreateActionMode until onDestroyActionMode; decides whether a tap toggles
     * selection or opens the contact.
     */
    boolean isActionModeEnable = false;

    /**
     * Set by onCreateActionMode and set back to null when the mode is destroyed. Calls on it are
     * guarded by isActionModeEnable or run right after the mode starts.
     */
    public ActionMode actionMode;
    boolean isSearching = false;
    // SharedPreferences holds its listeners weakly: this field keeps the "changedView" one alive
    private SharedPreferences.OnSharedPreferenceChangeListener changedViewListener;

    /**
     * Background colours for the PDF: myColor fills the title band and myColor1 fills the column
     * header cells.
     */
    BaseColor myColor = WebColors.getRGBColor("#75acd0");
    BaseColor myColor1 = WebColors.getRGBColor("#75acd0");

    /**
     * Export options chosen in the dialogs. The OK handlers copy the checkbox states here before
     * calling creatFile or ShareContacts, which pass them on as arguments.
     */
    boolean isVisitingChecked = false;
    boolean isCallingChecked = false;
    boolean isGoalsChecked = false;

    @Override
    public void onResume() {
        super.onResume();
        fillTodayContact();
        adapter = new ContactRecycleAdapter(context, contactDataModel);
        adapter.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                // In action mode a tap toggles the row: its background, its checked flag and its
                // selected_Contacts entry change together, and the title shows the new count.
                // Example: with two rows selected, tapping both brings the count to 0, and finish
                // ends the mode.
                if(isActionModeEnable){
                    if(adapter.getItem(position).isChecked() == false){
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapter.getItem(position).setChecked(true);
                        selected_Contacts.append(adapter.getItem(position).getHasId(), adapter.getItem(position).getId());
                        actionMode.setTitle(""+selected_Contacts.size());
                    }else{
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapter.getItem(position).setChecked(false);
                        selected_Contacts.remove(adapter.getItem(position).getHasId());
                        actionMode.setTitle(""+selected_Contacts.size());
                    }
                    if(selected_Contacts.size() == 0){
                        actionMode.finish();
                    }
                }
                else {
                    try {
                        // Outside action mode a tap opens the detail screen, passing the model's
                        // getId as the contact key.
                        Intent i = new Intent(context, ViewContactActivity.class);
                        i.putExtra("CONTACT_COLUMN_ID", adapter.getItem(position).getId());
                        startActivity(i);
                        adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onItemLongClick(View v, int position) {
                // A long press starts action mode only when none is active. startSupportActionMode
                // runs onCreateActionMode, which sets actionMode, so the setTitle call below has a
                // mode to act on. The pressed row becomes the first selection and the title reads
                // "1".
                if(!isActionModeEnable){
                    ((AppCompatActivity)v.getContext()).startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapter.getItem(position).setChecked(true);
                    selected_Contacts.append(adapter.getItem(position).getHasId(), adapter.getItem(position).getId());
                    actionMode.setTitle(""+selected_Contacts.size());
                }
            }
        });
        layoutManager = new LinearLayoutManager(context);
        // A fresh layout manager goes with the fresh adapter each time the list is rebuilt.
        listcontactView.setLayoutManager(layoutManager);
        listcontactView.setHasFixedSize(true);
        listcontactView.setAdapter(adapter);

        SharedPreferences sharedPreferences  = PreferenceManager.getDefaultSharedPreferences(context);
        // When the "changedView" preference changes during action mode, the mode is finished,
        // which also resets the selection in onDestroyActionMode. The field holds only the most
        // recently registered listener.
        sharedPreferences.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s){
                if(s.equals("changedView")){
                    if(isActionModeEnable){
                        actionMode.finish();
                    }
                }
            }
        });
    }

    public TodaysContactFragment() {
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
        View v = inflater.inflate(R.layout.fragment_todays_contact, container, false);
        // These fields must be set before fillTodayContact runs below, because it uses dbHelper
        // and emptyView.
        context = getContext();
        dbHelper = new DBHelper(getContext());
        listcontactView = (RecyclerView) v.findViewById(android.R.id.list);
        emptyView = (NestedScrollView) v.findViewById(R.id.empty);
        // exported PDFs and shared files go where AllContactsFragment writes them
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FollowApp/PDF Files";
        dir = new File(path);
        // Creates the whole directory tree on first use; when it already exists, nothing changes.
        if (!dir.exists()) dir.mkdirs();

        // Same list, adapter and click handling as in onResume; this set draws the first frame,
        // and onResume rebuilds them when the fragment resumes.
        fillTodayContact();
        adapter = new ContactRecycleAdapter(getContext(), contactDataModel);
        adapter.setOnItemClickListner(new ContactRecycleAdapter.onClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                if(isActionModeEnable){
                    if(adapter.getItem(position).isChecked() == false){
                        v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                        adapter.getItem(position).setChecked(true);
                        selected_Contacts.append(adapter.getItem(position).getHasId(), adapter.getItem(position).getId());
                        actionMode.setTitle(""+selected_Contacts.size());
                    }else{
                        v.setBackgroundColor(getResources().getColor(R.color.commonBackground));
                        adapter.getItem(position).setChecked(false);
                        selected_Contacts.remove(adapter.getItem(position).getHasId());
                        actionMode.setTitle(""+selected_Contacts.size());
                    }
                    if(selected_Contacts.size() == 0){
                        actionMode.finish();
                    }
                }
                else {
                    try {
                        Intent i = new Intent(getContext(), ViewContactActivity.class);
                        i.putExtra("CONTACT_COLUMN_ID", adapter.getItem(position).getId());
                        startActivity(i);
                        adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onItemLongClick(View v, int position) {
                if(!isActionModeEnable){
                    ((AppCompatActivity)v.getContext()).
                            startSupportActionMode(actionModeCallbacks);
                    v.setBackgroundColor(getResources().getColor(R.color.selectedBackground));
                    adapter.getItem(position).setChecked(true);
                    selected_Contacts.append(adapter.getItem(position).getHasId(), adapter.getItem(position).getId());
                    actionMode.setTitle(""+selected_Contacts.size());
                }
            }
        });

        // Extra bottom space below the last item of the list
        listcontactView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Views being removed or not yet bound have no adapter position and get no extra
                // offset.
                if(position == RecyclerView.NO_POSITION) {
                    return;
                }else{
                    int totalCount = state.getItemCount();
                    // Only the last item gets the 300-pixel bottom offset. With 5 items the last
                    // one has position 4, and --totalCount turns 5 into 4, so only that item
                    // matches.
                    if(totalCount > 0 && position == --totalCount) {
                        outRect.set(0, 0, 0, 300);
                    }
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        listcontactView.setLayoutManager(layoutManager);
        listcontactView.setHasFixedSize(true);
        listcontactView.setAdapter(adapter);

        SharedPreferences sharedPreferences  = PreferenceManager.getDefaultSharedPreferences(context);
        // Same listener as the one registered in onResume; both end an open action mode when
        // "changedView" changes.
        sharedPreferences.registerOnSharedPreferenceChangeListener(changedViewListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s){
                if(s.equals("changedView")){
                    if(isActionModeEnable){
                        actionMode.finish();
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu and wires its SearchView to the activity's searchable
        // configuration; typing then filters the adapter's rows in place.
        inflater.inflate(R.menu.contact_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.contact_search);
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // Skipped when the menu has no search item or the item has no action view, which
            // leaves the list unfiltered.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Case-insensitive substring match on the name over today's full list, e.g.
                    // "an" matches both "Anna" and "Dan". Matches are rebuilt as new models from
                    // their fields. Names equal, ignoring case, to any entry in selectedContacts
                    // are dropped. A null or empty query gives the full list back to the adapter.
                    isSearching = false;
                    if(null != newText && newText.length() > 0) {
                        isSearching = true;
                        String text = newText.toLowerCase();
                        contactsSearched = new ArrayList<>();
                        for (ContactDataModel d : contactDataModel) {
                            if (d.getName().toLowerCase().contains(text)) {
                                if(selectedContacts.isEmpty()) {
                                    contactsSearched.add(new ContactDataModel(
                                            d.getHasId(),
                                            d.getId(),
                                            d.getName(),
                                            d.getTelno(),
                                            d.getLocation(),
                                            d.getCallDay(),
                                            d.getVisitDay(),
                                            d.getCallTime(),
                                            d.getVisitTime(),
                                            d.getNotes(),
                                            d.getReminder()));
                                }else{
                                    boolean contains = true;
                                    for(TodaysContactFragment.Selections selection : selectedContacts){
                                        if(selection.getName().equalsIgnoreCase(d.getName())){
                                            contains = false;
                                        }
                                    }
                                    if(contains) {
                                        contactsSearched.add(new ContactDataModel(
                                                d.getHasId(),
                                                d.getId(),
                                                d.getName(),
                                                d.getTelno(),
                                                d.getLocation(),
                                                d.getCallDay(),
                                                d.getVisitDay(),
                                                d.getCallTime(),
                                                d.getVisitTime(),
                                                d.getNotes(),
                                                d.getReminder()));
                                    }
                                }
                            }
                        }
                        adapter.setFilter(contactsSearched);
                    }else {
                        isSearching = false;
                        adapter.setFilter(contactDataModel);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour.
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Returning false for the search item lets normal menu processing go on for it. Any other
        // item first gets the query listener attached again and then the default handling.
        if (id == R.id.contact_search) {
            return false;
        } else {
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return super.onOptionsItemSelected(item);
    }

    //region DISPLAY LIST OF TODAY CONTACTS
    private void fillTodayContact(){
        contactDataModel = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        String day = null;
        // Calendar numbers the days from SUNDAY (1) to SATURDAY (7), and all seven are listed
        // here, so the default branch would leave day null only for a value outside that range.
        switch (calendar.get(Calendar.DAY_OF_WEEK)){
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
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            default:
                break;
        }
        contactDataModel = dbHelper.fillTodayPersons(day);
        if(contactDataModel.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
    //endregion

    //region CREATING PDF FILE
    public void createPDF(boolean isVisitingChecked, boolean isCallingChecked, SparseArray<String> selectedItems) throws FileNotFoundException, DocumentException{
        int columns = 4;
        if(isVisitingChecked){
            columns++;
        }
        if(isCallingChecked){
            columns++;
        }

        Document doc = new Document();
        try {
            Log.e("PDFCreator", "PDF Path: " + path);

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmm", Locale.US);
            // The name holds the day, month, year, hour and minute, so two exports in the same
            // minute get the same name and the second overwrites the first.
            file = new File(dir, "FollowApp " +
                    format.format(Calendar.getInstance().getTime()) + ".pdf");
            // The writer is attached before open so that the document content streams into the
            // file.
            PdfWriter.getInstance(doc, new FileOutputStream(file));

            doc.open();
            doc.setMargins(30f, 30f, 60f, 0f);

            // Title band: one borderless three-column row holding the launcher icon, the heading
            // text and a blank cell, with widths in the ratio 7:45:35 across the page.
            PdfPTable table = new PdfPTable(3);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{7f, 45f, 35f});

            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);

            // The launcher icon is re-encoded as PNG bytes, a format that Image.getInstance can
            // read.
            Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            try {
                bgImage = Image.getInstance(byteArray);
                bgImage.setAbsolutePosition(330f, 642f);
                cell.addElement(bgImage);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(new Paragraph("Follow App Contacts"));
                cell.addElement(new Paragraph(""));
                cell.addElement(new Paragraph(""));
                table.addCell(cell);

                cell = new PdfPCell(new Paragraph(""));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                // The title row is wrapped in a one-cell table so it can sit in a single cell of
                // the main table.
                PdfPTable childTable = new PdfPTable(1);
                childTable.setWidthPercentage(100);
                cell = new PdfPCell();
                cell.setColspan(1);
                cell.addElement(table);
                childTable.addCell(cell);

                // Each width array matches one column count; 4, 5 and 6 are the only counts the
                // flags above can produce.
                PdfPTable childTable2 = new PdfPTable(columns);
                float[] columnwidth = new float[]{6f, 60f, 40f, 40f};
                float[] columnwidth2 = new float[]{6f, 60f, 40f, 40f, 40f};
                float[] columnwidth3 = new float[]{6f, 60f, 40f, 40f, 40f, 40f};
                if(columns == 4){
                    childTable2.setWidths(columnwidth);
                }else if(columns == 5){
                    childTable2.setWidths(columnwidth2);
                }else if(columns == 6){
                    childTable2.setWidths(columnwidth3);
                }
                // The title band spans the full width of the main table on the coloured
                // background, followed by a blank full-width spacer row.
                cell = new PdfPCell();
                cell.setBackgroundColor(myColor);
                cell.setColspan(columns);
                cell.addElement(childTable);
                childTable2.addCell(cell);

                cell = new PdfPCell(new Phrase(" "));
                cell.setColspan(columns);
                childTable2.addCell(cell);

                cell = new PdfPCell();
                cell.setColspan(columns);
                cell.setBackgroundColor(myColor1);
                // Header cells in column order, with the optional Visiting and Calling headers in
                // the same order the data cells use below.
                cell = new PdfPCell(new Phrase("#"));
                cell.setBackgroundColor(myColor1);
                childTable2.addCell(cell);

                cell = new PdfPCell(new Phrase("Name"));
                cell.setBackgroundColor(myColor1);
                childTable2.addCell(cell);

                cell = new PdfPCell(new Phrase("Contact"));
                cell.setBackgroundColor(myColor1);
                childTable2.addCell(cell);

                cell = new PdfPCell(new Phrase("Location"));
                cell.setBackgroundColor(myColor1);
                childTable2.addCell(cell);

                if(isVisitingChecked){
                    cell = new PdfPCell(new Phrase("Visiting"));
                    cell.setBackgroundColor(myColor1);
                    childTable2.addCell(cell);
                }

                if(isCallingChecked){
                    cell = new PdfPCell(new Phrase("Calling"));
                    cell.setBackgroundColor(myColor1);
                    childTable2.addCell(cell);
                }

                cell = new PdfPCell();
                cell.setColspan(6);

                // One row per selected id, in ascending SparseArray key order. Each row holds a
                // running number from 1, the name, the first contact number from getFirstContacts,
                // the location, and "day:time" pairs for the chosen schedules. Cells fill left to
                // right, so each row needs exactly as many cells as there are columns to line up
                // under the headers.
                for(int i = 0; i < selectedItems.size(); i++){
                    childTable2.addCell(String.valueOf(i+1));
                    String id = selectedItems.valueAt(i);
                    Cursor personData = dbHelper.getPersonData(id);
                    String firstContact = dbHelper.getFirstContacts(id);
                    if(personData != null){
                        // The person cursor is read at its first row and closed once the row is
                        // written.
                        personData.moveToFirst();
                        childTable2.addCell(""+personData.getString(personData.getColumnIndex("person_name")));
                        childTable2.addCell(""+firstContact);
                        childTable2.addCell(""+personData.getString(personData.getColumnIndex("person_location")));
                        if(isVisitingChecked){
                            childTable2.addCell(personData.getString(personData.getColumnIndex("person_visitday"))
                                    +":"+personData.getString(personData.getColumnIndex("person_visittime")));
                        }
                        if(isCallingChecked){
                            childTable2.addCell(personData.getString(personData.getColumnIndex("person_callday"))
                                    +":"+personData.getString(personData.getColumnIndex("person_calltime")));
                        }
                        personData.close();
                    }
                }

                childTable2.addCell(cell);
                doc.add(childTable2);
                Toast.makeText(context, "created PDF", Toast.LENGTH_LONG).show();

            } catch (DocumentException de) {
                // Errors caught by these two handlers are only logged, so the method still reaches
                // the success toast and viewPdf.
                Log.e("PDFCreator", "DocumentException:" + de);
            } catch (IOException e) {
                Log.e("PDFCreator", "ioException:" + e);

            }
            finally {
                // Closing the document finishes and flushes the PDF. This must happen before
                // viewPdf opens the file below.
                doc.close();
            }
        }catch(Exception e){
            // Any other failure shows an error toast and returns before the PDF is opened.
            e.printStackTrace();
            shout("Error creating file");
            return;
        }
        shout("file Created");
        viewPdf(file);
    }

    //region CREATING CONTACT SHARE FILE
    public void createFileToShare(boolean isVisitingChecked, boolean isCallingChecked, boolean isGoalsChecked, SparseArray<String> selected_Contacts)throws ParserConfigurationException{
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            org.w3c.dom.Document doc = docBuilder.newDocument();

            // Same minute-level timestamp as the PDF name, formatted here with the default locale.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmm");
            file2 = new File(dir, "FaShare " + format.format(Calendar.getInstance().getTime()) + ".fac");

            // root element
            Element rootElement = doc.createElement("people");
            doc.appendChild(rootElement);

            for(int i = 0; i < selected_Contacts.size(); i++) {
                // person element
                Element person = doc.createElement("person");

                // set attribute to person element
                person.setAttribute("id", selected_Contacts.valueAt(i));
                if (isCallingChecked) {
                    person.setAttribute("isCT", "true");
                } else {
                    person.setAttribute("isCT", "false");
                }
                if (isVisitingChecked) {
                    person.setAttribute("isVT", "true");
                } else {
                    person.setAttribute("isVT", "false");
                }
                if (isGoalsChecked) {
                    person.setAttribute("isGoal", "true");
                } else {
                    person.setAttribute("isGoal", "false");
                }
                // add person to root element
                rootElement.appendChild(person);

                String id = selected_Contacts.valueAt(i);
                // Person data is looked up by the same id written to the attribute; when no cursor
                // comes back, the person element keeps only its attributes.
                Cursor personData = dbHelper.getPersonData(id);
                if (personData != null) {
                    personData.moveToFirst();
                    Element personName = doc.createElement("name");
                    Element location = doc.createElement("location");
                    Element callTime = doc.createElement("call_time");
                    Element visitTime = doc.createElement("visit_time");
                    Element personContacts = doc.createElement("contacts");
                    Element goals = doc.createElement("goals");
                    //set text content to name element
                    personName.setTextContent("" + personData.getString(personData.getColumnIndex("person_name")));
                    person.appendChild(personName);

                    location.setTextContent("" + personData.getString(personData.getColumnIndex("person_location")));
                    person.appendChild(location);

                    if (isVisitingChecked) {
                        // A caret separates day and time in the share file, where the PDF uses a
                        // colon.
                        visitTime.setTextContent(personData.getString(personData.getColumnIndex("person_visitday"))
                                + "^" + personData.getString(personData.getColumnIndex("person_visittime")));
                        person.appendChild(visitTime);
                    }

                    if (isCallingChecked) {
                        callTime.setTextContent(personData.getString(personData.getColumnIndex("person_callday"))
                                + "^" + personData.getString(personData.getColumnIndex("person_calltime")));
                        person.appendChild(callTime);
                    }

                    Cursor personContact = dbHelper.getPersonContacts(id);
                    if (personContact != null) {
                        // moveToNext from the start position visits every row. When a cursor comes
                        // back with no rows, the person still gets an empty contacts element.
                        while (personContact.moveToNext()) {
                            //add contact to person element
                            Element contact = doc.createElement("contact");
                            Element contactNumbers = doc.createElement("c_number");
                            contactNumbers.setTextContent(personContact.getString(personContact.getColumnIndex("person_tel_no")));
                            contact.appendChild(contactNumbers);
                            personContacts.appendChild(contact);
                        }
                        person.appendChild(personContacts);
                        personContact.close();
                    }
                    if (isGoalsChecked) {
                        // Goals are queried only when the goals box was checked; each cursor row
                        // becomes one goal element.
                        Cursor personGoals = dbHelper.getPersonGoalsDetails(id);
                        //add goal to person element
                        if (personGoals != null) {
                            while (personGoals.moveToNext()) {
                                Element goal = doc.createElement("goal");
                                Element goalName = doc.createElement("g_name");
                                Element specificGoal = doc.createElement("s_goal");
                                Element goalStatus = doc.createElement("g_status");

                                goalName.setTextContent("" + personGoals.getString(personGoals.getColumnIndex("goal_category_name")));
                                specificGoal.setTextContent("" + personGoals.getString(personGoals.getColumnIndex("specific_goal")));
                                // Goal status is read as an integer and written as its decimal
                                // text, e.g. 1 becomes "1".
                                goalStatus.setTextContent("" + personGoals.getInt(personGoals.getColumnIndex("goal_status")));

                                goal.appendChild(goalName);
                                goal.appendChild(specificGoal);
                                goal.appendChild(goalStatus);
                                goals.appendChild(goal);
                            }
                            person.appendChild(goals);
                            personGoals.close();
                        }
                    }
                    personData.close();
                }
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // The DOM is serialized with the default transformer settings into a string, which is
            // logged and then written out using the platform default charset.
            Transformer transformer = transformerFactory.newTransformer();

            StringWriter output = new StringWriter();

            StreamResult result = new StreamResult(output);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
            String xmlString = output.toString();
            Log.e("xml string", xmlString);

            FileOutputStream out = new FileOutputStream(file2);
            OutputStreamWriter osw = new OutputStreamWriter(out);
            osw.write(xmlString);
            osw.flush();
            // Closing the writer also closes the underlying file stream.
            osw.close();
            // only a file written whole is shared
            shareFile2(file2);

        } catch (TransformerConfigurationException e) {
            // Each of these failures is only printed, and no share intent is started.
            // ParserConfigurationException is left to the caller, ShareContacts.
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }catch(FileNotFoundException fnf){
            fnf.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    //endregion

    //region CREATING DIALOG TO ENABLE SELECTION FOR VISITING/ CALLING DAY AND TIME
    public void DialogueAddDetail(final SparseArray<String> selected_Contacts){
        View view = getLayoutInflater().inflate(R.layout.dialog_check_toadd, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);

        final CheckBox selectAll = view.findViewById(R.id.select_all);
        final CheckBox selectVisit = view.findViewById(R.id.select_visitation);
        final CheckBox selectCall = view.findViewById(R.id.select_calling);
        final TextView okView = view.findViewById(R.id.ok_view);

        final AlertDialog alertDialog = builder.create();

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // The select-all box drives both others: checking it sets both, and unchecking it
                // clears both, even ones checked one at a time.
                if(isChecked){
                    selectCall.setChecked(true);
                    selectVisit.setChecked(true);
                }else{
                    selectCall.setChecked(false);
                    selectVisit.setChecked(false);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isCallingChecked = selectCall.isChecked();
                isVisitingChecked = selectVisit.isChecked();
                alertDialog.dismiss();
                creatFile(selected_Contacts);
            }
        });
        alertDialog.show();
    }
    //endregion

    public void DialogueAddShareDetails(final SparseArray<String> selected_Contacts){
        // Same flow for sharing, with a third box for goals; OK runs ShareContacts with the array
        // passed in.
        View view = getLayoutInflater().inflate(R.layout.dialog_check_toadd2, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);

        final CheckBox selectAll = view.findViewById(R.id.select_all);
        final CheckBox selectVisit = view.findViewById(R.id.select_visitation);
        final CheckBox selectCall = view.findViewById(R.id.select_calling);
        final CheckBox selectGoals = view.findViewById(R.id.select_goals);
        final TextView okView = view.findViewById(R.id.ok_view);

        final AlertDialog alertDialog = builder.create();

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked){
                    selectCall.setChecked(true);
                    selectVisit.setChecked(true);
                    selectGoals.setChecked(true);
                }else{
                    selectCall.setChecked(false);
                    selectVisit.setChecked(false);
                    selectGoals.setChecked(false);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isCallingChecked = selectCall.isChecked();
                isVisitingChecked = selectVisit.isChecked();
                isGoalsChecked = selectGoals.isChecked();
                alertDialog.dismiss();
                ShareContacts(selected_Contacts);
            }
        });
        alertDialog.show();
    }

    /**
     * Connects the PDF dialog to createPDF and turns its checked exceptions into an error toast.
     */
    public void creatFile(SparseArray<String> selected_Contacts){
        try {
            createPDF(isVisitingChecked, isCallingChecked, selected_Contacts);
        } catch (FileNotFoundException e) {
            shout("Error creating file");
            e.printStackTrace();
        } catch (DocumentException e) {
            shout("Error creating file");
            e.printStackTrace();
        }
    }

    private void viewPdf(File file) {
        // A content URI from the FileProvider: a file URI in an intent throws from Android 7 on.
        Uri path = FileProvider.getUriForFile(context, "com.melleno.theresa.followup", file);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        // setFlags replaces every flag, so the read grant has to be added after it rather than
        // before.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Lets the viewing app read this one content URI.
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(pdfIntent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(context, "Can't read pdf file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the share export; any exception, including the parser one, is printed and nothing is
     * shared.
     */
    private void ShareContacts(SparseArray<String> selected_Contacts){
        try {
            createFileToShare(isVisitingChecked, isCallingChecked, isGoalsChecked, selected_Contacts);
        }catch(Exception pce){
            pce.printStackTrace();
        }
    }

    private void shareFile2(File file){
        // getUriForFile needs the authority of a FileProvider declared for the app and a file
        // under one of that provider's configured paths; otherwise it throws
        // IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(
                context,
                "com.melleno.theresa.followup",
                file);

        Intent shareContactIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setStream(fileUri)
                .setType("*/fac")
                .getIntent()
                .setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareContactIntent);
    }

    /**
     * Confirms, then deletes the selected people by id. The &= keeps a running result and, unlike
     * &&, still calls deletePerson for every id after a failure. Each id shows its own toast based
     * on the running result. Example: ids A, B and C with B failing give the toasts Deleted,
     * Error, Error.
     */
    public void DialogueDeleteContacts(final ActionMode actionMode, final SparseArray<String> selected_Contacts){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete contacts?")
                .setMessage("Do you want to delete selected contact(s)?");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.group);
        builder.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                boolean isDeleted = true;
                int i;
                for (i = 0; i < selected_Contacts.size(); i++) {
                    isDeleted &= dbHelper.deletePerson(selected_Contacts.valueAt(i));
                    if(isDeleted){
                        contactDataModel = new ArrayList<>();
                        shout("Contacts Deleted");
                        dialog.cancel();
                    }else{
                        shout("Error Deleting Contacts");
                        dialog.cancel();
                    }
                }
                // After the loop the selection is cleared, onResume reloads today's list and
                // rebuilds the adapter, and the action mode passed in is finished.
                contactDataModel = new ArrayList<>();
                selected_Contacts.clear();
                onResume();
                adapter.notifyDataSetChanged();
                actionMode.finish();
            }
        });

        // Cancel only closes the dialog; the action mode and the selection stay as they were.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Creating the mode stores it in actionMode, sets isActionModeEnable and inflates the context
     * menu. Destroying it undoes both and starts a new, empty selection.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            isActionModeEnable = true;
            MenuInflater inflater = new MenuInflater(getContext());
            inflater.inflate(R.menu.my_context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch(item.getItemId()){
                case R.id.menuShare:
                    // The dialog gets the current array. Finishing the mode then gives
                    // selected_Contacts a new array in onDestroyActionMode, so the dialog keeps
                    // the old selection for its export.
                    DialogueAddShareDetails(selected_Contacts);
                    actionMode.finish();
                    break;
                case R.id.menuClrAll:
                    // Clear all drops the selection and the adapter's checked states, then ends
                    // the mode.
                    selected_Contacts = new SparseArray<>();
                    adapter.clearAll();
                    actionMode.finish();
                    break;
                case R.id.menuDel:
                    // Delete leaves the mode open; the dialog finishes it on OK, and Cancel keeps
                    // it.
                    DialogueDeleteContacts(actionMode, selected_Contacts);
                    break;
                case R.id.menuExportPDF:
                    // As with share, the export dialog holds on to this array after the mode ends
                    // and the field is replaced.
                    DialogueAddDetail(selected_Contacts);
                    actionMode.finish();
                    break;
                case R.id.menuSelAll:
                    // Select all rebuilds the selection from every adapter row, keyed the same way
                    // a tap keys it, so the title ends at the number of distinct keys.
                    selected_Contacts = new SparseArray<>();
                    for(int i = 0; i < adapter.getItemCount(); i++){
                        selected_Contacts.append(adapter.getItem(i).getHasId(), adapter.getItem(i).getId());
                        mode.setTitle(""+selected_Contacts.size());
                        adapter.selecteAll();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends: a menu item, the preference listener, an emptied
            // selection or the back key. It resets the selection state and calls onResume to
            // reload and rebind the list.
            actionMode = null;
            isActionModeEnable = false;
            selected_Contacts = new SparseArray<>();
            onResume();
        }
    };

    /**
     * Pairs a contact's name with its id and an optional removeID; the search filter compares only
     * the name.
     */
    private class Selections {
        public Selections(String name, String contactId){
            this.name = name;
            this.contactId = contactId;
        }

        public Selections(int removeID, String name, String contactId){
            this.removeID = removeID;
            this.name = name;
            this.contactId = contactId;
        }

        int removeID;
        String name;
        String contactId;

        public String getName(){
            return this.name;
        }

        public void setName(String s) {
            this.name = s;
        }

        public String getContactId(){
            return this.contactId;
        }

        public void setContactId(String s) {
            this.contactId = s;
        }

        public int getRemoveID(){
            return this.removeID;
        }

        public void setRemoveID(int i) {
            this.removeID = i;
        }
    }

    /**
     * Shows the message as a long toast using the fragment's stored context.
     */
    public void shout(String s){
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
