/*
 * Shows stored push messages from the local database in a list capped at msgLimit rows, or a
 * welcome entry when there are none. onCreate counts the rows, queries a cursor, builds a
 * MessageListItem adapter and wires a multi-select contextual action bar that shares, copies or
 * deletes the selected rows. A local broadcast receiver for "newCommunityMessage" requeries and
 * rebuilds the list, and so do single deletes and the bulk delete. These paths all replace the
 * shared cursor MJobsAll and the adapter field together. onDestroy closes the cursor and
 * unregisters the receiver.
 */
package com.valbetia.aecnewstoday.pushmessages;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBUtility;
import com.valbetia.aecnewstoday.services.OtherPreferenceIntentService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class MessageList extends AppCompatActivity {

	private static final String TAG = "MessageList";
	private ListView MessageViewJobsList;
	
	private Cursor MJobsAll;

	// create an adapter from the cursor pointing to the SqlLite records
	private MessageListItem adapter;
	
	/**
	 * First visible row, saved in onPause and restored in onResume so the list comes back at the
	 * same scroll place.
	 */
	private int currentPosItem=0;
	private int MessagegId=0;
	private RelativeLayout rlMessageLayout;
	/**
	 * Position of the most recent long-pressed row; after a delete, the rebuilt list scrolls to
	 * it.
	 */
	private int DeletePosition=0;
	/**
	 * Row cap passed to every QueryDBMessage call.
	 */
	private int msgLimit=25;
	/**
	 * Step size the data set observer uses to pick a scroll target after the data changes.
	 */
	private int msgIncrement=25;
	/**
	 * Total row count from the database, compared with the cursor's count to tell whether more
	 * rows exist than are loaded.
	 */
	private int noOfRecordsinMsgList;
	/**
	 * Counts the observer's onChanged calls; it is reset to 0 just before each loadDataSetObserver
	 * call.
	 */
	private int DatasetObserverCount=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.messagesview_all);

		// Asks OtherPreferenceIntentService to handle the "update_db_onBackPress" action each time
		// this screen is created.
		Intent intent = new Intent(getApplicationContext(), OtherPreferenceIntentService.class);
		intent.setAction("update_db_onBackPress");
		startService(intent);

		Toolbar toolbar = findViewById(R.id.messageToolbar);
		setSupportActionBar(toolbar);
		setTitle(getResources().getString(R.string.option_menu_firstwire_msg));
		toolbar.setTitleTextAppearance(MessageList.this, R.style.headerstyle);


		// toolbar text color
		toolbar.setTitleTextColor(getColor(R.color.TitleTextColor));

		// The toolbar arrow goes through onBackPressed, so the badge update and the notification
		// back-navigation there also run for it.
		toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Set Status Bar Color
		Window window = getWindow();
		// The status bar color set below only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
		// set and translucent status cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// clear FLAG_TRANSLUCENT_STATUS flag:
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// finally change the color
		window.setStatusBarColor(getColor(R.color.StatusBarColor));

		// get the listview
		MessageViewJobsList = findViewById(R.id.listView);
		rlMessageLayout = findViewById(R.id.rlMessageLayout);
		
		// count and store no of records in MessageDB msg list
		noOfRecordsinMsgList=DBUtility.CountnoOfRecordsinMsg(getApplicationContext());
		
		// query database for messages in MessageDB table, up to msgLimit
		MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(), msgLimit);


		// Get the no of messages that are unread
		DBUtility.QueryDBGetNoOfUnreadMsg(getApplicationContext());
			
		// moveToFirst is false for an empty cursor, so the adapter is built only when at least one
		// row exists; otherwise adapter stays null and the welcome layout shows instead.
		if (MJobsAll != null && MJobsAll.moveToFirst() ) {
			adapter = new MessageListItem(MessageList.this, MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			rlMessageLayout.setVisibility(RelativeLayout.GONE);
		} else {
			setWelcomeMessage();
		}
		
		// On multiselect long press show contextual actionbar
		MessageViewJobsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
	    MessageViewJobsList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
	        public void onItemCheckedStateChanged(ActionMode mode, int position,
	                                              long id, boolean checked) {
	        	// Keeps the adapter's own selection map in step with the list's checked state; the
	        	// share, copy and delete actions later read that map through getSelectedIds.
	        	adapter.toggleSelection(position);
	            // Set the CAB title according to total checked items
                mode.setTitle("" + MessageViewJobsList.getCheckedItemCount());
	        }

	        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	            // Called when the action mode is created; startActionMode() was called
	            mode.getMenuInflater().inflate(R.menu.menu_multimessage_select, menu);
	            return true;
	        }

	        // The menu is left as inflated, so false reports that nothing changed.
	        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	            // Called each time the action mode is shown. Always called after onCreateActionMode, but
	            // may be called multiple times if the mode is invalidated.
	            return false; // Return false if nothing is done
	        }

	        // selectedMessage accumulates the plain text of every selected row, joined by
	        // newlines.
	        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
	        	String selectedMessage=null;
	        	switch (item.getItemId()) {
	                case R.id.action_menu_share:
					{
						// Share the selected messages
	                	android.util.SparseBooleanArray selected = adapter.getSelectedIds();
	                	// SparseBooleanArray keys are sorted ascending, so walking from the end
	                	// joins rows from the highest position down: with rows 0 and 2 selected,
	                	// the text is row 2, a newline, then row 0.
	                	for (int i = selected.size() - 1; i >= 0; i--) {
	                        if (selected.valueAt(i)) {
	                        	// Get the selected listitem's position
	                            int selecteditemposition = selected.keyAt(i);
	                            if(selectedMessage==null) {
	                    			// The text from adapter.copy is run through Html.fromHtml, so
	                    			// the shared text is plain, without markup.
	                    			selectedMessage = String
											.valueOf(Html.fromHtml(adapter.copy(selecteditemposition)));
	                            }
	                			else {
	                				selectedMessage = selectedMessage
											+ "\n"
											+ Html.fromHtml(adapter.copy(selecteditemposition));
	                			}
	                        }
	                	}
						selectedMessage = selectedMessage+"\n";
		                Intent sendIntent = new Intent(Intent.ACTION_SEND);
		                sendIntent.setType("text/plain");
		                sendIntent.putExtra(Intent.EXTRA_TEXT, selectedMessage);
		                // startActivity is called on the application context rather than on the
		                // activity, which is why the chooser intent needs FLAG_ACTIVITY_NEW_TASK.
		                Intent sgshareIntent = Intent.createChooser(sendIntent, "Share via");
		                sgshareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                // If no app can handle the chooser, the exception is printed and the
		                // action bar still closes.
		                try {
							getApplicationContext().startActivity(sgshareIntent);
						}
						catch(ActivityNotFoundException e)
						{
							e.printStackTrace();
						}
	                    // Finishing the mode triggers onDestroyActionMode, which clears the
	                    // adapter's selection.
	                    mode.finish();
	                	// Close the selected elements in listview
	                	selected.clear();
	                    return true;
					}

	                case R.id.action_menu_copy:
					{
						// Copy the selected messages
	                	android.util.SparseBooleanArray selected = adapter.getSelectedIds();
	                	// Builds the text in the same high-to-low order as the share action.
	                	for (int i = selected.size() - 1; i >= 0; i--) {
	                        if (selected.valueAt(i)) {
	                        	// Get the selected listitem's position
	                            int selecteditemposition = selected.keyAt(i);
	                			if(selectedMessage==null) {
	                    			selectedMessage = String
											.valueOf(Html.fromHtml(adapter.copy(selecteditemposition)));
	                			}
	                			else {
	                				selectedMessage = selectedMessage
											+ "\n"
											+ Html.fromHtml(adapter.copy(selecteditemposition));
	                			}
	                        }
	                	}
	                	// insert to clipboard
						ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("text", selectedMessage);
						// The clip is written only when the clipboard service is available, but
						// the toast below shows in either case.
						if (clipboard != null) {
							clipboard.setPrimaryClip(clip);
							clipboard.setText(selectedMessage);
							}
						Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
	                	// Close CAB
	                    mode.finish();
	                	// Close the selected elements in listview
	                	selected.clear();
	                    return true;
	                }
	                
	        		// The dialog is asynchronous, so this case returns true at once; the delete
	        		// itself runs later, in the Yes handler.
	        		case R.id.action_menu_delete: {
	        			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MessageList.this);
   				 
   				        // set dialog message
   				        alertDialogBuilder
   				                .setMessage("Do you want to delete selected message?")
   				                .setNegativeButton("No",new DialogInterface.OnClickListener() {
   				                    // Choosing No does nothing, so the action bar and the
   				                    // selection stay as they are.
   				                    public void onClick(DialogInterface dialog,int id) {
   				                    }
   				                })
   				                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   				                    public void onClick(DialogInterface dialog, int id) {
   				                    // delete the selected messages from database
    				                	android.util.SparseBooleanArray selected = adapter.getSelectedIds();
    				                	// selected is read once, before the loop, and is used
    				                	// throughout while adapter is swapped for a new one. It is walked from the
    				                	// highest position down, so a removal never shifts a position still to go.
    				                	for (int i = selected.size() - 1; i >= 0; i--) {
    				                        if (selected.valueAt(i)) {
    				                        	// Get the selected listitem's position
    				                            int selecteditemposition = selected.keyAt(i);
    				                            // Removes one selected row through the adapter; the
    				                            // list is requeried right after, so the next pass
    				                            // works with a fresh adapter and cursor.
    				                            adapter.remove(selecteditemposition);

												MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(),msgLimit);
												if (MJobsAll != null && MJobsAll.moveToFirst() ) {
													adapter = new MessageListItem(getBaseContext(),MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
													MessageViewJobsList.setAdapter(adapter);
													// Scrolls to the position saved by the most recent
													// long press.
													MessageViewJobsList.setSelection(DeletePosition);
   				                            } else {
													// The last message is gone: the empty list and the welcome entry show.
													adapter.changeCursor(MJobsAll);
													setWelcomeMessage();
   				                            }
    				                        }
    				                	}
										// Close CAB
										mode.finish();
										// Close the selected elements in listview
										selected.clear();
    				                }
   				                });
   				 
   				        // create alert dialog
   				        AlertDialog alertDialog = alertDialogBuilder.create();
   				        // For setting custom title to alertbox
   				        alertDialog.setTitle("Confirmation");
   				        
   				        // show it
   				        alertDialog.show();

	        		// Reports the delete item as handled even though deletion waits for the
	        		// dialog.
	        		return true;
	        		} 
	        		
	        		default:
	                    return false;
	            }
	        }

	        // Every way out of the mode (share, copy, a confirmed delete, or back) comes here, so
	        // the selection is always cleared on exit.
	        public void onDestroyActionMode(ActionMode mode) {
	        	// Remove selection
                adapter.removeSelection();
	        }
	    });
		
	    // Set onItemLongClickListener
	    MessageViewJobsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent,
										   View view, int position, long id) {
			    DeletePosition=position;
				// The cursor position is saved here and restored below, so moving to the pressed
				// row leaves the adapter's cursor where it was.
				int cPos = adapter.getCursor().getPosition();
                adapter.getCursor().moveToPosition(position);

				// When rows are already checked, each selected position is set to the opposite of
				// adapter.isPositionChecked; the pressed row is then toggled the same way below.
				if(MessageViewJobsList.getCheckedItemCount()>0)
				{
					// toggle the check state of already selected items
					android.util.SparseBooleanArray selected = MessageList.this.adapter.getSelectedIds();
					for (int i = 0; i<selected.size(); i++) {
						if (selected.valueAt(i)) {
							// Get the selected listitem's position
							int unselecteditemposition = selected.keyAt(i);
							MessageViewJobsList.setItemChecked(unselecteditemposition, !MessageList.this.adapter.isPositionChecked(unselecteditemposition));
						}
					} 
				}
  
				// restore the previous position of the cursor
				MessageList.this.adapter.getCursor().moveToPosition(cPos);
				// toggle the check state of the long-pressed position
				MessageViewJobsList.setItemChecked(position, !MessageList.this.adapter.isPositionChecked(position));
				
				// Returning false reports the long press as not consumed.
				return false;

			 } //onItemLongClick
			
		}); // set on itemlongclick listener method ends here
	    
	    // The adapter is attached, and an observer added, only when the first query found rows.
	    if(MJobsAll != null && MJobsAll.moveToFirst()) {
		    MessageViewJobsList.setAdapter(adapter);  
		    DatasetObserverCount=0;
			loadDataSetObserver(adapter,noOfRecordsinMsgList);
	    }

        // register the BroadcastReceiver Instance
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                mnewCommunityMessageRcvr, new IntentFilter("newCommunityMessage"));
	} // oncreate ends here

	/**
	 * Shows the placeholder entry stamped with the current time; the date returned by
	 * setMessageTime feeds setTimePeriod, so the label normally reads today.
	 */
	private void setWelcomeMessage() {
		rlMessageLayout.setVisibility(RelativeLayout.VISIBLE);
		TextView Tvtime = findViewById(R.id.TvTime);
		TextView TvTimePd = findViewById(R.id.TvTimePeriod);
		TextView Tvdes = findViewById(R.id.tvDescription);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"Roboto-Light.ttf");

		Tvdes.setTypeface(custom_font);
		Tvtime.setTypeface(custom_font);
		TvTimePd.setTypeface(custom_font);
		
		Tvdes.setText(String.format("Welcome to %s app.", getResources().getString(R.string.app_name)));
		String Date= setMessageTime(Tvtime);
		setTimePeriod(TvTimePd,Date);
	}
	
	/**
	 * Formats the current moment as "yyyy/MM/dd HH:mm:ss", splits it at the space into a date
	 * token and a time token, shows only hours and minutes (for example "14:07:09" shows as
	 * "14:07"), and returns the date token.
	 */
	private String setMessageTime(TextView view) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		String currentDateandTime = sdf.format(Calendar.getInstance()
				.getTime());
		StringTokenizer st = new StringTokenizer(currentDateandTime);
		String Date = st.nextToken();
		String time = st.nextToken();
		String[] times = time.split(":");
		view.setText(String.format("%s:%s", times[0], times[1]));
		return Date;
	}
	
	/**
	 * Today, yesterday and the given date are all formatted or parsed with the same "yyyy/MM/dd"
	 * pattern, so each parses to midnight of its day and can be compared with equals.
	 */
	private void setTimePeriod(TextView view,String date) {
		SimpleDateFormat todayFormater = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		String todayDate = todayFormater.format(new Date());
		SimpleDateFormat yesterdayFormater = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		String yesterdayDate = yesterdayFormater.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

		Date todayD = null,tominus1=null,thisDate=null;
		try {
			todayD = sdf.parse(todayDate);
			thisDate = sdf.parse(date);
			tominus1 = sdf.parse(yesterdayDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(todayD!=null&&todayD.equals(thisDate)) view.setText(R.string.today);
		else if(tominus1!=null&&tominus1.equals(thisDate)) view.setText(R.string.yesterday);
		else if(thisDate!=null)
		{
			// Dates that are neither today nor yesterday fall back to a "dd MMM, yyyy" label.
			DateFormat df=new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
			String n=df.format(thisDate);
			view.setText(n);
		}
	}

	@Override
	public void onBackPressed() {

        // Update notification icon
        MainActivity.updateBadges(MessageList.this);

        // Back Navigation
		String src = getIntent().getStringExtra("FromClass");
		// The constant comes first in equals, so a missing FromClass extra (null) simply takes the
		// default back path.
		if(("Notification").equals(src)) {
			// When opened from a notification, back goes to MainActivity with CLEAR_TOP and
			// finishes this screen, instead of leaving the app.
			Intent intent=new Intent(getApplicationContext(), MainActivity.class);
 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			startActivity(intent);
 			finish();
		}
		else {
		    super.onBackPressed();
		}
	} // onBackPressed method ends here

	@Override
	public void onResume() {
		super.onResume();
		// activityResumed here pairs with activityPaused in onPause.
		AppController.activityResumed();
		MessageViewJobsList.setSelection(currentPosItem);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppController.activityPaused();
		currentPosItem = MessageViewJobsList.getFirstVisiblePosition();
	}

	@Override
	public void onDestroy() {
		msgLimit=25;
		// The cursor is owned by this activity, so it is closed here.
		if (MJobsAll != null) {
			MJobsAll.close();
		}
		if(adapter!=null)
			adapter=null;

        // Unregister broadcast listener
        if(mnewCommunityMessageRcvr!=null) {
            // getInstance returns one shared manager, so unregistering with this reaches the
            // registration made through the application context.
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mnewCommunityMessageRcvr);
            // Nulling the field makes any later pass skip the unregister.
            mnewCommunityMessageRcvr = null;
        }

		 super.onDestroy();
	}

	// broadcast receiver object
	private BroadcastReceiver mnewCommunityMessageRcvr = new BroadcastReceiver() {

		// Requeries up to msgLimit rows, remembers the first visible row, rebuilds the adapter,
		// hides the welcome entry, recounts the rows, restores the scroll place and attaches a
		// fresh observer; if the query returns no rows, the screen is left unchanged.
		public void onReceive(Context context, Intent intent) {
			MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(),msgLimit);
			int firstVisibleElement = MessageViewJobsList.getFirstVisiblePosition();
			if (MJobsAll != null && MJobsAll.moveToFirst() ) {
				adapter = new MessageListItem(context,MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
				MessageViewJobsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				rlMessageLayout.setVisibility(RelativeLayout.GONE);
				if(MJobsAll.getCount()==0) {
					finish();
					Intent i=getIntent();
	        	    startActivity(i);
				}
				noOfRecordsinMsgList=DBUtility.CountnoOfRecordsinMsg(getApplicationContext());
			    MessageViewJobsList.setSelection(firstVisibleElement);
			    DatasetObserverCount=0;
				loadDataSetObserver(adapter,noOfRecordsinMsgList);
			}
		} // on receive ends here
		
	}; // broadcast receiver class ends here

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_bulk_delete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_menu_delete_all) {
			// Only when DBUtility.isBulkDeleted returns true is the list requeried; if rows
			// remain, it is rebuilt and scrolled to the top.
			if(DBUtility.isBulkDeleted(MessageList.this)) {
				MJobsAll = DBUtility.QueryDBMessage(getApplicationContext(),msgLimit);
				if (MJobsAll != null && MJobsAll.moveToFirst() ) {
					adapter = new MessageListItem(MessageList.this,MJobsAll, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
					MessageViewJobsList.setAdapter(adapter);
					MessageViewJobsList.setSelection(0);
				}
			}
			else
			{
				Toast.makeText(MessageList.this,"No Message found to delete",Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

		/**
		 * The parameter named adapter shadows the field, so the observer stays tied to the adapter
		 * passed in here even after the field is replaced.
		 */
		void loadDataSetObserver(final MessageListItem adapter, final int noOfRecordsInMsgList)
	{
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				DatasetObserverCount++;
				// async call:
				MessageViewJobsList.post(new Runnable() {
					public void run() {
						MessageViewJobsList.clearFocus();
						// noOfRecordsInMsgList is the count captured when the observer was
						// registered. If more rows exist than are loaded, the list jumps to row
						// msgIncrement; otherwise it steps back one increment per change: with 60
						// rows all loaded, the first change selects row 35 (60 − 25) and the
						// second selects row 10.
						if (noOfRecordsInMsgList - adapter.getCursor().getCount() > 0) {
							MessageViewJobsList.setSelection(msgIncrement);
							MessageViewJobsList.setScrollY(-230);
						} else {
							MessageViewJobsList.setSelection(noOfRecordsInMsgList
									- (DatasetObserverCount * msgIncrement));
							MessageViewJobsList.setScrollY(-230);
						}
					}
				});
			}
		});
	}
}
