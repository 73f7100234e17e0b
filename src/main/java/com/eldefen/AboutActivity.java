/*
 * Shows the installed version name, links to support, rating and social pages, and on creation
 * posts a Volley request for the latest published version. If the server's version code is higher
 * than the installed one, the upgrade entry becomes visible. Tapping it starts a worker thread
 * that streams the package to storage and posts percent progress to a main-thread Handler. It then
 * compares the file's signatures with the installed app's before launching the system installer.
 * updateObject is shared between the request callback and the click handler, and the three
 * ShareSDK callbacks are left empty.
 */
package com.eldefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.model.InfoVersionObject;
import com.eldefen.model.res.ResInfoVersionObject;
import com.eldefen.utils.FileUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {
	Context mContext;
	TextView tvVersion;
	TextView tvUpgrade;
	TextView tvFeedback;
	TextView tvRate;
	ImageView ivSina;
	ImageView ivIntagram;
	ImageView ivFB;
	
	/**
	 * Holds the last successful version response. It is set only in initData's listener and read
	 * by onClick when the upgrade entry is tapped, which becomes visible only after that listener
	 * has run.
	 */
	InfoVersionObject updateObject;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes for myMessageHandler: a progress refresh carrying a percentage, or a failure
	 * that shows a toast.
	 */
	private static final int REFRESHPROGRESS = 0;
	private static final int ERROR = 1;
	/**
	 * Expected download size in bytes, taken from the response's Content-Length. The progress
	 * percentage divides by it.
	 */
	private int mTotalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = this;
		// initView must run first because initData's callback and initEvent both use the views it
		// looks up.
		initView();
		initData();
		initEvent();
	}
	
	private void initView(){
		initTop();
		tvTitle.setText(R.string.setting_about);
		
		tvVersion = (TextView)findViewById(R.id.tvVersion);
		PackageManager pm = getPackageManager(); 
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// The version name is formatted into the about_version resource. If the package lookup
			// fails, the text stays as the layout set it.
			tvVersion.setText(String.format(getResources().getString(R.string.about_version), pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}    

        tvUpgrade = (TextView)findViewById(R.id.tvUpgrade);
        tvFeedback = (TextView)findViewById(R.id.tvFeedback);
        tvRate = (TextView)findViewById(R.id.tvRate);
        ivSina = (ImageView)findViewById(R.id.ivSina);
        ivIntagram = (ImageView)findViewById(R.id.ivIntagram);
        ivFB = (ImageView)findViewById(R.id.ivFB);
        
	}
	
	private void initData(){
		Map<String, String> params = new HashMap<String, String>();  
		// Posts with no request-specific parameters to the version endpoint, and Gson parses the
		// reply into ResInfoVersionObject.
		GsonRequest<ResInfoVersionObject> gsonRequest=new GsonRequest<ResInfoVersionObject>(Method.POST, BaseConnect.getUrl("version/version"),  
				ResInfoVersionObject.class, BaseConnect.getParams(params), new Response.Listener<ResInfoVersionObject>() {
		    @Override
		    public void onResponse(ResInfoVersionObject response) {
		        // Only code "0" with a data payload counts as success. Any other reply, and
		        // network errors (ignored below), leave the upgrade entry hidden and updateObject
		        // null.
		        if(response.code.equals("0") && response.data!=null){
		        	updateObject = response.data;
		        	checkVersion(response.data);
		        }
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    }
		});
		BaseConnect.doPost(gsonRequest);
	}
	
	private void initEvent(){
		tvUpgrade.setOnClickListener(this);
		tvRate.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		ivIntagram.setOnClickListener(this);
		ivFB.setOnClickListener(this);
	}
	
	private void checkVersion(InfoVersionObject updateObject) {
		try {
			PackageManager pm = getPackageManager(); 
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}    
	        // The outer catch covers both an exception from this lookup and a non-numeric
	        // latest_edition in the parse below, so either case just leaves the upgrade entry
	        // hidden.
	        int curVersion = pi.versionCode;
	        
	        // Compares integer version codes, not names. With installed 12, a latest_edition of
	        // "13" shows the entry and "12" keeps it hidden.
	        if (curVersion < Integer.parseInt(updateObject.latest_edition)) {
	        	tvUpgrade.setVisibility(View.VISIBLE);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateApk(final InfoVersionObject updateObject){
		// A new dialog is built on each tap and assigned before the thread starts, because the
		// worker reads mProgressDialog.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.tips);
		mProgressDialog.setMessage(getResources().getString(R.string.downloading));
		// The worker thread reports the progress as a percentage.
		mProgressDialog.setMax(100);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		// Network and file I/O run off the main thread, and UI updates return through
		// myMessageHandler. show() runs in this same main-thread call, so it precedes the handling
		// of any progress message.
		new Thread() {
			@Override
			public void run() {
				doUpdate(updateObject.dowload);
			}
		}.start();
		mProgressDialog.show();
	}
	
	private void doUpdate(String updateURL) {
		File apkFile = null;
		try {
			URL url = new URL(updateURL);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			InputStream in = hc.getInputStream();
			hc.setConnectTimeout(15000);
			mTotalSize = hc.getContentLength();
			int curSize = 0;
			File updateDir = null;
			// Writes to the FileUtils path when external storage is mounted, otherwise to a fixed
			// internal directory, creating the directory if needed.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				updateDir = new File(FileUtils.PIC_PATH);
			} else {
				updateDir = new File("/data/data/com.shantao/apk");
			}
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			apkFile = new File(updateDir.getPath(), "shaitao.apk");
			// Any earlier download is deleted first so that the new file starts empty.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			apkFile.createNewFile();
			try {
				// Modes 705 and 604 give other users read and execute on the directory and read on
				// the file. A failure here is only logged and the download continues.
				String command = "chmod 705 " + updateDir.getPath();
				Runtime.getRuntime().exec(command);
				command = "chmod 604 " + apkFile.getPath();
				Runtime.getRuntime().exec(command);
			} catch (Exception e) {
				e.printStackTrace();
			}

			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] bytes = new byte[1024];
			int c;
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);
				curSize += c;
				// Integer percent done, multiplied before dividing so it is not truncated to 0.
				// For example, 51200 of 204800 bytes gives 100*51200/204800 = 25.
				int progress = 100 * curSize / mTotalSize;
				// Each chunk sends a new Message carrying the percent in a Bundle under
				// "progress", which handleMessage reads back.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("progress", progress);
				msg.what = REFRESHPROGRESS;
				msg.setData(bundle);
				myMessageHandler.sendMessage(msg);
			}
			// 完成，取消对话框的显示
			mProgressDialog.cancel();
			in.close();
			out.close();
		} catch (Exception e) {
			// The error toast is shown for any failure in this block. apkFile is set as soon as
			// the file is created, so a failure after that point still reaches the signature check
			// below.
			e.printStackTrace();
			myMessageHandler.sendEmptyMessage(ERROR);
		}
		if (apkFile != null) {
			// Installs only when the archive's signatures equal the installed app's. Otherwise the
			// file is removed and the error toast is shown. finish() closes this screen once the
			// installer is launched.
			if (isSignedAsThisApp(apkFile)) {
				// 安装程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()),
						"application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			} else {
				apkFile.delete();
				myMessageHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	/**
	 * Reads signatures from the downloaded archive and from the installed package, then compares
	 * the arrays element by element. An unparsable archive, an archive without signatures, or any
	 * exception gives false.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Created on the main thread with the default constructor, so it is bound to the main looper
	 * and its messages run where the dialog and Toast may be touched.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHPROGRESS:
				mProgressDialog.setProgress(msg.getData().getInt("progress"));
				break;
			case ERROR:
				Toast.makeText(getApplicationContext(),getString(R.string.about_error),3000).show();
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// One Bundle carries "web_url" to WebActivity for whichever social icon was tapped.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tvUpgrade:
			updateApk(updateObject);
			break;
			
		case R.id.tvRate:
			// Opens the store listing for this package through a market: URI.
			Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
			Intent commentIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(commentIntent);
			break;

		case R.id.tvFeedback:
			// Opens an email chooser with the support address filled in and an empty subject, CC
			// and body.
			String[] reciver ={"support@rebate-service.example"};
	        String[] mySbuject ={""};
	        String myCc = "";
	        String mybody = "";
	        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
	        myIntent.setType("plain/text");
	        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
	        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
	        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
	        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
	        startActivity(Intent.createChooser(myIntent, getResources().getString(R.string.setting_send_email)));
			break;	
	    // Each social icon opens its page inside WebActivity instead of an external browser.
	    case R.id.ivSina:
	    	Intent intent = new Intent(mContext, WebActivity.class);
			bundle.putString("web_url", "http://m.weibo.cn/d/rebateservice");
			intent .putExtras(bundle);
			startActivity(intent);
			break;
	    case R.id.ivIntagram:
	    	Intent intent1 = new Intent(mContext, WebActivity.class);
			bundle.putString("web_url", "https://instagram.com/rebateservice");
			intent1 .putExtras(bundle);
			startActivity(intent1);
	    	break;
	    case R.id.ivFB:
	    	Intent intent2 = new Intent(mContext, WebActivity.class);
			bundle.putString("web_url", "https://m.facebook.com/RebateService");
			intent2 .putExtras(bundle);
			startActivity(intent2);
	    	break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}
}
