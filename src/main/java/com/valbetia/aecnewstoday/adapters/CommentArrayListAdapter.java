/*
 * Shows a list of CommentDetail comments in a RecyclerView, each row with the comment's HTML text,
 * its author's name and a formatted date. The adapter reads the given list by position when
 * binding, and the list's size drives getItemCount, with a null list showing no rows.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.CommentDetail;
import com.valbetia.aecnewstoday.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommentArrayListAdapter extends RecyclerView.Adapter<CommentArrayListAdapter.ArrayListCommentRowHolder> {
    private static final String TAG = "CommentArrayListAdapter";
    private final LayoutInflater layoutInflater;
    private ArrayList<CommentDetail> commentDetails;
    private Context mContext;
    private View v;

    /**
     * Set to the holder being bound at the start of each onBindViewHolder, so the view writes in
     * that call go to the right row.
     */
    private ArrayListCommentRowHolder viewHolder;


    public CommentArrayListAdapter(Context context, ArrayList<CommentDetail> commentDetails) {
        this.commentDetails = commentDetails;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }


    @NonNull
    @Override
    public ArrayListCommentRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        v = layoutInflater.inflate(R.layout.comment_view_adapter, parent, false);
        return new ArrayListCommentRowHolder(v);
    }

    @Override
    public void onBindViewHolder( ArrayListCommentRowHolder  holder, int position) {
        this.viewHolder = holder;
        // Both fonts are loaded from the app's assets on every bind, and createFromAsset throws if
        // either file is missing.
        Typeface typefaceLight = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(mContext.getAssets(),"Roboto-Medium.ttf");

        String commentAuthor = commentDetails.get(position).getName();
        String commentText = commentDetails.get(position).getContent();
        // getContent must not be null because trim runs on it. Surrounding whitespace and newlines
        // are dropped before the HTML is parsed.
        commentText = commentText.trim();

        String dateStr = commentDetails.get(position).getDate();
        Date dateTime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A date string that does not match the pattern leaves dateTime null, and that null is
            // still passed to Utility.setDateString.
            dateTime = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Tags in the comment become styled text. This form of Html.fromHtml needs API 24 or
        // higher.
        viewHolder.tvComment.setText(Html.fromHtml(commentText, Html.FROM_HTML_MODE_LEGACY));
        viewHolder.tvComment.setTypeface(typefaceMedium);

        viewHolder.tvCommentDate.setText(Utility.setDateString(dateTime));
        viewHolder.tvCommentDate.setTypeface(typefaceLight);
        viewHolder.tvCommentAuthor.setTypeface(typefaceLight);
        viewHolder.tvCommentAuthor.setText(commentAuthor);


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown until comments are supplied.
        return (commentDetails != null ? commentDetails.size() : 0);
    }

    /**
     * Looks up the comment, author and date views once per inflated row so each bind reuses them.
     */
    class ArrayListCommentRowHolder  extends RecyclerView.ViewHolder{
        TextView tvComment;
        TextView tvCommentAuthor;
        TextView tvCommentDate;
        ArrayListCommentRowHolder(View itemView) {
            super(itemView);
            tvComment = itemView.findViewById(R.id.tvComment);
            tvCommentAuthor = itemView.findViewById(R.id.tvCommentAuthor);
            tvCommentDate = itemView.findViewById(R.id.tvCommentDate);
        }
    }
}
