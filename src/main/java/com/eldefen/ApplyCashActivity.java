/*
 * Withdrawal screen. It shows the balance passed by the caller, lets the user choose a payout
 * method and type an amount, and posts the request. A method can be picked only if its code is in
 * the global user's payment_list; otherwise a dialog offers to open the payment-setup web page.
 * Whether the submit button is enabled depends on payType, the typed text and availableMoney, and
 * both the text watcher and setPayType recompute it. Each onResume reloads the saved method and
 * list from the server into HtAppcation.userObject and stores that object as JSON under "sp_user".
 */
package com.eldefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResUserObject;
import com.eldefen.utils.SPUtils;
import com.eldefen.utils.TextUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ApplyCashActivity extends BaseActivity implements View.OnClickListener{
	Context mContext;
	private ScrollView layoutContent;
	private ViewGroup layoutPaypal;
	private ViewGroup layoutCheck;
	private ViewGroup layoutAlipay;
	private ViewGroup layoutVisa;
	private ViewGroup layoutCharity;
	private ImageView ivPaypal;
	private ImageView ivCheck;
	private ImageView ivAlipay;
	private ImageView ivVisa;
	private ImageView ivCharity;
	private EditText etMoney;
	private Button btnPayment;
	/**
	 * Balance taken from the "money" extra. It stays 0.0 when the intent has no extras.
	 */
	double availableMoney = 0.0;
	private TextView tvCashRebated;
	private TextView ivCashMax;
	private TextView tvTips2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash);
		mContext = this;
		
		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		if(bunde!=null){
			String strMoney = bunde.getString("money");
			// A missing or empty "money" extra maps to 0. A non-numeric one throws here.
			availableMoney = strMoney == null || "".equals(strMoney)?0:Double.parseDouble(strMoney);
		}
		
		
		initView();
		initEvent();
		initData();
	}
	
	private void initView(){
		initTop();
		tvTitle.setText(R.string.cash_title);
		tvCashRebated = (TextView)findViewById(R.id.tvCashRebated);
		layoutPaypal = (ViewGroup)findViewById(R.id.layoutPaypal);
		layoutCheck = (ViewGroup)findViewById(R.id.layoutCheck);
		layoutAlipay = (ViewGroup)findViewById(R.id.layoutAlipay);
		layoutVisa = (ViewGroup)findViewById(R.id.layoutVisa);
		layoutCharity = (ViewGroup)findViewById(R.id.layoutCharity);
		
		ivPaypal = (ImageView)findViewById(R.id.ivPaypal);
		ivCheck = (ImageView)findViewById(R.id.ivCheck);
		ivAlipay = (ImageView)findViewById(R.id.ivAlipay);
		ivVisa = (ImageView)findViewById(R.id.ivVisa);
		ivCharity = (ImageView)findViewById(R.id.ivCharity);
		etMoney = (EditText)findViewById(R.id.etMoney);
		btnPayment = (Button)findViewById(R.id.btnPayment);
		ivCashMax = (TextView)findViewById(R.id.ivCashMax);
		layoutContent = (ScrollView)findViewById(R.id.layoutContent);
		tvTips2 = (TextView)findViewById(R.id.tvTips2);
	}
	
	private void initEvent(){
		etMoney.addTextChangedListener(mTextWatcher);
		layoutPaypal.setOnClickListener(this);
		layoutCheck.setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutVisa.setOnClickListener(this);
		layoutCharity.setOnClickListener(this);
		btnPayment.setOnClickListener(this);
		tvTips2.setOnClickListener(this);
		
		// When the amount field gains focus, the scroll view jumps to the bottom of its content.
		etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					layoutContent.fullScroll(ScrollView.FOCUS_DOWN);
				}
			 }
		});
	}
	
	private void initData(){
		// Plain double concatenation, so a balance of 25.5 shows as "$25.5" and 20 shows as
		// "$20.0".
		tvCashRebated.setText("$"+availableMoney);
		ivCashMax.setText(String.format(getResources().getString(R.string.cash_take_money_max),availableMoney));
		// Preselects the user's saved method, or "0" (none) when there is no user or saved method.
		// setPayType turns any unknown code into "0".
		setPayType(HtAppcation.userObject!=null && HtAppcation.userObject.payment!=null ? HtAppcation.userObject.payment:"0");
		// Starts disabled because the amount field is still empty.
		btnPayment.setEnabled(false);
		// For "cn", the tip is shown as two colored HTML spans, the second one styled as a call to
		// action. Other languages get plain text. Either way the click is handled in onClick.
		if(Constant.sLocal_Language.equals("cn")){
			tvTips2.setText(Html.fromHtml("<font color='#636363'>"+getResources().getString(R.string.cash_submit_tips2)+"</font><font color='#64CBEA'> "+getResources().getString(R.string.cash_submit_tips2_go)+"</font>"));
		}else{
			tvTips2.setText(R.string.cash_submit_tips2);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.btnPayment:
    		submitData();
    		break;
    	case R.id.layoutPaypal:
    		// Each row has its own method code, matching the branches in setPayType. A code
    		// missing from payment_list, or a null user or list, opens the setup dialog instead.
    		if(HtAppcation.userObject!=null && HtAppcation.userObject.payment_list!=null && HtAppcation.userObject.payment_list.contains("1")){
    			setPayType("1");
    		}else{
    			showChooseSetting();
    		}
    		break;
    	case R.id.layoutCheck:
    		if(HtAppcation.userObject!=null && HtAppcation.userObject.payment_list!=null && HtAppcation.userObject.payment_list.contains("3")){
    			setPayType("3");
    		}else{
    			showChooseSetting();
    		}
            break;
    	case R.id.layoutAlipay:
    		if(HtAppcation.userObject!=null && HtAppcation.userObject.payment_list!=null && HtAppcation.userObject.payment_list.contains("5")){
    			setPayType("5");
    		}else{
    			showChooseSetting();
    		}
    		break;
    	case R.id.layoutVisa:
    		if(HtAppcation.userObject!=null && HtAppcation.userObject.payment_list!=null && HtAppcation.userObject.payment_list.contains("2")){
    			setPayType("2");
    		}else{
    			showChooseSetting();
    		}
    		break;
    	case R.id.layoutCharity:
    		if(HtAppcation.userObject!=null && HtAppcation.userObject.payment_list!=null && HtAppcation.userObject.payment_list.contains("4")){
    			setPayType("4");
    		}else{
    			showChooseSetting();
    		}
    		break;
    	case R.id.tvTips2:
    		Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(mContext, WebActivity.class);
			bundle.putString("title", getResources().getString(R.string.setting_pay));
			// Opens the payment-setup page with the language and the encoded uid. This
			// dereferences userObject, so a logged-in user is assumed here.
			bundle.putString("web_url", "http://www.rebate-service.example/misc/payway?l="+Constant.sLocal_Language+"&uid="+TextUtils.encode(HtAppcation.userObject.uid));
			intent.putExtras(bundle);
			startActivity(intent);
    		break;
    	}
	}
	
	/**
	 * Latest text of the amount field, kept in sync by mTextWatcher and sent unchanged as
	 * "amount".
	 */
	String money = "";
	/**
	 * Selected method code, where "0" means none. Only setPayType writes it.
	 */
	String payType = "0";
	/**
	 * The client only requires non-empty text, a chosen method and a balance of at least 20. It
	 * does not compare the amount with the balance; the server's code decides.
	 */
	private void submitData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",HtAppcation.userObject.uid);
		params.put("method", payType);
		params.put("amount", money);
		GsonRequest<BaseReturnObject> gsonRequest=new GsonRequest<BaseReturnObject>(Method.POST, BaseConnect.getUrl("user/payment"),  
				BaseReturnObject.class, BaseConnect.getParams(params), new Response.Listener<BaseReturnObject>() {

			     @Override  
			     public void onResponse(BaseReturnObject response) {
			    	 // A non-"0" code shows the server's message and keeps the screen open. On
			    	 // success the caller receives REFRESH_OK and this screen closes.
			    	 if (!"0".equals(response.code)) {
			    		 ToastUtils.show(mContext, response.msg);
			    		 return;
			    	 }
			    	 ToastUtils.show(mContext, R.string.cash_submit_success);
			    	 setResult(Constant.REFRESH_OK, null);
			    	 finish();
			     }  
			}, new Response.ErrorListener() {  
			     @Override  
			     public void onErrorResponse(VolleyError error) {
			     }  
			});
			BaseConnect.doPost(gsonRequest);
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {  
		 @Override  
		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		 }  
		 @Override  
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
			 // The text is captured here, and afterTextChanged then decides the button state.
			 money = s.toString();
		 }  
		 @Override  
		 public void afterTextChanged(Editable s) {
			 if(!"".equals(money)){
				 // With a balance of 25, method "1" and text "10", the button is enabled. With a
				 // balance of 15 it stays disabled whatever is typed, and an empty field always
				 // disables it.
				 btnPayment.setEnabled(availableMoney >= 20 && !payType.equals("0"));
			 }else{
				 btnPayment.setEnabled(false);
			 }
		 }  
		};
	
	/**
	 * Clears all five check icons, then records the code and highlights its icon. An unrecognized
	 * code resets payType to "0" and leaves no icon selected.
	 */
	private void setPayType(String type){
		ivPaypal.setSelected(false);
		ivCheck.setSelected(false);
		ivAlipay.setSelected(false);
		ivVisa.setSelected(false);
		ivCharity.setSelected(false);
		
		if(type.equals("1")){
			payType="1";
			ivPaypal.setSelected(true);
		}else if(type.equals("2")){
			payType="2";
			ivVisa.setSelected(true);
		}else if(type.equals("3")){
			payType="3";
			ivCheck.setSelected(true);
		}else if(type.equals("4")){
			payType="4";
			ivCharity.setSelected(true);
		}else if(type.equals("5")){
			payType="5";
			ivAlipay.setSelected(true);
		}else{
			payType="0";
		}
		
		// Same rule as the text watcher, so changing the method re-evaluates the button without a
		// text change.
		btnPayment.setEnabled(money.equals("")?false:(availableMoney >= 20 && !payType.equals("0")));
	}
	
	/**
	 * A two-item list in which only index 0 acts, opening the setup page. The cancel item just
	 * dismisses the dialog.
	 */
	private void showChooseSetting(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.ic_launcher);
		String[] items = {
				getResources().getString(R.string.cash_setting),
				getResources().getString(R.string.cancel)
		};
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					Intent intent = new Intent(mContext, WebActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", getResources().getString(R.string.setting_pay));
					bundle.putString("web_url", "http://www.rebate-service.example/misc/payway?l="+Constant.sLocal_Language+"&uid="+TextUtils.encode(HtAppcation.userObject.uid));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		builder.show();
	}	
		
	@Override
	protected void onResume(){
		super.onResume();
		// Runs every time the screen becomes visible, including on return from the setup page, so
		// newly added methods pass the payment_list check.
		getData();
	}
	
	
	private void getData(){
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<ResUserObject> gsonRequest=new GsonRequest<ResUserObject>(Method.POST, BaseConnect.getUrl("user/paymentlist"),  
				ResUserObject.class, BaseConnect.getParams(params), new Response.Listener<ResUserObject>() {

			     @Override  
			     public void onResponse(ResUserObject response) {
			    	// On success only payment and payment_list are copied into the shared user
			    	// object. The whole object is then serialized with Gson and saved.
			    	if(response!=null && response.code.equals("0") && response.data!=null){
			    		HtAppcation.userObject.payment= response.data.payment;
			    		HtAppcation.userObject.payment_list= response.data.payment_list;
			    		Gson gson = new Gson();
			    		String userStr = gson.toJson(HtAppcation.userObject);
			    		SPUtils.put(mContext, "sp_user", userStr);
			    	}
			     }  
			}, new Response.ErrorListener() {  
			     @Override  
			     public void onErrorResponse(VolleyError error) {
			     }  
			});
			BaseConnect.doPost(gsonRequest);
	}
}
