package com.valbetia.aecnewstoday.pushmessages;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.database.DBUtility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of MessageList from DBUtility.QueryDBMessage: the time, the day and the text of each
 * message. It also keeps the positions picked in the multi-select mode, and copies or deletes the
 * message at a position.
 */
public class MessageListItem extends CursorAdapter {

    private final SparseBooleanArray selectedIds = new SparseBooleanArray();

    public MessageListItem(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
    }

    /**
     * DATETIME_SENT is stored as "yyyy/MM/dd HH:mm:ss". The row shows its time as HH:mm and its day
     * as today, yesterday or "dd MMM, yyyy"; a missing or other value is shown as it is.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String sent = cursor.getString(cursor.getColumnIndex("DATETIME_SENT"));
        TextView time = view.findViewById(R.id.TvTime);
        TextView period = view.findViewById(R.id.TvTimePeriod);
        TextView description = view.findViewById(R.id.tvDescription);

        description.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndex("DESCRIPTION"))));
        Date date = sent == null ? null
                : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).parse(sent, new ParsePosition(0));
        if (date == null) {
            time.setText(sent);
            period.setText(null);
        } else {
            time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));
            if (DateUtils.isToday(date.getTime())) {
                period.setText(R.string.today);
            } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                period.setText(R.string.yesterday);
            } else {
                period.setText(new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(date));
            }
        }
    }

    /**
     * The checked look of a row comes from the ListView's own checked state, so a change here
     * does not notify the list.
     */
    public void toggleSelection(int position) {
        if (selectedIds.get(position)) {
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void removeSelection() {
        selectedIds.clear();
    }

    public boolean isPositionChecked(int position) {
        return selectedIds.get(position);
    }

    /**
     * Returns the stored text (HTML) of the message at position.
     */
    public String copy(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
    }

    /**
     * Deletes the message at position from the database by its ID. The cursor is not re-queried;
     * MessageList loads the list again afterwards.
     */
    public void remove(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        DBUtility.QueryDBDeleteMessage(mContext, cursor.getInt(cursor.getColumnIndex("ID")));
    }
}
