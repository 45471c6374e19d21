/*
 * Lists the user's past orders. onCreate uses GlobalState's cached list when one exists, showing
 * the empty-state layout if it has no entries, and otherwise starts an OrderHistoryTask that
 * reports to HistoryCallbackListener. A RESULT_OK returned for request code 13 starts the download
 * again. showList switches between the list and the empty layout.
 */
package com.galtadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galtadex.adapters.HistoryOrderAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.HistoryCallback;
import com.galtadex.tasks.OrderHistoryTask;

import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class OrderListActivity extends CustomActivity implements ActivityCallback2 {

	GlobalState globalState;
	
	private TextView titleText;
	private ImageButton backButton;
	RelativeLayout emptyLayout;
	private TextView emptyText;
	ListView orderListView;
	HistoryOrderAdapter orderListAdapter;
	OrderHistoryTask orderHistoryTask;
	HistoryCallback historyCallback;
	
	private LinearLayout navBarContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       	setContentView(R.layout.order_list_activity);
       	globalState = GlobalState.getInstance();

    	navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
       	
       	titleText = (TextView) findViewById(R.id.order_list_activity_title);
       	titleText.setTypeface(globalState.getArialTypeface());
       	backButton = (ImageButton) findViewById(R.id.back_button);
       	backButton.setOnClickListener(new OrderListBackListener(this));
       	emptyLayout = (RelativeLayout) findViewById(R.id.empty_list_layout);
       	emptyText = (TextView) findViewById(R.id.history_order_list_empty);
       	emptyText.setTypeface(globalState.getArialTypeface());
       	orderListView = (ListView) findViewById(R.id.order_history_list);
       	orderListView.setOnItemClickListener(new OrderItemClickListener(this));
       	
       	historyCallback = new HistoryCallbackListener(this);
       	
     	// A null list means nothing is cached, while an empty one means there are no orders. Only
     	// null triggers a download.
     	ArrayList historyOrderList = globalState.getCachedHistoryOrderList();
       	if (historyOrderList != null) {
        	
       		AppLog.log("OrderListActivity", "getting historyOrderList from cache");
       		// An empty cached list shows the empty layout but still gets an adapter, so the list
       		// view is always wired on the cache path.
       		if (historyOrderList.size() == 0) {
           		this.showList(false);
           	}
       		orderListAdapter = new HistoryOrderAdapter(this, historyOrderList);
       		orderListView.setAdapter(orderListAdapter);

       	} else {
       		
       		AppLog.log("OrderListActivity", "there is no historyOrderList in cache --> need to download");
 	    	// No adapter is set on this path; the list view is left without one until the callback
 	    	// handles the result.
 	    	orderHistoryTask = new OrderHistoryTask(historyCallback);
 	    	orderHistoryTask.execute();
       		
       	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		            
		if (this.globalState.isShutdown()) {
		
			this.finish();
			
		} else {
			
			// Case of corrupted state
			if (globalState.getUserProfile2() == null) {
				this.finish();
				
			} else {
				int restaurantHeaderActive = -1;
				globalState.setupActionBar(this, navBarContainer, restaurantHeaderActive);
			}
		}
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // reload the order history when the started activity returns OK
        switch (requestCode) {
	        // Only request code 13 with RESULT_OK reloads; other codes and results fall through
	        // with no effect.
	        case 13:
	        	if (resultCode == RESULT_OK){
	        		
	        		orderHistoryTask = new OrderHistoryTask(historyCallback);
	    	    	orderHistoryTask.execute();
	    	    	
	        	}
	        	break;
        }
    }

	@Override
    public void onBackPressed() {
		super.onBackPressed();
        this.finish();
    }
	
	/**
	 * The change is posted to the list view's queue, so it runs on the UI thread after pending
	 * work, even if the caller is not on that thread.
	 */
	private void showList(final boolean isShown) {
		AppLog.log("OrderListActivity", "showList(" + isShown + ")");
		orderListView.post(new Runnable() {
			@Override
			public void run() {
				if (isShown) {
					emptyLayout.setVisibility(View.GONE);
					orderListView.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					orderListView.setVisibility(View.GONE);
				}
			}
		});
	}
	
}
