/*
 * Shows the current channel's news, or keyword search results, as a pull-to-refresh list filled 20
 * items per page by NewsLoadTask. onResume, refresh, pull-to-refresh and onScroll each cancel the
 * running task, set page and start a new one. onPostExecute replaces contents on page 1 or appends
 * to it, then notifies NewsAdapter, which reads contents directly. The fields page, loading,
 * noMorePages and loadTask are shared by these entry points to keep one load in flight.
 * applyListingStyle fills the colour fields read by getView, and onButtonClick opens NewsDetail
 * with the tapped item as JSON.
 */
package com.alvevo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrobex.model.Content;
import com.alvevo.activity.NewsDetail;
import com.alvevo.stock.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brisarex.model.ContentResponse;
import com.brisarex.model.Error;
import com.brisarex.model.Error.ErrorType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.api.client.AnalyticsClient;
import app.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment implements AbsListView.OnScrollListener {
  /**
   * Number of the page last requested, starting at 1; onScroll raises it and a failed later page
   * lowers it back.
   */
  private int page = 1;

  /**
   * Set to this fragment in initViews; registered as click listener on rows and thumbnails and
   * used as the Toast's activity source.
   */
  NewsListFragment clickHandler;

  PullToRefreshListView pullToRefreshList;

  /**
   * Backing list for NewsAdapter; a page-1 result replaces the reference, later pages are appended
   * to it.
   */
  List<Content> contents = new ArrayList<Content>();

  ProgressBar progressBar;

  /**
   * The one load kept for cancellation; every place that starts a load first cancels and drops the
   * previous one.
   */
  NewsLoadTask loadTask;

  /**
   * Set while a next-page load or a pull-to-refresh is running so onScroll does not start another
   * one. onPostExecute clears it.
   */
  private boolean loading = false;
  /**
   * Set when a later page comes back empty, and then stops onScroll from asking for more.
   */
  private boolean noMorePages = false;

  NewsAdapter adapter;

  /**
   * Set as the list's empty view only when contents is empty after a successful load.
   */
  View emptyView = null;

  /**
   * Added to the list while any page after the first is loading.
   */
  View footerView = null;

  View containerView = null;

  /**
   * Search term passed to searchContents when keywordSearch is true.
   */
  String keyword;

  /**
   * Chooses between the channel listing and the keyword search in doInBackground; only refresh
   * changes it.
   */
  boolean keywordSearch;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onResume() {
    super.onResume();
    // Without a channel initViews has handed over to the watch list.
    if (mainActivity.channel == null)
      return;
    // Loading only when nothing is held keeps the loaded pages when the fragment resumes; this
    // load reports failures with a dialog.
    if (contents.isEmpty()) {
      if (loadTask != null) {
        loadTask.cancel(true);
        loadTask = null;
      }
      page = 1;
      loadTask = new NewsLoadTask(true, page);
      UiHelper.executeTask(loadTask, new Void[0]);
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
    mainActivity.setHeaderText(mainActivity.channel.getName());
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  /**
   * Builds the list, adapter and pull-to-refresh listener; styling needs both channel and app,
   * otherwise the watch list is shown instead.
   */
  @Override
  public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.news_content, container, false);
    screenName = "NewsContent";
    progressBar = (ProgressBar) findView(R.id.latest_progress_bar);
    pullToRefreshList = (PullToRefreshListView) findView(R.id.list_view_new);
    pullToRefreshList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Footer and empty views are inflated once here and reused for every load.
    footerView = inflater.inflate(R.layout.footer, null, false);
    emptyView = inflater.inflate(R.layout.empty, null, false);
    adapter = new NewsAdapter();
    pullToRefreshList.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    pullToRefreshList.setOnScrollListener(this);
    clickHandler = this;
    // Pull-to-refresh always reloads page 1 and reports failures with a toast rather than a
    // dialog.
    pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (loadTask != null) {
          loadTask.cancel(true);
          loadTask = null;
          // A cancelled next-page load never removes its footer itself.
          pullToRefreshList.getRefreshableView().removeFooterView(footerView);
        }
        page = 1;
        // Set before the task starts so scrolling during the refresh cannot start a next-page
        // load.
        loading = true;
        loadTask = new NewsLoadTask(false, page);
        UiHelper.executeTask(loadTask, new Void[0]);

      }

    });
    containerView = findView(R.id.container);
    if (this.mainActivity.channel != null && this.mainActivity.app != null) {
      applyListingStyle();
    } else {
      this.mainActivity.showWatchListFragment();
    }
  }

  @Override
  public void onButtonClick(View view) {
    // Rows carry their Content under the channel_item tag set in getView; channel and app are
    // copied onto it so they travel inside the "Transport" JSON extra.
    if (view.getId() == R.id.list_item_container) {
      Content content = (Content) view.getTag(R.id.channel_item);
      content.setChannel(mainActivity.channel);
      content.setApp(mainActivity.app);
      Intent intent = new Intent(getActivity(), NewsDetail.class);
      intent.putExtra("Transport", new Gson().toJson(content));
      startActivity(intent);
      // The analytics event is sent only while a channel is set.
      if (mainActivity.channel != null) {
        Tracker newsBoardTracker = app.getTracker();
        HitBuilders.EventBuilder build = new HitBuilders.EventBuilder();
        build.setCategory("BUTTON PRESSED");
        build.setLabel("NEWS DETAIL " + mainActivity.channel.getName());
        newsBoardTracker.send(build.build());
      }
    }
  }

  /**
   * Clears the list and reloads page 1 in the given mode; needs a non-null channel for the header
   * text and for applyListingStyle. The cleared list appears at once because onPreExecute of a
   * page-1 load notifies the adapter.
   */
  public void refresh(boolean keywordSearch) {
    contents.clear();
    this.keywordSearch = keywordSearch;
    mainActivity.setHeaderText(mainActivity.channel.getName());
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    page = 1;
    loading = false;
    loadTask = new NewsLoadTask(true, page);
    UiHelper.executeTask(loadTask, new Void[0]);
    progressBar.setVisibility(View.VISIBLE);
    applyListingStyle();
  }

  /**
   * Fetches one page of 20 items in the background and applies it on the UI thread;
   * showErrorDialog picks a dialog or a toast for failures.
   */
  public class NewsLoadTask extends AsyncTask<Void, Void, ContentResponse> {
    boolean showErrorDialog = true;
    int pageNumber = 0;

    public NewsLoadTask(boolean showErrorDialog, int pageNumber) {
      this.showErrorDialog = showErrorDialog;
      this.pageNumber = pageNumber;
    }

    @Override
    protected ContentResponse doInBackground(Void... params) {
      // The response carries either a result list with ok() status or an Error, NETWORK_FAIL when
      // no network is available.
      ContentResponse result = new ContentResponse();
      if (UiHelper.isNetworkAvailable(getActivity())) {
        try {
          List<Content> contentList;
          if (!keywordSearch) {
        	  contentList = AnalyticsClient.getInstance().fetchChannelContents(getString(R.string.app_id),
                      mainActivity.channel.getId(), getString(R.string.app_key), pageNumber, 20,
                      null, mainActivity).getContents();
          } else {
        	  contentList = AnalyticsClient.getInstance().searchContents(getString(R.string.app_id), null, keyword, true, 1, getString(R.string.app_key), pageNumber, 20, mainActivity).getContents();
          }
          result.setResult(contentList);
          result.ok();
        } catch (Exception e) {
          // a failed request answers with a server error
          result.setError(new Error(ErrorType.SERVER_FAIL));
        }
      } else {
        result.setError(new Error(ErrorType.NETWORK_FAIL));
      }
      return result;
    }

    @Override
    protected void onPreExecute() {
      // Later pages show the footer while loading; page 1 instead redraws the adapter so a
      // just-cleared list appears empty.
      if (pageNumber != 1) {
        pullToRefreshList.getRefreshableView().addFooterView(footerView);
      } else {
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    protected void onPostExecute(ContentResponse result) {
      // Cleared before the attached check, so a load that finishes after detaching does not keep
      // onScroll blocked.
      loading = false;
      // No view is touched once the fragment is detached or has no activity.
      if (isAdded()) {
        if (getActivity() == null) {
          return;
        }
        // Pairs with the footer added in onPreExecute.
        if (pageNumber != 1) {
          pullToRefreshList.getRefreshableView().removeFooterView(footerView);
        }
        // Ends the pull-to-refresh indicator whichever way the load was started.
        pullToRefreshList.onRefreshComplete();
        if (result.getError() == null) {
          // A later page that comes back empty ends the paging; page 1 starts it again.
          noMorePages = pageNumber != 1 && result.getStatus() && result.getResult().isEmpty();
          // With pageNumber 3, an ok status and an empty list, noMorePages has just become true;
          // any page-1 result sets it false.
          if (pageNumber == 1) {
            // The adapter reads the field on each call, so swapping the list reference is enough
            // once it is notified.
            contents = result.getResult();
          } else {
            contents.addAll(result.getResult());
          }
          // The adapter is redrawn only for an ok status.
          if (result.getStatus())
            adapter.notifyDataSetChanged();

          // An empty list after loading shows the empty view and a dialog whose text depends on
          // whether a search was run.
          if (contents.isEmpty()) {
            pullToRefreshList.setEmptyView(emptyView);
            if (keywordSearch) {
              new AlertDialog.Builder(getActivity()).setMessage(
                  "Oops! No Content Found, Please try with other keywords")
                  .setTitle(getString(R.string.app_name)).setCancelable(false)
                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  }).show();
            } else {
              new AlertDialog.Builder(getActivity()).setMessage(
                  "Oops! No Content Found, There is something wrong, Please try again after some time")
                  .setTitle(getString(R.string.app_name)).setCancelable(false)
                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  }).show();
            }
          } else {
            pullToRefreshList.setEmptyView(null);
          }
        } else {
          // A failed later page is asked for again by the next scroll.
          if (pageNumber != 1)
            page = pageNumber - 1;
          // Only loads from onResume and refresh, and their retries, carry showErrorDialog true;
          // pull-to-refresh and scroll loads show the toast for any error type.
          if (showErrorDialog) {
            // Only NETWORK_FAIL gets a dialog; a SERVER_FAIL with the flag set shows nothing.
            switch (result.getError().getErrorType()) {
              case NETWORK_FAIL:
                if (isAdded() && mainActivity != null) {
                  new AlertDialog.Builder(getActivity()).setMessage("Please check your Internet")
                      .setTitle(getString(R.string.app_name)).setCancelable(false)
                      .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          // Retry reloads the same page with the same dialog flag; Close App
                          // finishes the activity.
                          loadTask = new NewsLoadTask(showErrorDialog, pageNumber);
                          UiHelper.executeTask(loadTask, new Void[0]);
                        }
                      }).setNegativeButton("Close App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          mainActivity.finish();
                        }
                      }).show();
                }
                break;
              default:

                break;
            }
          } else {
            Toast.makeText(clickHandler.getActivity(), "Please check your Internet", Toast.LENGTH_SHORT)
                .show();
          }
        }
        // The progress bar is hidden after every load that returns while attached.
        progressBar.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Builds one row per item in contents; colours come from the fields set by applyListingStyle.
   */
  public class NewsAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Taken from mainActivity when the adapter is built in initViews.
     */
    LayoutInflater inflater = mainActivity.getLayoutInflater();

    @Override
    public int getCount() {

      return contents.size();
    }

    @Override
    public Object getItem(int position) {
      // Out-of-range positions yield null instead of throwing.
      try {
        return contents.get(position);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public long getItemId(int position) {

      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final Content item = (Content) getItem(position);

      mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Sizes follow the screen: on 1080x1920, height = 1920*90/500 = 345 and width = 1080*90/300
      // = 324, so the thumbnail box is 324 by 345*70/100 = 241 with a 20 px top margin.
      int height = displayMetrics.heightPixels * 90 / 500;
      int width = displayMetrics.widthPixels * 90 / 300;

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height * 70 / 100);

      final View view = inflater.inflate(R.layout.list_item_latest, null);

      ItemHolder holder = new ItemHolder();
      holder.container = view.findViewById(R.id.list_item_container);
      holder.thumbView = view.findViewById(R.id.thumb);
      layoutParams.setMargins(0, 20, 0, 0);
      holder.thumbView.setLayoutParams(layoutParams);
      holder.titleView = view.findViewById(R.id.title);
      // Each colour is applied only when applyListingStyle produced one; otherwise the layout's
      // colour stays.
      if(titleColor != null) {
        holder.titleView.setTextColor(Color.parseColor(titleColor));
      }
      holder.descriptionView = view.findViewById(R.id.description);
      if(descriptionColor != null) {
        holder.descriptionView.setTextColor(Color.parseColor(descriptionColor));
      }
      holder.uploadedView = view.findViewById(R.id.uploaded);
      if(publishColor != null) {
        holder.uploadedView.setTextColor(Color.parseColor(publishColor));
      }
      holder.sourceView = view.findViewById(R.id.source);
      if(sourceColor != null) {
        holder.sourceView.setTextColor(Color.parseColor(sourceColor));
      }

      holder.thumbView.setOnClickListener(clickHandler);
      holder.sourceView.setVisibility(View.VISIBLE);
      // Rows without a thumbnail drop the image; others load it through Picasso, resized to full
      // screen width by the computed height and centre-cropped.
      if (item.getThumbnail() == null) {
        holder.titleView.setMaxLines(2);
        holder.thumbView.setVisibility(View.GONE);
      } else {
        holder.titleView.setMaxLines(2);
        holder.thumbView.setVisibility(View.VISIBLE);
        RequestCreator request =
            Picasso.with(mainActivity).load(item.getThumbnail());
        request.resize(displayMetrics.widthPixels, height);
        request.centerCrop();
        request.into(holder.thumbView);
      }
      // Title and description go through Html.fromHtml so markup in them is rendered.
      holder.descriptionView.setText(Html.fromHtml(item.getDescription()));
      holder.titleView.setText(Html.fromHtml(item.getTitle()));
      holder.uploadedView.setText(UiHelper.timeAgo(item.getPublishdate()));
      holder.sourceView.setText(item.getSourceName());

      if(itemBackgroundColor != null){
        view.setBackgroundColor(Color.parseColor(itemBackgroundColor));
      }
   
      // The tag links the row to its item for onButtonClick.
      view.setOnClickListener(clickHandler);
      view.setTag(R.id.channel_item, item);
      return view;
    }

    /**
     * Views found for a single getView call; the holder is not kept with the row.
     */
    public class ItemHolder {
      public RelativeLayout container;
      public TextView titleView;
      public TextView sourceView;
      public TextView descriptionView;
      public TextView uploadedView;
      public ImageView thumbView;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  /**
   * Starts the next page only when no load runs, more pages may exist, the last item is in view,
   * over 10 items are held and the total is not exactly 2. With 21 rows in total, first visible 15
   * and 6 visible, 21 <= 21 holds and page 2 is requested.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // load the next page once the end of the list becomes visible
    if (!loading && totalItemCount != 2 && !noMorePages && totalItemCount <= (firstVisibleItem + visibleItemCount) 
        && contents.size() > 10) {
      page += 1;
      if (loadTask != null) {
        loadTask.cancel(true);
        loadTask = null;
      }
      loading = false;
      loadTask = new NewsLoadTask(false, page);
      UiHelper.executeTask(loadTask, new Void[0]);
      // Set after starting, so later scroll callbacks do nothing until onPostExecute clears it.
      loading = true;

    }
  }

  /**
   * Colour strings filled by applyListingStyle and parsed with Color.parseColor in getView; null
   * keeps the layout default.
   */
  String itemBackgroundColor;
  String titleColor;
  String descriptionColor;
  String publishColor;
  String sourceColor;
  /**
   * Each value pairs the channel's listing entry with the app's entry for the same key and hands
   * both to UiHelper; channel, app and their UI listing maps must be non-null.
   */
  private void applyListingStyle() {
    UiHelper.applyBackgroundOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_background"),
        mainActivity.app.getUi().getListing().get("listing_background"), containerView);

    Drawable drawable =
        UiHelper.parseDrawableOrDefault(mainActivity.channel.getUi().getListing().get("listing_background"),
            mainActivity.app.getUi().getListing().get("listing_background"));
    // The divider is set from listing_background, with a height of 10, only when a drawable comes
    // back.
    if (drawable != null) {
      pullToRefreshList.getRefreshableView().setDivider(drawable);
      pullToRefreshList.getRefreshableView().setDividerHeight(10);
    }
    
    itemBackgroundColor = UiHelper.parseTextColorSpecOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_item_background"),
        mainActivity.app.getUi().getListing().get("listing_item_background"));
    titleColor =   UiHelper.parseTextColorSpecOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_item_title"),
        mainActivity.app.getUi().getListing().get("listing_item_title"));
    descriptionColor = UiHelper.parseTextColorSpecOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_item_description"),
        mainActivity.app.getUi().getListing().get("listing_item_description"));
    publishColor = UiHelper.parseTextColorSpecOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_item_publish"),
        mainActivity.app.getUi().getListing().get("listing_item_publish"));
    sourceColor = UiHelper.parseTextColorSpecOrDefault(
        mainActivity.channel.getUi().getListing().get("listing_item_source"),
        mainActivity.app.getUi().getListing().get("listing_item_source"));
  }
  
}
