/*
 * Connects the game to the Facebook SDK for login, logout, listing friends and sending app
 * requests, and reports each outcome to AMTRoot.onFacebookResult on the game thread. Login, friend
 * listing and invites first go through performSessionAction, which opens or reuses the active
 * session and runs the work once the session reports open. mAction, mCompleteCallbackAddress and
 * mCanChangeAction act as one in-flight slot: each start method claims it, and onResult returns
 * the stored callback address to the game, sends any data as a plist and frees the slot.
 * onActivityResult passes activity results to the session, and pause, resume and logPurchase drive
 * app-event logging.
 */
package com.evriren;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;

class FacebookManager
{
    static final String TAG = "amtFB";
    
    /**
     * The ordinals are the integers exchanged with the game: Login 0, Logout 1, OnResume 2,
     * GetFriends 3, SendInvite 4. doAction compares actionType against them, so reordering the
     * constants changes the protocol.
     */
    enum Action {Login, Logout, OnResume, GetFriends, SendInvite, aNum} //aNum means no action in progress

    /**
     * Opaque value the game passes with a request and gets back in onFacebookResult; onResult
     * resets it to 0 after reading it.
     */
    int mCompleteCallbackAddress = 0;
    /**
     * aNum marks the slot as free; any other value is the request whose result is still owed to
     * the game.
     */
    Action mAction = Action.aNum;
    /**
     * When true, a new request may take the slot even while mAction is not aNum. The constructor,
     * onAppActivate and onResult set it; every start method clears it when it claims the slot.
     */
    boolean mCanChangeAction = false;
    
    AppEventsLogger mLogger = null;
    
    // Asked for when the session opens for reading, which refuses publish permissions.
    static final String[] msPermissions = new String[] { "offline_access", "email"};

    /**
     * Work that needs an open session; performSessionAction runs it from the session status
     * callback.
     */
    private interface ISessionAction
    {
        void PerformAction(Session session);
    }

    /**
     * Needs AMTActivity.get() to return the activity here, because the app-event logger is built
     * from it.
     */
    public FacebookManager()
    {
        mCanChangeAction = true;
        
        mLogger = AppEventsLogger.newLogger(AMTActivity.get());
    }
    
    /**
     * Reports a failure with the exception message under "error". Going through onResult frees the
     * slot and hands back the callback address.
     */
    private void onException(int actionId, Exception exc)
    {
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("error", exc.getMessage());
        onResult(actionId, false, response);
    }

    /**
     * openActiveSession is called with allowLoginUI true, so it may show the Facebook login
     * screen. The status callback runs on each session state change, and the action runs on each
     * call where the session is open and no exception came. Errors are reported under the current
     * mAction, so callers set mAction before calling this.
     */
    private void performSessionAction(final ISessionAction action)
    {
        final AMTActivity activity = AMTActivity.get();
        if(activity != null && action != null)
        {
            try {
                Session.openActiveSession(activity, true, Arrays.asList(msPermissions), new Session.StatusCallback() {
                    // callback when session changes state
                    @Override
                    public void call(Session session, SessionState state, Exception exception) 
                    {
                        if(exception != null)
                        {
                            AMTActivity xActivity = AMTActivity.get();
                            // Reaches the manager through the activity instead of this instance.
                            if(xActivity != null) xActivity.getFacebookManager().onException(mAction.ordinal(), exception);
                        }
                        else if (session.isOpened()) 
                        {
                            action.PerformAction(session);
                        }
                    }
                });
            } 
            catch (Exception exc) 
            {
                // Covers failures thrown synchronously while the session is being opened, as
                // opposed to ones delivered to the callback.
                activity.getFacebookManager().onException(mAction.ordinal(), exc);
            }
        }
    }
    
      
    
