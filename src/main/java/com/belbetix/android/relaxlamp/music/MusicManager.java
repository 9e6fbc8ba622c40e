package com.belbetix.android.relaxlamp.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.belbetix.android.relaxlamp.dao.StaticDataProvider;
import com.belbetix.android.relaxlamp.domain.Song;

import java.util.List;

/**
 * Class responsible for songs being played in the application
 */
public class MusicManager {

	// the object that plays the selected song
	private MediaPlayer mediaPlayer = null;

	/**
	 * Set by pause() when a player exists and cleared by resume() and stop(); play() checks it and
	 * resumes instead of starting.
	 */
	private boolean isPaused = false;

	// the song currently playing
	private int audioResource = 0;

	private String currentSongName = "";

	private Context context;

	public MusicManager(Context context) {
		this.context = context;
	}

	/**
	 * Plays the music id passed in
	 * 
	 * @param audioResource
	 */
	public void play(int audioResource) {
		Log.d(this.getClass().getSimpleName(), "Playing song id "
				+ audioResource);
		this.audioResource = audioResource;

		// While paused, the existing player continues; a different id takes effect only after stop(),
		// which also ends the pause.
		if (isPaused) {
			resume();
		} else {
			Log.d(this.getClass().getSimpleName(),
					"Starting media player for resource " + audioResource);

			// Resource id 0 means no song is selected.
			if (audioResource == 0) {
				Log.d(this.getClass().getSimpleName(),
						"No song selected, aborting music manager");
			} else {
				init();
				Log.d(this.getClass().getSimpleName(), "Volume set");

				// The song repeats until stopped or paused.
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Creates the media player for the current song if it does not exist yet
	 */
	private void init() {
		// An existing player is reused unchanged, so a new audioResource is ignored until stop()
		// nulls the player.
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(context, audioResource);
		}
		Log.d(this.getClass().getSimpleName(),
				"MediaPlayer initialized for song " + audioResource);
	}

	public void pause() {
		if (mediaPlayer != null) {
			Log.d(this.getClass().getSimpleName(), "MediaPlayer paused");
			mediaPlayer.pause();
			isPaused = true;
		}
	}

	public void resume() {
		if (audioResource != 0) {
			if (mediaPlayer == null) {
				init();
			}
			Log.d(this.getClass().getSimpleName(),
					"MediaPlayer resumed, song " + audioResource);
			mediaPlayer.start();
			isPaused = false;
		}
	}

	/**
	 * Stops the music if it is playing
	 */
	public void stop() {
		// stop and release the Media Player, if it's available
		if (mediaPlayer != null) {
			Log.d(this.getClass().getSimpleName(), "MediaPlayer stopped");
			// The player is released and nulled so that the next init() builds a fresh one for the
			// current audioResource.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPaused = false;
		Log.d(this.getClass().getSimpleName(), "Media player destroyed");
	}

	/**
	 * Returns if the music manager is paused or not
	 * 
	 * @return
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 Plays the next song 
	 */
	public void playNext() {
		List<Song> listSongs = StaticDataProvider.getSongs(context);
		// If no list entry equals a Song built from the id alone, indexOf gives -1. Then -1+1
		// gives 0, which is bumped to 1. The last index wraps to 0 and likewise becomes 1,
		// skipping the empty row.
		int newIndex = listSongs.indexOf(new Song(audioResource, "", null));
		newIndex = ((newIndex+1) % listSongs.size());
		if(newIndex<=0){
			//zero index is empty row
			newIndex=1;
		}
		Log.d(MusicManager.class.getSimpleName(), "Setting new song, index " + newIndex);
		audioResource = listSongs.get(newIndex).getResId();
		currentSongName = listSongs.get(newIndex).getName();		
		// Stopping first nulls the player, so play() creates one for the new id.
		stop();
		play(audioResource);
		Log.d(MusicManager.class.getSimpleName(), "New song: " + listSongs.get(newIndex).getName());
	}

	/**
	 * Plays the previous song compared to the current, if the 
	 * counter would reach the empty first row it moves to the last song.
	 */
	public void playPrevious() {
		List<Song> listSongs = StaticDataProvider.getSongs(context);
		int newIndex = listSongs.indexOf(new Song(audioResource, "", null));
		// Java's % keeps the sign. Index 1 gives 0, and -1 (not found) gives -2; both jump to the
		// last song.
		newIndex = ((newIndex-1) % listSongs.size());
		if(newIndex<=0){
			//last index
			newIndex=listSongs.size()-1;
		}
		Log.d(MusicManager.class.getSimpleName(), "Setting new song, index " + newIndex);
		audioResource = listSongs.get(newIndex).getResId();
		currentSongName = listSongs.get(newIndex).getName();		
		stop();
		play(audioResource);
		Log.d(MusicManager.class.getSimpleName(), "New song: " + listSongs.get(newIndex).getName());
	}
	
	/**
	 * Get the current song name
	 * @return song name
	 */
	public CharSequence getCurrentSongName(){
		return currentSongName;
	}
	
	/**
	 * Get the current song position in millisecond. The caller
	 * method will then transform that in hour:milliseconds format. 
	 * @return the current position of the song, in millisecond
	 */
	public int getCurrentPositionMs(){
		// Returns 0 when no player exists, for example after stop().
		int toReturn = 0;
		
		if(mediaPlayer!=null){
			toReturn = mediaPlayer.getCurrentPosition();
		}
		
		return toReturn;
	}

}
