/*
 * Base activity that plays one audio clip at a time and animates the ImageView tied to that clip.
 * Three fields hold the shared state: mMediaPlayer, playingImage and voicePlayingChatId. Each
 * playVoiceInBlock overload first stops and cleans up any clip in progress through onCompletion,
 * then starts the new one. A tap on the clip already playing only stops it. onCompletion runs both
 * when the player finishes and when a clip is stopped by hand; it resets the state and releases
 * the player.
 */
package com.zalvivio.t.sub;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.util.AudioUtil;

import java.io.File;

public abstract class AudioT extends BaseT implements MediaPlayer.OnCompletionListener{

  public ImageView playingImage;

  protected MediaPlayer mMediaPlayer;

  /**
   * 0 means idle, -1 a clip started from a File, and any other value the id of the playing
   * Article. onCompletion relies on 0 to skip cleanup.
   */
  protected long voicePlayingChatId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public long getCurrentPlaying(){
    return voicePlayingChatId;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Cleanup runs only while a clip is marked playing, so a second call for the same player does
    // nothing. The player is released here and must not be reused after this.
    if (voicePlayingChatId != 0 && playingImage != null) {
      try {
        // The cast assumes the background is still the animation set when playback began. On any
        // failure the error is logged and the idle icon may not be restored, but the state is
        // still reset below.
        AnimationDrawable anim = (AnimationDrawable) playingImage.getBackground();
        anim.stop();
        playingImage
            .setBackgroundResource(R.drawable.voice_btn_3);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      playingImage = null;
      voicePlayingChatId = 0;
      mp.release();
    }

  }

  /**
   * Turns any playback failure into a toast instead of an exception.
   */
  public void playVoice(File audioFile,ImageView audioImg) {
    try {
      playVoiceInBlock(audioFile,audioImg);
    }
    catch (Exception e1) {
      e1.printStackTrace();
      toast("无法播放该文件");
    }
  }

  public void playVoiceInBlock(File audioFile,ImageView audioImg) {
    if (playingImage != null) {
      // A second tap on the file that is playing only stops it.
      if (voicePlayingChatId == -1 && playingImage == audioImg) {
        mMediaPlayer.stop();
        onCompletion(mMediaPlayer);
        return;
      }
      // Any other clip is stopped and cleaned up first, so only one plays at a time.
      mMediaPlayer.stop();
      onCompletion(mMediaPlayer);
    }

    // When playMedia returns null, the view is left unchanged and the state stays idle after the
    // cleanup above.
    mMediaPlayer = AudioUtil.playMedia(this, audioFile.getAbsolutePath(), this);
    if( mMediaPlayer != null){
      audioImg.setVisibility(View.VISIBLE);
      audioImg
          .setBackgroundResource(R.anim.voice_play_right_animation);
      AnimationDrawable anim = (AnimationDrawable) audioImg
          .getBackground();
      anim.start();
      // Set only after playback has started, so onCompletion cleans up only real playback.
      voicePlayingChatId = -1;
      playingImage = audioImg;
    }

  }

  public void playVoice(Article article,ImageView audioImg) {
    try {
      playVoiceInBlock(article,audioImg);
    }
    catch (Exception e1) {
      e1.printStackTrace();
      toast("无法播放该文件");
    }
  }

  public void playVoiceInBlock(Article article,ImageView audioImg) {
    if (playingImage != null) {
      // Unlike the File variant, sameness is judged by article id rather than by the image view.
      if (voicePlayingChatId == article.id ) {
        mMediaPlayer.stop();
        onCompletion(mMediaPlayer);
        return;
      }
      mMediaPlayer.stop();
      onCompletion(mMediaPlayer);
    }

    mMediaPlayer = AudioUtil.playMedia(this, article.audioFile, this);
    if( mMediaPlayer != null){
      audioImg.setVisibility(View.VISIBLE);
      audioImg
          .setBackgroundResource(R.anim.voice_play_right_animation);
      AnimationDrawable anim = (AnimationDrawable) audioImg
          .getBackground();
      anim.start();
      voicePlayingChatId = article.id;
      playingImage = audioImg;
    }

  }

}
