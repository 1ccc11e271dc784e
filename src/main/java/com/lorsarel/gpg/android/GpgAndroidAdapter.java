/*
 * Bridges a Unity game to Google Play game services and cloud app state, and reports back with
 * Unity messages sent to a named game object. The required scopes connect one at a time in list
 * order. connect starts the chain, each scope's onConnected calls back into connectNextScope, and
 * after the last scope "onConnected" is sent. Any failure or disconnect tears down all scopes, and
 * a local broadcast receiver routes resolver and proxy-activity results to the scope in progress
 * or the games scope. Images load on the main thread and are queued for Unity as Base64 PNG text,
 * while the remaining methods pass straight through to a scope.
 */
package com.lorsarel.gpg.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.appstate.AppStateBuffer;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GpgAndroidAdapter
{   
  /**
   * Scopes that must connect, kept in connection order; app state is added before games, so it is
   * tried first.
   */
  private ArrayList<Scope> scopes;
  /**
   * Both scopes are always built, but only those in scopes take part in connect, disconnect and
   * signOut.
   */
  private AppStateScope appStateScope;
  private GamesScope gamesScope;
  
  /**
   * The scope whose connection is under way; it is non-null while a connect chain runs, and
   * isConnecting reports exactly that.
   */
  private Scope currentConnectionScope = null;  
  /**
   * Set by Scope.onConnectionFailed to the scope that handed its failure to the resolver activity.
   */
  public static Scope connectionResolver = null;
  /**
   * Passed to each scope's connect; false lets a scope start a resolution activity for a
   * resolvable failure.
   */
  private boolean silent = true;
  
  /**
   * Error code reported to Unity when the resolver broadcasts RESULT_INCONSISTENCY.
   */
  private static final int CONNECTION_RESOLVER_INCONSISTENCY = 1098;
  
  /**
   * Name of the Unity game object that receives every status message.
   */
  private final String callbackObjName;
  
  /**
   * Result of one image load: the image URI and its Base64 PNG data, which is empty when no
   * drawable came back.
   */
  private class LoadedImage
  {
    private String _uri;
    private String _imageData;

    public LoadedImage(String uri, String imageData)
    {
      _uri = uri;
      _imageData = imageData;
    }

    public String getUri()
    {
      return _uri;
    }

    public String getImageData()
    {
      return _imageData;
    }
  }
  
  /**
   * Images loaded so far; they are appended on the main thread and copied out under the same lock.
   */
  private ArrayList<LoadedImage> loadedImages;
    
  public GpgAndroidAdapter(String callbackObjectName, boolean requireGames, boolean requireAppState)
  {
    callbackObjName = callbackObjectName;
    appStateScope = new AppStateScope(this);
    gamesScope = new GamesScope(this);
    loadedImages = new ArrayList<LoadedImage>();    
    scopes = new ArrayList<Scope>();
    
    if (requireAppState) scopes.add(appStateScope);
    if (requireGames) scopes.add(gamesScope);
    
    // ConnectionResolver and ProxyActivity both broadcast with ACTION_SEND, so this one receiver
    // takes both kinds and tells them apart by which result extra is present.
    LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).registerReceiver(
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          
          if (intent.hasExtra(ConnectionResolver.EXTRA_RESULT))
          {
            int result = intent.getIntExtra(ConnectionResolver.EXTRA_RESULT, 0);
            // An inconsistency tears down all scopes through onConnectionFailed and reports
            // CONNECTION_RESOLVER_INCONSISTENCY.
            if (result == ConnectionResolver.RESULT_INCONSISTENCY)
            {
              onConnectionFailed(CONNECTION_RESOLVER_INCONSISTENCY);
            }
            if (result == ConnectionResolver.RESULT_FINISH)
            {
              int requestCode = intent.getIntExtra(ConnectionResolver.EXTRA_REQUEST_CODE, 0);
              int responseCode = intent.getIntExtra(ConnectionResolver.EXTRA_RESPONSE_CODE, 0);
              
              // A resolver result matters only while a chain is connecting; the scope itself then
              // ignores request codes other than its own.
              if (currentConnectionScope != null)
              {
                currentConnectionScope.onConectionResolverResult(requestCode, responseCode, intent);
              }              
            }
          }
          
          if (intent.hasExtra(ProxyActivity.EXTRA_RESULT))
          {
            int result = intent.getIntExtra(ProxyActivity.EXTRA_RESULT, 0);
            int requestCode = intent.getIntExtra(ProxyActivity.EXTRA_REQUEST_CODE, 0);
            int responseCode = intent.getIntExtra(ProxyActivity.EXTRA_RESPONSE_CODE, 0);
            
            // A canceled proxy result passes null data; RESULT_FAILED_TO_START matches neither
            // branch and is dropped here.
            if (result == ProxyActivity.RESULT_CANCELED)
            {
              gamesScope.onProxyActivityResult(requestCode, responseCode, null);
            }
            
            if (result == ProxyActivity.RESULT_FINISHED)
            {
              gamesScope.onProxyActivityResult(requestCode, responseCode, intent);              
            }            
          } 
        }
      }, new  IntentFilter(Intent.ACTION_SEND));
  }  

  /**
   * Unity messages carry a single string, so the int is sent in decimal; for example, 0 becomes
   * "0".
   */
  public void unitySendStatus(String methodName, int status)
  {
    UnityPlayer.UnitySendMessage(callbackObjName, methodName, String.valueOf(status));
  }
  
  public void unitySendStatus(String methodName, String status)
  {
    UnityPlayer.UnitySendMessage(callbackObjName, methodName, status);
  }
  
  /**
   * True only when every required scope is connected; with no required scopes this is true, so
   * connect then returns false.
   */
  public boolean isConnected()
  {
    boolean result = true;
    
    for(Scope scope : scopes)
    {
      if (!scope.isConnected())
      {
        result = false;
        break;
      }
    }
    
    return result;
  }
  
  public boolean isConnecting()
  {
    return currentConnectionScope == null ? false : true;
  }
  
  /**
   * Does nothing and returns false if already connected or mid-chain; otherwise it starts the
   * chain and returns before any connection completes.
   */
  public boolean connect(boolean silent)
  {
    if (isConnected() || isConnecting()) return false;

    this.silent = silent;
    // Clearing the current scope makes connectNextScope start at the head of the list.
    currentConnectionScope = null;
    connectNextScope();
    
    return true;
  }
  
  /**
   * Disconnects every required scope and always reports "onDisconnected" with status 0, even when
   * none was connected.
   */
  public boolean disconnect()
  {  
    for(Scope scope : scopes)
    {
      scope.disconnect();
    }
    
    currentConnectionScope = null;
    
    unitySendStatus("onDisconnected", 0);
    
    return true;
  }
  
  public void signOut()
  {  
    for(Scope scope : scopes)
    {
      scope.signOut();
    }
  }
  
  /**
   * Picks the scope after currentConnectionScope, or the first one when it is null, and starts it;
   * once the list runs out it clears the current scope and reports "onConnected". With [appState,
   * games]: connect picks appState, appState's onConnected walks past appState to games, and
   * games' onConnected walks past games, finds nothing and reports success.
   */
  public void connectNextScope()
  {
    boolean next = currentConnectionScope == null; 
        
    for(Scope scope : scopes)
    {
      if (!next)
      {
        if (scope == currentConnectionScope)
        {
          next = true;
        }
        continue;
      }
      
      currentConnectionScope = scope;
      
      // An already connected scope becomes current, and the recursive call moves past it; a scope
      // still connecting is left to finish, and its own callback continues the chain.
      if (currentConnectionScope.isConnected())
      {
        // skip 
        connectNextScope();
      }
      else if (!currentConnectionScope.isConnecting())
      {
        currentConnectionScope.connect(silent);
      }
      
      // stop after first nonconnected scope
      return;
    }
    
    currentConnectionScope = null;
    unitySendStatus("onConnected", 0);
  }
  
  /**
   * Called by a scope when its client connects, which advances the chain.
   */
  public void onConnected()
  {    
    connectNextScope();
  }
  
  /**
   * One scope's failure disconnects all scopes and ends the chain, so Unity sees a single failure
   * carrying that scope's error code.
   */
  public void onConnectionFailed(int errorCode)
  {  
    for(Scope scope : scopes)
    {
      scope.disconnect();
    }
    
    currentConnectionScope = null;
    
    unitySendStatus("onConnectionFailed", errorCode);
  }
  
  /**
   * Called by a scope when its client disconnects; the other scopes are disconnected too, and
   * Unity is told once.
   */
  public void onDisconnected()
  {    
    for(Scope scope : scopes)
    {
      scope.disconnect();
    }
    
    currentConnectionScope = null;
    
    unitySendStatus("onDisconnected", 0);
  }
  
  /**
   * Returns null for null and the backing bitmap for a BitmapDrawable; any other drawable is drawn
   * into a new ARGB bitmap at its intrinsic size.
   */
  private static Bitmap bitmapFromDrawable(Drawable drawable)
  {
    Bitmap bitmap = null;
    
    if (drawable == null)
    {
      // no bitmap here
    }
    else if (drawable instanceof BitmapDrawable)
    {
      BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
      bitmap = bitmapDrawable.getBitmap();
    }    
    else
    {
      // render any other drawable into a bitmap of at least 1x1
      int width = drawable.getIntrinsicWidth();
      // Drawables without an intrinsic size, such as a plain color, report -1; clamping to 1 gives
      // a 1x1 bitmap instead of an invalid size.
      width = width > 0 ? width : 1;
      int height = drawable.getIntrinsicHeight();
      height = height > 0 ? height : 1;
      
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // The drawable paints only within its bounds, so they are set to the full canvas before
      // drawing.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    
    return bitmap;
  }
  /**
   * Created on first use in loadImageInMain and reused afterwards.
   */
  private ImageManager imageManager;
  
  /**
   * Runs on the main thread through loadImage and returns true once the load request is made; the
   * listener later stores the result and sends "onImageLoaded".
   */
  private boolean loadImageInMain(String uri)
  {    
    boolean result;
    
    try
    {
      if (imageManager == null)
      {
        imageManager = ImageManager.create(UnityPlayer.currentActivity);
      }
    
       imageManager.loadImage(new ImageManager.OnImageLoadedListener() {
        @Override
        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
          String imageData = "";

          Bitmap bitmap = bitmapFromDrawable(drawable); 
          
          if (bitmap != null)
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();     
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            
            byte[] imageBytes = baos.toByteArray();
            // Base64.DEFAULT wraps its output into lines, so the stored text contains newline
            // characters.
            imageData = Base64.encodeToString(imageBytes, Base64.DEFAULT);
          }
          
          // The lock is shared with getLoadedImages, which may run on another thread.
          synchronized (loadedImages)
          {
            loadedImages.add(new LoadedImage(uri.toString(), imageData));
          }
          // Unity is only told that an image arrived; it reads the data through getLoadedImages.
          unitySendStatus("onImageLoaded", 0);                  
        }
       }, Uri.parse(uri));
       
       result = true;
    }
    catch(Exception ex)
    {
      // A failure is only logged, and Unity gets no onImageLoaded for this URI.
      Log.d(TAG, "Failed to load image:\n" + ex);
      result = false;
    }
    
    return result;
  }
  
  /**
   * Returns true as soon as the work is posted; whether the load started shows only in the log.
   */
  public boolean loadImage(final String uri)
  {    
    Handler mainHandler = new Handler(UnityPlayer.currentActivity.getMainLooper());
    Runnable myRunnable = new Runnable() {
      @Override
      public void run() {
        loadImageInMain(uri);
      }
    };
    mainHandler.post(myRunnable);
    return true;
  }
  
  /**
   * Returns a copy, as the main thread keeps appending to the list while Unity reads it.
   */
  public ArrayList<LoadedImage> getLoadedImages()
  {
    synchronized (loadedImages)
    {
      return new ArrayList<LoadedImage>(loadedImages);
    }
  }
  
  /**
   * Games calls go to gamesScope whether or not games was required at construction.
   */
  public boolean loadGame() 
  { 
    return gamesScope.loadGame();
  }
  
  public boolean loadAchievements()
  {
    return gamesScope.loadAchievements();
  }
  
  public boolean loadLeaderboardMetadata()
  {
    return gamesScope.loadLeaderboardMetadata();        
  }
       
  public boolean loadTopScores(String leaderboardId, int span, int collection, int maxResults)
  {        
    return gamesScope.loadTopScores(leaderboardId, span, collection, maxResults);
  }
  
  public boolean loadPlayerCenteredScores(String leaderboardId, int span, int collection, int maxResults)
  {
    return gamesScope.loadPlayerCenteredScores(leaderboardId, span, collection, maxResults);        
  }
    
  public GamesClient getGamesClient() 
  { 
    return gamesScope.getClient();
  }
  
  public GameBuffer getGames()
  {
    return gamesScope.getGames();
  }
  
  public AchievementBuffer getAchievements()
  {
    return gamesScope.getAchievements();
  }
    
  public LeaderboardBuffer getLeaderboards()
  {
    return gamesScope.getLeaderboards();
  }
  
  public int getLeaderboardScoresSpan()
  {
    return gamesScope.getLeaderboardScoresSpan();
  }
  
  public int getLeaderboardScoresCollection()
  {
    return gamesScope.getLeaderboardScoresCollection();
  }
       
  public Leaderboard getLeaderboardScoresSource()
  {
    return gamesScope.getLeaderboardScoresSource();
  }
    
  public LeaderboardScoreBuffer getLeaderboardScoresData()
  {
    return gamesScope.getLeaderboardScoresData();
  }
        
  public boolean showAchievements()
  {
    return gamesScope.showAchievements();
  }
  
  public boolean showLeaderboard(String leaderboardId)
  {    
    return gamesScope.showLeaderboard(leaderboardId);    
  }
  
  public boolean showAllLeaderboards()
  {    
    return gamesScope.showAllLeaderboards();
  }
		
  /**
   * App state calls go to appStateScope whether or not app state was required at construction.
   */
  public AppStateClient getAppStateClient() 
  { 
    return appStateScope.getClient();
  }
  
  public boolean listStates()
  {
    return appStateScope.listStates();    
  }
  
  public AppStateBuffer getStates()
  {
    return appStateScope.getStates();
  }
  
  public boolean deleteState(int stateKey)
  {
    return appStateScope.deleteState(stateKey);    
  }
    
  public boolean loadState(int stateKey)
  {
    return appStateScope.loadState(stateKey);
  }
  
  public byte[] getStateLocalData(int stateKey)
  {
    return appStateScope.getStateLocalData(stateKey);
  }
  
  public boolean resolveState(int stateKey, String resolveVersionTag, byte[] data)
  {
    return appStateScope.resolveState(stateKey, resolveVersionTag, data);
  }
  
  public byte[] getStateConflictData(int stateKey)
  {
    return appStateScope.getStateConflictData(stateKey);
  }
  
  public String getStateConflictToken(int stateKey)
  {
    return appStateScope.getStateConflictToken(stateKey);
  }
    
  public boolean updateState(int stateKey, byte[] data)
  {
    return appStateScope.updateState(stateKey, data);
  }

  public Invitation getReceivedInvitation() 
  {
    return gamesScope.getReceivedInvitation();
  }
	
  public boolean showInvitationInbox() 
  { 
    return gamesScope.showInvitationInbox();
  }
	
  public Invitation getSelectedInvitation() 
  {
    return gamesScope.getSelectedInvitation();
  }
	
  public boolean loadInvitations()
  { 
    return gamesScope.loadInvitations();
  }
  
  public InvitationBuffer getInvitations()
  {    
    return gamesScope.getInvitations();
  }
	
  public void declineRoomInvitation(String invitationId)  
  {
    gamesScope.declineRoomInvitation(invitationId);
  }
  
  public void dismissRoomInvitation(String invitationId)  
  {
    gamesScope.dismissRoomInvitation(invitationId);
  }
	
  public boolean showSelectPlayers(int minimumAutomatchingPlayers, int maximumAutomatchingPlayers)  
  {
    return gamesScope.showSelectPlayers(minimumAutomatchingPlayers, maximumAutomatchingPlayers);
  }

  public ArrayList<String> getSelectedPlayers() 
  {
    return gamesScope.getSelectedPlayers();
  }
	
  public boolean loadInvitablePlayers(int pageSize, boolean forceReload)
  {
    return gamesScope.loadInvitablePlayers(pageSize, forceReload);
  }
	
  public boolean loadMoreInvitablePlayers(int pageSize)
  {
    return gamesScope.loadMoreInvitablePlayers(pageSize);
  }
	
  public PlayerBuffer getInvitablePlayers()
  {
    return gamesScope.getInvitablePlayers();
  }
	
  public boolean createRoom(int minAutomatchPlayers, int maxAutomatchPlayers, long exclusiveBitMask, String[] invitedPlayerIds)
  {
    return gamesScope.createRoom(minAutomatchPlayers, maxAutomatchPlayers, exclusiveBitMask, invitedPlayerIds);
  }
	
  public boolean joinRoom(String invitationId)
  {
    return gamesScope.joinRoom(invitationId);
  }
	
  public boolean leaveRoom(String roomId)
  {
    return gamesScope.leaveRoom(roomId);
  }

	public Room getConnectedRoom()
	{
    return gamesScope.getConnectedRoom();
  }
	
  public Room getCreatedRoom() 
  {
    return gamesScope.getCreatedRoom();
  }
	
	public boolean showRealTimeWaitingRoom(int minParticipantsToStart)
  {
    return gamesScope.showRealTimeWaitingRoom(minParticipantsToStart);
	}

	public boolean sendReliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId)
  {	  
	  // True only when the scope's send call returns 0; the unreliable sends below follow the same
	  // rule.
	  return gamesScope.sendReliableRealTimeMessage(messageData, roomId, recipientParticipantId) == 0;  	    
	}

  public boolean sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String[] recipientParticipantIds)
  {
    return gamesScope.sendUnreliableRealTimeMessage(messageData, roomId, recipientParticipantIds) == 0;
  }

  public boolean sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId)
  {
    return gamesScope.sendUnreliableRealTimeMessage(messageData, roomId, recipientParticipantId) == 0;
  }

  public boolean sendUnreliableRealTimeMessageToAll(byte[] messageData, String roomId)
  {
    return gamesScope.sendUnreliableRealTimeMessageToAll(messageData, roomId) == 0;
  }

  public RealTimeMessage getReceivedMessage()
  {
    return gamesScope.getReceivedMessage();
  }

  public Room getStatusUpdatedRoom()
  {
    return gamesScope.getStatusUpdatedRoom();
  }
  
  public List<String> getStatusUpdatedParticipantIds()
  {
    return gamesScope.getStatusUpdatedParticipantIds();
  }

  public Room getRealtimeWaitingRoom()
  {
    return gamesScope.getRealtimeWaitingRoom();
  }
 
  /**
   * Log tag for image load failures.
   */
  private static final String TAG = GpgAndroidAdapter.class.getSimpleName();
}
