/*
 * Launches another activity for a caller and relays its outcome as a local ACTION_SEND broadcast.
 * start points the caller's intent at this activity and stores the real action, package and class
 * as extras. onCreate rebuilds the real intent from those extras and starts it, asking for a
 * result when a request code was given. onActivityResult broadcasts the request code, the result
 * code, the returned extras and a RESULT_ value, then finishes. A running flag kept in saved state
 * stops a recreated instance from launching the target twice, and setCallback lets a caller
 * receive these broadcasts.
 */
package com.lorsarel.gpg.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class ProxyActivity extends Activity
{
  private static final String TAG = "Gpg" + ProxyActivity.class.getSimpleName();
  
  public static final String EXTRA_ACTION = "GpgProxyActivityAction";
  public static final String EXTRA_PACKAGE_NAME = "GpgProxyActivityPackageName";
  public static final String EXTRA_CLASS_NAME = "GpgProxyActivityClassName";
  
  public static final String EXTRA_REQUEST_CODE = "GpgProxyActivityRequestCode";  
  public static final String EXTRA_RESPONSE_CODE = "GpgProxyActivityResponseCode";
  public static final String EXTRA_RESULT = "GpgProxyActivityResult";
  
  /**
   * Values sent under EXTRA_RESULT in the result broadcast.
   */
  public static int RESULT_FAILED_TO_START = 0;
  public static int RESULT_CANCELED = 1;
  public static int RESULT_FINISHED = 2;
  
  private static final String STATE_RUNNING = "GpgProxyActivityRunning";
  /**
   * True from launching the target until its result arrives, and saved across recreation.
   */
  private boolean running = false;
  
  public static interface Callback
  {
    void onProxyActivityResult(int requestCode, int responseCode, Intent data);
  }
  
  /**
   * The receiver of the last setCallback. The next call unregisters it, so only the latest
   * callback is held.
   */
  private static BroadcastReceiver callbackReceiver;
  
  /**
   * Each ACTION_SEND local broadcast reaches the callback with its request and response codes and
   * the whole intent.
   */
  public static void setCallback(Context context, final Callback callback)
  {
    if (callbackReceiver != null)
      LocalBroadcastManager.getInstance(context).unregisterReceiver(callbackReceiver);
    LocalBroadcastManager.getInstance(context).registerReceiver(
      callbackReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {          
          int requestCode = intent.getIntExtra(ConnectionResolver.EXTRA_REQUEST_CODE, 0);
          int responseCode = intent.getIntExtra(ConnectionResolver.EXTRA_RESPONSE_CODE, 0);
          
          callback.onProxyActivityResult(requestCode, responseCode, intent);
        }
      }, new  IntentFilter(Intent.ACTION_SEND));
  }
  
  public static void start(Context context, Intent intent)
  {
    // Stored as "" rather than null, so onCreate can test lengths without null checks.
    intent.putExtra(EXTRA_ACTION, intent.getAction() == null ? "" : intent.getAction());
    ComponentName cmp = intent.getComponent();
    String packageName = cmp == null ? "" : cmp.getPackageName();    
    String className = cmp == null ? "" : cmp.getClassName(); 
    intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
    intent.putExtra(EXTRA_CLASS_NAME, className);
    
    // Clearing the action and setting the class makes the intent resolve to this proxy rather than
    // to the original target.
    intent.setAction("");
    intent.setClass(context, ProxyActivity.class);
    
    context.startActivity(intent);
  }
  
  public static void startForResult(Context context, Intent intent, int requestCode)
  {
    // Whether a request code is present, not its value, later decides on startActivityForResult,
    // so a code of 0 still waits for a result.
    intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
    start(context, intent);    
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    outState.putBoolean(STATE_RUNNING, running);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    if (savedInstanceState != null)
    {
      // Restored state tells a recreated proxy that the target is already running, so it waits for
      // the result instead of relaunching.
      running = savedInstanceState.getBoolean(STATE_RUNNING, false);
    }
    
    if (!running)
    {
      running = true;
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();

      String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
      String className = intent.getStringExtra(EXTRA_CLASS_NAME);
      String action = intent.getStringExtra(EXTRA_ACTION);

      Intent callIntent = null;
      // An explicit component wins over the action; with neither one, the launch fails.
      if (packageName.length() > 0 && className.length() > 0)
      {
        callIntent = new Intent().setClassName(packageName, className);
      }
      else if (action.length() > 0)
      {
        callIntent = new Intent(action);
      }

      // The failure is broadcast as RESULT_FAILED_TO_START, and the proxy closes at once.
      if (callIntent == null)
      {
        running = false;
        Intent toIntent = new Intent().setAction(Intent.ACTION_SEND);
        toIntent.putExtra(EXTRA_RESULT, RESULT_FAILED_TO_START);
        LocalBroadcastManager.getInstance(this).sendBroadcast(toIntent);
        finish();
      }
      else
      {
        // All extras, including the proxy's own keys and the request code, are passed on to the
        // target.
        callIntent.replaceExtras(extras);

        if (intent.hasExtra(EXTRA_REQUEST_CODE))
          startActivityForResult(callIntent, intent.getIntExtra(EXTRA_REQUEST_CODE, 0));
        else
        {
          startActivity(callIntent);
          // No result will come back, so the proxy is not left behind as a blank screen.
          finish();
        }
      }
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    running = false;
    
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
    intent.putExtra(EXTRA_RESPONSE_CODE, resultCode);
        
    try {
      // Null data is reported as RESULT_CANCELED whatever resultCode is; resultCode still travels
      // in EXTRA_RESPONSE_CODE.
      if (data == null)
      {
        intent.putExtra(EXTRA_RESULT, RESULT_CANCELED);
      }
      else
      {
        Bundle extras = data.getExtras();
        Log.d(TAG, "onActivityResult.intent.extras: " + extras);
        // EXTRA_RESULT is set after the returned extras are copied, so it overrides any same-named
        // extra from the target.
        intent.putExtras(data);
        intent.putExtra(EXTRA_RESULT, RESULT_FINISHED);
      }
    }
    catch(Exception ex)
    {
      Log.e(TAG, "onActivityResult.Failure: " + ex);
      ex.printStackTrace();
      intent.putExtra(EXTRA_RESULT, RESULT_CANCELED);
    }
    
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    finish();    
  }
}
