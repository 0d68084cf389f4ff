package com.valbetia.aecnewstoday.adapters;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor. Subclasses bind a row from the cursor moved
 * to that row's position.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public RecyclerViewCursorAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, getItem(position));
    }

    /**
     * A null cursor counts as no rows.
     */
    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Returns the cursor moved to position.
     */
    public Cursor getItem(int position) {
        cursor.moveToPosition(position);
        return cursor;
    }

    /**
     * Shows the rows of newCursor and closes the cursor shown before.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (oldCursor != null) {
            oldCursor.close();
        }
        notifyDataSetChanged();
    }
}
