/*
 * Pauses and resumes video playback around phone calls. Each received broadcast stores its context
 * and registers a call-state listener with the telephony service. A ringing call triggers
 * onPauseVideo, a return to idle triggers onPlayVideo, each with a short toast, and off-hook does
 * nothing. The video callback is set from outside, and clearing it unregisters the listener.
 */
package com.zenvivel.pitchchanger.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zenvivel.pitchchanger.interfaces.OnListenerVideo;

public class CallReceiver extends BroadcastReceiver {
    OnListenerVideo onListenerVideo;
    private static final String TAG = "CallReceiver";
     /**
      * Context from the latest onReceive, used by the listener for its toasts.
      */
     Context context;
    TelephonyManager telManager;

    public OnListenerVideo getOnListenerVideo() {
        return onListenerVideo;
    }

    /**
     * Clearing the video listener also stops listening for call-state changes.
     */
    public void setOnListenerVideo(OnListenerVideo onListenerVideo) {
        this.onListenerVideo = onListenerVideo;
        // The null check on telManager is needed because it is assigned only in onReceive.
        if (onListenerVideo == null && telManager != null) {
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * One listener instance per receiver, so repeated listen calls from onReceive reuse the same
     * object.
     */
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            try {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // The callback can be cleared while the listener is still registered, so
                        // each call is null-checked.
                        if (onListenerVideo != null) {
                            onListenerVideo.onPauseVideo();
                            Toast.makeText(context, "Goi den", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        break;
                    // Idle follows the end of any call, whether it was answered or only rang, so
                    // playback resumes in both cases.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (onListenerVideo != null) {
                            onListenerVideo.onPlayVideo();
                            Toast.makeText(context, "Play", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the callback or the toast are logged at debug level and
                // swallowed, so a failure does not escape the listener.
                Log.d(TAG, "onCallStateChanged: " + e.getMessage());
                Log.d(TAG, "onCallStateChanged:Ex " + e.getStackTrace());
            }

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE subscribes only to call-state changes.
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
