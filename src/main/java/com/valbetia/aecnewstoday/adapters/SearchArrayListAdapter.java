/*
 * Shows search results, a list of PostDetail objects, in rows of the fragment_pager_view_adapter
 * layout. onBindViewHolder reads each post's title, date, optional author and optional full-size
 * thumbnail URL and fills the row. The image is loaded from the URL only on a fast connection;
 * otherwise the aec_header_img drawable is set as the row's background. Each row holder installs
 * its own click listener, which forwards the row view and its layout position to the
 * OnItemClickListener set through setOnItemClickListener, if there is one.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.PostDetail;
import com.valbetia.aecnewstoday.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchArrayListAdapter extends RecyclerView.Adapter<SearchArrayListAdapter.ArrayListSearchRowHolder> {
    private static final String TAG = "SearchArrayListAdapter";

    private ArrayList<PostDetail> postDetails;
    private final LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called; holders read it at click time, so a
     * listener set later still reaches rows that already exist.
     */
    private OnItemClickListener onItemClickListener;

    public SearchArrayListAdapter(Context mContext, ArrayList<PostDetail> posDetailsArrayList) {
        this.postDetails = posDetailsArrayList;
        layoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }


    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public ArrayListSearchRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.fragment_pager_view_adapter, parent, false);
        return new ArrayListSearchRowHolder(view);
    }

    @Override
    public void onBindViewHolder(ArrayListSearchRowHolder viewHolder, int position) {
        String imgURL = null;

        Typeface tfLight = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface tfOR = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");

        String title, arrDate, author;
        title = postDetails.get(position).getTitle();


        arrDate = postDetails.get(position).getDate();

        // The author is optional. When it is missing, tvAuthor is emptied for this row.
        if (postDetails.get(position).getAuthor() != null) {
            author = postDetails.get(position).getAuthor().getName();
        } else {
            author = null;
        }

        // Only the full-size thumbnail URL is used; a post without thumbnail images keeps imgURL
        // null and gets the header drawable.
        if (postDetails.get(position).getThumbnail_images() != null) {
            imgURL = postDetails.get(position).getThumbnail_images().getFull().getUrl();
        }
        // Parsed with the device's default locale; on a parse failure date stays null and is
        // passed on as null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(arrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // FROM_HTML_MODE_LEGACY renders the title's HTML, so entities such as &amp; display as
        // their characters.
        viewHolder.tvTitle.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        viewHolder.tvTitle.setTypeface(tfOR);

        viewHolder.tvDate.setText(Utility.setDateString(date));
        viewHolder.tvDate.setTypeface(tfLight);

        if (author != null) {
            viewHolder.tvAuthor.setText(author);
            viewHolder.tvAuthor.setTypeface(tfLight);
        } else {
            // Clearing the text matters for recycled rows, which would otherwise keep the previous
            // post's author.
            viewHolder.tvAuthor.setText(null);
        }

        // A recycled row drops the previous post's image first.
        viewHolder.ivImage.setImageURI(null);
        if (imgURL != null) {
            // URLs of five characters or fewer show no image.
            if (imgURL.length() > 5) {
                // On a slower connection no request is made and the row shows the header drawable
                // as its background instead.
                if (Utility.isFastInternet(mContext)) {
                    Uri uri1 = Uri.parse(imgURL);
                    viewHolder.ivImage.setImageURI(uri1);

                } else {
                    viewHolder.ivImage.setBackgroundResource(R.drawable.aec_header_img);
                }

            }
        } else {
            // A post without a thumbnail also falls back to the header drawable; the short-URL
            // case above is the only one left blank.
            viewHolder.ivImage.setBackgroundResource(R.drawable.aec_header_img);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (postDetails != null)
            count = postDetails.size();
        return count;
    }

    //For OnClick
    public interface OnItemClickListener {
        /**
         * Receives the clicked row's view and its layout position at the time of the click.
         */
        public void onItemClick(View view, int position);
    }

    class ArrayListSearchRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDesc, tvDate, tvAuthor;
        ImageView ivImage;


        ArrayListSearchRowHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);

            tvDate = view.findViewById(R.id.tvDate);
            tvAuthor = view.findViewById(R.id.tvAuthor);

            ivImage = view.findViewById(R.id.ivImage);

            // The listener is set once per created holder, and getLayoutPosition is read at click
            // time, so it reports the row's current place, not the one it had when created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }

            });
        }
    }


}
