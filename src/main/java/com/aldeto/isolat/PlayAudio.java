/*
 * Runs as a foreground service that plays an alarm as a chain of bundled audio assets: beeps, a
 * single takbir clip, or an azan split into numbered parts. onCreate asks for audio focus. If
 * focus is granted while the ringer is not in normal mode, it sets ringerNotNormal, so
 * onStartCommand only shows the notification and vibrates before stopping. Otherwise
 * onStartCommand reads the alarm extras, loads the first clip and prepares it, and onPrepared
 * starts it. Each onCompletion then picks the next clip from the beep, takbir and azan flags and
 * counters, or ends the service. Focus changes and call-state changes mute, pause or resume the
 * one shared MediaPlayer, and onDestroy releases it.
 */
package com.aldeto.isolat;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

public class PlayAudio extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    private Context ctx;
    private MediaPlayer mediaPlayer = null;
    /**
     * beepCount counts beep plays and starts at 1 in onStartCommand. tempohNada both picks the
     * first beep clip and caps the repeats in onCompletion.
     */
    private int beepCount, tempohNada;
    /**
     * azanPart is the number of the azan clip now loaded, from 1 to 7. muazzin picks the asset
     * folder "azan<muazzin>".
     */
    public int azanPart, muazzin;
    private boolean beep, takbir, azan, vibrate_phone;
    public boolean azanSubuh;
    /**
     * Appended to "takbir/takbir" to name the takbir asset. Each start command overwrites it from
     * the extras.
     */
    private String takbir_num = "1";
    /**
     * When the beeps finish, "Takbir" or "Azan" chains that clip; when this is null, onCompletion
     * ends the service.
     */
    private String playNext;

    /**
     * Holds the asset opened for the next setDataSource call, and is closed right after it is
     * handed to the player.
     */
    private AssetFileDescriptor descriptor = null;
    private static final int NOTIFICATION_ID = 5675;
    private long alarm_time;
    private String notiTitle, notiText;
    private AudioManager mAudioManager;

    private boolean text_notification;
    /**
     * Set only in onCreate when focus was granted and the ringer is silent or vibrate;
     * onStartCommand checks it and stops without playing.
     */
    private boolean ringerNotNormal;

    /**
     * Static, so it is shared by every instance: set true when the phone rings and false when the
     * call state returns to idle.
     */
    public static boolean wasRinging = false;

    /**
     * Playback position saved when a call pauses the player; the idle call state seeks back to it.
     */
    private int audioposition;

    /**
     * Registered once in onStartCommand and unregistered in onDestroy.
     */
    PhoneListener phoneListener = null;

    @Override
    public void onCreate() {
        ctx = getApplicationContext();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = 0;

        // Up to API 25 focus is requested per stream. From API 26 the request uses
        // AudioFocusRequest with media attributes, and delayed gain is accepted.
        if (Build.VERSION.SDK_INT <= 25) {
            result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            result = mAudioManager.requestAudioFocus(focusRequest);
        }

        Object focusLock = new Object();
        synchronized(focusLock) {
            // The ringer is checked only when focus was granted; a denied or delayed request
            // leaves ringerNotNormal false and playback goes ahead.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // Only play when the ringer is in normal mode
                switch (mAudioManager.getRingerMode()){
                    case AudioManager.RINGER_MODE_NORMAL:
                        break;
                    default:
                        ringerNotNormal = true;
                        // No player exists yet at this point, so this call only sends the
                        // AudioReceiver broadcast.
                        stopMedia();
                        // On API 26 and up only the foreground state is dropped; the service stays
                        // alive until onStartCommand sees ringerNotNormal and calls stopSelf.
                        if (Build.VERSION.SDK_INT >= 26) {
                            stopForeground(true);
                        } else {
                            stopSelf();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The null check keeps repeated start commands from registering more than one
            // call-state listener.
            if (phoneListener == null) {

                TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
                phoneListener = new PhoneListener();
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // The player is built once, with a partial wake lock so playback continues with the
            // screen off; later start commands reuse it after reset.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setWakeMode(ctx, PowerManager.PARTIAL_WAKE_LOCK);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);

            } else {
                mediaPlayer.reset();
            }

            // If the intent has no extras bundle, this throws, and the catch below stops the
            // service.
            notiTitle = intent.getExtras().getString("notiTitle");
            notiText = intent.getExtras().getString("notiText");

            beep = intent.getExtras().getBoolean("beep");
            takbir = intent.getExtras().getBoolean("takbir");
            takbir_num = intent.getExtras().getString("takbir_num");
            azan = intent.getExtras().getBoolean("azan");
            tempohNada = intent.getExtras().getInt("tempohNada");
            muazzin = intent.getExtras().getInt("muazzin");
            azanSubuh = intent.getExtras().getBoolean("azanSubuh");
            playNext = intent.getExtras().getString("playNext");
            alarm_time = intent.getExtras().getLong("alarm_time", 0);
            text_notification = intent.getExtras().getBoolean("text_notification", false);
            vibrate_phone = intent.getExtras().getBoolean("vibrate", false);

            // The notification and vibration follow this alarm's extras, read just above
            Notification notification = Utility.showNotification(ctx, alarm_time, notiTitle, notiText, ctx.getString(R.string.notification_channel_waktu_solat), true);
            // The notification is posted and the phone vibrates before the ringer check, so a
            // silent-mode alarm still shows and vibrates.
            startForeground(7788995, notification);

            Utility.vibratePhone(ctx, vibrate_phone);

            if (ringerNotNormal) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // A new start command that arrives during playback cuts off the current clip before
            // the new one is loaded.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.reset();
            mediaPlayer.setVolume(1f, 1f);

            // The flags are checked in the order beep, takbir, azan, so when more than one is set,
            // the last one's clip is loaded. On a fresh service with no flag set, descriptor stays
            // null and setDataSource throws into the catch.
            if (beep) {
                // A tempohNada of 2 plays the short two_bep clip once; any other value starts with
                // slow_bepbep.
                if (tempohNada == 2)
                    descriptor = ctx.getAssets().openFd("two_bep.mp3");
                else
                    descriptor = ctx.getAssets().openFd("slow_bepbep.mp3");
                // Counts this first play so onCompletion can compare it with tempohNada.
                beepCount = 1;
            }

            if (takbir) {
                descriptor = ctx.getAssets().openFd("takbir/takbir" + takbir_num + ".mp3");
            }

            if (azan) {
                // For example, muazzin 3 opens "azan3/azan3_1.mp3".
                descriptor = ctx.getAssets().openFd("azan" + Integer.toString(muazzin) + "/azan" + Integer.toString(muazzin) + "_1.mp3");
                azanPart = 1;
            }

            // Playback starts in onPrepared, the listener registered above, once prepare returns.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            //Set looping false
            mediaPlayer.setLooping(false);
            //Prepare the player for playback
            mediaPlayer.prepare();
        } catch (Exception e) {
            // Any failure here, such as a missing asset or missing extras, ends the service
            // without playing.
            stopSelf();
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Beep branch, traced with tempohNada 5: slow_bepbep plays with count 1; the count goes to 2,
     * jumps to 4, and bepbep loads; it then replays at count 5; at 5 the repeat condition fails
     * and playNext takes over. A tempohNada of 3 or less, other than 2, goes straight to playNext
     * after one play.
     */
    @Override
    public void onCompletion(MediaPlayer _mediaPlayer) {
        //Invoked when playback of a media source has completed.
        if (beep) {
            if (tempohNada == 2){
                stopForeground(true);
                stopMedia();
                stopSelf();
            }
            else if (beepCount < tempohNada && tempohNada > 3) {
                beepCount++;
                if (beepCount == 2) {
                    // The jump from 2 to 4 means that after the switch to bepbep, only tempohNada
                    // minus 4 replays follow.
                    beepCount+=2;
                    mediaPlayer.reset();
                    try {
                        descriptor = ctx.getAssets().openFd("bepbep.mp3");
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();
                        //Set looping false
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setVolume(1f, 1f);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                    }
                }
                else {
                    // The same clip is still loaded, so rewinding and starting replays it without
                    // preparing again.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            } else {
                // Clearing beep sends the next completion to the takbir or azan branch set just
                // below.
                beep = false;
                try {

                    if (playNext != null) {
                        if (playNext.equals("Takbir")||playNext.equals("Azan")) {
                            mediaPlayer.reset();

                            if (playNext.equals("Takbir")) {
                                takbir = true;
                                descriptor = ctx.getAssets().openFd("takbir/takbir" + takbir_num + ".mp3");
                            }
                            else if (playNext.equals("Azan")) {
                                azan = true;
                                descriptor = ctx.getAssets().openFd("azan" + Integer.toString(muazzin) + "/azan" + Integer.toString(muazzin) + "_1.mp3");
                                azanPart =1;
                            }
                            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                            descriptor.close();

                            //Set looping false
                            mediaPlayer.setLooping(false);
                            mediaPlayer.setVolume(1f, 1f);
                            mediaPlayer.prepare();
                        }
                    }
                    else {
                        stopForeground(true);
                        stopMedia();
                        stopSelf();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (takbir) {
            stopForeground(true);
            stopMedia();
            stopSelf();
        } else if (azan) {
            // The player is reset before each part is loaded, including the final pass that stops
            // the service.
            mediaPlayer.reset();
            try {
                if (azanPart == 5) {
                    // Part 6 is only played for Subuh
                    if (azanSubuh){
                        azanPart++;
                        descriptor = ctx.getAssets().openFd("azan" + Integer.toString(muazzin) + "/azan" + Integer.toString(muazzin) + "_" + azanPart + ".mp3");

                    } else {
                        descriptor = ctx.getAssets().openFd("azan" + Integer.toString(muazzin) + "/azan" + Integer.toString(muazzin) + "_7.mp3");
                        azanPart = 7;
                    }
                }
                else {
                    azanPart++;

                    if (azanPart == 8){
                        stopForeground(true);
                        stopMedia();
                        stopSelf();
                    }
                    else
                        descriptor = ctx.getAssets().openFd("azan" + Integer.toString(muazzin) + "/azan" + Integer.toString(muazzin) + "_" + azanPart + ".mp3");
                }
                // Once azanPart has reached 8, no descriptor was opened, so nothing is loaded.
                if (azanPart <= 7) {
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();

                    //Set looping false
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setVolume(1f, 1f);
                    mediaPlayer.prepare();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer _mediaPlayer) {
        //Invoked when the media source is ready for playback.
        playMedia();
    }

    /**
     * Called only from onPrepared; the isPlaying check avoids a second start on a player that is
     * already running.
     */
    private void playMedia() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                //Begin or resume playback.
                mediaPlayer.start();
            }
        }
    }

    /**
     * Stops the player but keeps it allocated, then always broadcasts to AudioReceiver with
     * alarmid 8, even when there is no player.
     */
    private void stopMedia() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }

        Intent i = new Intent(ctx, AudioReceiver.class);
        i.putExtra("alarmid", 8);
        ctx.sendBroadcast(i);
    }

    /**
     * Returning false makes MediaPlayer call onCompletion, so an error moves the sequence on as if
     * the clip had ended.
     */
    @Override
    public boolean onError(MediaPlayer _mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Clears MyAppGlobalVar.showBtnSenyap, gives up focus, unregisters the call listener and
     * releases the player, in that order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyAppGlobalVar.showBtnSenyap = false;
        mAudioManager.abandonAudioFocus(this);
        if (phoneListener != null)
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The text notification is posted only when the sequence involved a takbir or an azan and
        // text_notification is set, either from the extras or by an off-hook call.
        if (azan || takbir) {
            if (text_notification)
                Utility.setNotification(this, alarm_time, notiTitle, notiText, false, getString(R.string.notification_channel_waktu_solat), 7788993, 0);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Volume is restored only if the player is running; a paused player keeps whatever
            // volume it had.
            case AudioManager.AUDIOFOCUS_GAIN:
                // restore volume
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.setVolume(1f, 1f);
                    }
                } catch (Exception e) {
                }
                break;
            // After release the field is nulled, so the null checks in the other callbacks and in
            // onDestroy skip the player.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time. Stop playback and release media player
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopSelf();
                    }
                } catch (Exception e) {
                }
                break;
            // Both transient cases keep the player running at zero volume, and a later focus gain
            // restores it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: mute playback without
                // releasing the media player
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0f, 0f);
                    }
                } catch (Exception e) {
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time: keep playing muted
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0f, 0f);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Pauses the shared player when the phone rings or a call goes off-hook, saving the position,
     * and resumes it when the call state returns to idle.
     */
    class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    boolean wasRingingBefore = wasRinging;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            audioposition = mediaPlayer.getCurrentPosition();
                        }
                    } else {
                        text_notification = true;
                        if (Build.VERSION.SDK_INT >= 26)
                            stopForeground(true);
                        else
                            stopSelf();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    wasRinging = true;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            audioposition = mediaPlayer.getCurrentPosition();
                        }
                    } break;
                // A running player only gets its volume restored; a stopped one is started and
                // then seeked to the saved audioposition.
                case TelephonyManager.CALL_STATE_IDLE:
                    wasRinging = false;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.setVolume(1f, 1f);
                        } else {
                            mediaPlayer.start();
                            mediaPlayer.seekTo(audioposition);
                        }
                    } break;
            }
        }
    }
}
