/*
 * Runs an activity that hosts connection resolution for a Scope taken from
 * GpgAndroidAdapter.connectionResolver. On start it hands itself to that scope once. When the
 * launched activity returns a result, it forwards the codes to the scope, or broadcasts them
 * locally if no scope is present. It then finishes. A static connecting flag, also saved in the
 * instance state, keeps resolution from starting twice when the activity is recreated.
 */
package com.lorsarel.gpg.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class ConnectionResolver extends Activity
{
    private static final String TAG = "Gpg" + ConnectionResolver.class.getSimpleName();
	
	// static activity property and information extras in the result intent 
	public static final String EXTRA_RESULT = "ConnectionResolverResult";
	public static final String EXTRA_REQUEST_CODE = "ConnectionResolverRequestCode";
	public static final String EXTRA_RESPONSE_CODE = "ConnectionResolverResponseCode";
	
	/**
	 * Values for EXTRA_RESULT: INCONSISTENCY when started with no scope and nothing pending,
	 * FINISH when the broadcast carries result codes.
	 */
	public static int RESULT_INCONSISTENCY = 0;
	public static int RESULT_FINISH = 1;
	
	private static final String STATE_CONNECTING = "ConnectionResolverStateConnecting";
	/**
	 * Static, so it survives activity recreation within the same process; the saved bundle covers
	 * a recreated process.
	 */
	private static boolean connecting = false;

    private Scope adapter = null;

    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState); 
        outState.putBoolean(STATE_CONNECTING, connecting); 
    }
    
    protected void onCreate(Bundle savedInstanceState)
	{
    	android.os.Process.myTid();
    	android.os.Process.myPid();
    	android.os.Process.myUid();

    	adapter = GpgAndroidAdapter.connectionResolver;
        // Restored only when there is no scope; otherwise the static value stands.
        if(adapter == null  && savedInstanceState != null)
        {
        	connecting = savedInstanceState.getBoolean(STATE_CONNECTING, false);
        }
        
        super.onCreate(savedInstanceState);  
	}
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// If a resolution is already running, for example after a rotation, nothing is started and
    	// the activity waits for onActivityResult.
    	if(!connecting)
    	{
	    	if(adapter == null)
	    	{
	    		Intent intent = new Intent(Intent.ACTION_SEND);
		        intent.putExtra(EXTRA_RESULT, RESULT_INCONSISTENCY);
	    		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	    		finish();
	    	}
	    	else
	    	{		    		
		        connecting = true;
		        // The scope launches the resolution from this activity, so its result comes back
		        // to onActivityResult here.
		        adapter.onConectionResolverCreate(this);
	    	}
    	}
    }

    public void onActivityResult(final int requestCode, final int responseCode, Intent intent)
    {
        // Cleared first, so the next start of this activity can begin a new resolution.
        connecting = false;

        if(adapter == null)
        {
	        if(intent == null)
	        {
	            // The result intent can be null, so a new one is made to carry the extras.
	            intent = new Intent();
	        }

	        intent.setAction(Intent.ACTION_SEND);
	        intent.putExtra(EXTRA_RESULT, RESULT_FINISH);
	        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
	        intent.putExtra(EXTRA_RESPONSE_CODE, responseCode);

	        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else
        {
        	adapter.onConectionResolverResult(requestCode, responseCode, intent);
        }


        finish();
    }
}
