/*
 * Connects a Unity game to in-app billing through IabHelper, using one shared instance from
 * instace(). setContext must come before init, because setupBilling builds the helper from
 * _context. Synchronous query and consume calls return a boolean and leave details in resultMsg or
 * errorMsg. Asynchronous calls report through sendUnityScript to the IABAEventManager object.
 * Purchases are started by storing the helper and the chosen listener in public static fields and
 * then starting IABPlugin2Activity, which reads them back. The last inventory query is cached in
 * localInv, and the first purchase of the last async query in TempPurchase.
 */
package com.telbenor.dev1.UnityProj;

import android.content.Context;
import android.content.Intent;

import com.telbenor.dev1.Utility.IabException;
import com.telbenor.dev1.Utility.IabHelper;
import com.telbenor.dev1.Utility.IabResult;
import com.telbenor.dev1.Utility.Inventory;
import com.telbenor.dev1.Utility.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton class, reference with IABUnityPlugin.instace()
 *
 */
public class IABUnityPlugin
{
	
    static final String TAG = "IABUnityPlugin";
    static final int RC_REQUEST = 10001; // (arbitrary) request code for the purchase flow
	
	private static IABUnityPlugin _instance = null;
	/**
	 * Read by IABPlugin2Activity.onCreate. Both purchase methods overwrite these two fields before
	 * starting that activity.
	 */
	public static IabHelper mHelper;
	public static IabHelper.OnIabPurchaseFinishedListener mCallBack;
	
    private Context _context;
    private IabHelper mBillingHelper;
    private String errorMsg;
    private List<String> resultMsg = new ArrayList<String>();
    /**
     * Set by both sync and async queries. consumeProduct and ASyncConsumeProduct look SKUs up
     * here, so they fail until a query has succeeded.
     */
    private Inventory localInv = null;
    /**
     * Set only by the async query listener; it is null when that query found no purchases.
     */
    private Purchase TempPurchase;
    
/*
 * 在庫照会の結果をUNITYへ送信する
 */    
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

	        // is failure?
	        if (result.isFailure()) {
	        	sendUnityScript("queryInventoryFailed",result.toString());
	            return;
	        }
	            
            // 在庫を更新する
	        localInv = inventory;
	        
