/*
 * Shows a paged news list for the lid, tid and title passed in the launching Intent. onCreate
 * reads those extras and calls initViews, which builds a MyListView, requests items 0 to 10
 * through MyTask and, when the JSON arrives, puts a WithPicAdapter over newsInfos_result. Tapping
 * the row whose id is -2 fetches the next page and appends it to that same list; tapping any other
 * row opens NJLDetails for that item. pb is shown before each request and hidden in each callback.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.adapter.WithPicAdapter;
import com.gallavik.ynt.asytask.MyTask;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.listview.MyListView;
import com.gallavik.ynt.utils.AsyncImageLoader2;
import com.gallavik.ynt.utils.JsonPaser;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.widget.CONST;
import com.gallavik.ynt.widget.Constans;

import java.util.ArrayList;
import java.util.List;

public class TabNewsTopActivity extends Activity {

    ViewSwitcher viewSwitcher;
    MyListView listView;
    private AsyncImageLoader2 imageLoader = new AsyncImageLoader2();	
    /**
     * Holds only the most recent load-more task; the first-page request in initViews uses a local
     * variable of the same name instead.
     */
    private MyTask myTask;

    String lid;
    String tid;
    String title;
    WithPicAdapter withPicAdapter;
    // 基本的数据集合
    private List<NewsInfo> newsInfos_result = new ArrayList<NewsInfo>();
    /**
     * Holds just the last parsed page, while newsInfos_result accumulates every page and is what
     * the adapter and item clicks read.
     */
    List<NewsInfo> newsInfos;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 添加自己创建的Activity
        SoftApplication appState = ((SoftApplication) getApplication());
        appState.addActivity(this);
        setContentView(R.layout.layout_news_top);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        Intent intent = getIntent();
        // These three extras feed the request URLs and the title passed on to the details screen.
        lid = intent.getStringExtra("lid");
        tid = intent.getStringExtra("tid");
        title = intent.getStringExtra("title");
        initViews();
    }

    private void initViews() {
    	pb = (ProgressBar) findViewById(R.id.progressBar1);
    	pb.setVisibility(View.VISIBLE);
    	
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher_news_top);
        listView = new MyListView(this);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setBackgroundResource(R.drawable.lis_bg);
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider_line));
        
        // The first page always asks for start=0 and end=10; later pages start at the number of
        // items already shown.
        String url_news_list = CONST.URL_NEWS_LIST + "lid=" + lid+"&tid="+tid+"&start=" + 0 + "&end=" + 10;
        LogUtil.LogE("yn", "TabNewsTopActivity--->" +url_news_list);
        MyTask.BackUI backUI = new MyTask.BackUI() {
			
			@Override
			public void back(String result) {
				pb.setVisibility(View.GONE);
				// If result is null, no adapter is installed, so the list shows no rows.
				if (result != null) {
					newsInfos = JsonPaser.getNewsListItem(result);
		            // newsInfos_result is the list the adapter shows. Load-more pages are appended
		            // to it later, so it must not be replaced. An unparsable page adds nothing.
		            if (newsInfos != null) newsInfos_result.addAll(newsInfos);
		            withPicAdapter = new WithPicAdapter(TabNewsTopActivity.this, newsInfos_result,listView);
		            listView.setAdapter(withPicAdapter);
				}
			}
		};
		MyTask myTask = new MyTask(TabNewsTopActivity.this, backUI);
		myTask.execute(new String[]{url_news_list});
        // The list is added at index 0 and the progress page at index 1; showNext followed by
        // showPrevious leaves the list on screen.
        viewSwitcher.addView(listView);
        View view = getLayoutInflater().inflate(R.layout.layout_progress_page, null);
        viewSwitcher.addView(view);
        viewSwitcher.showNext();
        viewSwitcher.showPrevious();
        listView.setOnItemClickListener(listener);
    }

    /**
    * listView事件监听Listener
    */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        private RelativeLayout layout;

        public void onItemClick(AdapterView<?> parentview, View view, int postion, long id) {
            // The code reads item k at position k+1, so index is the number of news items above
            // the tapped row. Example: with 10 items loaded, the footer at position 11 gives index
            // 10 and a request for start=10 and end=20.
            int index = postion - 1;
            if (id == -2) { //加载更多
                pb.setVisibility(View.VISIBLE);
                myTask = new MyTask(TabNewsTopActivity.this, new MyTask.BackUI() {
                          @Override
                          public void back(String result) {
                        	  pb.setVisibility(View.GONE);
                              if (result == null) {
                                  // Clears the shared Constans.moreFlag before redrawing, so the
                                  // redraw sees it cleared; onPause sets it back to true.
                                  Constans.moreFlag = false;
                                  withPicAdapter.notifyDataSetChanged();
                                  Toast.makeText(TabNewsTopActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
                              } else {
                                  newsInfos = JsonPaser.getNewsListItem(result);
                                  // A page that can't be parsed leaves the list unchanged and only
                                  // shows a toast.
                                  if(newsInfos != null){
                                      newsInfos_result.addAll(newsInfos);
                                      withPicAdapter.notifyDataSetChanged();
                                  }else{
                                      Toast.makeText(TabNewsTopActivity.this, "没有更多的数据", Toast.LENGTH_LONG).show();
                                  }
                              }
                          }
                      });

                String url = CONST.URL_NEWS_LIST + "lid=" + lid+"&tid="+tid+"&start=" + index + "&end=" + (index + 10);
                myTask.execute(url);
                LogUtil.LogE("yn", "TabNewsTopActivity--->" + url);
            } else {
                Intent intent = new Intent(TabNewsTopActivity.this, NJLDetails.class);
                // Uses the same one-row offset as index, so position 1 opens the first news item's
                // source URL.
                intent.putExtra("webviewpath", newsInfos_result.get(postion-1).getSrcurl());
                intent.putExtra("title", title);
                TabNewsTopActivity.this.startActivity(intent);
            }
        }
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        // Resets the flag each time the screen is left.
        Constans.moreFlag = true;
    }

    private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
          @Override
          public void onRefresh() {
              // Waits about one second on a background thread, then on the UI thread tells the
              // list that its pull-to-refresh is done. No data is reloaded.
              new AsyncTask<Void, Void, Void>() {
                  protected Void doInBackground(Void... params) {
                      // Simulate something long running
                      try {
                          Thread.sleep(1000);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      return null;
                  }

                  @Override
                  protected void onPostExecute(Void result) {
                      listView.onRefreshComplete();
                  }
              }.execute();
          }
      };
      
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          LogUtil.syso("返回");
          super.onActivityResult(requestCode, resultCode, data);
      }

      /**
       * Every message falls to the default branch, so nothing is done with any message sent here.
       */
      Handler handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
              switch (msg.what) {
              default:
                  break;
              }
          }
      };
}
