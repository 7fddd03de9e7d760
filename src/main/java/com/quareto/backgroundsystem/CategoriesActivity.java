/*
 * Lists the image categories for a package in a grid of square cells and returns the image path
 * chosen further down. onCreate reads packageName, sets up the layout and requests the category
 * list once. The response fills two parallel lists and builds the inner RecyclerViewAdaptor over
 * them. A tap opens BrowseBackgroundsActivity for that category, and a returned ImagePath becomes
 * this activity's own result. On rotation the column count changes and a new adapter is built over
 * the same lists, so the cells are sized again.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesActivity extends Activity{

    RecyclerView recyclerView;
    RecyclerViewAdaptor recyclerViewAdaptor;
    /**
     * A category's name and thumbnail URL sit at the same index; the adapter is given these same
     * list objects, not copies.
     */
    ArrayList<String> displayCategoryNames = new ArrayList<>();
    ArrayList<String> categoryThumbs = new ArrayList<>();
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    String packageName;
    /**
     * Set while the category request runs and cleared in both response paths.
     */
    private boolean isRequesting = false;
    int spanCount = BGS.getVerticalSpanCount();

    int dx=0;
    int dy=0;

    /**
     * Request code for BrowseBackgroundsActivity; only results with this code are passed on.
     */
    int REQUEST_CODE = 999;

    /**
     * Made for the category request and stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);

        // In landscape the grid starts with the horizontal column count instead of the portrait
        // default.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            spanCount=BGS.getHorizontalSpanCount();
        }

        if(getIntent()!=null){
            // packageName stays null when the intent lacks the extra, and string concatenation
            // then appends "null" to the address.
            packageName = getIntent().getStringExtra("packageName");
        }

        // Clears the lists and attaches the layout manager before the request, so the response
        // only has to attach an adapter.
        initRecyclerView();

        // isRequesting starts false, so the first load begins here on a fresh activity.
        if(!isRequesting)
        requestCategories(packageName);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes displayCategoryNames; BrowseBackgroundsActivity appends the
                // name to the catalog address as its search term.
                String displayCategoryName = displayCategoryNames.get(position);
            Intent intent = new Intent(CategoriesActivity.this,BrowseBackgroundsActivity.class);
            intent.putExtra("DisplayCategoryName",displayCategoryName);
            intent.putExtra("packageName",packageName);
            startActivityForResult(intent,REQUEST_CODE);
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest deltas are kept; onConfigurationChanged passes them to scrollTo.
                CategoriesActivity.this.dx=dx;
                CategoriesActivity.this.dy=dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }


    /**
     * Empties the lists and attaches a vertical staggered layout of spanCount columns with 2 dp
     * padding; no adapter is set until data arrives.
     */
    public void initRecyclerView() {
        displayCategoryNames.clear();
        categoryThumbs.clear();

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        staggeredGridLayoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        int p = Utils.dpToPx(this,2);
        recyclerView.setPadding(p,p,p,p);
    }


    /**
     * Makes one GET to the base address plus packageName, and the JSON "data" array supplies names
     * and thumbnails. There is no paging: the whole list comes in one response.
     */
    public void requestCategories(String packageName) {
        isRequesting=true;
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        // Unlike the image request, nothing is escaped here, and packageName is appended as given.
        final String url = BGS.getUrl()+packageName;

        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject mainObj = new JSONObject(response);

                    JSONArray arr = mainObj.optJSONArray("data");
                    // An empty array sets no adapter and leaves the grid blank, but the message
                    // text is still cleared.
                    if(arr.length()>0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);

                            // optString does not throw on a missing key, so each entry adds one
                            // item to each list and the lists stay aligned.
                            displayCategoryNames.add(object.optString("DisplayCategoryName"));
                            categoryThumbs.add(object.optString("CategoryThumb"));
                        }

                        // Built after the loop so its first count includes every category; the
                        // span count is set before the adapter is attached so cells get the
                        // current orientation's size.
                        recyclerViewAdaptor = new RecyclerViewAdaptor(getApplicationContext(),displayCategoryNames,categoryThumbs);
                            recyclerViewAdaptor.setSpanCount(spanCount);
                        recyclerView.setAdapter(recyclerViewAdaptor);
                    }

                    ((TextView)findViewById(R.id.textView)).setText(" ");

                } catch (Exception error) {
                    // Entries parsed before the exception stay in both lists, but no adapter is
                    // attached.
                    error.printStackTrace();
                    ((TextView)findViewById(R.id.textView)).setText(getResources().getString(R.string.error)+" "+error.getClass().getSimpleName()+". "+getResources().getString(R.string.tryagain));

                }
                // Runs after both success and failure, so the spinner hides and isRequesting is
                // cleared.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                isRequesting=false;
            }
        }, new Response.ErrorListener() {
            // On a network or HTTP failure the lists stay empty; nothing in this class calls
            // requestCategories again.
            @Override
            public void onErrorResponse(VolleyError error) {
                ((TextView)findViewById(R.id.textView)).setText(getResources().getString(R.string.error)+" "+error.getClass().getSimpleName()+". "+getResources().getString(R.string.tryagain));
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                isRequesting=false;
            }
        });


        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        queue.add(stringRequest);

        findViewById(R.id.display_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

    }

    /**
     * Handles rotation in place: the span count follows the new orientation, and the layout
     * manager gets the new count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            spanCount=BGS.getHorizontalSpanCount();
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            spanCount=BGS.getVerticalSpanCount();
        }
        if(staggeredGridLayoutManager!=null) {
            staggeredGridLayoutManager.setSpanCount(spanCount);
            staggeredGridLayoutManager.invalidateSpanAssignments();
        }

        // Cell size is computed in onCreateViewHolder from spanCount, so a new adapter is built to
        // get holders made for the new column count.
        recyclerViewAdaptor= new RecyclerViewAdaptor(getApplicationContext(),displayCategoryNames,categoryThumbs);
        recyclerViewAdaptor.setSpanCount(spanCount);
        recyclerView.setAdapter(recyclerViewAdaptor);
        recyclerView.scrollTo(dx,dy);
    }


    @Override
    protected void onDestroy() {
        // queue is null only if no request was ever made.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    /**
     * Passes BrowseBackgroundsActivity's ImagePath to the caller of BGS.openBackgrounds and
     * closes; a cancelled browse leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE && resultCode == RESULT_OK && data!=null){
            String imagePath = data.getStringExtra("ImagePath");
            Intent intent = new Intent();
            intent.putExtra("ImagePath",imagePath);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Adapter over the activity's two lists. Each cell is a square one column wide, showing the
     * category name and its thumbnail loaded by Glide.
     */
    public class RecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerViewAdaptor.MyViewHolder> {

        ArrayList<String> displayCategoryNames = new ArrayList<>();
        ArrayList<String> categoryThumbs = new ArrayList<>();
        /**
         * Replaced through setSpanCount before the adapter is attached; the default matches
         * portrait.
         */
        int spanCount= BGS.getVerticalSpanCount();



        Context context;

        public RecyclerViewAdaptor(Context context, ArrayList<String> displayCategoryNames, ArrayList<String> categoryThumbs) {
            this.context = context;
            this.displayCategoryNames = displayCategoryNames;
            this.categoryThumbs = categoryThumbs;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,parent,false);

            // p is 2 dp in pixels; it serves both as the margin and as the amount taken off each
            // side length.
            int p =Utils.dpToPx(context,2);
            int width = Utils.getScreenWidth()-p;
            int height = Utils.getScreenWidth() - p;

            // square cells sized to one column of the grid
            if(spanCount!=0){
                // For example, a 1080 px screen, 2 columns and a p of 4 px give 1080/2 − 4 = 536
                // px cells. A spanCount of 0 skips this division and keeps the full screen width.
                width = (Utils.getScreenWidth()/spanCount)-p;
                height = (Utils.getScreenWidth()/spanCount)-p;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            layoutParams.setMargins(p,p,p,p);

            relativeLayout.setLayoutParams(layoutParams);

            MyViewHolder myViewHolder = new MyViewHolder(relativeLayout);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            String displayCategoryName = displayCategoryNames.get(position);
            String categoryThumb = categoryThumbs.get(position);

            holder.textView.setText(displayCategoryName);

            // Loads the thumbnail URL into the cell's image view, using the context passed to the
            // constructor.
            Glide.with(context).load(categoryThumb).into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            // Counts by the names list, so the thumbnails list needs at least as many entries.
            return displayCategoryNames.size();
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        /**
         * Keeps the image and text views of one category_item layout, so binding does not search
         * the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

           public RelativeLayout relativeLayout;
           public ImageView imageView;
           public TextView textView;

            public MyViewHolder(RelativeLayout relativeLayout) {
                super(relativeLayout);
                this.relativeLayout=relativeLayout;
                imageView = relativeLayout.findViewById(R.id.imageView);
                textView = relativeLayout.findViewById(R.id.textView);
            }
        }

    }
}
