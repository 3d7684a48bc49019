/*
 * Delays and fades in a companion object in another scene. initMes stamps the start time. Once
 * 1000 ms have passed, each preRenderObject eases a transparency value and passes it to an
 * obj3DInfoEnero in scene 1. actividadMain.playOnTextures picks the receiver: index 5 when true,
 * index 4 otherwise. deinitMes uses the same rule to shut that object down.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;

public class obj3DVideo extends Object3D{

    public boolean inited=false;
    public boolean initing=false;

    float minA=0; float maxA=1.0f;

    Calendario actividadMain;

    public obj3DVideo(Shader objShader , int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible, boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess)
    {
        super(objShader,texture,size,position,rotation,alpha,visible,mustBlending,actividad, vuforiaAppSess);
        actividadMain = actividad;
    }

    public void initMes()
    {
        inited=true;
        initing=true;

        timeInitMes=System.currentTimeMillis();
    }

    public void deinitMes()
    {
        // The chosen slot is cast to obj3DInfoEnero, so it throws ClassCastException if that slot
        // holds another type.
        Scene3D escenaMes = actividadMain.mRenderer.scenes.get(1);

        inited=false;
        initing=false;
        // Clearing botAppear makes the next initMes wait the full 1000 ms before fading again.
        botAppear=false;
        if(actividadMain.playOnTextures) {
            obj3DInfoEnero objAAnalizar = (obj3DInfoEnero) escenaMes.objetosEscena.get(5);
            objAAnalizar.deinitMes();
        } else {
            obj3DInfoEnero objAAnalizar = (obj3DInfoEnero) escenaMes.objetosEscena.get(4);
            objAAnalizar.deinitMes();
        }
    }

    /**
     * Starts at 0, so if preRenderObject runs before initMes the delay counts as already elapsed.
     */
    private long timeInitMes;
    private boolean botAppear=false;
    private long timeInitAppear;
    /**
     * Waits 1000 ms after initMes, then fades the chosen object in over 1000 ms. botAppear stays
     * true until deinitMes, so the object gets a transparency update every frame after that.
     */
    @Override
    public void preRenderObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer, float alphaChannelParent, boolean appendedToMarker, boolean isPicking, boolean drawInOrder)
    {
        Scene3D escenaMes = actividadMain.mRenderer.scenes.get(1);

        //si ya paso algo de tiempo
        if(timeInitMes+1000<System.currentTimeMillis() && !botAppear) {
            botAppear = true;
            timeInitAppear = System.currentTimeMillis();
        }

        if(botAppear){
            float alphaDest= calcAlphaObj();
            if(actividadMain.playOnTextures) {
                obj3DInfoEnero objAAnalizar = (obj3DInfoEnero) escenaMes.objetosEscena.get(5);
                objAAnalizar.updateTransparency(alphaDest);
            }else{
                obj3DInfoEnero objAAnalizar = (obj3DInfoEnero) escenaMes.objetosEscena.get(4);
                objAAnalizar.updateTransparency(alphaDest);
            }
        }
    }


    public float calcAlphaObj()
    {
        long timeAct= System.currentTimeMillis();
        long time= 1000;

        float dest;

        // Elapsed ms of the fade. Once it ends, timeInitAppear is 0, so dif becomes the full
        // current time and every later call returns maxA directly.
        float dif = (timeAct- timeInitAppear);
        //si ya paso el tiempo requerido
        if(dif>time ) {

            timeInitAppear=0;
            dest=maxA;
        }
        else{

            dest=Easing.easeOutQuad(dif, minA, maxA, time);
        }

        return dest;
    }
}
