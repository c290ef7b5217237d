/*
 * Turns incoming push messages into status-bar notifications. onMessageReceived reads the "type"
 * field, maps it to a C2dmMessageTypeEnum and hands it to handleMessageType. For GAME_MATCHED,
 * FRIEND_INVITE and FORCE_RESIGNED, handleMessageType builds a notification at once. For the other
 * kinds it copies the bundle's fields into a broadcast scoped to this app. An anonymous result
 * receiver then calls the matching show* method, which reads the values back from the broadcast's
 * extras and builds an Intent that opens Game, Home or MessageList. The class has no fields, so
 * each message is handled only from the bundle it arrives with.
 */
package com.obvelio.chessmatesfree;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ep.common.c2dm.util.C2dmMessageTypeEnum;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.broadcast.BroadcastAction;
import com.obvelio.chessmatesfree.util.NotificationHelper;
import com.obvelio.chessmatesfree.util.NotificationType;
import com.google.android.gms.gcm.GcmListenerService;

// Receives GCM messages and shows notifications for them. Most messages are first sent as ordered
// broadcasts, and the notification is only shown if no receiver set the "Aborted" result extra.
public class GcmIntentService extends GcmListenerService
{
    /**
     * Entry point for each received message. Only the "type" string is read here; every other
     * field is read later per kind, so the bundle is passed on unchanged.
     */
    @Override
    public void onMessageReceived(String from,  final Bundle bundle)
    {
        // bundle.get returns Object, hence the cast; a value of another type would throw
        // ClassCastException here.
        String messageType = (String)bundle.get("type");
        
        Log.d("GCM", "We have received a message! TYPE: " + messageType);
        
        // this is passed as the Context, so in handleMessageType and the anonymous receivers the
        // context and the service are the same object.
        handleMessageType(this, C2dmMessageTypeEnum.getMessageTypeByName(messageType), bundle);
    }
    
