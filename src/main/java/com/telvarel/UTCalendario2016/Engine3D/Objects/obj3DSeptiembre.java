/*
 * Animates a sprite object with sound. After initMes, preRenderObject first fades alphaChannel in
 * over 5000 ms. It then switches the sprite between frames 0 and 1 at random intervals, playing a
 * short sound each time frame 1 begins. Both phases time themselves through the inherited
 * iniTimeAnim, which calcAlpha resets to 0 when the fade ends so that calcFrame starts from a
 * fresh timestamp. deinitMes releases both sounds and resets the sprite.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

import java.util.Random;

public class obj3DSeptiembre extends Object3D{

    /**
     * initing is true only during the fade phase; preRenderObject uses it to choose between fading
     * and frame switching.
     */
    public boolean inited=false;
    public boolean initing=false;

    private static int MAX_AUDIO = 2;

    float minA=0; float maxA=1.0f;

    Calendario actividadMain;

    public obj3DSeptiembre(Shader objShader , int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible, boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess)
    {
        super(objShader,texture,size,position,rotation,alpha,visible,mustBlending,actividad, vuforiaAppSess);
        actividadMain = actividad;
    }

    //logica de animacion
    Random r = new Random();
    float actFrame=0;
    int statusEye=0;
    long timeForChange=1000;

    public float calcAlpha()
    {
        long timeAct= System.currentTimeMillis();
        long time= 5000;

        float dest;

        //si no tiene iniciado el valor
        if(iniTimeAnim==0) iniTimeAnim=timeAct;
        // Elapsed ms since the fade began; past 5000 the method returns maxA and clears initing,
        // which ends the fade phase.
        float dif = (timeAct- iniTimeAnim);
        //si ya paso el tiempo requerido
        if(dif>time ) {

            iniTimeAnim=0;
            dest=maxA;
            initing=false;
        }
        else{

            dest=Easing.easeInBack(dif, minA, maxA, time);
        }

        return dest;
    }

    public void calcFrame()
    {
        long timeAct= System.currentTimeMillis();
        //si no tiene iniciado el valor
        if(iniTimeAnim==0) iniTimeAnim=timeAct;
        float dif = (timeAct- iniTimeAnim);
        //si ya paso el tiempo requerido
        if(dif>timeForChange ) {

            iniTimeAnim=0;
            if(statusEye==0){
                statusEye=1;
                timeForChange = 150;

                mySounds[0].play();
            }
            else {
                statusEye=0;

                // nextInt(3501) gives 0..3500, so the next wait on frame 0 lies between 500 and
                // 4000 ms.
                int aleatorio = r.nextInt(4000-500 + 1) + 0;
                timeForChange = 4000-aleatorio;
            }
        }
        else
            if(statusEye==0) actFrame=0;
        else
            actFrame=1;
    }


    /**
     * Requires initMes first, because mySounds is filled there and the background sound at index 1
     * is read on every frame.
     */
    @Override
    public void preRenderObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer, float alphaChannelParent, boolean appendedToMarker, boolean isPicking, boolean drawInOrder)
    {
        //si no se esta reproduciendo el sonido de fondo
        if(!mySounds[1].playing) mySounds[1].play();

        if(initing) {
            //logica de la animacion
            alphaChannel=calcAlpha();
        }
        else
        {
            calcFrame();
            setSpritePos(new float[]{actFrame, 0});
        }
    }


    /**
     * Index 0 plays once per switch to frame 1 at volume 0.05; index 1 loops as background audio.
     */
    private MyMediaPlaySound[] mySounds = new MyMediaPlaySound[MAX_AUDIO];
    public void initMes()
    {


        inited=true;
        initing=true;

        //audio
        mySounds[0] = new MyMediaPlaySound(actividadMain);
        mySounds[0].ciclic=false;
        mySounds[0].setVolume(0.05f);
        mySounds[0].loadFile("audio/ojos.mp3");

        mySounds[1] = new MyMediaPlaySound(actividadMain);
        mySounds[1].ciclic=true;
        mySounds[1].loadFile("audio/audio_fondo_sept.mp3");
    }

    public void deinitMes()
    {
        inited=false;
        initing=false;

        iniTimeAnim=0;
        //reseteo la posicion del sprite
        setSpritePos(new float[] {0,0});

        // The null checks let deinitMes run even if initMes never ran, or run twice.
        for(int i=0; i < MAX_AUDIO; i++)
        {
            if(mySounds[i]!= null)
            {
                mySounds[i].release();
                mySounds[i] = null;
            }
        }
    }
}
