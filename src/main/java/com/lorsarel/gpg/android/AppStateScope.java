/*
 * Runs the app-state (cloud save) requests of Google Play services for Unity, using one
 * AppStateClient that it builds and registers as the base client. Each request method returns
 * false without doing anything when the client is not connected. Otherwise it starts an
 * asynchronous call and returns true. Listeners cache the returned bytes in three maps keyed by
 * state key and send Unity a short status string. Unity then pulls the data through the getters.
 * Reconnecting clears all cached data.
 */
package com.lorsarel.gpg.android;

import android.os.Bundle;

import com.google.android.gms.appstate.AppStateBuffer;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateDeletedListener;
import com.google.android.gms.appstate.OnStateListLoadedListener;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

//Scope for App State

public class  AppStateScope extends Scope 
{
	private static final String TAG = "Gpg" + AppStateScope.class.getSimpleName();	

    /**
     * Created once in the constructor and handed to setBaseClient, so the connection handling in
     * Scope and the calls here use the same instance.
     */
    private AppStateClient client;
    
    // states list data
    private AppStateBuffer states;
    
    // Unity callback name for states data
    private String loadCallback = "onStateLoaded";
    /**
     * One kind of listener serves load, update and resolve. Unity gets the result under
     * loadCallback as it stood when the request was made. loadState and updateState set it;
     * resolveState leaves the last value.
     */
    private OnStateLoadedListener onStateLoadedListener(final String callback)
    {
    	return new OnStateLoadedListener() 
    	{
	        @Override
	        public void onStateLoaded(int statusCode, int stateKey, byte[] localData) 
	        {
                // Only a success caches the bytes; any other status drops the key, so
                // getStateLocalData returns null instead of stale data.
                if (statusCode == AppStateClient.STATUS_OK) 
                {
                    localStates.put(stateKey, localData);
                }
                else
                {
                    localStates.remove(stateKey);
                }

                // The message is "status key", for example status 0 and key 2 give "0 2"; Unity
                // must then call getStateLocalData for the bytes.
                container.unitySendStatus(callback, statusCode + " " + stateKey);
	        }

	        @Override
	        public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) 
	        {
                // All three conflict values go under the same key, and Unity reads them back
                // through the getters. The version token must be passed unchanged to resolveState.
                localStates.put(stateKey, localData);
                conflictStates.put(stateKey, serverData);
                conflictTokens.put(stateKey, resolvedVersion);

                // The status part is fixed at 0, so key 3 sends "0 3" under its own callback name.
                container.unitySendStatus("onStateConflicted", "0 " + stateKey);
	        }
    	};
    }

    // saved states data
    private HashMap<Integer, byte[]> localStates = new HashMap<Integer, byte[]>();
    /**
     * Conflict entries are removed only by a successful delete or a reconnect.
     */
    private HashMap<Integer, byte[]> conflictStates = new HashMap<Integer, byte[]>();
    private HashMap<Integer, String> conflictTokens = new HashMap<Integer, String>();

    public AppStateScope(GpgAndroidAdapter adapter)
    {
    	super(adapter);

    	// The scope passes itself twice, as the connection callbacks and as the connection-failure
    	// listener, so connection events reach the Scope handlers.
    	AppStateClient.Builder builder = new AppStateClient.Builder(
    			UnityPlayer.currentActivity, this, this);
    	client = builder.create();

        this.setBaseClient(client);
    }
    
    @Override
    public void signOut()
    {
    	client.signOut();
    }
    
    @Override
    public void onConnected(Bundle connectionHint) 
    {
    	// clear data (it can be outdated)
    	states = null;
    	// Cleared before super.onConnected runs, so nothing cached under the previous connection
    	// survives it.
    	localStates.clear();
    	conflictStates.clear();
    	conflictTokens.clear();
        
        super.onConnected(connectionHint);
    }   
    
    // get for calling to AppStateClient
    public AppStateClient getClient()
    {
    	return client;
    }
    
    public boolean listStates()
    { 
        // Returning true means only that the request was sent; the result comes later through the
        // listener.
        if(!client.isConnected())
        {
        	return false;
        }

    	client.listStates(new OnStateListLoadedListener()
        {
	        @Override
	        public void onStateListLoaded(int statusCode, AppStateBuffer buffer) 
	        {
                // The buffer is kept until the next list result or reconnect; getStates returns
                // null before the first one.
                states = buffer;
	            container.unitySendStatus("onStatesListLoaded", statusCode);
	        }
        });
        
        return true;
    }
    
    public AppStateBuffer getStates()
    {
        return states;
    }
    
    public boolean deleteState(int key)
    {
        if(!client.isConnected())
        {
        	return false;
        }

    	client.deleteState(new OnStateDeletedListener()
        {
	        @Override
	        public void onStateDeleted(int statusCode, int stateKey) 
	        {
                // Caches are dropped only when the delete succeeded; a failed delete keeps local
                // and conflict data.
                if( statusCode == AppStateClient.STATUS_OK)
                {
                    localStates.remove(stateKey);
                    conflictStates.remove(stateKey);
                    conflictTokens.remove(stateKey);
                }

                container.unitySendStatus("onStateDeleted", statusCode + " " + stateKey);
	        }
        }, key);
        
        return true;
    }

    public boolean loadState(int key)
    {
        if(!client.isConnected())
        {
        	return false;
        }

        // Reset because a previous updateState leaves "onStateSaved" in the field.
        loadCallback = "onStateLoaded";

        // The listener captures the name now, so a later updateState does not redirect this
        // result.
        client.loadState(onStateLoadedListener(loadCallback), key);
        
        return true;
    }

    /**
     * Each getter returns null when the map has no entry for the key.
     */
    public byte[] getStateLocalData(int stateKey)
    {
        return localStates.get(stateKey);
    }

    public byte[] getStateConflictData(int stateKey)
    {
        return conflictStates.get(stateKey);
    }

    public String getStateConflictToken(int stateKey)
    {
        return conflictTokens.get(stateKey);
    }

    public boolean resolveState(int stateKey, String resolvedVersion, byte[] resolvedData)
    {
        if(!client.isConnected())
        {
        	return false;
        }

        // Reuses whichever name the last load or update set; before either of them it is the
        // initial "onStateLoaded".
        client.resolveState(onStateLoadedListener(loadCallback), stateKey, resolvedVersion, resolvedData);

        return true;
    }

    public boolean updateState(int stateKey, byte[] stateData)
    {
        if(!client.isConnected())
        {
        	return false;
        }

        // The same kind of listener as loadState, so only this name tells Unity a save finished.
        loadCallback = "onStateSaved";
        client.updateStateImmediate(onStateLoadedListener(loadCallback), stateKey, stateData);
        
        return true;
    }
}
