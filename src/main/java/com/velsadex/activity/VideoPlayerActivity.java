/*
 * Plays one video passed in the intent as videoEntity, using the Vitamio VideoView. initView
 * prefers the entity's m3u8 URL and falls back to the original URL when that is empty. Without an
 * entity, it shows a toast and stops setup, leaving videoView null. Configuration changes re-apply
 * the video layout, and the cancel button closes the screen.
 */
package com.velsadex.activity;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.entity.VideoEntity;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.Serializable;

public class VideoPlayerActivity extends BaseActivity
{
  private VideoView videoView;

  private VideoEntity videoEntity;

  @Override
  public void initView()
  {
    Vitamio.isInitialized( getApplicationContext() );

    setContentView( R.layout.activity_video_player );

    Serializable s = getIntent().getSerializableExtra( "videoEntity" );
    if( s != null )
      videoEntity = ( VideoEntity ) s;
    else
    {
      showToast( "数据对象为空,请重试" );
      return;
    }

    videoView = ( VideoView ) findViewById( R.id.videoview_video_player );
    videoView.setVideoQuality( 16 );

    findViewById( R.id.imagebutton_video_player_cancel ).setOnClickListener( this );


    String videoUrl = videoEntity.getVideo_m3u8_url();
    if( TextUtils.isEmpty( videoUrl ) )
      videoUrl = videoEntity.getVideo_orign_url();

    videoView.setVideoPath( videoUrl );
  }

  @Override
  public void onConfigurationChanged( Configuration newConfig )
  {
    // Guarded because videoView stays null when initView returned early for a missing entity.
    if ( videoView != null )
      videoView.setVideoLayout( 1, 0 );

    super.onConfigurationChanged( newConfig );
  }

  @Override
  public void onClick( View v )
  {
    switch ( v.getId() )
    {
      case R.id.imagebutton_video_player_cancel:
        keyBack();
        break;
    }
  }

}