    /**
     * The direct cases show their notification at once. The broadcast cases defer it to a final
     * result receiver, so any receiver in the app that handles the action can suppress the
     * notification by putting "Aborted" = true into the result extras. Enum values without a case
     * are only logged.
     */
    private void handleMessageType(Context context, C2dmMessageTypeEnum cmte, final Bundle bundle)
    {
        // Scratch variables reused by several cases; each case assigns whatever it reads before
        // using it.
        String  playerName,message,gameIdStr;
        Integer gameId;
        Intent  broadcastIntent;
        
        switch(cmte)
        {
            case GAME_MATCHED:
                // Integer.valueOf throws NumberFormatException when gameId is missing or not a
                // decimal integer. For example, "17" gives 17, but null or "abc" throws, and the
                // exception leaves this method before any notification is built. Every case that
                // reads gameId behaves the same way.
                gameId = Integer.valueOf(bundle.getString("gameId"));
                Log.d("GCM", "gameId: " + gameId);
                
                Intent newGameIntent = new Intent(context, Game.class);
                // With CLEAR_TOP, if a Game activity is already in the task, the activities above
                // it are cleared before it is shown.
                newGameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newGameIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
                // Every Game intent in this class sets this same pair of extras, the game id and
                // state 1, so Game receives the same shape whichever path built it.
                newGameIntent.putExtra("com.obvelio.chessmates.state", 1);
                // The name is concatenated as given, so a missing playerName shows as the text
                // "null".
                NotificationHelper.showNotification(context, "You have been matched to " + bundle.get("playerName"), "Chess Mates",
                                                    newGameIntent, 0, NotificationType.GAME_EVENT);
                
            break;
            
            case FRIEND_INVITE:
                Intent friendRequestIntent = new Intent(context, Home.class);
                friendRequestIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The Home section is chosen with HOME_STATE, and its value comes from the
                // nav_friends string resource rather than a fixed key.
                friendRequestIntent.putExtra("HOME_STATE", getString(R.string.nav_friends));
                
                // The fourth argument is the enum ordinal plus one, so it is at least 1. It
                // differs from the 0 passed by most notifications here and from the TURN and
                // GAME_INVITE values, which are built the same way from their own ordinals.
                NotificationHelper.showNotification(context, bundle.get("playerName") + " wants to be your friend.", "Chess Mates",
                                                    friendRequestIntent, cmte.ordinal() + 1, NotificationType.GAME_EVENT);
            break;
            
            case FORCE_RESIGNED:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                Log.d("GCM", "gameId: " + gameId);
                
                Intent forceResignedIntent = new Intent(context, Game.class);
                forceResignedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                forceResignedIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
                forceResignedIntent.putExtra("com.obvelio.chessmates.state", 1);
                
                // No player name is read for this kind, so the text is fixed.
                NotificationHelper.showNotification(context, "You have been force resigned.", "Chess Mates", forceResignedIntent, 0,
                                                    NotificationType.GAME_EVENT);
            break;
            
            case TURN:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                
                // The action name comes from BroadcastAction, and setPackage on the next line
                // limits delivery to receivers inside this app's package.
                broadcastIntent = new Intent(BroadcastAction.GAME_TURN.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                // showTurnNotification reads no extras, so this game id matters only to the other
                // receivers of the broadcast.
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);

                // The arguments after the intent are: no receiver permission; the final result
                // receiver; a null scheduler, so that receiver runs on the main thread; initial
                // code RESULT_OK; and no initial data or extras. Because the initial extras are
                // null, a receiver that aborts has to create them.
                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    { 
                        // Ordered receivers run one at a time and each may change the result
                        // extras, and this final receiver sees what the last one left.
                        // getResultExtras(true) returns an empty bundle when none was set, so the
                        // default false means "show". For example, a receiver that called
                        // getResultExtras(true).putBoolean("Aborted", true) blocks the
                        // notification, while with no receivers the notification is shown.
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            // intent is the broadcast intent sent above, so the show method reads
                            // exactly the extras put on it before sending.
                            showTurnNotification(context, intent);
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            break;
            
            case GAME_MESSAGE:
                gameIdStr = bundle.getString("gameId");
                // The gameId is kept as a string first and then converted, with the same
                // NumberFormatException behaviour as the other cases.
                gameId    = Integer.valueOf(gameIdStr);
                playerName  = bundle.getString("playerName");
                message = bundle.getString("message");
                
                broadcastIntent = new Intent(BroadcastAction.GAME_MSG.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                
                // This broadcast uses the keys GAME_ID, MESSAGE and PLAYER_NAME instead of the
                // *_broadcast_extra keys the other cases use. showGameMessageNotification must
                // read these same three names, so rename them together.
                broadcastIntent.putExtra("GAME_ID", gameId);
                broadcastIntent.putExtra("MESSAGE", message);
                broadcastIntent.putExtra("PLAYER_NAME", playerName);
              
                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showGameMessageNotification(context, intent);
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            break;
            
            case GAME_DRAW:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                
                
                // GAME_DRAW carries only the game id; the notification text comes from a string
                // resource.
                broadcastIntent = new Intent(BroadcastAction.DRAW.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);
                
                sendOrderedBroadcast(broadcastIntent, null, 
                                     new BroadcastReceiver()
                                     {
                                         @Override
                                         public void onReceive(Context context, Intent intent)
                                         {
                                             if (!this.getResultExtras(true).getBoolean("Aborted", false))
                                             {
                                                 showDrawNotification(context, intent);
                                             }
                                         }
                                     }, null, Activity.RESULT_OK, null, null); 
            break;
            
            case OPPONENT_RESIGNED:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                // Here the name is cast from Object, while DRAW_REQUEST and DRAW_DECLINED use
                // getString. Both give null when the key is absent, but only the cast fails on a
                // non-String value.
                playerName = (String)bundle.get("playerName");
                
                broadcastIntent = new Intent(BroadcastAction.OPPONENT_RESIGNED.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);
                broadcastIntent.putExtra("player_name_broadcast_extra", playerName);
              
                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showResignedNotification(context, intent);
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            break;
            
            case GAME_LOST:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                playerName = (String)bundle.get("playerName");
                
                broadcastIntent = new Intent(BroadcastAction.GAME_LOST.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);
                broadcastIntent.putExtra("player_name_broadcast_extra", playerName);
              
                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showLostNotification(context, intent);  
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            break;
            
            case GAME_INVITE:
                // GAME_INVITE reads no gameId, so unlike the other broadcast cases it cannot fail
                // on a missing or malformed id.
                playerName = (String)bundle.get("playerName");

                broadcastIntent = new Intent(BroadcastAction.GAME_INVITE.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("player_name_broadcast_extra", playerName);
              
                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showGameInviteNotification(context, intent);  
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            break;
            
            case DRAW_REQUEST:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                playerName = bundle.getString("playerName"); 
                
                broadcastIntent = new Intent(BroadcastAction.DRAW_REQUEST.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);
                broadcastIntent.putExtra("player_name_broadcast_extra", playerName);

                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    { 
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showDrawRequestNotification(context, intent);
                        }
                    }
                }, null, Activity.RESULT_OK, null, null); 
            break;
            
            
            case DRAW_DECLINED:
                gameId = Integer.valueOf(bundle.getString("gameId"));
                playerName = bundle.getString("playerName");

                broadcastIntent = new Intent(BroadcastAction.DRAW_DECLINED.getActionName());
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("game_id_broadcast_extra", gameId);
                broadcastIntent.putExtra("player_name_broadcast_extra", playerName);

                sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    { 
                        if (!this.getResultExtras(true).getBoolean("Aborted", false))
                        {
                            showDrawDeclinedNotification(context, intent);
                        }
                    }
                }, null, Activity.RESULT_OK, null, null); 
            break;
            
