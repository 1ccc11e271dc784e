/*
 * Wraps one Play Services client for the adapter and forwards its connection events to it. A
 * subclass must pass its client to setBaseClient before any connect or state query, since those
 * all use that client. A failed connection is reported to the adapter unless the connect was not
 * silent and the failure is resolvable. In that case the scope is published in
 * GpgAndroidAdapter.connectionResolver and the ConnectionResolver activity is started. Its result
 * returns through onConectionResolverResult, which either reconnects or reports failure.
 */
package com.lorsarel.gpg.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.unity3d.player.UnityPlayer;

public abstract class Scope implements GooglePlayServicesClient.ConnectionCallbacks
                                     , GooglePlayServicesClient.OnConnectionFailedListener
{
  /**
   * Request code for the resolution activity; results with any other code are ignored.
   */
  private static final int RESOLVE_CONNECTION = 9001; 
  
  private boolean resolveConnectionFailure = false;
  private ConnectionResult connectionResult;
  protected final GpgAndroidAdapter container;
  private GooglePlayServicesClient baseClient;
  
  public Scope(GpgAndroidAdapter container)
  {
    this.container = container;
  }
  
  protected void setBaseClient(GooglePlayServicesClient baseClient)
  {
    this.baseClient = baseClient;
    // Registers this scope for the client's connect, disconnect and failure callbacks.
    this.baseClient.registerConnectionCallbacks(this);
    this.baseClient.registerConnectionFailedListener(this);
  }
  
  /**
   * Starts the intent for a result with request code 0 from the current Unity activity.
   */
  static protected void startActivity(Intent intent)
  {    
    UnityPlayer.currentActivity.startActivityForResult(intent, 0);
  }
  
  public boolean isConnected()
  {
    return baseClient.isConnected();
  }
  
  public boolean isConnecting()
  {
    return baseClient.isConnecting();
  }
  
  public boolean connect(boolean silent)
  {
    if (baseClient.isConnected() || baseClient.isConnecting()) return false;
    
    // A non-silent connect allows one resolution attempt. The flag is cleared when used, and the
    // reconnect after resolution is silent, so a second failure is reported rather than resolved
    // again.
    resolveConnectionFailure = silent == false;
    baseClient.connect();
    
    return true;
  }
  
  public boolean disconnect()
  {
    // A client that is still connecting does not count as connected, so it is left alone and false
    // is returned.
    if (!baseClient.isConnected()) return false;
    
    baseClient.disconnect();
    
    return true;
  }
  
  abstract public void signOut();

  @Override
  public void onConnected(Bundle bundle) {        
    container.onConnected();
  }
  
  @Override
  public void onDisconnected() {    
    container.onDisconnected();
  }
  
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Log.d(TAG, "onConnectionFailed " + connectionResult.getErrorCode());
    
    // Resolution is tried only when the failure has a resolution and this connect was not silent.
    if (!connectionResult.hasResolution() || !resolveConnectionFailure)
    {
      container.onConnectionFailed(connectionResult.getErrorCode());
    }
    else
    {
      resolveConnectionFailure = false;
      this.connectionResult = connectionResult;      
      GpgAndroidAdapter.connectionResolver = this;
      Intent intent = new Intent(UnityPlayer.currentActivity, ConnectionResolver.class);
      UnityPlayer.currentActivity.startActivity(intent);
    }
  }
  
  public void onConectionResolverCreate(Activity activity)
  {    
    // If the resolution intent cannot be sent, the resolver activity is closed and failure is
    // reported with code 0.
    try { connectionResult.startResolutionForResult(activity, RESOLVE_CONNECTION); }
    catch (IntentSender.SendIntentException e) { activity.finish(); container.onConnectionFailed(0); }
  }
  
  public void onConectionResolverResult(int requestCode, int responseCode, Intent intent)
  {
    if (requestCode == RESOLVE_CONNECTION)
    {
      if (responseCode == Activity.RESULT_OK)
      {
        connect(true);
      }
      else
      {
        // Any result other than RESULT_OK, including a cancel, reports the original failure code.
        container.onConnectionFailed(connectionResult.getErrorCode());  
      }
    }
  }
  
  private static final String TAG = "Gpg" + Scope.class.getSimpleName();
}
