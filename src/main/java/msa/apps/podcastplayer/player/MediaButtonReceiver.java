/*
 * Turns headset and media-button broadcasts into intents for PlaybackService, and pauses playback
 * when audio output becomes noisy. onReceive dispatches by intent action: noisy events go to
 * handleNoisyAudio, while button events go through buildIntent, which maps the key code to an
 * action string, and the result is started as a service. Double-click detection relies on
 * PlaybackService.lastStartTime, a timestamp shared with the service. Exceptions in either branch
 * are printed and swallowed, so the receiver returns normally.
 */
package msa.apps.podcastplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.PlaybackAction;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;
import msa.apps.podcastplayer.player.events.MediaMarker;
import msa.apps.podcastplayer.player.types.PauseReason;
import msa.apps.podcastplayer.utility.Logger;

public class MediaButtonReceiver extends BroadcastReceiver {


	public MediaButtonReceiver() {
	}

	/*
	 * Only the key-down event is mapped to a playback action; any other key event
	 * yields a service intent without an action.
	 */
	@Deprecated
	private Intent buildIntent(Context context, int keyCode, int action) {
		Intent intent = new Intent(context, PlaybackService.class);
		
		if (action == KeyEvent.ACTION_DOWN)
		{
			// Extra settings are loaded when getNeedsRestore() returns false, before any key is
			// mapped.
			if (AppSettings.getNeedsRestore() == false)
			{
				AppSettings.loadExtraSettings(context);
			}
			
			String playbackAction = "podcastrepublic.playback.action.none";
			
			switch (keyCode) {
			
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					playbackAction = "podcastrepublic.playback.action.play";
					break;
					
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					// Next, previous, rewind, forward and double-click take their intent action
					// from PlaybackActionMap, while play, pause and stop use fixed strings.
					playbackAction = PlaybackActionMap.getAction(PlaybackAction.Next).getIntentAction();
					break;
					
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					playbackAction = PlaybackActionMap.getAction(PlaybackAction.Previous).getIntentAction();
					break;
					
				case KeyEvent.KEYCODE_MEDIA_REWIND:
					playbackAction = PlaybackActionMap.getAction(PlaybackAction.Rewind).getIntentAction();
					break;
					
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
					playbackAction = PlaybackActionMap.getAction(PlaybackAction.Forward).getIntentAction();
					break;
					
				case KeyEvent.KEYCODE_MEDIA_STOP:
					playbackAction = "podcastrepublic.playback.action.stop";
					break;
					
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				
					long eventTime = System.currentTimeMillis();
					long lastEventTime = PlaybackService.lastStartTime;
					// The timestamp is updated on every play/pause press, so a third quick press
					// is compared with the second, not the first.
					PlaybackService.lastStartTime = System.currentTimeMillis();
					
					// Two presses within 500 ms count as a double click: a press at 1,000 ms after
					// one at 700 ms gives a gap of 300, under 500. A press at 1,600 ms gives a gap
					// of 600, so it toggles pause or play by the current playing state.
					if ((eventTime - lastEventTime) < 500)
						playbackAction = PlaybackActionMap.getAction(PlaybackAction.DoubleClick).getIntentAction();
					else if (PlaybackController2.getInstance().isActivelyPlaying())
						playbackAction = "podcastrepublic.playback.action.pause";
					else 
						playbackAction = "podcastrepublic.playback.action.play";
					
					break;
					
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					playbackAction = "podcastrepublic.playback.action.pause";
					break;
					
				default:
					break;
					
			}
			
		
			intent.setAction(playbackAction);
		}
		return intent;
	}

	/*
	 * Passes the "becoming noisy" reason to the controller while it is playing and
	 * reports a Bluetooth A2DP disconnect when Bluetooth audio is in use.
	 */
	private void handleNoisyAudio(Context context) {
		
		PlaybackController2 controller = PlaybackController2.getInstance();

		// A controller already paused for becoming noisy is asked to pause again, so a repeated
		// noisy event still takes this path and can post the Bluetooth marker again.
		if (controller != null && (controller.isActivelyPlaying() || controller.isPausedBecomingNoisy()))
		{
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			controller.requestPause(PauseReason.PAUSED_AUDIO_BECOMING_NOISY);

			if (PlaybackService.isBluetoothA2dpOn2() || audioManager.isBluetoothA2dpOn())
			{
				EventBus.getDefault().post(new MediaMarker());	
				Logger.verbose("BluetoothA2DPDisconnectedEvent sent");
			}

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		String action = intent.getAction();
		
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
		{
			try
			{
				handleNoisyAudio(context);
			} catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		else if (Intent.ACTION_MEDIA_BUTTON.equals(action))
		{
			KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (keyEvent != null)
			{
				try
				{
					Intent messageIntent = buildIntent(context, keyEvent.getKeyCode(), keyEvent.getAction());
					if (this.isOrderedBroadcast())
					{
						// Keep other receivers from handling this button event
						abortBroadcast();
					}
					
					context.startService(messageIntent);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			
		}
		
	}
	
}