            // Reached for any enum value without a case above; nothing is sent or shown.
            default:
                Log.d("GCM", "Unknown message type.");
            break;
        }
    }
    
    /**
     * Opens Home on the current-game section rather than a specific game. The fourth argument is
     * TURN's ordinal plus one, and the type is TURN rather than GAME_EVENT.
     */
    private void showTurnNotification(Context context, Intent intent)
    {
        Intent resultIntent = new Intent(context, Home.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("HOME_STATE", context.getResources().getString(R.string.nav_current_game));
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        NotificationHelper.showNotification(context, context.getResources().getString(R.string.notification_turn_msg), title,
                                            resultIntent, C2dmMessageTypeEnum.TURN.ordinal() + 1, NotificationType.TURN);       
    }
    
    private void showGameMessageNotification(Context context, Intent intent)
    {
        // getIntExtra falls back to 0 if GAME_ID is absent from the broadcast, and the int is then
        // boxed to Integer.
        Integer gameId = intent.getIntExtra("GAME_ID", 0);
        
        String playerName  = intent.getStringExtra("PLAYER_NAME");
        String message = intent.getStringExtra("MESSAGE");
        
        Intent messageListIntent = new Intent(context, MessageList.class);
        messageListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MessageList receives only the game id, under the same GAME_ID key the broadcast used.
        messageListIntent.putExtra("GAME_ID", gameId);
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        // The body is the sender, a spaced colon and the quoted text. For example, player "Rook42"
        // and message "gg" give: Rook42 : "gg". A null name or message prints as null.
        NotificationHelper.showNotification(context, playerName + " : \"" + message + "\"",title,
                                            messageListIntent, 0, NotificationType.GAME_MESAGE);
    }
    
    /**
     * Reads the two extras set in the OPPONENT_RESIGNED case and opens that game with the same
     * Game extras as GAME_MATCHED.
     */
    private void showResignedNotification(Context context, Intent intent)
    {
        Integer gameId = intent.getIntExtra("game_id_broadcast_extra", 0);
        String playerName = intent.getStringExtra("player_name_broadcast_extra");
        
        Intent resultIntent = new Intent(context, Game.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
        resultIntent.putExtra("com.obvelio.chessmates.state", 1);
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        // The name comes first, then one space, then the resource text.
        NotificationHelper.showNotification(context, playerName + " " + context.getResources().getString(R.string.notification_resigned_msg),
                                            title,resultIntent, 0, NotificationType.GAME_EVENT);
    }
    
    /**
     * Reads the extras set in the GAME_LOST case, with 0 as the game id if that extra is absent.
     */
    private void showLostNotification(Context context, Intent intent)
    {
        Integer gameId = intent.getIntExtra("game_id_broadcast_extra", 0);
        String playerName = intent.getStringExtra("player_name_broadcast_extra");
        
        Intent resultIntent = new Intent(context, Game.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
        resultIntent.putExtra("com.obvelio.chessmates.state", 1);
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        // The resource text comes first and the name follows, the reverse of the resigned,
        // draw-request and draw-declined messages.
        NotificationHelper.showNotification(context, context.getResources().getString(R.string.notification_lost_msg) + " " + playerName,
                                            title, resultIntent, 0, NotificationType.GAME_EVENT);
    }
    
    /**
     * Reads the extras set in the DRAW_REQUEST case and opens that game.
     */
    private void showDrawRequestNotification(Context context, Intent intent)
    {
        Integer gameId = intent.getIntExtra("game_id_broadcast_extra", 0);
        String playerName = intent.getStringExtra("player_name_broadcast_extra");
        
        Intent resultIntent = new Intent(context, Game.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
        resultIntent.putExtra("com.obvelio.chessmates.state", 1);   
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        NotificationHelper.showNotification(context, playerName + " " + context.getResources().getString(R.string.notification_draw_request_msg), 
                                            title, resultIntent, 0, NotificationType.GAME_EVENT);
    }
    
    /**
     * Reads the extras set in the DRAW_DECLINED case; the body is the name, a space and
     * notification_draw_declined_msg.
     */
    private void showDrawDeclinedNotification(Context context, Intent intent)
    {
        Integer gameId = intent.getIntExtra("game_id_broadcast_extra", 0);
        String playerName = intent.getStringExtra("player_name_broadcast_extra");
        
        Intent resultIntent = new Intent(context, Game.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
        resultIntent.putExtra("com.obvelio.chessmates.state", 1);
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        NotificationHelper.showNotification(context, playerName + " " + context.getResources().getString(R.string.notification_draw_declined_msg), 
                                            title, resultIntent, 0, NotificationType.GAME_EVENT);
    }
    
    /**
     * Only the game id is read; the body is the fixed notification_draw_msg text.
     */
    private void showDrawNotification(Context context, Intent intent)
    {
        Integer gameId = intent.getIntExtra("game_id_broadcast_extra", 0);
        
        Intent resultIntent = new Intent(context, Game.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
        resultIntent.putExtra("com.obvelio.chessmates.state", 1);
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        NotificationHelper.showNotification(context, context.getResources().getString(R.string.notification_draw_msg), title, 
                                            resultIntent, 0, NotificationType.GAME_EVENT);
    }
    
    /**
     * Like the turn notification, this opens Home's current-game section, but it passes GAME_EVENT
     * and GAME_INVITE's ordinal plus one as the fourth argument.
     */
    private void showGameInviteNotification(Context context, Intent intent)
    {
        Intent resultIntent = new Intent(context, Home.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("HOME_STATE", context.getResources().getString(R.string.nav_current_game)); 
        
        String playerName = intent.getStringExtra("player_name_broadcast_extra");
        
        String title = context.getResources().getString(R.string.notification_msg_title);
        
        NotificationHelper.showNotification(context, playerName + " " + context.getResources().getString(R.string.notification_game_invite_msg),
                                            title, resultIntent, C2dmMessageTypeEnum.GAME_INVITE.ordinal() + 1, NotificationType.GAME_EVENT);
    }  
}