    /**
     * Runs only when an activity exists and the slot is free or may be replaced; otherwise the
     * call is dropped and the game gets no result. actionType 0 logs in, 1 logs out, and any other
     * value is reported as an unknown action.
     */
    public void doAction(final int actionType, final String gameMessage, int completeCallbackAddress)
    {
        final AMTActivity activity = AMTActivity.get();
        if(activity != null && (mCanChangeAction || mAction == Action.aNum))
        {
            mCanChangeAction = false;
            mCompleteCallbackAddress = completeCallbackAddress;
            
            if(actionType == Action.Login.ordinal()) //login
            {
                try
                {
                    // Set before performSessionAction so that session errors are reported as a
                    // Login result.
                    mAction = Action.Login;
                    
                    performSessionAction(new ISessionAction() {
                        
                        @Override
                        public void PerformAction(Session session) 
                        {
                            // Asks the Graph API for the current user; the callback builds the map
                            // of token, name, id, email and sex that the game receives.
                            Request meRequest = Request.newMeRequest(session, new Request.GraphUserCallback() 
                            {
                                // callback after Graph API response with user object
                                @Override
                                public void onCompleted(GraphUser user, Response response) 
                                {
                                    AMTActivity xActivity = AMTActivity.get();
                                    if(xActivity != null)
                                    { 
                                        // Stays false unless token, id, name and email all end up
                                        // present; sex is optional.
                                        boolean result = false;
                                        Map<String, Object> response_data = new HashMap<String, Object>();
                                        try 
                                        {
                                            FacebookRequestError error = response.getError();
                                            Session cur = Session.getActiveSession();
                                            
                                            // The user's fields are read only with no request
                                            // error and a session that is still open. With no
                                            // error but a null user or a closed session, the game
                                            // gets an empty map and false.
                                            if(user != null && cur != null && cur.isOpened() && error == null)
                                            {
                                                String token = cur.getAccessToken();
                                                if(token != null) response_data.put("token", token);
                                                
                                                String name = user.getName();
                                                if(name != null) response_data.put("name", name);
                                                
                                                String id = user.getId();
                                                if(id != null) response_data.put("id", id);
                                                
                                                String email = (String) user.asMap().get("email");
                                                if(email == null) //fall back to an id-based address
                                                {
                                                    AMTActivity.log(TAG, "Facebook result: 'email' field is null!!!");
                                                    if(id != null) email = id + "@facebook.com";  
                                                }
                                                
                                                if(email != null) response_data.put("email", email);
                                                
                                                String sex = (String) user.asMap().get("gender");
                                                if(sex != null) response_data.put("sex", sex);
                                                
                                                result = (token != null && id != null && name != null && email != null);
                                            }
                                            else if(error != null) 
                                            {
                                                response_data.put("error", error.getErrorMessage());
                                            }  
                                        }
                                        catch(Exception exc) 
                                        {
                                            response_data.put("error", exc.getMessage());
                                        }
                                        
                                        // Hides the wait dialog shown before the request on every
                                        // path of this callback, including the exception path.
                                        AMTRoot.setWaitDialogVisible(false);
                                        
                                        xActivity.getFacebookManager().onResult(Action.Login.ordinal(), result, response_data);
                                    }
                                }
                            });
                            
                            
                            // Shown just before the asynchronous request; the request callback
                            // hides it again.
                            AMTRoot.setWaitDialogVisible(true);
                            
                            meRequest.executeAsync();
                            
                        }
                    });                                    
                    
                }
                catch(Exception exc)
                {
                    activity.getFacebookManager().onException(actionType, exc);
                }
            }
            else if(actionType == Action.Logout.ordinal()) //logout
            {
                // Logout needs no session request: it closes any open session, clears its stored
                // token, and always reports success, even with no session.
                mAction = Action.Logout;
                
                Session activeSession = Session.getActiveSession();
                if(activeSession != null && !activeSession.isClosed())
                {
                    activeSession.closeAndClearTokenInformation();
                }
                
                onResult(actionType, true, null);
            }
            else //unknown action
            {
                // Unknown action numbers are reported as failures under the number the game sent.
                Map<String, Object> response = new HashMap<String, Object>();
                response.put("error", "Unknown action!");
                onResult(actionType, false, response);   
            }
        }
    }
    
