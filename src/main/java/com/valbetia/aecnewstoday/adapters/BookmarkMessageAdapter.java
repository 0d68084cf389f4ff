/*
 * Binds rows of a RecyclerView from a cursor of bookmarked posts, showing each row's HTML title,
 * formatted posted date and an image. onBindViewHolder reads the row straight from the cursor it
 * is given. The image comes from a copy cached in the app's files directory when one exists;
 * otherwise Fresco fetches it over the network, but only on a fast connection. A single adapter
 * instance is the click listener of every row: it maps the tapped view back to its layout position
 * and cursor row, then calls the registered OnItemClickListener.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookmarkMessageAdapter  extends RecyclerViewCursorAdapter<BookmarkMessageAdapter.CursorListRowHolder> implements View.OnClickListener {
    private static final String TAG = "BookmarkMessageAdapter";
    private final LayoutInflater layoutInflater;
    private Context viewContext;

    private OnItemClickListener onItemClickListener;
    /**
     * Receives the tapped row view, its layout position and the cursor that getItem returns for
     * that position.
     */
    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor c);
    }

    public BookmarkMessageAdapter(Context context, Cursor c) {
        super(c);
        layoutInflater = LayoutInflater.from(context);
        viewContext = context;
    }

    /**
     * Every inflated row gets this adapter as its click listener, so the one onClick below serves
     * all rows and works out the tapped row from the view.
     */
    @Override
    public CursorListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.bookmarked_msg_adapter_view, parent, false);
        view.setOnClickListener(this);

        return new CursorListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final CursorListRowHolder holder, Cursor cursor) {
        int position = cursor.getPosition();

        // Both fonts are read from the app's assets on every bind, and createFromAsset throws if
        // either file is missing.
        Typeface typefaceLight = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Light.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(viewContext.getAssets(),"Roboto-Medium.ttf");

        // The cursor must have TITLE, POSTED_DATE, IMG_URL and AUTHOR columns; a missing one gives
        // index -1 and getString fails. AUTHOR must also be non-null because split runs on it.
        String postTitle = cursor.getString(cursor.getColumnIndex("TITLE"));
        String dateString = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        String authorName = cursor.getString(cursor.getColumnIndex("AUTHOR"));
        String[] bits = authorName.split(" ");
        String firstName = bits[0].trim();

        Date dateTime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A string that does not match the pattern leaves dateTime null, and that null still
            // goes to Utility.setDateString.
            dateTime = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tvTitle.setTypeface(typefaceRegular);
        holder.tvTitle.setText(Html.fromHtml(postTitle, Html.FROM_HTML_MODE_LEGACY));
        holder.tvDate.setText(Utility.setDateString(dateTime));
        holder.tvDate.setTypeface(typefaceLight);

        // A recycled row drops the previous bookmark's image first.
        holder.ivImage.setImageURI((Uri) null);
        if (imageUrl != null) {
            // A URL of 5 characters or fewer counts as no image. The view does not get the grey
            // fill.
            if (imageUrl.length() > 5) {
                // cached images are stored under a file name derived from the URL
                String imgFileName = "img" + imageUrl.replace('/', 'a');

                // For a URL like a/b/c.jpg each '/' becomes 'a', so the name checked is
                // imgaabac.jpg in the app's files directory.
                if (Utility.isfileExist(viewContext, imgFileName)) {
                    try {
                        File imgFile = new File(viewContext.getFilesDir().getAbsolutePath() + "/" + imgFileName);

                        // The file is checked again on disk; when it is gone the row gets the grey
                        // fill in place of an image.
                        if (imgFile.exists()) {
                            Uri imageUri = Uri.fromFile(imgFile);
                            holder.ivImage.setImageURI(imageUri);
                        } else {
                            holder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));
                        }
                    } catch (Exception e) {
                        // Any failure while building the path or setting the image is only logged,
                        // and the row is left without one.
                        Log.e(TAG, "error occurred while checking the file");
                    }
                } else {
                    // An uncached image is fetched only on a fast connection. Otherwise the view
                    // shows no image.
                    Boolean isFastInternet = Utility.isFastInternet(viewContext);
                    if (isFastInternet) {
                        ImageRequest request = ImageRequest.fromUri(Uri.parse(imageUrl));
                        // Passing the holder's old controller lets Fresco reuse it for the
                        // recycled view instead of always building a new one.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(holder.ivImage.getController())
                                .build();
                        holder.ivImage.setController(controller);
                    }
                }
            }
        } else {
            holder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));
        }
    }

    /**
     * Until a listener is set, onClick does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The cast relies on the row view being a direct child of the RecyclerView, which is
            // where RecyclerView places the views it gets from onCreateViewHolder.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // A view that is being removed can report NO_POSITION; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    /**
     * Looks up the title, date and image views once per inflated row so each bind reuses them.
     */
    public static class CursorListRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvAuthor, tvDate, tvDesc;
        final SimpleDraweeView ivImage;

        public CursorListRowHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDate = view.findViewById(R.id.tvDate);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }
}
