/*
 * Shows a user's rebate lists in one of three modes, "pending", "available" or "paid", chosen by
 * an intent extra at start or by three mode buttons later. onCreate reads the mode, then initView
 * finds the views, initEvent attaches listeners, and initData builds four lists with their
 * adapters and clicks the matching mode button. A mode click stores the mode in action and calls
 * getData, which posts it to "user/balance". The response fills the four shared lists in place,
 * and refreshData then sets the "more" buttons and empty views from the list sizes and the current
 * action.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.RebateAdapter;
import com.eldefen.model.RebateObject;
import com.eldefen.model.RebatePageObject;
import com.eldefen.model.res.ResRebateObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.FullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 返现<br/>
 * 包括返现清单，待付返现，可领返现，已领返现
 */
public class RebateActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate; handed to every adapter and used for the network error toast.
	 */
	Context mContext;
	
	/**
	 * Sent as the request's "action" parameter and read again by refreshData to pick the empty
	 * views. If the "object" extra holds a value other than the three modes, initData clicks no
	 * button, so no request is made.
	 */
	String action = "pending";			//操作类型
	
	/** 按网购返现adapter */
	private RebateAdapter onlineAdapter;
	/** 按周边返现清单adapter */
	private RebateAdapter aroundAdapter;
	/** 奖励返现清单adapter */
	private RebateAdapter awardAdapter;
	/** 返现清单adapter */
	private RebateAdapter payAdapter;
	
	/** 点击更多的ArrayList */
	private ArrayList<RebateObject> onlineList;
	private ArrayList<RebateObject> aroundList;
	private ArrayList<RebateObject> awardList;
	
	/** 返现清单的ArrayList */
	private ArrayList<RebateObject> payList;
	
	/** 按网购返现list */
	private FullListView list_online;
	/** 按周边返现清单List */
	private FullListView list_around;
	/** 奖励返现清单list */
	private FullListView list_award;
	private FullListView list_pay;
	
	/** 待付返现按钮 */
	private Button btnPending;
	/** 返现按钮 */
	private Button btnAvailable;
	/** 返现 */
	private Button btnPaid;
	
	private ViewGroup layoutOnline;
	private ViewGroup layoutAround;
	private ViewGroup layoutAward;
	private ViewGroup layoutPay;
	
	/** 按网购返现点击更多按钮 */
	private ImageButton btnOnlineMore;
	/** 按周边返现清单点击更多按钮 */
	private ImageButton btnAroundMore;
	/** 奖励返现清单点击更多按钮 */
	private ImageButton btnAwardMore;
	
	/** 按网购返现空页面 */
	private EmptyView onlineEmpty;
	/** 按周边返现空页面 */
	private EmptyView aroundEmpty;
	/** 奖励返现空页面 */
	private EmptyView awardEmpty;
	/** 返现空页面 */
	private EmptyView payEmpty;
	
	private RebatePageObject rebatePageObject;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate);
		
		mContext = this;
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			if (bundle.containsKey("object"))
				action = bundle.getString("object");
		}
		
		// The order matters: initEvent needs the views found by initView, and initData runs last
		// because its performClick goes through onClick, which uses the adapters and listeners set
		// up here.
		initView();
		initEvent();
		initData();
		
	}
	

	
	private void initView() {
		initTop();
		tvTitle.setText(R.string.setting_rebate);
		
		list_online = (FullListView) findViewById(R.id.list_online);
		list_around = (FullListView) findViewById(R.id.list_around);
		list_award = (FullListView) findViewById(R.id.list_award);
		
		btnPending = (Button) findViewById(R.id.btnPending);
		btnAvailable = (Button) findViewById(R.id.btnAvailable);
		btnPaid = (Button) findViewById(R.id.btnPaid); 
		
		
		
		
		layoutOnline = (ViewGroup) findViewById(R.id.layoutOnline);
		layoutAround = (ViewGroup) findViewById(R.id.layoutAround);
		layoutAward = (ViewGroup) findViewById(R.id.layoutAward);
		layoutPay = (ViewGroup) findViewById(R.id.layoutPay);
		list_pay = (FullListView) findViewById(R.id.list_pay); 
		
		btnOnlineMore = (ImageButton) findViewById(R.id.btnOnlineMore);
		btnAwardMore = (ImageButton) findViewById(R.id.btnAwardMore);
		btnAroundMore = (ImageButton) findViewById(R.id.btnAroundMore);
		
		onlineEmpty = (EmptyView) findViewById(R.id.onlineEmpty);
		aroundEmpty = (EmptyView) findViewById(R.id.aroundEmpty);
		awardEmpty = (EmptyView) findViewById(R.id.awardEmpty);
		payEmpty = (EmptyView) findViewById(R.id.payEmpty);
		
	}
	
	private void initEvent() {
		btnPending.setOnClickListener(this);
		btnAvailable.setOnClickListener(this);
		btnPaid.setOnClickListener(this);
		
		btnOnlineMore.setOnClickListener(this);
		btnAroundMore.setOnClickListener(this);
		btnAwardMore.setOnClickListener(this);
		
		list_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only with more than three entries does a tap on any row clear showMore, redraw
				// the list and bring the more button back, undoing the btnOnlineMore branch of
				// onClick; with three or fewer entries a tap does nothing.
				if (onlineList.size() > 3) {
					onlineAdapter.showMore = false;
					onlineAdapter.notifyDataSetChanged();
					btnOnlineMore.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		
		list_around.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the online list, applied to the around list and its more button.
				if (aroundList.size() > 3) {
					aroundAdapter.showMore = false;
					aroundAdapter.notifyDataSetChanged();
					btnAroundMore.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		list_award.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the online list, applied to the award list and its more button.
				if (awardList.size() > 3) {
					awardAdapter.showMore = false;
					awardAdapter.notifyDataSetChanged();
					btnAwardMore.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	// 设置list需要展示的数据
	private void initData() {
		// All empty views stay hidden until the first response, so an empty page is not shown
		// while the request is still pending.
		onlineEmpty.setVisibility(View.GONE);
		aroundEmpty.setVisibility(View.GONE);
		awardEmpty.setVisibility(View.GONE);
		payEmpty.setVisibility(View.GONE);
		
		onlineList = new ArrayList<RebateObject>();
		// Each adapter gets the same list object that getData later clears and refills. Each tag
		// matches the response field that feeds its list: order, offline, reward and list.
		onlineAdapter = new RebateAdapter(mContext, onlineList, "order");
		list_online.setAdapter(onlineAdapter);
		
		aroundList = new ArrayList<RebateObject>();
		aroundAdapter = new RebateAdapter(mContext, aroundList, "offline");
		list_around.setAdapter(aroundAdapter);
		
		awardList = new ArrayList<RebateObject>();
		awardAdapter = new RebateAdapter(mContext, awardList, "reward");
		// Starts with the same status text that the pending branch of onClick sets.
		awardAdapter.setAwardStatus(getResources().getString(R.string.rebate_effective));
		list_award.setAdapter(awardAdapter);
		
		payList = new ArrayList<RebateObject>();
		payAdapter = new RebateAdapter(mContext, payList, "list");
		list_pay.setAdapter(payAdapter);
		
		// performClick runs the onClick branch, so the first load follows the same path as a user
		// tap: the button is selected, the mode's layouts are shown and data is fetched.
		if (action.equals("pending"))			//待付返现按钮
			btnPending.performClick();
		else if (action.equals("available"))	//可领返现按钮
			btnAvailable.performClick();
		else if (action.equals("paid"))		//已领返现按钮
			btnPaid.performClick();
	}
	
	private void getData() {
		// The mode is the only parameter this method adds to the request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		
		GsonRequest<ResRebateObject> gsonRequest = new GsonRequest<ResRebateObject>(Request.Method.POST,
				BaseConnect.getUrl("user/balance"),
				ResRebateObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResRebateObject>() {
					@Override
					public void onResponse(ResRebateObject response) {
						// Code "0" means success. If data is null on success, the lists and views
						// are left as they were. Any other code empties all four lists without a
						// toast.
						if ("0".equals(response.code)) {
							if (response.data != null) {
								
								// Lists are cleared and refilled rather than replaced, because the
								// adapters were built over these exact objects. A missing section
								// leaves its list empty.
								onlineList.clear();
								if (response.data.order != null) {
									onlineList.addAll(response.data.order);
								}
								
								aroundList.clear();
								if (response.data.offline != null) {
									aroundList.addAll(response.data.offline);
								}
								
								awardList.clear();
								if (response.data.reward != null) {
									awardList.addAll(response.data.reward);
								}
								
								payList.clear();
								if (response.data.list != null) {	//返现完成列表数据
									payList.addAll(response.data.list);
								}
								
								
								// Called only after all four lists are filled, since it reads
								// every list's size.
								refreshData();
							}
						} else {
							
							onlineList.clear();
							aroundList.clear();
							awardList.clear();
							payList.clear();
							refreshData();
						}
					}
				}, new Response.ErrorListener() {
					// A network error empties the lists, as a refusal does, and says so.
					@Override
					public void onErrorResponse(VolleyError error) {
						onlineList.clear();
						aroundList.clear();
						awardList.clear();
						payList.clear();
						refreshData();
						ToastUtils.show(mContext, R.string.network_error);
					}
				});
		BaseConnect.doPost(gsonRequest);
	}
	
	private void refreshData() {
		// A more button shows only when its list has more than three entries. For example, 4
		// entries make it visible and 3 hide it. The pay list has no more button.
		btnOnlineMore.setVisibility(onlineList.size() > 3 ? View.VISIBLE : View.GONE);
		onlineAdapter.notifyDataSetChanged();
		btnAroundMore.setVisibility(aroundList.size() > 3 ? View.VISIBLE : View.GONE);
		aroundAdapter.notifyDataSetChanged();
		btnAwardMore.setVisibility(awardList.size() > 3 ? View.VISIBLE : View.GONE);
		awardAdapter.notifyDataSetChanged();
		payAdapter.notifyDataSetChanged();
		
		// Every empty view is hidden first, so a view shown for a previous mode doesn't linger.
		// Each branch below then shows only the views for the current mode.
		onlineEmpty.setVisibility(View.GONE);
		aroundEmpty.setVisibility(View.GONE);
		awardEmpty.setVisibility(View.GONE);
		payEmpty.setVisibility(View.GONE);
		
		// In pending and available, an empty view appears for each of the three lists whose size
		// is 0. In paid, only the pay list is checked. Any other action leaves all empty views
		// hidden.
		if (action.equals("pending")) {	//待付返现
			onlineEmpty.setVisibility(onlineList.size() > 0 ? View.GONE : View.VISIBLE);
			onlineEmpty.ivEmpty.setImageResource(R.drawable.img_pending);
			onlineEmpty.tvEmpty.setText(R.string.rebate_pending_online_empty);
			
			aroundEmpty.setVisibility(aroundList.size() > 0 ? View.GONE : View.VISIBLE);
			aroundEmpty.ivEmpty.setImageResource(R.drawable.img_pending);
			aroundEmpty.tvEmpty.setText(R.string.rebate_pending_around_empty);
			
			awardEmpty.setVisibility(awardList.size() > 0 ? View.GONE : View.VISIBLE);
			awardEmpty.ivEmpty.setImageResource(R.drawable.img_pending);
			awardEmpty.tvEmpty.setText(R.string.rebate_pending_award_empty);
			
		} else if (action.equals("available")) {	//可领返现
			onlineEmpty.setVisibility(onlineList.size() > 0 ? View.GONE : View.VISIBLE);
			onlineEmpty.ivEmpty.setImageResource(R.drawable.img_available);
			onlineEmpty.tvEmpty.setText(R.string.rebate_available_online_empty);
			
			aroundEmpty.setVisibility(aroundList.size() > 0 ? View.GONE : View.VISIBLE);
			aroundEmpty.ivEmpty.setImageResource(R.drawable.img_available);
			aroundEmpty.tvEmpty.setText(R.string.rebate_available_around_empty);
			
			awardEmpty.setVisibility(awardList.size() > 0 ? View.GONE : View.VISIBLE);
			awardEmpty.ivEmpty.setImageResource(R.drawable.img_available);
			awardEmpty.tvEmpty.setText(R.string.rebate_available_award_empty);
			
		} else if (action.equals("paid")) {	//已领返现
			payEmpty.setVisibility(payList.size() > 0 ? View.GONE : View.VISIBLE);
			payEmpty.ivEmpty.setImageResource(R.drawable.img_pay);
			payEmpty.tvEmpty.setText(R.string.rebate_pay_empty);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to pending or available resets showMore on all three adapters, so the new
		// lists start without the more state. The paid branch does not reset it.
		case R.id.btnPending:	//待付返现按钮
			awardAdapter.setAwardStatus(getResources().getString(R.string.rebate_effective));
			awardAdapter.showMore = false;
			aroundAdapter.showMore = false;
			onlineAdapter.showMore = false;
			
			// clearFilterButtonStatus hides all four layouts and deselects all buttons. Each
			// branch must then select its own button and show its own layouts, or the page stays
			// blank.
			clearFilterButtonStatus();
			btnPending.setSelected(true);
			// action has to be set before getData, because getData sends it and refreshData reads
			// it when the response arrives.
			action = "pending";
			
			layoutAround.setVisibility(View.VISIBLE);
			layoutOnline.setVisibility(View.VISIBLE);
			layoutAward.setVisibility(View.VISIBLE);
			
			getData();
			break;
		case R.id.btnAvailable:	//可领返现按钮
			awardAdapter.showMore = false;
			aroundAdapter.showMore = false;
			onlineAdapter.showMore = false;
			
			// The award status text follows the mode: rebate_effective for pending,
			// rebate_effected for available and rebate_token for paid.
			awardAdapter.setAwardStatus(getResources().getString(R.string.rebate_effected));
			clearFilterButtonStatus();
			btnAvailable.setSelected(true);
			action = "available";
			
			layoutAround.setVisibility(View.VISIBLE);
			layoutOnline.setVisibility(View.VISIBLE);
			layoutAward.setVisibility(View.VISIBLE);
			
			getData();
			break;
		case R.id.btnPaid:		//已领返现按钮
			
			awardAdapter.setAwardStatus(getResources().getString(R.string.rebate_token));
			clearFilterButtonStatus();
			btnPaid.setSelected(true);
			action = "paid";
			
			// Paid shows only the pay layout; the three layouts hidden by clearFilterButtonStatus
			// stay hidden.
			layoutPay.setVisibility(View.VISIBLE);
			getData();
			break;
		case R.id.btnOnlineMore:	//网购返现点击更多
			// Sets showMore and hides this button. The next refreshData shows it again if the list
			// still has more than three entries, and so does a row tap in that list.
			onlineAdapter.showMore = true;
			onlineAdapter.notifyDataSetChanged();
			btnOnlineMore.setVisibility(View.GONE);
			break;
		case R.id.btnAroundMore:	//周边返现点击更多
			aroundAdapter.showMore = true;
			aroundAdapter.notifyDataSetChanged();
			btnAroundMore.setVisibility(View.GONE);
			break;
		case R.id.btnAwardMore:		//奖励返现点击更多
			awardAdapter.showMore = true;
			awardAdapter.notifyDataSetChanged();
			btnAwardMore.setVisibility(View.GONE);
			break;
		}
	}
	
	
	/** 点击待付返现，可领返现，已领返现按钮全部隐藏 */
	private void clearFilterButtonStatus() {
		// Called only from the three mode branches of onClick, each of which undoes part of this
		// reset right away.
		btnPending.setSelected(false);
		btnAvailable.setSelected(false);
		btnPaid.setSelected(false);
		
		layoutAround.setVisibility(View.GONE);
		layoutOnline.setVisibility(View.GONE);
		layoutAward.setVisibility(View.GONE);
		layoutPay.setVisibility(View.GONE);
	}
	
}
