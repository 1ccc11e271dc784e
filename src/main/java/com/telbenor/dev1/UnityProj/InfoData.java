/*
 * Pairs an IabHelper with a purchase-finished listener through setters and getters, the same two
 * values IABUnityPlugin hands to IABPlugin2Activity through static fields.
 */
package com.telbenor.dev1.UnityProj;

import com.telbenor.dev1.Utility.IabHelper;

import java.io.Serializable;

public class InfoData implements Serializable{
	private IabHelper mHelper;
	private IabHelper.OnIabPurchaseFinishedListener mCallback;
	
	public void setHelper(IabHelper _helper){
		mHelper = _helper;
	}
	public void setCallback(IabHelper.OnIabPurchaseFinishedListener _callback){
		mCallback = _callback;
	}
	
	public IabHelper getHelper(){
		return mHelper;
	}
	public IabHelper.OnIabPurchaseFinishedListener getCallback(){
		return mCallback;
	}
}
