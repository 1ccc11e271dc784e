/*
 * Runs one purchase flow for the Unity plugin. onCreate reads the SKU and payload extras from the
 * starting intent. It then picks up the helper and purchase listener that IABUnityPlugin put in
 * its static fields just before starting this activity, and launches the purchase with request
 * code 10001. The outcome comes back through onActivityResult, which passes it to the helper and
 * then closes the activity.
 */
package com.telbenor.dev1.UnityProj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telbenor.dev1.Utility.IabHelper;

public class IABPlugin2Activity extends Activity{
	static final String TAG ="IABPlugin2Activity";
	
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
	
	private IabHelper mHelper;
	static public IABPlugin2Activity obj;	
	private Activity context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      //ボイラープレート
        super.onCreate(savedInstanceState);
    	// Keeps the most recently created instance so getInstance can return it.
    	obj = this;
    	context = this;
    	
    	//各データの取得
	    Intent it = getIntent();
	    String sku = it.getStringExtra("SKU");
	    String payload = it.getStringExtra("PAY");
	    
	    int mode = it.getIntExtra("MODE", 0);
	    
    	//ヘルパーを設定
	    mHelper = IABUnityPlugin.mHelper;	
	    // This is mPurchaseFinishedListener or mPurchaseConsumeFinishedListener, depending on
	    // which IABUnityPlugin purchase method started the activity.
	    IabHelper.OnIabPurchaseFinishedListener callback =IABUnityPlugin.mCallBack;
	    
	    //購入する
	    this.purchaseItem(sku,callback,payload);
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    };
    
    //Activityの結果を用いてIabHelperにインタラクションする
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
	    }    	
    	// The activity finishes whether or not the helper handled the result, so each launch
    	// serves exactly one purchase.
    	IABPlugin2Activity.this.finish();
    }

    public static IABPlugin2Activity getInstance(){
    	return obj;
    }
    
    public void setHelper(IabHelper helper) {
    	mHelper = helper;
    }
    
    public void purchaseItem(String sku,IabHelper.OnIabPurchaseFinishedListener callback,String payload) {
    	mHelper.launchPurchaseFlow(this,sku, RC_REQUEST, callback,payload);
    }    
}
