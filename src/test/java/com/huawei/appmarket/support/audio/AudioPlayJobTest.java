/*
 * Writes a short WAV file, tells Robolectric's MediaPlayer shadow how long it is, and binds a real
 * AudioPlayService instance to the app. It then plays the file through AudioPlayerManager and runs
 * the started service and the main looper by hand. It checks that the track is playing and that
 * one notification was posted. Finally it sends the notification's play/pause PendingIntent and
 * checks that playback stopped and the position stays put.
 */
package com.huawei.appmarket.support.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.huawei.appmarket.support.audio.notification.NotificationActionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

/**
 * The store's audio player under the manifest's Application: a track handed to AudioPlayerManager
 * plays through AudioPlayService, its notification is posted, and the notification's play/pause
 * action, sent to NotificationActionReceiver, pauses the player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioPlayJobTest {

    /** Three seconds of 8 kHz 8-bit mono silence as a WAV file. */
    private static File writeWav(File file) throws Exception {
        // A 44-byte header plus 24000 data bytes, which is 8000 one-byte samples a second for
        // three seconds. The RIFF size 36 + 24000 is the file length minus the 8 bytes of "RIFF"
        // and the size field itself. The format fields give PCM (1), one channel, 8000 Hz, a byte
        // rate of 8000, a block align of 1 and 8 bits.
        ByteBuffer wav = ByteBuffer.allocate(44 + 24000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 24000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(24000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    @Test
    public void playPostsNotificationWhosePauseActionPausesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File wav = writeWav(new File(app.getFilesDir(), "beep.wav"));
        // The shadow does not decode the file; this entry gives the source a 3000 ms duration,
        // which the test later expects from the track, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Android creates the service that the manager binds and starts; Robolectric does not.
        ServiceController<AudioPlayService> service = Robolectric.buildService(AudioPlayService.class).create();
        // Binding to this service component now returns the created service's binder, so the
        // manager's bind reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayService.class), service.get().onBind(null));

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        AudioBean track = manager.createAudio(wav.getAbsolutePath(), 1, "Beep", "com.example.beep");
        manager.playAudio(track);
        // Other services may have been started as well, so the loop skips intents until it finds
        // the one for AudioPlayService.
        Intent started = shadowOf(app).getNextStartedService();
        while (!AudioPlayService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // The service sees the start intent only when the test hands it over; startCommand passes
        // flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        // One simulated second on the main looper lets posted work run and the shadow player
        // advance, which makes the position greater than zero.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(manager.isCurrentPlaying());
        assertEquals(3000, track.getDuration());
        assertTrue(track.getPosition() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The notification's play button carries this PendingIntent (request code = its action).
        PendingIntent playPause = PendingIntent.getBroadcast(app, NotificationActionReceiver.ACTION_PLAY_PAUSE,
                new Intent(app, NotificationActionReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // The broadcast is delivered through the main looper, so one idle runs the receiver before
        // the position is read.
        playPause.send();
        ShadowLooper.idleMainLooper();
        int pausedAt = track.getPosition();
        // Another simulated second passes, and a paused player keeps the same position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(manager.isCurrentPlaying());
        assertEquals(pausedAt, track.getPosition());
    }
}
