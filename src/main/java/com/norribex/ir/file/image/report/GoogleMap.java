/*
 * Loads a map page for a GPS string into an off-screen WebView and captures it as a bitmap.
 * LoadGPS or LoadUrl starts a load and resets the completion flag. Callers poll isLoadOver until a
 * page has finished loading at least twice, then call getViewBmp to draw the view and crop it.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GoogleMap {
	private Context context;
	private MyWebView webview;
	private String mapURL="https://www.google.com/maps/place/";
	/**
	 * Size of the WebView in pixels, also used as the size of the capture bitmap.
	 */
	private int viewWidth=1440,viewHight=2560;
	private boolean loadOver;
	private int loadOverCount=0;
	public GoogleMap(Context context) {
		this.context=context;
		initView();
	}
	private void initView(){
		webview=new MyWebView(context);

		webview.upDataSize(viewWidth, viewHight);
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// The first finish only raises the count from 0 to 1; from the second finish on,
				// loadOver becomes true.
				if(loadOverCount>0){
					loadOver=true;
				}
				loadOverCount++;
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

		});
	}

	public void LoadUrl(String url){
		loadOver=false;
		loadOverCount=0;
		webview.loadUrl(url);
	}
	public void LoadGPS(String gps) {
		LoadUrl(mapURL+gps);
	}
	public boolean isLoadOver() {
		return loadOver;
	}
	public Bitmap getViewBmp(){

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHight,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		webview.draw(canvas);
		// blank the top bar, then crop away the top 200 and bottom 900 pixels
		canvas.drawRect(0, 0, viewWidth, 200, paint);
		// The crop keeps 2560 - 200 - 900 = 1460 rows, starting at row 200.
		Bitmap cropped=Bitmap.createBitmap(bmp,0,200,viewWidth,viewHight-200-900);
		// The crop covers less than the whole bitmap, so createBitmap returned a new bitmap and
		// the source can be recycled.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		return cropped;

	}


}
