package com.telvarel.UTCalendario2016.RealidadAumentada.Utiles;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;

public class MyMediaPlaySound implements
MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener{
	
      public boolean loaded = false; //si se ha cargado en el media player
      public boolean ciclic=false; // sonido ciclico
      public boolean playing=false; // sonido en proceso
      public boolean playAtLoad=false; // ejecutar el sonido en la carga
      private MediaPlayer mMediaPlayer = null;
      float volumen =1f; // volumen inicial 
      Calendario actividadMain;
      AssetManager am;
      
     @SuppressWarnings("deprecation")
     public MyMediaPlaySound(Calendario actividad)
     {
              actividadMain=actividad;
              am=actividadMain.getAssets(); // gestor de assets de donde se cargan los sonidos
     }
     
     // cargar el sonido como un archivo 
     public void loadFile(String archivo)
     {
            try
            {
                  mMediaPlayer= new MediaPlayer();
	        	  // ciclic must be set before loadFile. Changing it later has no effect on this
	        	  // player.
	        	  if (ciclic) 
	        	  {
	        		  mMediaPlayer.setLooping(true);
	        	  }

	        	  AssetFileDescriptor afd = am.openFd(archivo);
                  mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                  afd.close();

                  // The stream type takes effect only if set before preparing.
		          mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                  // Preparation finishes later, in onPrepared. Until then loaded is false and play
                  // does nothing, so set playAtLoad to start the sound as soon as it is ready.
                  mMediaPlayer.prepareAsync();
                  mMediaPlayer.setOnPreparedListener(this);
		          mMediaPlayer.setOnCompletionListener(this);
		          mMediaPlayer.setOnErrorListener(this);
		          mMediaPlayer.setVolume(volumen, volumen);
                  
            }catch (Exception e)
            {
                // Failures are only logged. loaded stays false, so later play calls are ignored.
                Log.e("error cargando audio", "Error while creating the MediaPlayer: " + e.toString());
            }
     }
     
     // libera memoria
     public void release()
     {
          // Needs a player from loadFile; after onError there is none left to release.
          if (playing)
          {
             mMediaPlayer.stop();
          }
          
          loaded=false;
          playing=false;
                    
          if (mMediaPlayer!=null)
             mMediaPlayer.release();  
     }
     
     // inica el sonido
     public void play()
     {
          if (loaded==true && playing==false)
          {
              mMediaPlayer.start();
              playing=true;
          }
          
     }

     // es para pausar el sonido
     public void pause()
     {
          if (playing==true)
          {
             mMediaPlayer.pause();
             playing=false;
          }
     }
     
     public void stop()
     {
          if (playing)
          {
             // Pausing and rewinding, instead of MediaPlayer.stop, keeps the player prepared, so
             // play can restart without preparing again.
             mMediaPlayer.pause();
             mMediaPlayer.seekTo(0);
             playing=false;
          }
          
          
     }
     public void setVolume(float volumenIn)
     {
    	 volumen = volumenIn;
    	 // A volume set before loading is kept and applied in loadFile.
    	 if (mMediaPlayer!=null)
    	 {
    		 mMediaPlayer.setVolume(volumen, volumen);
    	 }
     }
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra)
      {
           boolean toret=false;
           
           // Only errors from the current player are handled. Returning true marks the error as
           // handled; the field is left null and the sound counts as unloaded, so play, pause
           // and stop do nothing.
           if (mp==mMediaPlayer)
           {
        	   String whatMsg;
        	   switch (what) {
        	   case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        		   whatMsg = "Unspecified media player error";
        		   break;
        	   case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        		   whatMsg = "Media server died"; 
        		   break;
        	   case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        		   whatMsg = "The video is streamed and its container is not valid for progressive playback";
        		   break;
        	   default:
        		   whatMsg = "Unknown error " + what;
        	   }
        	   
        	   
               Log.e("Error media player","Error while opening the file. Unloading the media player (" + whatMsg + ", " + extra + ")");
               mMediaPlayer.release();
               mMediaPlayer=null;
               loaded=false;
               playing=false;
               toret=true;
           }
           
           return toret;
      }
      
      @Override
      public void onCompletion(MediaPlayer mp) 
      {
        // Rewinding and clearing playing lets play start the sound again from the beginning.
        mMediaPlayer.seekTo(0);
        playing = false;
       
      }

     @Override
     public void onPrepared(MediaPlayer mp) 
     {
             loaded=true;
             if (playAtLoad)
            	 play();
      }
       
}
