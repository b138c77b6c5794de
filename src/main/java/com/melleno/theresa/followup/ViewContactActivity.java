/*
 * Shows one stored contact, loaded by the id in the launching Intent through DBHelper, with its
 * phone numbers, call and visit schedule, notes, reminder state, a map button and a grid of goals,
 * and lets the user call, message, edit, delete or locate the contact and add goals.
 * pubulateActivity does all the loading and runs from onCreate and again from onPostResume, so the
 * screen is rebuilt from the database each time it comes back to the front, for example after
 * editing. The call dialog gives each number row an id equal to that number's index in
 * allNo_ToCall, and onCallNumber and onMessageNumber read the number back through that id. The
 * goal dialog writes through DBHelper and then reloads the goal grid, and tapping a goal opens
 * DisplayGoalsActivity through onItemClick.
 */
package com.melleno.theresa.followup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the goal adapter's click callback, so the adapter built in pubulateActivity reports
 * taps to onItemClick.
 */
public class ViewContactActivity extends AppCompatActivity implements PersonGoalAdapter.ItemClickListener{
	//global variables
	DBHelper dbHelper;
	LinearLayout linearLayout;
	TextView etname;
	TextView etphone;
	TextView etlocation;
	TextView etnotes;
	TextView tvvisit;
	TextView tvcall;
	TextView tvvisittime;
	TextView tvcalltime;
	TextView tvreminder;
	LinearLayout ll;
	GridLayout gridLayout;
	RecyclerView gridView;
	TextView goalEmpty;
	ImageButton locOnMapBtn;
	/**
	 * Next id source for phone rows; it only grows and is never reset, so ids keep rising across
	 * reloads.
	 */
	public int numberOfLines = 1;
	/**
	 * Goal rows behind the grid adapter; it is replaced, not cleared, before each reload.
	 */
	ArrayList<GoalGridDM> listGoals = new ArrayList<GoalGridDM>();
	/**
	 * Numbers read by pubulateActivity, in cursor order; the call dialog is built from this list.
	 */
	List<String> allContacts = new ArrayList<String>();
	/**
	 * Numbers shown in the call dialog, indexed by the id given to each dialog row.
	 */
	ArrayList<String> allNo_ToCall = new ArrayList<String>();
	String personId;
	String name;
	/**
	 * Spinner position minus one, so the placeholder gives -1 and the first category gives 0.
	 */
	int selectedGoalindx;
	/**
	 * Current seek bar value, shared by the dialog listeners and stored with a new goal.
	 */
	int seekValue = 0;
	/**
	 * NaN until a contact row is read; pubulateActivity then sets both coordinates from the
	 * database.
	 */
	private double locLat = Double.NaN;
	private double locLng = Double.NaN;
	/**
	 * Request code passed with the CALL_PHONE permission request.
	 */
	private static final int REQUEST_RUNTIME_PERMISSION = 123;

	PersonGoalAdapter goalAdapter;
	RecyclerView.LayoutManager layoutManager;
	//end of global variables

	@Override
	protected void onPostResume() {
		// Runs after onResume, including the first launch right after onCreate, so the contact is
		// loaded twice on first open; the lists are reset first so the reload does not append to
		// earlier data.
		super.onPostResume();
		//populate Activity
		allContacts = new ArrayList<>();
		allNo_ToCall = new ArrayList<>();
		listGoals = new ArrayList<>();
		personId = getIntent().getStringExtra("CONTACT_COLUMN_ID");
		// Only the extra set by the caller opens the call dialog; without it the default false
		// keeps the screen plain.
		boolean iCall = getIntent().getBooleanExtra("I_CALL", false);
		pubulateActivity(personId);
		//open the call dialog straight away when requested
		if(iCall){
			choosetoCallDialog(allContacts);
			// asked once: a later resume does not open the dialog again
			getIntent().removeExtra("I_CALL");
		}


	}

	//create Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.activity_view_contact);

		//create back navigation button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//end of back button

