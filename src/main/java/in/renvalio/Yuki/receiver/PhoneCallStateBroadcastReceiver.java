/*
 * Pauses audio playback while a phone call is ringing or active and resumes it once the call ends.
 * On the first broadcast received, it registers a single PhoneStateListener with the
 * TelephonyManager. Later broadcasts do nothing. The listener reaches the audio only through
 * AudioService's static queries and the EventBus commands StopCommand and PlayCommand. Its own
 * field remembers, across the state changes of one call, whether audio was playing when the call
 * began.
 */
package in.renvalio.Yuki.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;

/**
 * 有电话呼入时会收到广播，停止掉音频的播放
 */
public class PhoneCallStateBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneCallStateBroadcastReceiver.class.getSimpleName();

    /**
     * Static so that only one listener is registered per process, however many broadcasts arrive;
     * nothing sets it back to false.
     */
    private static boolean listened = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!listened) {
            listened = true;
            telephony.listen(new PhoneStateListener() {
                // Whether the current audio was playing when the call began.
                private boolean wasPlaying = false;

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // Idle, once a call has ended, resumes the current audio if it was
                        // playing when the call began.
                        case TelephonyManager.CALL_STATE_IDLE: //没电话时
                            Log.d(TAG, "CALL_END");
                            if(wasPlaying && AudioService.getCurrentAudio()!=null)
                                EventBus.getDefault().post(new PlayCommand(AudioService.getCurrentAudio()));
                            // Cleared after each call so that a later call that starts with
                            // nothing playing does not cause a resume.
                            wasPlaying = false;
                            break;

                        // Ringing and answering a call stop playback only when there is a
                        // current audio.
                        case TelephonyManager.CALL_STATE_OFFHOOK: //电话接通时
                        case TelephonyManager.CALL_STATE_RINGING://电话进入时
                            Log.d(TAG, "CALL_IN");
                            if(AudioService.getCurrentAudio()!=null) {
                                // The OR keeps the flag true when ringing is followed by offhook,
                                // because playback may already have been stopped at ringing and a
                                // fresh check would lose that state.
                                wasPlaying = wasPlaying || AudioService.isPlaying(AudioService.getCurrentAudio());
                                EventBus.getDefault().post(new StopCommand());
                            }
                            break;

                        default:
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
