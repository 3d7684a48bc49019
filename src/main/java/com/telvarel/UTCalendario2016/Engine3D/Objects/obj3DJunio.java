/*
 * Plays a looping audio track while the month is active: initMes builds a player in slot 0 and
 * loads the file, and deinitMes releases every player.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

public class obj3DJunio extends Object3D {
    public boolean inited = false;
    public boolean initing = false;
    Calendario actividadMain;
    /**
     * Number of player slots; deinitMes walks all of them.
     */
    private static int MAX_AUDIO =1;
    private MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];

    public obj3DJunio(Shader objShader, int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible,
                                 boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess) {
        super(objShader, texture, size, position,  rotation, alpha, visible, mustBlending, actividad, vuforiaAppSess);
        actividadMain = actividad;
    }

    public void initMes() {
        inited = true;
        initing= true;
        // A fresh player is made on each initMes call, with looping and play-on-load flags set
        // before the file is loaded.
        mySounds[0] = new MyMediaPlaySound(actividadMain);
        mySounds[0].ciclic = true;
        mySounds[0].playAtLoad = true;
        mySounds[0].loadFile("audio/junio_audio.mp3");
        mySounds[0].setVolume(0.5f);
    }

    public void deinitMes() {
        inited = false;
        initing= false;
        for(int i=0; i<MAX_AUDIO ;i++) {
            // Empty slots are skipped and released ones are nulled, so calling deinitMes before
            // initMes, or twice in a row, releases nothing again.
            if (mySounds[i]!=null) {
                mySounds[i].release();
                mySounds[i]=null;
            }
        }
    }
}
