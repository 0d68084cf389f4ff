/*
 * Binds posts held as string maps (keys title, content, date, image_url) into rows of the
 * fragment_pager_view_adapter layout for a RecyclerView. onCreateViewHolder inflates a row and
 * wraps it in ArrayListRowHolder, which caches the row's title, date and image views.
 * onBindViewHolder then fills those views from the map at the given position. The image comes from
 * a file cached in app storage when one exists for the URL, and otherwise straight from the URL
 * when the connection counts as fast. getItemCount reads the list's size on each call, so it
 * follows the list the adapter was given.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PagerViewArrayListAdapter extends RecyclerView.Adapter<PagerViewArrayListAdapter.ArrayListRowHolder> {
    private static final String TAG = "PagerViewArrayListAdapter";

    /**
     * Rows are read from this list by position; each map should carry the four keys read in
     * onBindViewHolder, and a missing key yields null.
     */
    ArrayList<HashMap<String, String>> blogListItem;
    private final LayoutInflater layoutInflater;
    /**
     * Overwritten on every bind with the holder being filled, so it only ever refers to the most
     * recent row.
     */
    ArrayListRowHolder viewHolder;
    private Context mContext;
    /**
     * Overwritten by each onCreateViewHolder call with the row just inflated.
     */
    View v;

    public PagerViewArrayListAdapter(Context mContext, ArrayList<HashMap<String, String>> blogArrayList) {
        this.blogListItem = blogArrayList;
        layoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public ArrayListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself; the parent is still passed
        // so the layout's params are resolved against it.
        v = layoutInflater.inflate(R.layout.fragment_pager_view_adapter, parent, false);
        return new ArrayListRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ArrayListRowHolder holder, int position) {
        viewHolder = holder;

        Typeface tfLight = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface tfOR = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");

        String title, desc, arrDate, imgURL;
        title = blogListItem.get(position).get("title");
        desc = blogListItem.get(position).get("content");
        arrDate = (blogListItem.get(position).get("date"));
        imgURL = blogListItem.get(position).get("image_url");
        Log.d(TAG, "title = " + title + " desc = " + desc + " arrDate = " + arrDate + " imgURL = " + imgURL);

        desc = desc.replaceAll("<img.+/(img)*>", "");
        desc = desc.replaceAll("<[^>]*>", "");

        // The date string must match this pattern exactly and is parsed in Locale.US; on
        // ParseException date stays null, and that null is passed on to Utility.setDateString.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = format.parse(arrDate);
            Log.d("date = ", " " + date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Html.fromHtml renders tags and entities in the title, so for example &amp; shows as &.
        viewHolder.tvTitle.setText(Html.fromHtml(title));
        viewHolder.tvTitle.setTypeface(tfOR);

        viewHolder.tvDate.setText(Utility.setDateString(date));
        viewHolder.tvDate.setTypeface(tfLight);

        // A recycled row drops the previous post's image first.
        viewHolder.ivImage.setImageURI(null);
        if (imgURL != null) {
            // URLs of five characters or fewer are treated as no image.
            if (imgURL.length() > 5) {
                File file = null;
                String img_name = "img" + imgURL.replace('/', 'a');
                Log.d(TAG, "ImgName" + img_name);
                // Utility.isfileExist is asked first, then the file under getFilesDir is checked
                // again; only when both agree is the image read from disk, otherwise the row gets
                // a grey background.
                if (Utility.isfileExist(mContext, img_name)) {
                    try {
                        file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + img_name);
                        if (file.exists()) {
                            Log.d("File_path", "" + file.getAbsolutePath());
                            Uri uri1 = Uri.fromFile(file);
                            viewHolder.ivImage.setImageURI(uri1);
                        } else {
                            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "error occurred while checking the file");
                    }
                    Log.d(TAG, "fetching from storage fileExist");
                } else {
                    // An image that is not cached is loaded straight from the URL, and only on a
                    // fast connection; otherwise the row shows no image.
                    Boolean fInternet = Utility.isFastInternet(mContext);
                    if (fInternet) {
                        Uri uri1 = Uri.parse(imgURL);
                        viewHolder.ivImage.setImageURI(uri1);
                        Log.d(TAG, "Saving_file_from CommunityJsonAdapter");
                    }
                }
            }
        } else {
            // A null URL shows a grey background, unlike the short-URL and slow-connection cases,
            // which leave only the cleared image.
            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        int count = 0;
        if (blogListItem != null)
            count = blogListItem.size();
        return count;
    }

    /**
     * Looks up the row's title, date and image views once per inflated row, so each bind avoids
     * repeated findViewById calls.
     */
    public class ArrayListRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate;
        ImageView ivImage;

        ArrayListRowHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDate = view.findViewById(R.id.tvDate);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }
}
