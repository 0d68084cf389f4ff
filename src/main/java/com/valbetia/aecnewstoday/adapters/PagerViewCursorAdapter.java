/*
 * Binds rows of a database cursor (columns TITLE, POSTED_DATE, IMG_URL and AUTHOR) into
 * RecyclerView rows of the fragment_pager_view_adapter layout, on top of
 * RecyclerViewCursorAdapter, which calls onBindViewHolder with a cursor. Titles, dates and authors
 * go into text views, and the image is loaded through Fresco, either from the post's URL or from a
 * bundled header drawable. The adapter itself is the click listener of every row: onClick finds
 * the row's position in its RecyclerView and passes the view, that position and the matching
 * cursor to an OnItemClickListener set through setOnItemClickListener.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PagerViewCursorAdapter
        extends RecyclerViewCursorAdapter<PagerViewCursorAdapter.CursorListRowHolder> implements View.OnClickListener {

    /**
     * Caches the four views of one row; ivImage is a Fresco SimpleDraweeView, so its image is set
     * through a controller, not a URI.
     */
    static class CursorListRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate,tvAuthor;
        SimpleDraweeView ivImage;

        CursorListRowHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDate = view.findViewById(R.id.tvDate);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    private final LayoutInflater layoutInflater;
    /**
     * Used for the font assets and for the connectivity checks in Utility.
     */
    private Context viewContext;


    public PagerViewCursorAdapter(Context context, Cursor cursor) {
        super(cursor);
        layoutInflater = LayoutInflater.from(context);
        viewContext = context;
    }

    @Override
    public CursorListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                layoutInflater.inflate(R.layout.fragment_pager_view_adapter, parent, false);
        // All rows share this one listener; which row was clicked is worked out later in onClick
        // from the view's place in the RecyclerView.
        view.setOnClickListener(this);
        return new CursorListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(CursorListRowHolder viewHolder, Cursor cursor) {
        Typeface tfLight = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Light.ttf");
        Typeface tfOR = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Medium.ttf");

        //SETTING CONTENTS
        String title = cursor.getString(cursor.getColumnIndex("TITLE"));
        String arrDate = (cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
        String imgUrl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        String authorName = cursor.getString(cursor.getColumnIndex("AUTHOR"));

        // Parsed with the device's default locale; a date not in this pattern leaves date null,
        // and that null is passed to Utility.setDateString.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(arrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //SETTING DATA TO VIEW
        viewHolder.tvTitle.setTypeface(tfOR);
        // Html.fromHtml with a mode flag exists only from API 24 (N); older devices show the title
        // text as is, with any tags or entities left in it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            viewHolder.tvTitle.setText(Html.fromHtml(title,Html.FROM_HTML_MODE_LEGACY));
        }
        else
        {
            viewHolder.tvTitle.setText(title);
        }


        viewHolder.tvDate.setText(Utility.setDateString(date));
        viewHolder.tvDate.setTypeface(tfLight);

        viewHolder.tvAuthor.setText(authorName);
        viewHolder.tvAuthor.setTypeface(tfLight);

        // Three cases pick the image: a URL on a connected, fast network is loaded from the
        // network, while a URL on a slow or missing network, or no URL at all, loads the bundled
        // aec_header_img drawable.
        if (imgUrl != null) {
            if (Utility.isConnectingToInternet(viewContext) && Utility.isFastInternet(viewContext)) {

                // Decoding is scaled toward 500 by 500 pixels to bound memory, and autoRotate
                // applies the image's EXIF orientation.
                ResizeOptions resizeOptions = new ResizeOptions(500,500);

                Uri uri = Uri.parse(imgUrl);
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri).
                                setResizeOptions(resizeOptions).setRotationOptions(RotationOptions.autoRotate()).build();
                // Passing the view's old controller lets Fresco reuse it for a recycled row
                // instead of building a fresh one.
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(viewHolder.ivImage.getController())
                                .setImageRequest(request)
                                .build();
                viewHolder.ivImage.setController(controller);
            }
            else {
                ResizeOptions resizeOptions = new ResizeOptions(500,500);

                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithResourceId(R.drawable.aec_header_img)
                                .setResizeOptions(resizeOptions)
                                .setRotationOptions(RotationOptions.autoRotate())
                                .build();
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(viewHolder.ivImage.getController())
                                .setImageRequest(request)
                                .build();
                viewHolder.ivImage.setController(controller);
        }
        }
        else {
            ResizeOptions resizeOptions = new ResizeOptions(500,500);

            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithResourceId(R.drawable.aec_header_img)
                            .setResizeOptions(resizeOptions)
                            .setRotationOptions(RotationOptions.autoRotate())
                            .build();
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(viewHolder.ivImage.getController())
                            .setImageRequest(request)
                            .build();
            viewHolder.ivImage.setController(controller);
        }

    }


    /**
     * Null until setOnItemClickListener is called; clicks before that are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor cursor);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // The click target is the row view, which RecyclerView adds as a direct child, so its
            // parent is the RecyclerView itself.
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            int position = recyclerView.getChildLayoutPosition(view);
            // NO_POSITION comes back for a row that is no longer laid out, for example one being
            // removed, and such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                // The cursor passed on is the one the base class returns for this position, so the
                // listener can read that row's columns.
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(view, position, cursor);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the normal type, so RecyclerView keeps a single pool of holders for
        // them.
        return VIEW_TYPE_NORMAL;
    }

}
