/*
 * Shows a paged staggered grid of images for one category and returns the chosen image's large URL
 * to its caller. onCreate reads the category and package from the intent, builds the grid and
 * calls performSearch; the scroll listener calls it again whenever the list cannot scroll further
 * down. performSearch checks pageNo, maxPage and isRequesting, and requestForWallpapers fetches
 * one page with Volley, appends its hits to three parallel lists and advances pageNo. A tap either
 * opens a preview for a result or finishes with the URL; a preview's result is passed on
 * unchanged.
 */
package com.quareto.backgroundsystem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseBackgroundsActivity extends Activity {

    RecyclerView recyclerView;
    ImageAdaptor imageAdaptor;
    /**
     * These three lists run in parallel by grid position: thumbnail URLs, large image URLs and
     * thumbnail sizes. A click reads the same index from each, so the lists must grow and shrink
     * together.
     */
    ArrayList<String> mdataset=new ArrayList<String>();
    ArrayList<String> mLargeImages=new ArrayList<String>();
    ArrayList<Size> mSizeData=new ArrayList<Size>();
    /**
     * Next page to fetch, starting at 1; it advances only after a page with at least one hit is
     * parsed.
     */
    int pageNo=1;
    int per_page=150;
    /**
     * Set from totalHits once page 1 arrives; starting at 1 lets the first request pass
     * performSearch's check.
     */
    int maxPage=1;
    int spanCount=BGS.getVerticalSpanCount();
    String searchTerm;
    String packageName;

    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Set when a request is queued and cleared in both response paths, so repeated scroll events
     * cannot start overlapping fetches.
     */
    boolean isRequesting = false;
    /**
     * Last scroll deltas from onScrolled, passed to scrollTo after a rotation.
     */
    int dx=0;
    int dy=0;

    /**
     * Request code for the preview activity; only results with this code are passed on.
     */
    int REQUEST_CODE = 999;

    /**
     * One queue serves every page; it is stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsebackgrounds);

        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Replaces the portrait default so the grid starts with the landscape column count.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            spanCount=BGS.getHorizontalSpanCount();
        }

        // Must run before performSearch, because the response handler uses the imageAdaptor
        // created here.
        initRecyclerView();


        if(getIntent()!=null){
           searchTerm = getIntent().getStringExtra("DisplayCategoryName");
            packageName = getIntent().getStringExtra("packageName");
           // Requests page 1; pageNo and maxPage are both 1 here, so the guard lets the call
           // through.
           performSearch(packageName,searchTerm);

            ((TextView)findViewById(R.id.header_text)).setText(searchTerm);
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // position indexes the parallel lists filled by requestForWallpapers.
                String largeImageUrl = mLargeImages.get(position);

                if(BGS.isPreview()) {
                    Size imageSize = mSizeData.get(position);
                    // Width over height of the thumbnail, e.g. 640 by 427 gives about 1.5; the
                    // cast to float comes first so integer division does not give 1.
                    float ratio = (float)imageSize.getWidth()/imageSize.getHeigth();
                    Intent intent = new Intent(BrowseBackgroundsActivity.this, DisplayImageActivity.class);
                    intent.putExtra("largeImageUrl", largeImageUrl);
                    intent.putExtra("largeImageRatio", ratio);
                    startActivityForResult(intent,REQUEST_CODE);
                }else{
                    // Without a preview, the large URL goes straight back to CategoriesActivity,
                    // which passes it to its own caller.
                    Intent intent = new Intent();
                    intent.putExtra("ImagePath",largeImageUrl);
                    setResult(RESULT_OK,intent);
                    finish();
                }


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                BrowseBackgroundsActivity.this.dx=dx;
                BrowseBackgroundsActivity.this.dy=dy;


            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the bottom is reached
                if (!recyclerView.canScrollVertically(1)){
                    // This runs on every scroll state change while the list is at the bottom;
                    // performSearch drops the call while a request runs or once pageNo is past
                    // maxPage.
                    performSearch(packageName,searchTerm);
                }
            }
        });
    }

    /**
     * Resets paging and empties the lists, then attaches a new staggered layout with spanCount
     * columns. The adapter is created here but is set on the view only when page 1 arrives.
     */
    public void initRecyclerView(){

        pageNo=1;

        mLargeImages.clear();
        mdataset.clear();
        mSizeData.clear();


        staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        staggeredGridLayoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        int p = Utils.dpToPx(this,2);
        recyclerView.setPadding(p,p,p,p);

        imageAdaptor = new ImageAdaptor(this);


    }

    /**
     * Fetches the current pageNo only while it is within maxPage and no request is running.
     */
    public void performSearch(final String packageName, String searchTerm) {
        if(pageNo <= maxPage && !isRequesting) {
            requestForWallpapers(packageName, searchTerm,pageNo);
        }
    }

    public void requestForWallpapers(final String packageName, final String searchTerm, final int pageNo) {
        isRequesting=true;
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        // Spaces in the term become %20; other characters go through as they are. For example,
        // "Sea Sky" on page 2 gives base + "Sea%20Sky&PackageName=…&PageNo=2&per_page=150".
        final String url = BGS.getUrl() + searchTerm.replaceAll(" ", "%20") + "&PackageName=" + packageName + "&PageNo=" + pageNo+"&per_page="+per_page;

        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hits of a page that fails are taken back, so the lists stay parallel and a
                // refetch of the page does not add them twice.
                int before = mdataset.size();
                try {
                    JSONObject mainObj = new JSONObject(response);

                    JSONArray arr = mainObj.optJSONArray("hits");
                    int total = mainObj.optInt("totalHits");
                    // An empty hits array leaves pageNo unchanged, so the next bottom scroll asks
                    // for the same page again.
                    if(arr.length()>0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);

                            mdataset.add(object.optString("webformatURL"));
                            mLargeImages.add(object.optString("largeImageURL"));
                            // Width and height arrive as strings and go through Integer.parseInt;
                            // a missing or non-numeric value throws and sends the whole page to
                            // the catch block.
                            mSizeData.add(new Size(Integer.parseInt(object.optString("webformatWidth")), Integer.parseInt(object.optString("webformatHeight"))));
                        }
                        if (pageNo == 1) {
                            // The adapter is attached only for the first page; later pages reuse
                            // it and only call notifyDataSetChanged.
                            imageAdaptor.setData(mdataset, mSizeData, spanCount);
                            recyclerView.setAdapter(imageAdaptor);
                            // Uses the page number this request was built with, so the next call
                            // asks for the page after it.
                            BrowseBackgroundsActivity.this.pageNo = pageNo + 1;
                            // Ceiling division: 320 hits at 150 per page gives 2 + 1 = 3 pages,
                            // while 300 hits gives exactly 2.
                            maxPage = (total / per_page) + ((total % per_page) > 0 ? 1 : 0);
                        } else {
                            imageAdaptor.setData(mdataset, mSizeData, spanCount);
                            imageAdaptor.notifyDataSetChanged();
                            BrowseBackgroundsActivity.this.pageNo = pageNo + 1;
                        }
                    }

                    ((TextView)findViewById(R.id.textView)).setText(" ");

                } catch (Exception error) {
                    error.printStackTrace();
                    // Trims each list back to its size before this page, so a partly parsed page
                    // leaves no rows behind.
                    mdataset.subList(before, mdataset.size()).clear();
                    mLargeImages.subList(before, mLargeImages.size()).clear();
                    mSizeData.subList(before, mSizeData.size()).clear();
                    ((TextView)findViewById(R.id.textView)).setText(getResources().getString(R.string.error)+" "+error.getClass().getSimpleName()+". "+getResources().getString(R.string.tryagain));
                }
                // Reached after both success and parse failure, so a bad page cannot leave
                // isRequesting set.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                isRequesting=false;
            }
        }, new Response.ErrorListener() {
            // On a network or HTTP failure, the lists and pageNo stay as they were, so the next
            // bottom scroll retries the same page.
            @Override
            public void onErrorResponse(VolleyError error) {
                    ((TextView)findViewById(R.id.textView)).setText(getResources().getString(R.string.error)+" "+error.getClass().getSimpleName()+". "+getResources().getString(R.string.tryagain));
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    isRequesting=false;
            }
        });
        queue.add(stringRequest);
        // Shows the container and spinner right after queueing; each response handler hides the
        // spinner again.
        findViewById(R.id.display_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

    }

    /**
     * Handles rotation in place: it changes the column count on the existing layout manager,
     * passes the count to the adapter, then calls scrollTo with the last stored deltas.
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
        // imageAdaptor is created in initRecyclerView, so it exists even before the first page
        // arrives.
        imageAdaptor.setData(mdataset,mSizeData,spanCount);
        imageAdaptor.notifyDataSetChanged();
        recyclerView.scrollTo(dx,dy);

    }

    @Override
    protected void onDestroy() {
        // queue is null if no request was ever made.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    /**
     * Passes the preview's ImagePath on to CategoriesActivity and closes. Any other result, such
     * as backing out of the preview, leaves this grid open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK && data!=null){
            String imagePath = data.getStringExtra("ImagePath");
            Intent intent = new Intent();
            intent.putExtra("ImagePath",imagePath);
            setResult(RESULT_OK,intent);
            finish();

        }
    }
}