		//initialise instances
		etname = findViewById(R.id.textViewName);
		etphone = findViewById(R.id.textViewPhone);
		etlocation = findViewById(R.id.textViewLocation);
		etnotes  = findViewById(R.id.textViewNotes);
		tvvisit = findViewById(R.id.textViewVisit);
		tvcall = findViewById(R.id.textViewCall);
		tvvisittime = findViewById(R.id.textViewVisitTime);
		tvcalltime = findViewById(R.id.textViewCallTime);
		tvreminder = findViewById(R.id.textViewReminder);
		ll = findViewById(R.id.list_phone1);
		gridLayout = findViewById(R.id.personGoalsGL);
		gridView = findViewById(R.id.personGoalsGV);
		goalEmpty = (TextView)findViewById(R.id.noGoalTV);
		locOnMapBtn = (ImageButton)findViewById(R.id.map_loc_bnt);
		dbHelper = new DBHelper(this);
		linearLayout = new LinearLayout(this);
		//end of initialisation

		//check if Phone call permission has been granted
		if(!CheckPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE)){
			// Asked for on creation so a later ACTION_CALL does not fail for lack of permission.
			RequestPermission(ViewContactActivity.this, android.Manifest.permission.CALL_PHONE, REQUEST_RUNTIME_PERMISSION);
		}
		//end of permission request check

		//populate Activity
		personId = getIntent().getStringExtra("CONTACT_COLUMN_ID");
		pubulateActivity(personId);

	}

	//Method to populate Activity fields with data from database
	public void pubulateActivity(String idPerson){
		// Reset here so a repeat call rebuilds the number list instead of adding to it.
		allContacts = new ArrayList<>();
		// A null cursor skips all filling and leaves the views as they were.
		Cursor res = dbHelper.getPersonData(idPerson);
		if(res!=null) {
			res.moveToFirst();
			String name = res.getString(res.getColumnIndex("person_name"));
			etname.setText(name);
			etlocation.setText(res.getString(res.getColumnIndex("person_location")));
			tvcall.setText(res.getString(res.getColumnIndex("person_callday")));
			tvvisit.setText(res.getString(res.getColumnIndex("person_visitday")));
			tvcalltime.setText(res.getString(res.getColumnIndex("person_calltime")));
			tvvisittime.setText(res.getString(res.getColumnIndex("person_visittime")));
			etnotes.setText(res.getString(res.getColumnIndex("person_notes")));
			int isReminderOn = res.getInt(res.getColumnIndex("person_reminder"));
			// Coordinates stored for the contact; onLocatePerson passes them to the map screen.
			locLat = res.getDouble(res.getColumnIndex("person_loclat"));
			locLng = res.getDouble(res.getColumnIndex("person_loclng"));
			// The map button shows only when both values are nonzero, so a point with either
			// coordinate exactly 0 counts as having no location.
			if((locLat!=0)&&(locLng!=0)){
				locOnMapBtn.setVisibility(View.VISIBLE);
			}else{
				locOnMapBtn.setVisibility(View.INVISIBLE);
			}
			//remove all phone numbers
			ll.removeAllViews();
			//add all phone numbers
			Cursor resPhone = dbHelper.getPersonContacts(idPerson);
			// Each stored number goes both into allContacts, for the call dialog, and into a new
			// row of the on-screen list.
			while (resPhone.moveToNext()) {
				allContacts.add(resPhone.getString(resPhone.getColumnIndex("person_tel_no")));
				AddDisplayField(resPhone.getString(resPhone.getColumnIndex("person_tel_no")));
			}
			resPhone.close();
			//all numbers added
			//display reminder state
			if (isReminderOn==1) {
				tvreminder.setText("Reminder set");
				tvreminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification_blue, 0, 0, 0);
			} else {
				tvreminder.setText("Reminder not set");
				tvreminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification_gray, 0, 0, 0);
			}
			//end of reminder state

			//set up recycler view adapter, grid layout and get clicks
			goalAdapter = new PersonGoalAdapter(this, listGoals);
			goalAdapter.setClickListener(this);
			// Three goals per grid row.
			layoutManager = new GridLayoutManager(getBaseContext(),3);
			gridView.setHasFixedSize(true);
			gridView.setLayoutManager(layoutManager);
			gridView.setAdapter(goalAdapter);
			//end of recycler view adapter and grid layout

			//add all person goals
			Cursor resGoal = dbHelper.getPersonGoals(idPerson);
			// Each goal row becomes a GoalGridDM built from its goal id and category name, in
			// cursor order.
			while (resGoal.moveToNext()) {
				GoalGridDM goalTV = new GoalGridDM(resGoal.getString(resGoal.getColumnIndex("goal_id")),
						resGoal.getString(resGoal.getColumnIndex("goal_category_name")));
				listGoals.add(goalTV);
			}
			resGoal.close();

			// The empty-state text shows only when the contact has no goals.
			if (listGoals.isEmpty()) {
				goalEmpty.setVisibility(View.VISIBLE);
			} else {
				goalEmpty.setVisibility(View.GONE);
			}
			//end of all goals

			res.close();
		}
	}
	//Method end

	//Method to Add display field
	public void AddDisplayField(String newText) {

		// Inflates one phone row and appends it to the number list on screen.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addView = inflater.inflate(R.layout.display_phone_number, null);


		TextView textOut = (TextView) addView.findViewById(R.id.textViewPhone);
		// Row ids come from the running counter, e.g. the first row ever added gets 2, the next 3.
		textOut.setId(numberOfLines + 1);
		textOut.setText(newText);

		ll.addView(addView);

		numberOfLines++;
	}
	//end of method

	//Method to Add new goal
	public void addGoalDisplay(String newGoal) {

		// Inflates one goal label and adds it to the GridLayout, apart from the RecyclerView grid.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addView = inflater.inflate(R.layout.display_person_goal, null);


		TextView textOut = (TextView) addView.findViewById(R.id.thisGoalTV);
		// Id is the child count plus one, e.g. 1 for the first label in an empty grid.
		textOut.setId(gridLayout.getChildCount() + 1);
		textOut.setText(newGoal);

		gridLayout.addView(addView);

	}
	//end of method

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Each handled item returns true so the event is treated as consumed; other ids fall
		// through to the superclass.
		if(id == R.id.action_edit){
			Intent edit = new Intent (getApplicationContext(), EditContactActivity.class);
			edit.putExtra("CONTACT_COLUMN_ID", personId);
			startActivity(edit);
			return true;
		}
		if(id == R.id.action_delete){
			DialogueDeleteContact(personId);
			return true;
		}
		if(id == R.id.action_call){
			choosetoCallDialog(allContacts);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//generic shout method
	public void shout(String sh){
		Toast.makeText(this, sh , Toast.LENGTH_LONG).show();
	}

	//Method to handle back navigation click
	@Override
	public boolean onSupportNavigateUp(){
		// Closes this screen and returns to whichever screen opened it.
		finish();
		return true;
	}
	//end of method

	//Method to choose and call a number
	public void choosetoCallDialog(List<String> numbers) {

		// Builds a dialog listing every number in the given list; it can only be closed through
		// the cancel view.
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_call_contact, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialoglayout);
		// Back press and outside taps do not close it, so only the cancel view or starting a call
		// leave the dialog.
		builder.setCancelable(false);

		linearLayout = (LinearLayout) dialoglayout.findViewById(R.id.list_phone);
		TextView cancel_phone = (TextView)dialoglayout.findViewById(R.id.cancel_view);
		//add numbers to layout
		for(int i = 0; i < numbers.size(); i++){
			// Rows are added in list order; AddDisplayField2 gives each one its index in
			// allNo_ToCall as its id.
			AddDisplayField2(linearLayout, numbers.get(i));
		}

		final AlertDialog alertDialog = builder.create();

		//cancel button
		cancel_phone.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		//end of cancel button

		alertDialog.show();

	}
	//end of method


	//Method to add display to call dialog
	public void AddDisplayField2(LinearLayout ll, String newText) {

		// Inserts a number row into the dialog container and records the number at the same index
		// in allNo_ToCall.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addView = inflater.inflate(R.layout.item_call_number, null);

		TextView textOut = (TextView) addView.findViewById(R.id.textViewPhone);
		// The id is the child count minus one; if the container starts with one fixed child, the
		// first number gets 0 and goes in front of it, the second gets 1, and so on, so numbers
		// keep their order and the fixed child stays last.
		int viewid = ll.getChildCount();
		viewid = viewid - 1;
		Log.d("View id", ""+viewid);
		textOut.setId(viewid);
		addView.setId(viewid);
		textOut.setText(newText);

		ll.addView(addView, viewid);
		// List.add(index, value) needs an index between 0 and the list size; inserting rather than
		// appending means the new numbers take indices 0 upward, even when entries from an earlier
		// dialog are still in the list.
		allNo_ToCall.add(viewid, newText);

	}
	//end of method

	//Method to call a contact
	public void onCallNumber(View v) {
		// The clicked view's parent is the row whose id AddDisplayField2 set, and that id is the
		// number's index in allNo_ToCall.
		int id = ((View) v.getParent()).getId();
		Log.d("View id", "" + id);
		String number = allNo_ToCall.get(id);
		// ACTION_CALL dials at once and throws SecurityException when CALL_PHONE is not granted;
		// that case is caught and shown as a toast.
		try{
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:" + number));
		startActivity(call);
		}catch(SecurityException e){
			e.printStackTrace();
			shout("Unable to place call now. Check network settings");
		}
	}
	//end of method

	//Method to send message after clicking on a number
	public void onMessageNumber(View v) {
		// Finds the number the same way as onCallNumber and opens the message screen with both the
		// contact id and that number.
		int id = ((View) v.getParent()).getId();
		Log.d("View id", "" + id);
		String number = allNo_ToCall.get(id);
		Intent SendMsg = new Intent(getApplicationContext(), SendMessageActivity.class);
		SendMsg.putExtra("CONTACT_COLUMN_ID", personId);
		SendMsg.putExtra("PERSON_NUMBER", number);
		startActivity(SendMsg);
	}
	//end of method

	//Method to handle set new goal clicks
	public void onSetGoal (View v){
		DialogueAddGoal();
	}

	//Method to add goal
	public void DialogueAddGoal() {

		// Builds the add-goal dialog: a category spinner, an optional new category name, a goal
		// text and a progress bar from 0.
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_set_goal, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialoglayout);
		builder.setCancelable(false);

		Spinner goalCatSpinner = (Spinner)dialoglayout.findViewById(R.id.goal_cat);
		final EditText addGoalEdt = (EditText)dialoglayout.findViewById(R.id.add_goal);
		final EditText specificEdt = (EditText)dialoglayout.findViewById(R.id.specific_goal);
		final TextView goalStatus = (TextView)dialoglayout.findViewById(R.id.goal_status_tv);
		SeekBar achStatusSeek = (SeekBar)dialoglayout.findViewById(R.id.seekBar_goal);
		TextView cancel = (TextView)dialoglayout.findViewById(R.id.cancel_view);
		TextView submit = (TextView)dialoglayout.findViewById(R.id.submit);
		// One-element array so the spinner and submit listeners can share and change the chosen
		// category text.
		final String[] goal = new String[1];

		achStatusSeek.setProgress(0);
		goalStatus.setText(achStatusSeek.getProgress() + "% Achieved");
		seekValue = achStatusSeek.getProgress();
		// Color bands: 0 to 25 uses seekColor1, 26 to 50 seekColor2, 51 to 75 seekColor3 and 76 to
		// 100 seekColor4, so 60 shows seekColor3.
		if (seekValue <= 25) {
			goalStatus.setTextColor(getResources().getColor(R.color.seekColor1));
		} else if (seekValue <= 50) {
			goalStatus.setTextColor(getResources().getColor(R.color.seekColor2));
		} else if (seekValue <= 75) {
			goalStatus.setTextColor(getResources().getColor(R.color.seekColor3));
		} else if (seekValue <= 100) {
			goalStatus.setTextColor(getResources().getColor(R.color.seekColor4));
		}

		//goal category spinner items
		ArrayList<String> myList = new ArrayList<String>();
		final HashMap<String, String> goalCatList = new HashMap<>();
		Cursor resGoalCat = dbHelper.getGoals();
		// Spinner order is the placeholder first, then the categories in cursor order, then the
		// add entry last.
		myList.add("Select goal category");
		while (resGoalCat.moveToNext()) {
			myList.add(resGoalCat.getString(resGoalCat.getColumnIndex("goal_category_name")));
			// Maps category name to id; if two categories share a name, the later one's id wins.
			goalCatList.put(resGoalCat.getString(resGoalCat.getColumnIndex("goal_category_name")),
					resGoalCat.getString(resGoalCat.getColumnIndex("goal_id")));
		}
		resGoalCat.close();
		// Choosing this last entry shows the text field for a new category name.
		myList.add("Add goal category");
		final ArrayList<Map<String,String>> listGoal = new ArrayList<Map<String, String>>();
		listGoal.add(goalCatList);
		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_goal, R.id.tvBody, myList);
		adapter.setDropDownViewResource(R.layout.spinner_item_goal);
		goalCatSpinner.setAdapter(adapter);

		final AlertDialog alertDialog = builder.create();

		goalCatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner fires this on its first layout too, so goal[0] is set to the
				// placeholder before any submit.
				selectedGoalindx = position - 1;
				goal[0] = parent.getSelectedItem().toString();
				Log.e("this Item", goal[0]);
				// Matched by text, ignoring case, so a stored category with this same name would
				// also act as the add entry.
				if(goal[0].equalsIgnoreCase("add goal category")){
					addGoalEdt.setVisibility(View.VISIBLE);
					addGoalEdt.requestFocus();
				}else{
					addGoalEdt.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				TextView selectGoal = (TextView)getLayoutInflater().inflate(R.layout.spinner_empty_view, null).findViewById(R.id.emptyText);
				parent.setEmptyView(selectGoal);
			}
		});
		//end of spinner

		//seek bar progress change
		achStatusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// seekValue is set before the text changes, so the text watcher picks its color
				// from the new value.
				seekValue = i;
				goalStatus.setText(i+"% Achieved");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		//end of seek bar change
		//seek bar text change
		goalStatus.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Recolors on every text change using seekValue, in both callbacks, so the label
				// color follows the progress band.
				if (seekValue <= 25) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor1));
				} else if (seekValue <= 50) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor2));
				} else if (seekValue <= 75) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor3));
				}else if (seekValue <= 100) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor4));
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (seekValue <= 25) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor1));
				} else if (seekValue <= 50) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor2));
				} else if (seekValue <= 75) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor3));
				}else if (seekValue <= 100) {
					goalStatus.setTextColor(getResources().getColor(R.color.seekColor4));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//end of text change

		//submit goal form
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Checks run in order: the new category name if that entry is chosen, then the
				// placeholder, then the goal text; the first failure shows a toast and keeps the
				// dialog open.
				if(goal[0].equalsIgnoreCase("add goal category")){
					if(TextUtils.isEmpty(addGoalEdt.getText())){
						shout("Enter goal to add");
						addGoalEdt.requestFocus();
						return;
					}
				}
				if ((goalCatSpinner.getSelectedItem().toString()).equalsIgnoreCase("select goal category")) {
					shout("select goal category");
					goalCatSpinner.requestFocus();
				} else if(specificEdt.getText().toString().isEmpty()){
					shout("Enter goal specification");
					specificEdt.requestFocus();
				}else {

					String goalInsertId;
					// A new category gets a fresh id and is stored before the person goal that
					// refers to it; otherwise the id is looked up by name in goalCatList.
					if(goal[0].equalsIgnoreCase("add goal category")){
						goalInsertId = dbHelper.generate_id();
						dbHelper.insertCreatedGoal(goalInsertId, addGoalEdt.getText().toString());
					}else{
						goalInsertId = goalCatList.get(goal[0]);
					}

					//insert
					Boolean insert = dbHelper.insertPersonGoals(specificEdt.getText().toString(),
							seekValue, personId, goalInsertId);

					//reload the goals list if the insert succeeded
					if (insert == true) {
						//clear the display
						listGoals = new ArrayList<>();
						//add all person goals
						Cursor resGoal = dbHelper.getPersonGoals(personId);
						// Reloads the contact's goals; each row also sets a new adapter over the
						// growing list, so the grid ends up showing the full reloaded list.
						while (resGoal.moveToNext()) {
							GoalGridDM goalTV = new GoalGridDM(resGoal.getString(resGoal.getColumnIndex("goal_id")),
									resGoal.getString(resGoal.getColumnIndex("goal_category_name")));
							listGoals.add(goalTV);
							goalAdapter = new PersonGoalAdapter(getBaseContext(), listGoals);
							goalAdapter.setClickListener(ViewContactActivity.this);
							gridView.setAdapter(goalAdapter);
						}
						resGoal.close();
						//end of all goals
						goalAdapter.notifyDataSetChanged();
					}
					// Closes the dialog once validation passes, whether or not the insert
					// succeeded.
					alertDialog.dismiss();
				}
			}

		});
		//end of submit

		//cancel button
		cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		//end of cancel button

		alertDialog.show();
	}
	//end of method

	//Method to dialog Delete a Person
	public void DialogueDeleteContact(final String id) {
		// Confirms before deleting; the contact is removed only on Ok.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete contact?").setMessage("Do you want to delete this contact?");
		//dialog requirements
		builder.setCancelable(true);
		builder.setIcon(R.drawable.group);
		builder.setPositiveButton("     Ok     ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On success the screen closes, since the contact it shows no longer exists; on
				// failure it stays open.
				if(dbHelper.deletePerson(id)==true){
					shout("Contact deleted");
					dialog.cancel();
					finish();
				}else{
					shout("Error deleting Contact");
					dialog.cancel();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	//end of method

	//Method to request permission
	public void RequestPermission(Activity thisActivity, String Permission, int Code) {

		// Requests only when the permission is not yet granted; both branches send the same
		// request with the given code.
		if (ContextCompat.checkSelfPermission(thisActivity,
				Permission)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
					Permission)) {
				// denied once before: ask again, as calls fail without it
				ActivityCompat.requestPermissions(thisActivity,
						new String[]{Permission},
						Code);
			} else {
				ActivityCompat.requestPermissions(thisActivity,
						new String[]{Permission},
						Code);
			}
		}

	}
	//end of method

	//Method to check Permission
	public boolean CheckPermission(Context context, String Permission) {
		// True only when the permission is currently granted to the app.
		if (ContextCompat.checkSelfPermission(context,
				Permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	//end of method

	//Method to open clicked person goal
	@Override
	public void onItemClick(View view, int position) {
		// Position is the adapter position of the tapped goal; its id and category, with the
		// contact id, are passed to the goal screen.
		String gId = goalAdapter.getItem(position).getGoalId();
		String gCat = goalAdapter.getItem(position).getGoalCat();
		Intent viewIntent = new Intent(this, DisplayGoalsActivity.class);
		viewIntent.putExtra("getGoalId", gId);
		viewIntent.putExtra("getGoalCat", gCat);
		viewIntent.putExtra("getPersonId", personId);

		startActivity(viewIntent);
	}
	//end of method

	//Method to view map
	public void onLocatePerson(View view) {
		// Sends the location text and both coordinates to the map screen; the button is shown only
		// when pubulateActivity found both coordinates nonzero.
		Intent locInMap = new Intent(this, ViewMapsActivity.class);
		locInMap.putExtra("locName", etlocation.getText().toString());
		locInMap.putExtra("locLat", locLat);
		locInMap.putExtra("locLng", locLng);
		startActivity(locInMap);
	}
	//end of method

}
