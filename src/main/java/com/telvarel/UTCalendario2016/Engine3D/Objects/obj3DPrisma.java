/*
 * Plays a looping sprite animation: each preRenderObject call sets this object's sprite column to
 * the result of calcFrame. calcFrame counts frames from 0 up to 21 over 3000 ms on the inherited
 * iniTimeAnim clock, then starts over.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;

public class obj3DPrisma extends Object3D {

    float minFrame=0.0f;
    /**
     * maxFrame is the end value handed to the ease, while the end-of-cycle case reports maxFrame -
     * 1 as the last frame.
     */
    float maxFrame=22.0f;

    public obj3DPrisma(Shader objShader, int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible, boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess) {
        super(objShader, texture, size, position, rotation, alpha, visible, mustBlending, actividad, vuforiaAppSess);
    }



    /**
     * From 3000 ms on it reports the last frame, 21, and clears iniTimeAnim so the next call
     * restarts at frame 0.
     */
    public float calcFrame(){

        long timeAct = System.currentTimeMillis();
        long time = 3000;
        float destFrame;

        // 0 marks that no cycle is running, so the first call and the call after each cycle ends
        // stamp a new start.
        if (iniTimeAnim == 0) {
            iniTimeAnim = timeAct;
        }
        float cont = timeAct - iniTimeAnim;

        if (cont >= time) {
            iniTimeAnim = 0;
            destFrame = maxFrame-1;

        } else {
            destFrame = Easing.linearEasing(cont, minFrame, maxFrame, time);
        }
        return (float)Math.floor(destFrame);
    }
    @Override
    public void preRenderObject(float[] modelViewMatrixParent,CalendarioRenderer theRenderer,float alphaChannelParent,boolean appendedToMarker,boolean isPicking,boolean drawInOrder) {

        setSpritePos(new float[]{calcFrame(), 0.0f});
    }
}