	        String mes;
	        List<Purchase> purchases = inventory.getAllPurchases();
	        if(purchases.size() == 0){
	        	//has no purchased item
	        	TempPurchase = null;
	        	mes = "NODATA";
	        }else{
	        	// Only the first purchase is reported. With three owned items, Unity receives the
	        	// JSON of purchases.get(0) alone.
	        	Purchase item = purchases.get(0);
	        	TempPurchase = item;
	        	mes = item.getOriginalJson();
	        }
	    	sendUnityScript("queryInventorySucceeded",mes);	        
	   }
	};   
	
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

	        if (result.isFailure()) {
	        	sendUnityScript("purchaseFailed",result.toString());
	            return;
	        }      
	        
	        //既に購入している可能性を排除できていない（本来はそういった例外は判別可能）
	        boolean ret=false;
	    	String result_sign = "";
	    	String result_json = "";
	        if(purchase != null){
	        	ret=true;
	        	result_json = purchase.getOriginalJson();
	        	result_sign = purchase.getSignature();
	        }
	        // With a null purchase the message is ,{"ret":"false","signature":""}. Otherwise the
	        // purchase JSON comes first, then that object with ret "true" and the signature.
	        sendUnityScript("purchaseSucceeded",result_json+ ",{\"ret\":\""+ret +"\",\"signature\":\""+result_sign+"\"}");
	   }
	}; 
	
	/**
     * 消費状況の完了時のコールバック
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                // 結果を判定
            	if (result.isSuccess()) {
                    boolean ret=false;
            		String result_sign = "";
                	String result_json = "";
                    if(purchase != null){
                    	ret=true;
                    	result_json = purchase.getOriginalJson();
                    	result_sign = purchase.getSignature();
                    }     
                    sendUnityScript("consumePurchaseSucceeded",result_json+ ",{\"ret\":\""+ret +"\",\"signature\":\""+result_sign+"\"}");
            	} else {
                    // handle error
                	sendUnityScript("consumePurchaseFailed",result.toString());
            	}
            }
        };  
    
    /**
     * On success no purchaseSucceeded event is sent. The purchase is consumed straight away, and
     * Unity only hears consumePurchaseSucceeded or consumePurchaseFailed from
     * mConsumeFinishedListener.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseConsumeFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

	        if (result.isFailure()) {
	        	sendUnityScript("purchaseFailed",result.toString());
	            return;
	        }      

	        // 購入に続けて消費する
	        mBillingHelper.consumeAsync(purchase , mConsumeFinishedListener);
	        
	   }
	};     
	
	
	public static IABUnityPlugin instace(){
		if (_instance == null)  {_instance = new IABUnityPlugin ();}
        return _instance;
	}

	public void enableLogging(boolean shouldEnable) {
	
	}
	
	
	public void setAutoVerifySignatures(boolean shouldVerify) {
	
	}
	
	public void setContext(Context context) {
		_context = context;
	}
	
	//init
	public void init(String publickey) {
		setupBilling(publickey);
	}
	
	public void init2(String publickey) {
		// Reports billingNotSupported every time, without setting up billing.
		_instance.sendUnityScript("billingNotSupported","error");
	}		

	/**
	 * Returns false before init and after unbindService, since mBillingHelper is null then.
	 */
	public boolean getSupportedEvent(){
		if(mBillingHelper != null){
			return mBillingHelper.subscriptionsSupported();
		}else{
			return false;
		}
	}
	
	/**
	 * After this, init must run again before any other billing call, because the helper is set to
	 * null.
	 */
	public void unbindService() {
		tearDownBilling();
	}
	
	/**
	 * Returns a copy of the messages from the last queryInventory, consumeProduct or
	 * consumeProductPurchase; each of those clears the list first.
	 */
	public String[] getResultMssage(){
		if(resultMsg != null){
			return resultMsg.toArray(new String[0]);
		}else{
			return null;
		}
	}

	/**
	 * Holds the text of the most recent failure. Successful calls leave it unchanged, so read it
	 * only after a call has returned false.
	 */
	public String getErroeMessage(){
		return errorMsg;
	}
	
	//Sqch
	public boolean queryInventory(){
		boolean ret = false;
		resultMsg.clear();
		
		IabResult result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");	
		
		try {
			// A synchronous call: the inventory is returned directly on the calling thread, and
			// failures arrive as IabException.
			Inventory inv = mBillingHelper.queryInventory(true, null);
			localInv = inv;
			//Success
			List<Purchase> purchases = inv.getAllPurchases();
			for (int i = 0; i < purchases.size(); i++) {
				Purchase purchase = purchases.get(i);
				resultMsg.add(purchase.toString());
			}
			ret = true;
		} catch (IabException ex) {
			//ERROR
			result = ex.getResult();
			errorMsg = result.toString();
		}
		return ret;
	}
	

	
	//Async Sqch
	public void ASyncQueryInventory(String[] skus){
		// A null array is passed on as a null list rather than an empty one.
		if(skus != null){
			final List<String> list = new ArrayList<String>();
			for (int i = 0; i < skus.length; i++) {
				list.add(skus[i]);
			}
	    	// The helper call is posted to the UI thread of Unity's current activity.
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){ public void run(){
	    		mBillingHelper.queryInventoryAsync(true, list,mGotInventoryListener);
	    	}});		    			
		}else{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){ public void run(){
	    		mBillingHelper.queryInventoryAsync(true,null,mGotInventoryListener);
	    	}});	
		}		
	}	
	
	//Buy: 購入用Activityを起動する
	public void purchaseProduct(String sku,String payload){
		//ヘルパーを設定
	    mHelper = mBillingHelper;	
	    mCallBack = mPurchaseFinishedListener;
	    // The statics above must be set before startActivity, because IABPlugin2Activity reads
	    // them in onCreate.
	    Intent i = new Intent(_context,IABPlugin2Activity.class);
	    i.putExtra("SKU",sku);				//id
	    i.putExtra("MODE",0);				//0 -> normal　1->consume
	    i.putExtra("PAY",payload); 			//payload
	    _context.startActivity(i);
	}

	//Buy with Consume: 購入用Activityを起動し、購入後に消費する
	public void purchaseConsumeProduct(String sku,String payload){
	    //ヘルパーを設定
	    mHelper = mBillingHelper;	
	    // The only difference from purchaseProduct is this listener, which chains a consume after
	    // a successful purchase. The MODE extra is not what triggers the consume.
	    mCallBack = mPurchaseConsumeFinishedListener;
	    Intent i = new Intent(_context,IABPlugin2Activity.class);
	    i.putExtra("SKU",sku);				//id
	    i.putExtra("MODE",1);				//0 -> normal　1->consume
	    i.putExtra("PAY",payload); 			//payload
	    _context.startActivity(i);
	}	
	
	//Consume Sqch
	public boolean consumeProduct(String sku){
	    boolean res = false;
	    resultMsg.clear();
	    
		// Returns false without touching errorMsg when there is no cached inventory or the SKU is
		// not among its purchases.
		if(localInv != null){
			Purchase purchase = localInv.getPurchase(sku);
			if(purchase != null){
				IabResult result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku "+purchase.getSku());
				try {
					mBillingHelper.consume(purchase);
					//消費したPurcheseの詳細を戻す（同時消費を想定しない）
					resultMsg.add(result.toString());
			    	res =true;
				} catch (IabException ex) {
					errorMsg = ex.getResult().toString();
					res = false;
				}
			}
		}
    	return res;
	}
	
	
	
	public boolean consumeProductPurchase(String purchaseData,String dataSignature){
		boolean res = false;
	    resultMsg.clear();
	    
		try {
			// Rebuilds the purchase from raw JSON and a signature, such as those Unity got from
			// purchaseSucceeded. A JSON parse error returns false and leaves errorMsg unchanged.
			Purchase purchase =new  Purchase(IabHelper.ITEM_TYPE_INAPP, purchaseData, dataSignature);
			if(purchase != null){
				IabResult result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku "+purchase.getSku());
				try {
					mBillingHelper.consume(purchase);
					//消費したPurcheseの詳細を戻す（同時消費を想定しない）
					resultMsg.add(result.toString());
			    	res =true;
				} catch (IabException ex) {
					errorMsg = ex.getResult().toString();
					res = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			res = false;
		}		
		return res;
	}
	
	//consume Async
	public void ASyncConsumeProduct(String sku){
		if(localInv != null){
			Purchase purchase = localInv.getPurchase(sku);
			if(purchase != null){
				mBillingHelper.consumeAsync(purchase,mConsumeFinishedListener);
				return;
			}
		}
    	// The same "error! inv=null" text is sent whether the inventory is missing or the SKU is
    	// not found in it.
    	sendUnityScript("consumePurchaseFailed","error! inv=null");
	}
	
	//konsyu
	public void ASyncConsumeProductTemp(){
		// Unlike ASyncConsumeProduct, this consume is posted to the UI thread.
		if(TempPurchase != null){
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){ public void run(){
				mBillingHelper.consumeAsync(TempPurchase,mConsumeFinishedListener);
	    	}});
		}else{
	    	sendUnityScript("consumePurchaseFailed","error! inv=null");
		}		
	}
	
	//常に失敗を通知する
	public void consumeProducts(String[] sku){
    	sendUnityScript("consumePurchaseFailed","error! not found productID");
	}	
	
	public void sendUnityScript(String method ,String msg){
		// Calls the method named by method on Unity's IABAEventManager object, passing msg as its
		// single string argument.
		UnityPlayer.UnitySendMessage("IABAEventManager", method, msg);
	}
	
	//internal
	private void setupWindow() {
	}
	
	private void setupBilling(String publicKey) {
        //Helperをセットアップ
		mBillingHelper = new IabHelper(_context, publicKey);
		
		//初期化開始
		mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    // Oh noes, there was a problem.
                }
                
                // Which event Unity receives depends only on subscriptionsSupported(), checked
                // after setup completes.
                if(mBillingHelper.subscriptionsSupported()){
                	_instance.sendUnityScript("billingSupported","");
                }else{
                	_instance.sendUnityScript("billingNotSupported","error");
                }
            }
        });		
	
	}
	
	private void tearDownBilling() {
        if (mBillingHelper != null) mBillingHelper.dispose();
        // Nulling the field makes getSupportedEvent return false until init runs again.
        mBillingHelper = null;
	}	
	
	//async用
	public String getProductID(){
		// Returns null when no async query has run or the last one found no purchases.
		// getPayloadID follows the same rule.
		if(TempPurchase != null){
			return TempPurchase.getSku();
		}else{
			return null;
		}
	}
	
	public String getPayloadID(){
		if(TempPurchase != null){
			return TempPurchase.getDeveloperPayload();
		}else{
			return null;
		}
	}
}
