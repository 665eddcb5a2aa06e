/*
 * Hosts a single web page inside an activity, with the page and the title bar text both chosen by
 * the "keytype" intent extra. getExras reads the "keytype" and "url" extras, and findView and
 * setListener then branch on those fields, so the extras must be read before either of them runs.
 * findView wires a progress bar to page loading and picks the address to load. The title button
 * and the back key both go through goBack, which steps back through the web history before the
 * screen is closed.
 */
package com.welvatro.zhcs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.ZHCSConfig;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;

public class WebviewActivity extends ZHCSActivity {
	private String url;
	private String keytype;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private WebView webView;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// No request is handled here: every information value falls to the default branch, so this
		// callback and the four below do nothing.
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * Looks up the views, sets up progress and zoom, then loads a page chosen by keytype.
	 */
	@SuppressLint("NewApi") 
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		// The progress bar is hidden when a load reaches 100 and shown again by any lower value.
		// For example, one page ends at 100 and hides the bar, then the next page reports 10,
		// which makes the bar visible again and sets it to 10.
		webView.setWebChromeClient(new WebChromeClient(){

				@Override  
	            public void onProgressChanged(WebView view, int newProgress) {  
	                if (newProgress == 100) {  
	     
	                	progressBar.setVisibility(View.GONE);  
	                } else {  
	                    if (progressBar.getVisibility() == View.GONE)  
	                    {
	                    	progressBar.setVisibility(View.VISIBLE);  
	                    }
	                    progressBar.setProgress(newProgress);  
	                }  
	                super.onProgressChanged(view, newProgress);  
	            }  
			
		});
		// Pinch zoom is turned on, but the on-screen zoom buttons are hidden.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		 webView.getSettings().setDisplayZoomControls(false);
		 // Keytypes "18" to "30" each load a fixed address from ZHCSConfig. "23", "24" and "25"
		 // start at 90 percent scale, and the others start at 100.
		 if("18".equals(keytype)){
			 log_d("path" + ZHCSConfig.ZCCXPATH);
			 webView.setInitialScale(100);
			 webView.loadUrl(ZHCSConfig.ZCCXPATH);
		 }else if("19".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.FPCXPATH);
			 webView.loadUrl(ZHCSConfig.FPCXPATH);
		 }else if("20".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.FWDTPATH);
			 webView.loadUrl(ZHCSConfig.FWDTPATH);
		 }else if("21".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.QQPATH);
			 webView.loadUrl(ZHCSConfig.QQPATH);
		 }else if("22".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.QYDJXXPath);
			 webView.loadUrl(ZHCSConfig.QYDJXXPath);
		 }else if("23".equals(keytype)){
			 webView.setInitialScale(90);
			 log_d("path" + ZHCSConfig.DZCCXPATH);
			 webView.loadUrl(ZHCSConfig.DZCCXPATH);
		 }else if("24".equals(keytype)){
			 webView.setInitialScale(90);
			 log_d("path" + ZHCSConfig.DFPCXPATH);
			 webView.loadUrl(ZHCSConfig.DFPCXPATH);
		 }else if("25".equals(keytype)){
			 webView.setInitialScale(90);
			 log_d("path" + ZHCSConfig.DWTCXPATH);
			 webView.loadUrl(ZHCSConfig.DWTCXPATH);
		 }else if("26".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.BSZN);
			 webView.loadUrl(ZHCSConfig.BSZN);
		 }else if("27".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.ZLXZ);
			 webView.loadUrl(ZHCSConfig.ZLXZ);
		 }else if("28".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.XYDJ);
			 webView.loadUrl(ZHCSConfig.XYDJ);
		 }else if("29".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.ZDWFCX);
			 webView.loadUrl(ZHCSConfig.ZDWFCX);
		 }else if("30".equals(keytype)){
			 webView.setInitialScale(100);
			 log_d("path" + ZHCSConfig.CSZC);
			 webView.loadUrl(ZHCSConfig.CSZC);
		 }else if("10086".equals(keytype)){
			 webView.setInitialScale(100);
			 webView.loadUrl(url);
		 }else{
			 String sys_web_service = getApplicationContext()
						.getSysInitInfo().getSys_web_service();
				String path=sys_web_service+"webview/"+url;
			log_d("path"+path);
			webView.loadUrl(path);
		 }
			
	}

	/**
	 * Both fields stay null when the intent lacks the extra. The "".equals(keytype) style
	 * comparisons in findView and setListener accept that without throwing.
	 */
	@Override
	protected void getExras() {
		keytype=mIntent.getStringExtra("keytype");
		url=mIntent.getStringExtra("url");
	}

	/**
	 * Sets the title from keytype, hooks up the left title button and hides the right one. A
	 * keytype with no matching branch, such as an arbitrary value, leaves the title as the layout
	 * defines it.
	 */
	@Override
	protected void setListener() {
		if("6".equals(keytype)){
			titleText.setText("滞纳金计算");
		}else if("18".equals(keytype)){
			titleText.setText("国税政策查询");
		}else if("19".equals(keytype)){
			titleText.setText("国税发票查询");
		}else if("20".equals(keytype)){
			titleText.setText("服务地图");
		}else if("21".equals(keytype)){
			titleText.setText("QQ交流");
		}else if("22".equals(keytype)){
			titleText.setText("企业登记信息查询");
		}else if("23".equals(keytype)){
			titleText.setText("地税政策查询");
		}else if("24".equals(keytype)){
			titleText.setText("地税发票查询");
		}else if("25".equals(keytype)){
			titleText.setText("地税问题查询");
		}else if("26".equals(keytype)){
			titleText.setText("办税指南");
		}else if("27".equals(keytype)){
			titleText.setText("资料下载");
		}else if("28".equals(keytype)){
			titleText.setText("信用等级查询");
		}else if("29".equals(keytype)){
			titleText.setText("重大违法案件查询");
		}else if("30".equals(keytype)){
			titleText.setText("财政政策");
		}else if("10086".equals(keytype)){
			// For "10086" the title comes from the "title" intent extra instead of a fixed string.
			try {
				titleText.setText(mIntent.getStringExtra("title"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One tap undoes one page of web history. The activity finishes only once there is
				// no earlier page to return to.
				if(!goBack()){
					finish();
				}
			}
		});
		titleRight.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true only when a history step was actually taken, so the back key first walks back
	 * through the visited pages.
	 */
	@Override
	protected boolean onKeyBack() {
		return goBack();
		
	}
	
	/**
	 * Goes back one page if the WebView has history, and reports whether it did. The null check
	 * covers a call made before findView has assigned the view.
	 */
	private boolean goBack(){
		boolean result=false;
		if (webView != null) {  
		   if (webView.canGoBack()) { 
			   result=true;
		       webView.goBack();
		   } 
		}
		return result;
	}
}
