/*
 * Edits one stored person, using the id passed in the launching intent. onCreate loads the person
 * row and their phone numbers from DBHelper into the form, building one inflated row per number.
 * allContactsMap maps each row's id to its EditText and is shared by onAddField, onDelete and the
 * save handler. Dialogs fill the visit and call day and time views: a calendar date when the
 * matching "once" box is checked, otherwise a weekday. Saving validates the form, updates the
 * person, replaces all stored numbers with the non-empty rows, and may start MyNewService.
 * MapsActivity returns the coordinates and address stored with the person.
 */
package com.melleno.theresa.followup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class EditContactActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText etname, etphone, etnotes,etlocation;
    /**
     * The visit and call views hold a d/m/y date, a full weekday name or a placeholder text, and
     * save stores that text as it stands.
     */
    TextView tvvisit, tvcall, tvcalltime, tvvisittime;
    CheckBox cbreminder, cbvisitonce, cbcallonce;
    /**
     * Indexed by the grid position in popupDisplay, so its first seven entries must stay in the
     * same order as the models built there.
     */
    String[] items = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "None"};
    /**
     * Rebuilt with seven models each time the weekday dialog opens.
     */
    ArrayList<WeekDayDataModel> daysOfWeek = new ArrayList<>();
    String name, phone, notes,location, personId, callday, visitday, calltime, visittime;
    LinearLayout ll;
    /**
     * Used only by AddDisplayField, which sets the EditText id to this value plus one and then
     * counts it up.
     */
    public int numberOfLines = 1;
    DBHelper dbHelper;
    /**
     * Day fields hold Calendar weekday constants (SUNDAY 1 to SATURDAY 7), or 0 after "None". The
     * hour and minute fields come from the time picker. Save reads the text views, not these
     * fields.
     */
    int visitdayofweek, calldayofweek, visithour, visitminute, callhour, callminute;
    private ScheduleClient scheduleClientVisit, scheduleClientCall;
    /**
     * Set to true once a person row is loaded. Save then checks the phone rows in allContactsMap
     * instead of etphone.
     */
    boolean phoneEdTxt_isdeled = false;
    /**
     * Each key is the row's view id: a loaded row's child index, an added row's one past the
     * highest key. onDelete removes by that same id.
     */
    private SparseArray<EditText> allContactsMap = new SparseArray<EditText>();
    /**
     * Filled only by onAddField(String), indexed by the same child index used as the row id.
     */
    ArrayList<View> allContactsViews = new ArrayList<>();
    ArrayList<String> contactNumbers = new ArrayList<>();
    /**
     * NaN until a stored location is loaded or MapsActivity returns one. Whatever they hold is
     * passed to updatePersonInfo on save.
     */
    private double locLat=Double.NaN,locLng=Double.NaN;
    /**
     * Ties the MapsActivity request in onAddLocation to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION=521;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Edit Contact");

        etname = (EditText) findViewById(R.id.editTextName);
        etphone = (EditText) findViewById(R.id.editTextPhone);
        etlocation=(EditText)findViewById(R.id.editTextLocation);
        etnotes = (EditText) findViewById(R.id.editTextNotes);
        tvvisit = (TextView) findViewById(R.id.textViewVisit);
        tvcall = (TextView) findViewById(R.id.textViewCall);
        tvvisittime = (TextView) findViewById(R.id.textViewVisitTime);
        tvcalltime = (TextView) findViewById(R.id.textViewCallTime);
        cbreminder = (CheckBox) findViewById(R.id.checkboxReminder);
        cbvisitonce = (CheckBox) findViewById(R.id.visit_once);
        cbcallonce = (CheckBox) findViewById(R.id.call_once);
        dbHelper = new DBHelper(this);
        scheduleClientVisit = new ScheduleClient(this);

        ll = findViewById(R.id.list_phone);

        // This id keys every DBHelper call in this activity: the load, the update, and the delete
        // and reinsert of numbers.
        personId = getIntent().getStringExtra("CONTACT_COLUMN_ID");
        Cursor rs = dbHelper.getPersonData(personId);

        // The form is filled only when the helper returns a cursor. Otherwise the layout's own
        // rows and placeholder texts stay.
        if (rs != null) {
            // Emptying the phone list first makes onAddField(String) hand out ids 0, 1, 2 in
            // order. allContactsViews.add(index, view) needs this too, because its index may not
            // exceed the list size.
            ll.removeAllViews();
            phoneEdTxt_isdeled= true;
            rs.moveToFirst();
            etname.setText(rs.getString(rs.getColumnIndex("person_name")));
            etlocation.setText(rs.getString(rs.getColumnIndex("person_location")));
            tvcall.setText(rs.getString(rs.getColumnIndex("person_callday")));
            tvvisit.setText(rs.getString(rs.getColumnIndex("person_visitday")));
            tvcalltime.setText(rs.getString(rs.getColumnIndex("person_calltime")));
            tvvisittime.setText(rs.getString(rs.getColumnIndex("person_visittime")));
            etnotes.setText(rs.getString(rs.getColumnIndex("person_notes")));
            // Flags are stored as ints, and only the value 1 checks a box, matching the 1/0
            // mapping used on save.
            int checkedInfoReminder = rs.getInt(rs.getColumnIndex("person_reminder"));
            int checkvisitonceTag = rs.getInt(rs.getColumnIndex("person_visitonce"));
            int checkCallonceTag = rs.getInt(rs.getColumnIndex("person_callonce"));
            locLat=rs.getDouble(rs.getColumnIndex("person_loclat"));
            locLng=rs.getDouble(rs.getColumnIndex("person_loclng"));

            // Each stored number becomes one editable row, in cursor order.
            Cursor allContactsCursor = dbHelper.getPersonContacts(personId);
            while (allContactsCursor.moveToNext()) {
                onAddField(allContactsCursor.getString(allContactsCursor.getColumnIndex("person_tel_no")));
            }
            allContactsCursor.close();
            if (checkedInfoReminder == 1) {
                cbreminder.setChecked(true);
            } else {
                cbreminder.setChecked(false);
            }
            if (checkvisitonceTag == 1) {
                cbvisitonce.setChecked(true);
            } else {
                cbvisitonce.setChecked(false);
            }
            if (checkCallonceTag == 1) {
                cbcallonce.setChecked(true);
            } else {
                cbcallonce.setChecked(false);
            }
            // Runs after the rows exist, so the first number's row never shows a remove button.
            removeButton();
            rs.close();
        }
        // The listeners are attached after the stored flags are applied, so loading does not wipe
        // the stored dates. A later toggle resets the date text because the date format depends on
        // this box.
        cbvisitonce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tvvisit.setText(R.string.unsetdate);
            }
        });
        cbcallonce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tvcall.setText(R.string.unsetdate);
            }
        });
        tvvisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 means visit and 2 means call. The checkbox chooses the calendar picker
                // for a one-time date, or the weekday grid otherwise.
                popupDisplay(tvvisit, 1, cbvisitonce.isChecked());
            }
        });
        tvcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDisplay(tvcall, 2, cbcallonce.isChecked());
            }
        });
        tvvisittime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitday = tvvisit.getText().toString();
                // A time can be picked only once the day text differs from each placeholder,
                // compared without regard to case.
                if (!visitday.equalsIgnoreCase("visit date") && !visitday.equalsIgnoreCase("N/A") && !visitday.equalsIgnoreCase("Date not set")) {
                    showTimePicker(tvvisittime, 1);
                }else {
                    shout("Set visit date first");
                }
            }
        });
        tvcalltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callday = tvcall.getText().toString();
                if (!callday.equalsIgnoreCase("call date") && !callday.equalsIgnoreCase("N/A") && !callday.equalsIgnoreCase("Date not set")) {
                    showTimePicker(tvcalltime, 2);
                }else {
                    shout("Set call date first");
                }
            }
        });
    }

    /**
     * This is called from a layout click. The new row goes at the end with an id one past the
     * highest in use, so after a removal it never takes the id of a row still shown.
     */
    public void onAddField(View v) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.item_add_phone_number, null);
        RelativeLayout relativeLayout = addView.findViewById(R.id.relativeLayout);
        final EditText editText = addView.findViewById(R.id.editText1);
        // SparseArray keeps its keys sorted, so keyAt(size - 1) is the highest id. With keys {0,
        // 2}, size is 2, keyAt(1) is 2 and the new row gets 3.
        int view_id = allContactsMap.size() == 0 ? 0 : allContactsMap.keyAt(allContactsMap.size() - 1) + 1;
        Log.d("View id", "" + view_id);
        editText.setId(view_id);
        addView.setId(view_id);
        ll.addView(addView);
        // append is the SparseArray insert for a key larger than every existing one, and this id
        // always is.
        allContactsMap.append(view_id, editText);
    }
    public void onAddField(String phone) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.item_add_phone_number, null);
        final EditText editText = addView.findViewById(R.id.editText1);
        // The id equals the current child count, so the row is inserted at that same index, which
        // is the end of the list.
        int view_id = ll.getChildCount();
        Log.d("View id", "" + view_id);
        editText.setId(view_id);
        addView.setId(view_id);
        // Keeps the numbers as loaded. Save reads the EditTexts in allContactsMap, not this list.
        contactNumbers.add(phone);
        editText.setText(phone);
        ll.addView(addView, view_id);
        allContactsMap.append(view_id, editText);
        allContactsViews.add(view_id,addView);
    }
    public void AddDisplayField(String num) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.item_add_phone_number, null);
        final EditText editText = addView.findViewById(R.id.editText1);
        // Ids start at 2 because numberOfLines starts at 1, while the map key below is the row's
        // index in the list.
        editText.setId(numberOfLines + 1);
        editText.setText(num);
        ll.addView(addView);
        allContactsMap.append(ll.getChildCount() - 1, editText);
        numberOfLines++;
    }
    public void onDelete(View v) {
        // The map key is the id of the clicked view's parent, which onAddField set on the inflated
        // row. Removing the key drops that number from the next save. Removing a missing key
        // changes nothing.
        View parentView= (View) v.getParent();
        int view_id= parentView.getId();
        Log.d("View id", "" + view_id);
        allContactsMap.remove(view_id);
        ll.removeView((View) v.getParent());
    }
    public void removeButton() {
        // a person stored without numbers has no first row
        if (ll.getChildCount() == 0) return;
        ImageButton remove_btn = ll.getChildAt(0).findViewById(R.id.remove_phone_fab);
        remove_btn.setVisibility(View.GONE);
    }
    public void showTimePicker(final TextView tv, final int calltype) {
        // The dialog opens at the current time in 12-hour mode. The listener still receives a 0 to
        // 23 hour.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog tp = new TimePickerDialog(EditContactActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                // Neither part is padded, so 14:07 is shown and saved as "14:7".
                tv.setText(i + ":" + i1);
                // calltype selects which pair of fields gets the picked hour and minute. Any type
                // other than 1 or 2 only updates the text.
                if (calltype == 1) {
                    visithour = i;
                    visitminute = i1;
                } else if (calltype == 2) {
                    callhour = i;
                    callminute = i1;
                }
            }
        }, hour, minute, false);
        tp.setTitle("Select Time");
        tp.show();
    }

    public void popupDisplay(final TextView tv, final int calltype, boolean usedatepicker) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        if(usedatepicker) {
            View dialoglayout = inflater.inflate(R.layout.activity_date_picker, null, false);
            alert.setView(dialoglayout);
            alert.setCancelable(true);
            final Calendar c = Calendar.getInstance();
            // One-element arrays let the anonymous listeners below change values that must be
            // effectively final.
            final int mday[] = new int[]{c.get(Calendar.DAY_OF_MONTH)};
            final int mmonth[] = new int[]{c.get(Calendar.MONTH)};
            final int myear[] = new int[]{c.get(Calendar.YEAR)};
            final DatePicker datepicker = (DatePicker) dialoglayout.findViewById(R.id.simple_date);
            final TextView tomorrow = (TextView) dialoglayout.findViewById(R.id.tomorrow_date_btn);
            TextView cancel = (TextView) dialoglayout.findViewById(R.id.cancel_btn);
            TextView done = (TextView) dialoglayout.findViewById(R.id.done_btn);
            final AlertDialog alertDialog = alert.create();
            datepicker.init(myear[0], mmonth[0], mday[0], new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                    mday[0] = i2;
                    mmonth[0] = i1;
                    myear[0] = i;
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DatePicker months start at 0, hence the +1: month index 2 is written as 3.
                    tv.setText((mday[0] + "") + "/" + (mmonth[0] + 1) + "/" + myear[0]);
                    alertDialog.dismiss();
                }
            });
            tomorrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding to DAY_OF_YEAR rolls over the month and year, so the last day of a
                    // month yields the 1st of the next.
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    mday[0] = c.get(Calendar.DAY_OF_MONTH);
                    mmonth[0] = c.get(Calendar.MONTH);
                    myear[0] = c.get(Calendar.YEAR);

                    tv.setText(String.format("%s%s%s", mday[0] + "", "/" + (mmonth[0] + 1), "/" + myear[0]));
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }else{
            View dialoglayout = inflater.inflate(R.layout.activity_dayofweek, null, false);
            alert.setView(dialoglayout);
            alert.setCancelable(true);
            daysOfWeek=new ArrayList<>();
            daysOfWeek.add(new WeekDayDataModel(0, R.drawable.sun,"Sun"));
            daysOfWeek.add(new WeekDayDataModel(1, R.drawable.mon, "Mon"));
            daysOfWeek.add(new WeekDayDataModel(2, R.drawable.tue, "Tue"));
            daysOfWeek.add(new WeekDayDataModel(3, R.drawable.wed, "Wed"));
            daysOfWeek.add(new WeekDayDataModel(4, R.drawable.thr, "Thu"));
            daysOfWeek.add(new WeekDayDataModel(5, R.drawable.fri, "Fri"));
            daysOfWeek.add(new WeekDayDataModel(6, R.drawable.sat, "Sat"));
            GridView gridView=(GridView) dialoglayout.findViewById(R.id.grid);
            BaseAdapter adapter=new FunnyLookingAdapter(this,daysOfWeek);
            gridView.setAdapter(adapter);
            // Selection events go to this activity's empty onItemSelected. Choices are handled by
            // the click listener below.
            gridView.setOnItemSelectedListener(this);
            final AlertDialog alertDialog = alert.create();
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position picks a label from items. That label writes the full
                    // day name and stores the matching Calendar constant for visit (type 1) or
                    // call (any other type).
                    switch (items[position]) {
                        case "Sun":
                            tv.setText("Sunday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.SUNDAY;
                            } else {
                                calldayofweek = Calendar.SUNDAY;
                            }
                            alertDialog.dismiss();
                            break;
                        case "Mon":
                            tv.setText("Monday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.MONDAY;
                            } else {
                                calldayofweek = Calendar.MONDAY;
                            }
                            alertDialog.dismiss();
                            break;
                        case "Tue":
                            tv.setText("Tuesday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.TUESDAY;
                            } else {
                                calldayofweek = Calendar.TUESDAY;
                            } alertDialog.dismiss();
                            break;
                        case "Wed":
                            tv.setText("Wednesday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.WEDNESDAY;
                            } else {
                                calldayofweek = Calendar.WEDNESDAY;
                            } alertDialog.dismiss();
                            break;
                        case "Thu":
                            tv.setText("Thursday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.THURSDAY;
                            } else {
                                calldayofweek = Calendar.THURSDAY;
                            } alertDialog.dismiss();
                            break;
                        case "Fri":
                            tv.setText("Friday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.FRIDAY;
                            } else {
                                calldayofweek = Calendar.FRIDAY;
                            } alertDialog.dismiss();
                            break;
                        case "Sat":
                            tv.setText("Saturday");
                            if (calltype == 1) {
                                visitdayofweek = Calendar.SATURDAY;
                            } else {
                                calldayofweek = Calendar.SATURDAY;
                            } alertDialog.dismiss();
                            break;
                        case "None":
                            // Unlike the day cases, "None" goes by the view id, so only the visit
                            // or call view is reset and its day field set to 0.
                            if (tv.getId() == R.id.textViewVisit) {
                                tv.setText(R.string.unsetdate);
                                visitdayofweek = 0;
                            } else if (tv.getId() == R.id.textViewCall) {
                                tv.setText(R.string.unsetdate);
                                calldayofweek = 0;
                            }
                            alertDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            alertDialog.show();
        }
    }
    public void onAddLocation(View view){
        startActivityForResult(new Intent(getApplicationContext(), MapsActivity.class), REQUEST_CODE_LOCATION);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    // This method is called when user selects action_save menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Validation runs in order: name, phone, location, reminder dates. Only the first failure
        // shows a message, and then nothing is written.
        if (menuitem.getItemId() == R.id.action_save) {
            name = etname.getText().toString();
            phone = etphone.getText().toString();
            location = etlocation.getText().toString();
            notes = etnotes.getText().toString();
            visitday = tvvisit.getText().toString();
            callday = tvcall.getText().toString();
            visittime = tvvisittime.getText().toString();
            calltime = tvcalltime.getText().toString();

            // Checkbox states become the 1/0 ints that onCreate reads back.
            int reminder = cbreminder.isChecked() ? 1 : 0;
            final int visitonce = cbvisitonce.isChecked() ? 1 : 0;
            final int callonce = cbcallonce.isChecked() ? 1 : 0;
            // An empty note is stored as a fixed text instead of an empty string.
            if (notes.isEmpty()) {
                notes = "no note available";
            }
            // Rows left empty are not saved, so only rows holding a number count.
            int typedNumbers = 0;
            for (int i = 0; i < allContactsMap.size(); i++) {
                if (!allContactsMap.valueAt(i).getText().toString().isEmpty()) typedNumbers++;
            }
            if (name.isEmpty()) {
                shout("Enter Name");
            }
            else if ((phoneEdTxt_isdeled && typedNumbers==0)|| (!phoneEdTxt_isdeled &&phone.isEmpty())) {
                shout("Enter Phone Number");
            }
            else if (location.isEmpty()){
                shout("Enter Location");
            }

            else if (cbreminder.isChecked() && (callday.equalsIgnoreCase("call date") || callday.equalsIgnoreCase("N/A") || callday.equalsIgnoreCase("Date not set") || visitday.equalsIgnoreCase("visit date") || visitday.equalsIgnoreCase("N/A") || visitday.equalsIgnoreCase("Date not set"))) {

                shout("No date to set reminder for");
                cbreminder.setChecked(false);
            }
            else {

                // Dates and times are stored as their displayed text. The weekday and hour fields
                // set by the dialogs are not passed.
                boolean updatedCantact = dbHelper.updatePersonInfo(personId, name, location, callday, visitday, calltime, visittime, notes, reminder, visitonce, callonce,locLat,locLng);
                if (updatedCantact) {
                    // All stored numbers are deleted before any insert, so the person's list
                    // becomes exactly the non-empty rows, in key order.
                    dbHelper.deleteContacts(personId);
                    boolean newContactInsertSuccess=true;
                    for(int i=0;i< allContactsMap.size();i++){
                        EditText editText=allContactsMap.get(allContactsMap.keyAt(i));
                        String thisContact=editText.getText().toString();
                        if(!thisContact.isEmpty()) {
                            boolean isInserted = dbHelper.updatePersonContacts(thisContact, personId);
                            Log.e("thisContact",thisContact);
                            Log.e("is inserted", isInserted+"");
                            // The flag stays true only if every insert succeeds. It starts true,
                            // so a person with no typed rows counts as a success.
                            newContactInsertSuccess = newContactInsertSuccess && isInserted;
                            Log.e("is allInserted", newContactInsertSuccess+"");
                        }
                    }
                    if (newContactInsertSuccess) {
                        shout("Contact Updated!");
                        finish();
                    } else {
                        shout("Error updating. Please try again");
                    }
                } else {
                    shout("Error updating. Please try again");
                }
                // This runs after finish(), because finish() does not end the method. The toasts
                // and the service start happen only when the person was saved.
                if (updatedCantact && cbreminder.isChecked()) {
                    // The time text is compared with placeholder texts to choose between a
                    // confirmation and a prompt. The call and visit checks are independent, so
                    // both toasts may show.
                    if (!tvcalltime.getText().toString().equalsIgnoreCase("Call Time") && !tvcalltime.getText().toString().equalsIgnoreCase("N/A") && !tvcalltime.getText().toString().equalsIgnoreCase("Time not set"))
                        Toast.makeText(EditContactActivity.this, "Reminder set for Calling: " + callday + ", " + calltime + " ", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(EditContactActivity.this, "Please set call day or time", Toast.LENGTH_SHORT).show();
                    if (!tvvisittime.getText().toString().equalsIgnoreCase("Visit Time") && !tvvisittime.getText().toString().equalsIgnoreCase("N/A") && !tvvisittime.getText().toString().equalsIgnoreCase("Time not set"))
                        Toast.makeText(EditContactActivity.this, "Reminder set for Visiting: " + visitday + ", " + visittime + " ", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(EditContactActivity.this, "Please set visit day or time", Toast.LENGTH_SHORT).show();
                    // The service is started with no extras, so it gets no person data from this
                    // intent.
                    Intent intent = new Intent(this, MyNewService.class);
                    startService(intent);
                }
                // Reached after any save attempt, even a failed one. Validation failures fall
                // through to the superclass call below.
                return true;
            }
        }
        return super.onOptionsItemSelected(menuitem);
    }
    /**
     * Supplies the weekday grid with one icon per WeekDayDataModel.
     */
    private static class FunnyLookingAdapter extends BaseAdapter implements View.OnClickListener{
        Context ctxt;
        ArrayList<WeekDayDataModel> daysOfWeek;
        public FunnyLookingAdapter(Context ctxt, ArrayList<WeekDayDataModel> daysOfWeek) {
            this.ctxt = ctxt;
            this.daysOfWeek = daysOfWeek;
        }
        @Override
        public void onClick(View view) {

        }
        @Override
        public int getCount () {
            return(daysOfWeek.size());
        }

        @Override
        public Object getItem(int position) {
            return(daysOfWeek.get(position));
        }

        @Override
        public long getItemId(int position) {
            // The model's own id (0 to 6 as built in popupDisplay) becomes the grid item id.
            return(daysOfWeek.get(position).getId());
        }


        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Recycled rows are reused, and only their icon is replaced for the new position.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=inflater.inflate(R.layout.item_week_day,null);
            }
            ImageView picture = (ImageView) row.findViewById(R.id.icon);
            picture.setImageResource(daysOfWeek.get(position).getResourceId());
            return(row);
        }
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful location request changes anything. A missing coordinate extra gives
        // NaN, and the returned name replaces the location text.
        if(requestCode == REQUEST_CODE_LOCATION){
            if(resultCode == RESULT_OK){
                locLat=data.getDoubleExtra("lat",Double.NaN);
                locLng=data.getDoubleExtra("lng",Double.NaN);
                String address=data.getStringExtra("locName");
                etlocation.setText(address);
            }
        }
    }

    // Navigate on clicking toolbar back toolbar arrow button
    @Override
    public boolean onSupportNavigateUp() {
        // Leaves without saving. Returning true reports the up navigation as handled.
        finish();
        return true;
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    /**
     * Every validation and status message in this screen goes through this long toast.
     */
    public void shout(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets a weekly alarm that broadcasts to MyAlarmReceiver at the given weekday, hour and
     * minute.
     */
    public void setVistationAlarm(int visitdayofweek, int visithours, int visitminutes) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent visit_reminder = new Intent(this, MyAlarmReceiver.class);
        PendingIntent pendingintentvisit = PendingIntent.getBroadcast(this, 0, visit_reminder, 0);
        Calendar calendar_visit = Calendar.getInstance();
        // Setting DAY_OF_WEEK keeps the current week, so the time may already be past. For
        // example, Calendar.MONDAY, 9 and 30 give this week's Monday at 09:30:00.
        calendar_visit.set(Calendar.DAY_OF_WEEK, visitdayofweek);
        calendar_visit.set(Calendar.HOUR_OF_DAY, visithours);
        calendar_visit.set(Calendar.MINUTE, visitminutes);
        calendar_visit.set(Calendar.SECOND, 0);
        // The exact-alarm call is chosen by API level, using the idle-permitted form from M and
        // the exact form from KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_visit.getTimeInMillis(), pendingintentvisit);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar_visit.getTimeInMillis(), pendingintentvisit);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_visit.getTimeInMillis(), pendingintentvisit);

        }
        scheduleClientVisit.setAlarmForNotification(calendar_visit);
        // This uses the same PendingIntent as the exact alarm above, so AlarmManager replaces that
        // alarm with one repeating every seven days.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar_visit.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, pendingintentvisit);
    }

}
