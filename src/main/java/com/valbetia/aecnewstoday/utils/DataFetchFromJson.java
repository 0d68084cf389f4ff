/*
 * Sends GET requests to a JSON web API and routes each answer either into in-memory lists or into
 * the local article database. Search and slug lookups refill the shared postlist, and comment
 * lookups fill commentlist; screens read these through getPost and getComments once the
 * SearchInterface callback fires. The two recent-post fetchers instead insert or update each post
 * and its category links through WordPressTableUtility. They broadcast newPostMessage for every
 * newly inserted post, record paging and startup flags in the default SharedPreferences, and then
 * call setadapter for page 1 or notifyAdapter for later pages. Every request goes on the
 * AppController queue, so results arrive later in callbacks, and callers must not read the lists
 * straight after calling a method. Every error handler shows the server's error text as a toast
 * when the error body carries one.
 */
package com.valbetia.aecnewstoday.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.MainActivity;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.model.BaseResponse;
import com.valbetia.aecnewstoday.model.CommentBaseResponse;
import com.valbetia.aecnewstoday.model.PostModel;
import com.valbetia.aecnewstoday.model.SearchPostList;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class DataFetchFromJson {
    private static final String TAG = "DataFetchFromJson";
    /**
     * Shared by getSearchRequest and getRecentPostCatWiseUsingSlugRequest. Each clears it when
     * issued and again when its answer arrives, so it holds the latest answer alone. getPost hands
     * out this same instance, so callers see it emptied and refilled in place.
     */
    private static final ArrayList<PostDetail> postlist = new ArrayList<>();
    /**
     * Fetched once, when the class loads, through AppController.getInstance(), so the application
     * object must exist before any member here is first used. The post-fetch handlers keep
     * totalPages, firstTimeInstallation, msgNotificationSound, getJsonDataFromUrl and
     * callMainActivity in it.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    /**
     * Filled only by getCommentRequest and handed out as the same instance by getComments. It is
     * emptied when a comment request is issued, not when its answer arrives.
     */
    private static final ArrayList<CommentDetail> commentlist = new ArrayList<>();

    /**
     * Searches posts for the given text, replaces postlist with the matches and then calls
     * setadapter, so the screen can read them through getPost. The query goes through Uri.encode,
     * so spaces or an & in it cannot break the query string.
     */
    public static void getSearchRequest(String query, SearchInterface searchInterface) {
        postlist.clear();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=get_search_results/?count=20&s=" + Uri.encode(query),null,
                response -> {
                    SearchPostList baseResponse = new Gson().fromJson(response.toString(), SearchPostList.class);
                    postlist.clear();
                    postlist.addAll(baseResponse.getPosts());
                        // Called only after the list has been refilled, so the adapter reads the
                        // complete set of results.
                        searchInterface.setadapter();

                },error -> {
                    // Reads the server's JSON error body. getString throws when a key is absent,
                    // so a body without an error field is only logged, even if its status is
                    // error. Any other failure here, such as an error that carried no network
                    // response, is also only logged, and the user sees nothing.
                    try {
                        String body = new String(error.networkResponse.data,StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        // Only a status of error, in any letter case, leads to a toast:
                        // {"status":"ERROR","error":"x"} shows x, while
                        // {"status":"ok","error":"x"} shows nothing.
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }





                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        // Five-minute timeout with two retries, so up to three attempts. With the default backoff
        // multiplier of 1, each retry doubles the timeout: 300000, then 600000, then 1200000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));



        AppController.getInstance().addToReqQueue(request);
    }

    /**
     * Loads one post by id, turns its comments into CommentDetail entries in commentlist and then
     * calls setadapter. The callback fires even when the post is missing or has no comments, which
     * leaves the list empty for the screen to show.
     */
    public static void getCommentRequest(int post_id, SearchInterface searchInterface) {
        commentlist.clear();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=get_post&post_id=" + post_id,null,
                response -> {
                    CommentBaseResponse baseResponse = new Gson().fromJson(response.toString(), CommentBaseResponse.class);
                    PostModel postModel = baseResponse.getPost();
                    if(postModel != null) {
                        if (postModel.getComments().size() > 0) {
                            for (int index = 0; index < postModel.getComments().size(); index++) {
                                int id = postModel.getComments().get(index).getId();
                                int parent = postModel.getComments().get(index).getParent();
                                String name = postModel.getComments().get(index).getName();
                                String url = postModel.getComments().get(index).getUrl();
                                String date = postModel.getComments().get(index).getDate();
                                String content = postModel.getComments().get(index).getContent();
                                // CommentDetail takes url before name, the reverse of the order in
                                // which the fields are read above.
                                commentlist.add(new CommentDetail(id, parent, url, name, date, content));
                            }
                        }
                    }
                        searchInterface.setadapter();


                },error -> {
                    try {
                        String body = new String(error.networkResponse.data,StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        // One-minute timeout and a single retry: at most two attempts, with the second allowed
        // 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        AppController.getInstance().addToReqQueue(request);
    }

    /**
     * Fetches one page of 20 published posts for a category and stores them in the local database
     * rather than in memory, then refreshes the screen. context serves the database calls, the
     * local broadcast and the MainActivity start. page sets both the URL and which adapter
     * callback runs.
     */
    public static void getRecentPostCategoriesWiseRequest(Context context, int cat_id, int page , SearchInterface searchInterface) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=get_category_posts&id=" + cat_id + "&count=20&status=publish&page=" + page,null,
                response -> {
                    // Any exception while handling the page is caught and logged below. It stops
                    // the rest of the work: the remaining posts, the preference updates, the
                    // MainActivity start and the adapter callback.
                    try {
                        BaseResponse baseResponse = new Gson().fromJson(response.toString(), BaseResponse.class);
                        List<PostModel> postModels = baseResponse.getPosts();
                        // Saved before any post is processed, so the page count is kept even if
                        // handling a later post throws.
                        sharedPreferences.edit().putInt("totalPages", baseResponse.getPages()).apply();
                            for (int index = 0; index < postModels.size(); index++) {
                                // Number of stored rows for this post id. 0 means the post is new
                                // and gets inserted; any other value updates the existing row.
                                int titlecount = WordPressTableUtility.getTitleCount(context, postModels.get(index).getId());
                                int idexist = postModels.get(index).getId();
                                final String image;
                                final String content;
                                final String url;
                                final int postpwithoutimage;
                                content = postModels.get(index).getContent();
                                url = postModels.get(index).getUrl();
                                // Parent of the first attachment, or 0 when the post has no
                                // attachments. The value is stored as-is on the article row.
                                if (postModels.get(index).getAttachments().size() > 0) {
                                    postpwithoutimage = postModels.get(index).getAttachments().get(0).getParent();
                                } else {
                                    postpwithoutimage = 0;
                                }
                                // Full-size thumbnail URL when the post has thumbnail images and
                                // that URL is set; otherwise null.
                                if (postModels.get(index).getThumbnail_images() != null && postModels.get(index).getThumbnail_images().getFull().getUrl() != null) {
                                    image = postModels.get(index).getThumbnail_images().getFull().getUrl();
                                } else {
                                    image = null;
                                }
                                String video_url = null;
                                // Only the first iframe entry of the custom fields is kept as the
                                // video URL.
                                if (postModels.get(index).getCustom_fields().getIframe() != null) {
                                    video_url = postModels.get(index).getCustom_fields().getIframe().get(0);
                                }

                                if (titlecount == 0) {
                                    // The category links and the broadcast happen only when
                                    // insertArticle reports success.
                                    if (WordPressTableUtility.insertArticle(context, postModels.get(index).getAuthor().getName(), postModels.get(index).getDate(), postModels.get(index).getTitle(), image, url, content, "N", cat_id, postModels.get(index).getId(), postpwithoutimage,
                                            video_url)) {

                                        // Links the post to the requested cat_id under the
                                        // response's category title, then to each category the
                                        // post lists itself. The count checks skip links that
                                        // already exist, so a post that lists the requested
                                        // category is not linked twice.
                                        if (WordPressTableUtility.getPostvsCategoryCount(context, postModels.get(index).getId(), cat_id) == 0) {
                                            WordPressTableUtility.insertPostvsCategory(context, cat_id, postModels.get(index).getId(), baseResponse.getCategory().getTitle());
                                        }
                                        for (int cat_index = 0; cat_index < postModels.get(index).getCategories().size(); cat_index++) {
                                            if (WordPressTableUtility.getPostvsCategoryCount(context, postModels.get(index).getId(), postModels.get(index).getCategories().get(cat_index).getId()) == 0) {
                                                WordPressTableUtility.insertPostvsCategory(context, postModels.get(index).getCategories().get(cat_index).getId(), postModels.get(index).getId(), postModels.get(index).getCategories().get(cat_index).getTitle());
                                            }
                                        }

                                        // One newPostMessage broadcast goes out for each newly
                                        // inserted post, so a page with three new posts sends
                                        // three.
                                        Intent intent = new Intent("newPostMessage");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                } else {
                                    // For an existing post, the row is rewritten with the fresh
                                    // fields and with cat_id.
                                    WordPressTableUtility.updatePost(context, postModels.get(index).getAuthor().getName(), postModels.get(index).getDate(), postModels.get(index).getTitle(), image, url, content, "N", cat_id, idexist, postpwithoutimage, video_url);
                                    // If the post is not yet linked to cat_id, that link is added
                                    // and each listed category is inserted or has its title
                                    // updated. If it is already linked, only the cat_id link title
                                    // is refreshed, and the post's other category links are left
                                    // alone.
                                    if (WordPressTableUtility.getPostvsCategoryCount(context, postModels.get(index).getId(), cat_id) == 0) {
                                        WordPressTableUtility.insertPostvsCategory(context, cat_id, postModels.get(index).getId(), baseResponse.getCategory().getTitle());
                                        for (int cat_index = 0; cat_index < postModels.get(index).getCategories().size(); cat_index++) {
                                            if (WordPressTableUtility.getPostvsCategoryCount(context, postModels.get(index).getId(), postModels.get(index).getCategories().get(cat_index).getId()) == 0) {
                                                WordPressTableUtility.insertPostvsCategory(context, postModels.get(index).getCategories().get(cat_index).getId(), postModels.get(index).getId(), postModels.get(index).getCategories().get(cat_index).getTitle());
                                            } else {
                                                WordPressTableUtility.updatePostvsCategory(context, postModels.get(index).getCategories().get(cat_index).getId(), postModels.get(index).getId(), postModels.get(index).getCategories().get(cat_index).getTitle());
                                            }
                                        }
                                    } else {
                                        WordPressTableUtility.updatePostvsCategory(context, cat_id, postModels.get(index).getId(), baseResponse.getCategory().getTitle());
                                    }
                                }

                            }



                        // Runs after the whole page has been processed. On the first successful
                        // fetch after install, the flag is cleared and notification sound is
                        // switched on; later fetches leave both untouched.
                        if (sharedPreferences.getBoolean("firstTimeInstallation", false)) {
                            sharedPreferences.edit().putBoolean("firstTimeInstallation", false).apply();
                            sharedPreferences.edit().putBoolean("msgNotificationSound", true).apply();
                        }

                        // getJsonDataFromUrl records whether the article table holds any rows
                        // after this page, e.g. false when the very first page came back empty.
                        if (WordPressTableUtility.getNumberOfArticles(context) > 0) {
                            sharedPreferences.edit().putBoolean("getJsonDataFromUrl", true).apply();
                        } else {
                            sharedPreferences.edit().putBoolean("getJsonDataFromUrl", false).apply();
                        }


                        // Starts MainActivity only once, guarded by callMainActivity.
                        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it,
                        // FLAG_ACTIVITY_CLEAR_TASK clears the task's existing activities first,
                        // and the flag is saved right after the start.
                        if (!sharedPreferences.getBoolean("callMainActivity", false)) {
                            Intent mainScreen = new Intent(context, MainActivity.class);
                            mainScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(mainScreen);
                            sharedPreferences.edit().putBoolean("callMainActivity", true).apply();
                        }

                        // Page 1 sets up the adapter anew and later pages only notify it. A page
                        // of 0 or less triggers neither callback.
                        if (page == 1) {
                            searchInterface.setadapter();
                        } else if (page > 1) {
                            searchInterface.notifyAdapter();
                        }

                    }

                    catch (Exception e){Log.e("Catch", Objects.requireNonNull(e.getMessage()));}



                },error -> {
                    try {
                        String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        // Three-minute timeout with two retries, so up to three attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Responses are not stored in Volley's cache, so each call for a page goes to the network.
        request.setShouldCache(false);



        AppController.getInstance().addToReqQueue(request);
    }

    /**
     * Fetches one page of 20 recent posts across categories, stores them under catid with that
     * link labelled Latest News, and then picks the adapter callback by page, as the category
     * fetch does. It writes totalPages but none of the startup flags.
     */
    public static void getRecentPostRequest(Context context,int catid,int page , SearchInterface searchInterface) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=get_recent_posts&count=20&page=" + page ,null,
                response -> {
                    BaseResponse baseResponse = new Gson().fromJson(response.toString(), BaseResponse.class);
                    List<PostModel> postModels = baseResponse.getPosts();
                    sharedPreferences.edit().putInt("totalPages",baseResponse.getPages()).apply();
                        // Walks the page from the last post to the first, so rows and broadcasts
                        // follow the reverse of the response order: posts A, B, C are handled as
                        // C, B, A.
                        for (int index = postModels.size() - 1; index >= 0; index--) {
                            final int id = postModels.get(index).getId();
                            final String title = postModels.get(index).getTitle();
                            final String content = postModels.get(index).getContent();
                            final String url = postModels.get(index).getUrl();
                            final String authorname = postModels.get(index).getAuthor().getName();
                            final String date = postModels.get(index).getDate();
                            int postwithoutimg;
                            if(postModels.get(index).getAttachments().size()>0) {
                                postwithoutimg = postModels.get(index).getAttachments().get(0).getParent();
                            }
                            else {
                                postwithoutimg = 0;

                            }
                            String image = null;
                            if(postModels.get(index).getThumbnail_images()!=null) {
                                if (postModels.get(index).getThumbnail_images().getFull().getUrl() != null) {
                                    image = postModels.get(index).getThumbnail_images().getFull().getUrl();
                                }
                            }
                            String video_url=null;
                            if(postModels.get(index).getCustom_fields().getIframe()!=null){
                               video_url = postModels.get(index).getCustom_fields().getIframe().get(0);
                            }
                            if (WordPressTableUtility.getTitleCount(context, id) == 0) {
                                if (WordPressTableUtility.insertArticle(context, authorname, date, title, image, url, content, "N", catid, id, postwithoutimg,video_url)) {
                                    // For a new post these links are inserted without checking
                                    // existing counts, unlike in the category fetch.
                                    WordPressTableUtility.insertPostvsCategory(context,catid,postModels.get(index).getId(),"Latest News");
                                    for(int cat_index=0;cat_index<postModels.get(index).getCategories().size();cat_index++){
                                        WordPressTableUtility.insertPostvsCategory(context,postModels.get(index).getCategories().get(cat_index).getId(),postModels.get(index).getId(),postModels.get(index).getCategories().get(cat_index).getTitle());
                                    }


                                    Intent intent = new Intent("newPostMessage");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                            } else {
                                WordPressTableUtility.updatePost(context, postModels.get(index).getAuthor().getName(), postModels.get(index).getDate(), postModels.get(index).getTitle(), image, url, content, "N", catid, id, postwithoutimg,video_url);
                                // Not yet linked to catid: the catid link and any missing category
                                // links are inserted. Already linked: only the titles of the
                                // post's own categories are updated, and the catid link stays as
                                // it is.
                                if(WordPressTableUtility.getPostvsCategoryCount(context,postModels.get(index).getId(),catid)==0){
                                    WordPressTableUtility.insertPostvsCategory(context,catid,postModels.get(index).getId(),"Latest News");
                                    for(int cat_index=0;cat_index<postModels.get(index).getCategories().size();cat_index++){
                                        if(WordPressTableUtility.getPostvsCategoryCount(context,postModels.get(index).getId(),postModels.get(index).getCategories().get(cat_index).getId())==0){
                                            WordPressTableUtility.insertPostvsCategory(context,postModels.get(index).getCategories().get(cat_index).getId(),postModels.get(index).getId(),postModels.get(index).getCategories().get(cat_index).getTitle());
                                        }
                                    }
                                }else{
                                    for(int cat_index=0;cat_index<postModels.get(index).getCategories().size();cat_index++){
                                        WordPressTableUtility.updatePostvsCategory(context,postModels.get(index).getCategories().get(cat_index).getId(),postModels.get(index).getId(),postModels.get(index).getCategories().get(cat_index).getTitle());
                                    }
                                }
                            }
                        }

                        if (page == 1) {
                            searchInterface.setadapter();
                        } else if (page > 1) {
                            searchInterface.notifyAdapter();
                        }

                },error -> {
                    try {
                        String body = new String(error.networkResponse.data,StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        request.setShouldCache(false);

        AppController.getInstance().addToReqQueue(request);
    }

    /**
     * Same flow as getSearchRequest, but it lists up to 20 posts of the category with the given
     * slug.
     */
    public static void getRecentPostCatWiseUsingSlugRequest(String catslug , SearchInterface searchInterface) {
        postlist.clear();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=get_category_posts&count=20&slug=" + catslug,null,
                response -> {
                    SearchPostList baseResponse = new Gson().fromJson(response.toString(), SearchPostList.class);
                    postlist.clear();
                    postlist.addAll(baseResponse.getPosts());
                        searchInterface.setadapter();
                },error -> {
                    try {
                        String body = new String(error.networkResponse.data,StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppController.getInstance().addToReqQueue(request);
    }

    public static ArrayList<PostDetail> getPost() {
        return postlist;
    }
    /**
     * Returns the commentlist field itself, so its contents change when the next getCommentRequest
     * is issued and answered.
     */
    public static ArrayList<CommentDetail> getComments() {return commentlist;}

    /**
     * Submits a comment as a GET whose query string carries the post id and the encoded name,
     * email and text, and reports the outcome only through toasts. No retry policy is set, so
     * Volley's default applies.
     */
    public static void postComment(String name,String email,String comments,int post_id) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                "https://portal.example/?json=respond.submit_comment&post_id=" + post_id +"&name="+Uri.encode(name)+"&email="+Uri.encode(email)+"&content="+Uri.encode(comments), null,
                response -> {
                    try {
                        // ok and pending both count as success and error shows the failure toast.
                        // Any other status shows nothing, and a reply without a status throws and
                        // is only logged.
                        String status = response.getString("status");
                        if(status.equalsIgnoreCase("ok")||status.equalsIgnoreCase("pending")){
                            Toast.makeText(AppController.getInstance(),"Your comment has been posted successfully. Awaiting moderation.", Toast.LENGTH_LONG).show();
                        }
                        else if(status.equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(),"Your comment has not been posted successfully", Toast.LENGTH_LONG).show();

                        }
                    }
                    catch (Exception e){
                        Log.e("TAG",e.toString());
                    }



                }, error -> {
                    try {
                        String body = new String(error.networkResponse.data,StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(body);
                        String message = jsonObject.getString("error");
                        if(jsonObject.getString("status").equalsIgnoreCase("error")){
                            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                });
        AppController.getInstance().addToReqQueue(request);
    }
}