    /**
     * friendsGameStatus 0 returns every friend, 1 only friends with the game installed, and any
     * other value only friends without it. On success the game gets a list of maps holding id,
     * name and installed; on failure it gets a map with "error".
     */
    public void getFriends(final int friendsGameStatus, int completeCallbackAddress)
    {
        final AMTActivity activity = AMTActivity.get();
        if(activity != null && (mCanChangeAction || mAction == Action.aNum))
        {
            mCanChangeAction = false;
            mCompleteCallbackAddress = completeCallbackAddress;
            mAction = Action.GetFriends;
            
            performSessionAction(new ISessionAction() {
                
                @Override
                public void PerformAction(Session session) 
                {
                    Request friendRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() 
                    {
                        // callback after Graph API response with user list
                        @Override
                        public void onCompleted(List<GraphUser> users, Response response) 
                        {
                            boolean result = false;
                            
                            List<Map<String, Object>> friends_array = new ArrayList<Map<String, Object>>();
                            Object data = friends_array;
                            
                            Map<String, Object> response_data = null;
                            
                            try 
                            {
                                Session cur = Session.getActiveSession();
                                FacebookRequestError error = response.getError();
                                
                                if(error == null && users != null && cur != null && cur.isOpened())
                                {
                                    // Example: status 2 gives filter true and installedNeed false,
                                    // so only friends whose installed flag is false are kept.
                                    boolean filter = friendsGameStatus != 0; //0 means no filtering
                                    boolean installedNeed = friendsGameStatus == 1;
                                    
                                    for(GraphUser user : users)
                                    {
                                        // A friend with no "installed" property counts as not
                                        // installed.
                                        Object installed = user.getProperty("installed");
                                        boolean gameInstalled = false;
                                        if(installed != null)
                                        {
                                            gameInstalled = (Boolean)installed;
                                        } 
                                        
                                        if(!filter || installedNeed == gameInstalled)
                                        {
                                            Map<String, Object> fbFriend = new HashMap<String, Object>();
                                            fbFriend.put("id", user.getId());
                                            fbFriend.put("name", user.getName());
                                            fbFriend.put("installed", gameInstalled);
                                    
                                            friends_array.add(fbFriend);
                                        }
                                    }
                                    
                                    result = true;
                                } 
                                else if(error != null) 
                                {
                                    if(response_data == null) response_data = new HashMap<String, Object>();
                                    response_data.put("error", error.getErrorMessage());
                                }
                            }
                            catch(Exception exc) 
                            {
                                if(response_data == null) response_data = new HashMap<String, Object>();
                                response_data.put("error", exc.getMessage());
                            }

                            // Exactly one of the list and the error map is sent. When there was
                            // neither an error nor an exception, for example a null user list, the
                            // error map is still null, so onResult gets null data and the game
                            // receives no bytes.
                            if(result)
                            {
                                response_data = null;
                            }
                            else
                            {
                                data = null;
                            }
                            
                            activity.getFacebookManager().onResult(Action.GetFriends.ordinal(), result, data != null ? data : response_data);
                        }
                    });                                    
                    
                    // The field list has to be set before executeAsync, because the request is
                    // sent with the parameters it holds at that point.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "installed,name");
                    friendRequest.setParameters(parameters);
                
                    friendRequest.executeAsync();
                }
            });
        }
    }

    /**
     * Opens the app-request dialog with gameMessage as the text and friendIds passed unchanged as
     * the "to" recipients, then reports how the dialog ended.
     */
    public void inviteFriendsToGame(final String gameMessage, final String friendIds, int completeCallbackAddress)
    {
        final AMTActivity activity = AMTActivity.get();
        if(activity != null && (mCanChangeAction || mAction == Action.aNum))
        {
            mCanChangeAction = false;
            mCompleteCallbackAddress = completeCallbackAddress;
            mAction = Action.SendInvite;
            performSessionAction(new ISessionAction() {
                
                @Override
                public void PerformAction(Session session) 
                {
                    Bundle params = new Bundle();
                    
                    params.putString("message", gameMessage);
                    
                    params.putString("to", friendIds);

                    new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)
                    .setOnCompleteListener( new WebDialog.OnCompleteListener() 
                    {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            // mAction is read when the dialog closes, not when it opened.
                            int action = mAction.ordinal();
                            if (error != null) {
                                activity.getFacebookManager().onException(action, error);
                            } else {
                                // A "request" value in the result bundle means the request was
                                // sent; without one the dialog was closed without sending, which
                                // is reported as "Canceled invite".
                                String res = values.getString("request");
                                if(res != null)
                                    activity.getFacebookManager().onResult(action, true, null);
                                else
                                {
                                    Map<String, Object> response_data = new HashMap<String, Object>();
                                    response_data.put("error", "Canceled invite");
                                    activity.getFacebookManager().onResult(action, false, response_data);
                                }
                            }
                        }
                    }).build().show();
                }
            });
        }
    }
    
    /**
     * Logs a purchase event priced in US dollars; a null itemId is sent as an empty content id. It
     * does not use or change the request slot.
     */
    public void logPurchase(double cost, String itemId) 
    {
        Bundle params = new Bundle();
        params.putString("fb_content_id", itemId == null ? "" : itemId);
        mLogger.logPurchase(BigDecimal.valueOf(cost), Currency.getInstance("USD"), params);
    }
    
    /**
     * Passes the activity result to the active session, which lets a login screen complete. It
     * then tells the game OnResume with whether the session is open, keeping the stored callback
     * address.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Session session = Session.getActiveSession();
        final AMTActivity activity = AMTActivity.get();
        if(session != null && activity != null)
        {
            try
            {
                session.onActivityResult(activity, requestCode, resultCode, data);
                
                // Both values are copied before posting, because the session callback may run
                // onResult and zero the field before the runnable runs.
                final int completeCallbackAddress = mCompleteCallbackAddress;
                final boolean res = session.isOpened();
                
                activity.runInGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // The OnResume report carries no data and leaves the slot as it is.
                        AMTRoot.onFacebookResult(Action.OnResume.ordinal(), res, completeCallbackAddress, null, 0);   
                        
                        // The session callback may have ended the action already.
                        if(!res && mAction != Action.aNum)
                            activity.getFacebookManager().onResult(mAction.ordinal(), res, null);
                    }
                });
            }
            catch (final Exception exc)
            {
                // The failure is reported on the game thread, like the success path.
                activity.runInGameThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getFacebookManager().onException(mAction.ordinal(), exc);   
                    }
                });
            }
        }
    }
    
    /**
     * Once the app is back in front, a new request may replace one whose result never arrived.
     */
    public void onAppActivate()
    {
        mCanChangeAction = true;
    }
    
    public void onAppDeactivate()
    {
        
    }
    
    /**
     * Frees the slot before posting the result, so a new request can start before the game handles
     * this one. Non-null data is turned into a plist string and sent as bytes in the platform
     * default charset; null data is sent as null with length 0.
     */
    public void onResult(final int action, final boolean res, final Object data)
    {
        AMTActivity activity = AMTActivity.get();
        if(activity != null)
        {
            final int completeCallbackAddress = mCompleteCallbackAddress;
            mCompleteCallbackAddress = 0;
            mAction = Action.aNum;
            mCanChangeAction = true;
            
            String plist = null;
            if(data != null)
            {
                plist = Plist.toPlist(data);
            }
            
            final byte[] bytes = (plist != null ? plist.getBytes() : null);
            
            activity.runInGameThread(new Runnable() {
                
                @Override
                public void run() 
                {
                    AMTRoot.onFacebookResult(action, res, completeCallbackAddress, bytes, bytes != null ? bytes.length : 0);
                }
            });
        }
    }
    
    /**
     * Ends the app-event session; failures are logged and ignored, so pausing never throws from
     * here.
     */
    public void pause()
    {
        try
        {
            AppEventsLogger.deactivateApp(AMTActivity.get());

        } catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception was thrown while AppEventsLogger.deactivateApp() call: " + e.getLocalizedMessage());
        }
    }
    
    /**
     * Starts the app-event session; like pause, it logs and ignores failures.
     */
    public void resume()
    {
        try
        {
            AppEventsLogger.activateApp(AMTActivity.get());

        } catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception was thrown while AppEventsLogger.activateApp() call: " + e.getLocalizedMessage());
        }
            
    }
}
