/*
 * Shows a list of PostDetail posts in a RecyclerView, each row with an HTML title, the author, a
 * formatted date and a thumbnail. The adapter keeps the list reference it is given and reads it by
 * position in onBindViewHolder and getItemCount. The thumbnail comes from the network through
 * Fresco when the device is connected and fast. Otherwise it comes from a copy cached in the app's
 * files directory under a name derived from the URL. Each row holder installs its own tap
 * listener, which forwards the row's layout position to the OnItemClickListener set on the
 * adapter.
 */
package com.valbetia.aecnewstoday.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.PostDetail;
import com.valbetia.aecnewstoday.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CategoryPostsArrayListAdapter extends RecyclerView.Adapter<CategoryPostsArrayListAdapter.ArrayListSearchRowHolder> {
    private static final String TAG = "CategoryPostsArrayList";
    private final LayoutInflater layoutInflater;
    /**
     * This is the caller's list object, and getItemCount reports its size, so a caller that
     * changes it must notify the adapter for the rows to follow.
     */
    private ArrayList<PostDetail> postDetails;
    private Context mContext;

    private CategoryPostsArrayListAdapter.OnItemClickListener onItemClickListener;
    /**
     * Holds the row view inflated last; each call to onCreateViewHolder overwrites it.
     */
    private View v;

    public CategoryPostsArrayListAdapter(Context context, ArrayList<PostDetail> postDetails) {
        this.postDetails = postDetails;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;

    }

    /**
     * Called with the tapped row view and its layout position, which is the index into
     * postDetails.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view , int pos);
    }

    /**
     * The holders read this field at tap time, so a listener set after rows already exist still
     * receives their taps.
     */
    public void setOnItemClickListener(CategoryPostsArrayListAdapter.OnItemClickListener onItemClickListener) {
       this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ArrayListSearchRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        v = layoutInflater.inflate(R.layout.fragment_countryposts_view_adapter, parent, false);
    return new ArrayListSearchRowHolder(v);
}

    @Override
    public void onBindViewHolder(@NonNull CategoryPostsArrayListAdapter.ArrayListSearchRowHolder holder, int position) {

        // Both fonts are loaded from the app's assets on every bind, and createFromAsset throws if
        // either file is missing.
        Typeface typefaceLight = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(mContext.getAssets(),"Roboto-Medium.ttf");

        String title = postDetails.get(position).getTitle();
        String dateStr = postDetails.get(position).getDate();
        String author = postDetails.get(position).getAuthor().getName();
        // Author must be present; a post without thumbnail images has no image URL. The URL is
        // checked for null further down.
        String imgUrl = postDetails.get(position).getThumbnail_images() != null ? postDetails.get(position).getThumbnail_images().getFull().getUrl() : null;

        Date dateTime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A date string that does not match the pattern leaves dateTime null, and that null is
            // still passed to Utility.setDateString.
            dateTime = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The two-argument Html.fromHtml exists only from API 24, so on older devices this bind
        // does not set the title text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        }

        holder.tvTitle.setTypeface(typefaceMedium);
        holder.tvAuthor.setTypeface(typefaceLight);
        holder.tvAuthor.setText(author);
        holder.tvDate.setText(Utility.setDateString(dateTime));
        holder.tvDate.setTypeface(typefaceLight);

        // A recycled row drops the previous post's image first.
        holder.ivImage.setImageURI((Uri) null);
        if (imgUrl != null) {
            // A remote load needs both a connection and a fast one; failing either check falls
            // through to the cached copy.
            if (Utility.isConnectingToInternet(mContext) && Utility.isFastInternet(mContext)) {
                // Fresco decodes the image scaled down toward 500 by 500 pixels and rotates it by
                // the orientation stored in the image, which keeps each row's bitmap small.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(imgUrl))
                        .setResizeOptions(new ResizeOptions(500, 500))
                        .setRotationOptions(RotationOptions.autoRotate())
                        .build();

                // Passing the holder's old controller lets Fresco reuse it for the recycled view
                // instead of always building a new one.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.ivImage.getController())
                        .setImageRequest(request)
                        .build();

                holder.ivImage.setController(controller);
            } else {
                // offline or slow connection: fall back to the locally cached image
                try {
                // Uses the same cache naming as the bookmark list: for a URL like a/b/c.jpg the
                // name is imgaabac.jpg in getFilesDir.
                String imgFileName = "img" + imgUrl.replace('/', 'a');
                File imgFile = new File(mContext.getFilesDir().getAbsolutePath() + "/" + imgFileName);
                if (imgFile.exists()) {
                    // The file URI is set directly, then replaced by a Fresco controller for the
                    // same file that adds the 500 by 500 resize and auto-rotation.
                    Uri imageUri = Uri.fromFile(imgFile);
                    holder.ivImage.setImageURI(imageUri);

                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.fromFile(imgFile))
                            .setResizeOptions(new ResizeOptions(500, 500))
                            .setAutoRotateEnabled(true)
                            .build();

                    PipelineDraweeController imgController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.ivImage.getController())
                            .setImageRequest(imageRequest)
                            .build();

                    holder.ivImage.setController(imgController);
                } else {
                    // Context.getColor(int) needs API 23 or higher. When imgUrl is null, none of
                    // this branch runs and the row shows no image.
                    holder.ivImage.setBackgroundColor(mContext.getColor(R.color.Grey300));
                    }
                } catch (Exception e) {
                // Any failure while reading the cached file is only logged, and the row is left
                // without an image.
                Log.e(TAG, "error occurred while checking the file");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any posts are loaded.
        return (postDetails != null ? postDetails.size() : 0);
    }

    /**
     * A non-static inner class, so each holder's click listener can read the adapter's current
     * onItemClickListener.
     */
    class ArrayListSearchRowHolder  extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvDate;
        SimpleDraweeView  ivImage;
        ArrayListSearchRowHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);

            // The tap listener is installed once, when the holder is created, not on every bind.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time rather than captured at bind, so it
                        // follows the row if it has moved.
                        onItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }
}
