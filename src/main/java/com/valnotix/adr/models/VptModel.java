/*
 * Plain holder, with no event support, for what a VPT screen works with: activity, context,
 * JavascriptInterface, WebView, a category id and a flag for showing a PDF. Every field is public,
 * so the accessors and direct field access are interchangeable, and no change is announced to
 * anyone.
 */
package com.valnotix.adr.models;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valnotix.adr.util.JavascriptInterface;

public class VptModel {
	
	public Activity activity;
	public Context context;
	/**
	 * Has a setter but no getter, so readers use the public field.
	 */
	public JavascriptInterface jsInterface;
	public WebView webView;
	public String categoryId;	
    /**
     * False until setdisplayPDF is called.
     */
    public boolean displayPDF;


	
	public boolean getdisplayPDF() {
        return displayPDF;
        }
    
    public void setdisplayPDF(boolean displayPDF) {
        this.displayPDF = displayPDF;
    }
	
	public String getCategoryId() {
        return categoryId;
        }
    	
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        }
	    
	public Activity getActivity() {
		return activity;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setJsInterface(JavascriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
				
	}
	    
	public WebView getWebView() {
		return this.webView;
				
	}	
	    
}
