/*
 * Animates a neon sign in scene 10 that the user switches on and off. initMes loads the scene and
 * two sounds, encender and apagar start a switch-on or switch-off, and preRenderObject advances
 * the animation on each frame. Each frame it recolours the tube (object 3) and sets the alpha of
 * the letters and glow (objects 1 and 2) from status, subStatus and the inherited iniTimeAnim
 * clock. That clock is shared by calcAlphaObj, calcAlphaObj2 and the flicker phase. Once lit, the
 * sign loops between a steady flicker and a blackout followed by a re-ignition. initMes must run
 * before preRenderObject, encender or apagar, which read escenaOctubre and mySounds without a null
 * check.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.R;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class obj3DOctubre extends Object3D{

    /**
     * Static, so one single-thread scheduler serves every instance; in this class it only runs the
     * delayed hum started by encender, off the render thread.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    Scene3D escenaOctubre;
    /**
     * Slot 0 is the looping neon hum and slot 1 the switch sound, which both encender and apagar
     * play.
     */
    private static int MAX_AUDIO=2;
    public boolean inited=false;
    public boolean initing=false;

    /**
     * minA is the start value handed to the eases. The second switch-on phase raises it to 0.8,
     * and every restart puts it back to 0.
     */
    float minA=0.0f;
    float maxA=1.0f;


    Random random= new Random();
    // Steady flicker before the next blackout, 5000 to 15000 ms; drawn again at each blackout.
    int randomTime= random.nextInt((15000 - 5000) + 1) + 5000;
    boolean animating=false;
    long iniTimeFade=0;

    /**
     * status is 0 while switching on and 1 while switching off. subStatus steps through the
     * phases: 0 and 1 are the eases of a switch, 2 the steady flicker of a lit sign, and 3 the
     * re-ignition after a blackout.
     */
    int status=0;
    int subStatus=0;

    private MyMediaPlaySound[] mySounds=new MyMediaPlaySound[MAX_AUDIO];
    // Delayed hum of the last switch-on; apagar and deinitMes cancel it if it has not run yet.
    private ScheduledFuture<?> tareaZumbido;

    Calendario actividadMain;

    public obj3DOctubre(Shader objShader, int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible, boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess) {
        super(objShader, texture, size, position, rotation, alpha, visible, mustBlending, actividad, vuforiaAppSess);
        actividadMain=actividad;
    }
    /**
     * Fade-in used while initing is set. It eases from minA to maxA over 3000 ms, then returns
     * maxA and clears initing. It keeps its own clock, iniTimeFade, so a switch-on during the fade
     * does not share it; the other calc methods use the inherited iniTimeAnim. 0 means not started.
     */
    public float calcAlpha(){

        long timeAct = System.currentTimeMillis();
        long time = 3000;
        float destA;

        if (iniTimeFade == 0) {
            iniTimeFade = timeAct;
        }
        float cont = timeAct - iniTimeFade;

        if (cont > time) {
            iniTimeFade = 0;
            destA = maxA;
            initing=false;

        } else {
            destA = Easing.easeOutQuad(cont, minA, maxA, time);
        }
        return destA;
    }
    /**
     * Drives the switch animation while animating is set. A switch-on has two phases, a bounce and
     * then an ease from 0.8, and ends with subStatus 2. A switch-off (status 1) runs a single ease
     * and ends with subStatus 1, so no flicker follows it.
     */
    public float calcAlphaObj(){

        long timeAct = System.currentTimeMillis();
        long time = 700;
        float destA;

        // Phase 1 of a switch-on and the whole switch-off last 500 ms; only the first switch-on
        // phase keeps 700 ms.
        if(subStatus==1){
            time=500;
        }

        if(status==1) {
            time=500;
        }

        if (iniTimeAnim == 0) {
            iniTimeAnim = timeAct;
        }
        float cont = timeAct - iniTimeAnim;

        if (cont > time) {
            iniTimeAnim = 0;
            destA = maxA;
            // End of switch-on phase 0: the second ease starts from 0.8 rather than from 0, and
            // animating stays set.
            if(status!=1 && subStatus!=1) {
                minA=0.8f;
                subStatus++;
            }else{
                animating = false;
                subStatus++;
                // Only the end of a switch-on reaches 2 here. Restamping the clock after zeroing
                // it starts the randomTime countdown of the flicker phase from this moment.
                if(subStatus==2){
                    iniTimeAnim = timeAct;
                }
            }
        } else {
            if(status==1){
                destA = Easing.easeOutQuad(cont, minA, maxA, time);
            }else {
                if (subStatus == 0) {
                    destA = (float) Easing.easeOutBounce(cont, minA, maxA, time);
                }else{
                    destA = Easing.easeOutQuad(cont, minA, maxA, time);
                }
            }
        }
        return destA;
    }
    /**
     * Re-ignition after a blackout: bounces from minA over 400 ms, then returns maxA and sets
     * subStatus back to 2. It restamps iniTimeAnim rather than zeroing it, so the next blackout is
     * timed from the end of this one.
     */
    public float calcAlphaObj2() {

        long timeAct = System.currentTimeMillis();
        long time = 400;
        float destA;

        if (iniTimeAnim == 0) {
            iniTimeAnim = timeAct;
        }
        float cont = timeAct - iniTimeAnim;

        if (cont > time) {
            iniTimeAnim = timeAct;
            destA = maxA;
            subStatus=2;

        } else {

            destA = (float) Easing.easeOutBounce(cont, minA, maxA, time);
        }
        return destA;
    }
    @Override
    public void preRenderObject(float[] modelViewMatrixParent,CalendarioRenderer theRenderer,float alphaChannelParent,boolean appendedToMarker,boolean isPicking,boolean drawInOrder) {

        // Scene object indexes: 1 is the letters, 2 the glow and 3 the tube; encender and
        // deinitMes use the same indexes.
        Object3D objetoOctubreLetras = escenaOctubre.objetosEscena.get(1);
        Object3D objetoOctubreGlow = escenaOctubre.objetosEscena.get(2);
        Object3D objetoOctubreTubo = escenaOctubre.objetosEscena.get(3);
        // The fade-in from initMes touches only this object's alpha, which ends at 0.65 times
        // maxA, and the tube's alpha. It can overlap a switch animation because calcAlpha has its
        // own clock.
        if(initing){
            float destA = calcAlpha();
            alphaChannel=destA*0.65F;
            objetoOctubreTubo.alphaChannel=destA;
        }if(animating){
            float destA = calcAlphaObj();
            if(status==0) {
                // Switching on: the tube colour grows with destA from 150 (255 at destA 1) and the
                // ambient from 105 (185), while the diffuse factor falls to 0. At destA 0.5, for
                // example, the colour is 202.5 and the ambient 145.
                float distCol = 105.0F;
                float endCol = 150.0F + distCol * destA;
                float distAmb = 80.0F;
                float endColAmb = 105.0F + distAmb * destA;
                objetoOctubreTubo.setSolidValues(new float[]{endCol, endCol, endCol});
                objetoOctubreTubo.setAmbLightValues(new float[]{endColAmb, endColAmb, endColAmb});
                objetoOctubreTubo.setLightDiffuseFactors(new float[]{1.0f-destA,1.0f-destA,1.0f-destA});
                // Only the alpha is clamped to 1; the colours take destA as it comes.
                if(destA>1.0f)
                    destA=1.0f;
                objetoOctubreLetras.alphaChannel=destA;
                objetoOctubreGlow.alphaChannel=destA;
            }else{
                // Switching off mirrors this: the letters and glow fade to 1 - destA, and the tube
                // runs from 255 toward 150 and the ambient from 185 toward 105.
                objetoOctubreLetras.alphaChannel=1.0f-destA;
                objetoOctubreGlow.alphaChannel=1.0f-destA;
                float distCol = 105.0F;
                float endCol = 255.0F-distCol * destA;
                float distAmb = 80.0F;
                float endColAmb = 185.0F -distAmb * destA;

                objetoOctubreTubo.setSolidValues(new float[]{endCol, endCol, endCol});
                objetoOctubreTubo.setAmbLightValues(new float[]{endColAmb, endColAmb, endColAmb});
                objetoOctubreTubo.setLightDiffuseFactors(new float[]{destA,destA,destA});

            }
        }
        // This block comes before the subStatus 2 block. So when calcAlphaObj2 finishes and sets
        // subStatus 2 with a fresh clock, the flicker block below runs in the same frame and
        // cannot trigger a blackout at once.
        if(subStatus==3){

                float destA = calcAlphaObj2();
                float distCol = 105.0F;
                float endCol = 150.0F + distCol * destA;
                float distAmb = 80.0F;
                float endColAmb = 105.0F + distAmb * destA;
                objetoOctubreTubo.setSolidValues(new float[]{endCol, endCol, endCol});
                objetoOctubreTubo.setAmbLightValues(new float[]{endColAmb, endColAmb, endColAmb});
                objetoOctubreTubo.setLightDiffuseFactors(new float[]{1.0f-destA,1.0f-destA,1.0f-destA});
                if(destA>1.0f)
                    destA=1.0f;
                objetoOctubreLetras.alphaChannel=destA;
                objetoOctubreGlow.alphaChannel=destA;

                // The blackout paused the hum. It resumes on the first re-ignition frame, and the
                // check keeps it from restarting on every frame.
                if(!mySounds[0].playing)
                    mySounds[0].play();
        }
        // Steady flicker: each frame draws 0 or 1, giving destA 1.0 or 0.9. That makes the colour
        // 255 or 244.5, the ambient 185 or 177, the diffuse 0 or 0.1, and the letter and glow
        // alpha 1 or 0.9.
        if(subStatus==2) {

            int min =0;
            int max =1;
            int randomNum = random.nextInt((max - min) + 1) + min;

            Log.e("escenaOctubre","randomNum="+randomNum);

            float destA = 1-randomNum / 10.0f;
                float distCol = 105.0F;
                float distAmb = 80.0F;
                float endCol = 150.0F+ distCol * destA;
                float endColAmb = 105.0F + distAmb * destA;
                Log.e("variando ", "destA=" + destA +"   endCol="+endCol+"   endColAmb="+endColAmb);
                objetoOctubreTubo.setSolidValues(new float[]{endCol, endCol, endCol});
                objetoOctubreTubo.setAmbLightValues(new float[]{endColAmb, endColAmb, endColAmb});
                objetoOctubreTubo.setLightDiffuseFactors(new float[]{1.0f-destA,1.0f-destA,1.0f-destA});
                if(destA>1.0f)
                    destA=1.0f;
                objetoOctubreLetras.alphaChannel=destA;
                objetoOctubreGlow.alphaChannel=destA;



                long timeAct = System.currentTimeMillis();
                // The blackout comes once the steady flicker has lasted randomTime, and the next
                // threshold is drawn then.
                if (timeAct > iniTimeAnim + randomTime) {
                    randomTime =  random.nextInt((15000 - 5000) + 1) + 5000;
                    // Blackout: the letters and glow go dark, and the tube gets its unlit colour
                    // and diffuse for one frame. minA 0 and iniTimeAnim 0 set up the 400 ms
                    // re-ignition in calcAlphaObj2.
                    objetoOctubreLetras.alphaChannel=0.0f;
                    objetoOctubreGlow.alphaChannel=0.0f;
                    objetoOctubreTubo.setSolidValues(new float[]{150.0F, 150.0F, 150.0F});
                    objetoOctubreTubo.setLightDiffuseFactors(new float[]{1.0f, 1.0f, 1.0f});
                    subStatus=3;
                    mySounds[0].pause();
                    minA=0.0f;
                    iniTimeAnim = 0;
                }
        }
    }

    /**
     * Takes scene 10, starts the fade-in, resets the phase counters and loads the looping hum and
     * the switch sound. It also shows the action-helper text and makes the hand, object 4, visible
     * until encender hides it.
     */
    public void initMes() {
        escenaOctubre=actividadMain.mRenderer.scenes.get(10);
        inited=true;
        initing=true;

        minA=0.0f;
        status=0;
        subStatus=0;


        mySounds[0] = new MyMediaPlaySound(actividadMain);
        mySounds[0].ciclic=true;
        mySounds[0].loadFile("audio/neon_ciclico.ogg");


        mySounds[1] = new MyMediaPlaySound(actividadMain);
        mySounds[1].loadFile("audio/boton_neon.mp3");

        actividadMain.appearActionHelper();
        actividadMain.setActionHelper(ARActivity.getResources().getString(R.string.ini_oct));
        actividadMain.lightActionHelper();
        Object3D mano= escenaOctubre.objetosEscena.get(4);
        mano.visibility=true;
    }

    /**
     * Undoes initMes: clears both clocks and the phase counters and returns the letters, glow and
     * tube to their unlit values (colour 150, ambient 105, diffuse 1). The escenaOctubre and slot
     * checks let it run even if initMes never did.
     */
    public void deinitMes() {

        inited=false;
        initing=false;
        iniTimeAnim=0;
        iniTimeFade=0;

        if(escenaOctubre!=null) {
            Object3D objetoOctubreLetras = escenaOctubre.objetosEscena.get(1);
            Object3D objetoOctubreGlow = escenaOctubre.objetosEscena.get(2);
            objetoOctubreLetras.visibility = false;
            objetoOctubreLetras.alphaChannel = 0.0f;
            objetoOctubreGlow.visibility = false;
            objetoOctubreGlow.alphaChannel = 0.0f;
            Object3D objetoOctubreTubo = escenaOctubre.objetosEscena.get(3);
            objetoOctubreTubo.setSolidValues(new float[]{150.0F, 150.0F, 150.0F});
            objetoOctubreTubo.setAmbLightValues(new float[]{105.0F, 105.0F, 105.0F});
            objetoOctubreTubo.setLightDiffuseFactors(new float[]{1.0f,1.0f,1.0f});
        }
        minA=0.0f;
        maxA=1.0f;
        status=0;
        subStatus=0;


        // Cancel before releasing, so a hum that has not started yet does not run after the sounds
        // are gone.
        if(tareaZumbido!=null) tareaZumbido.cancel(false);
        for(int i=0;i<MAX_AUDIO;i++) {
            if (mySounds[i] != null) {
                mySounds[i].release();
                mySounds[i]=null;
            }
        }

        actividadMain.disappearActionHelper();

    }
    /**
     * Starts a switch-on from phase 0. The switch sound plays at once and the hum follows 500 ms
     * later on the worker thread. The task handle is kept so that apagar or deinitMes can cancel
     * it.
     */
    public void encender(){

        animating=true;
        status=0;
        subStatus=0;
        minA=0.0f;

        Object3D objetoOctubreLetras = escenaOctubre.objetosEscena.get(1);
        Object3D objetoOctubreGlow = escenaOctubre.objetosEscena.get(2);
        objetoOctubreLetras.visibility=true;
        objetoOctubreGlow.visibility=true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mySounds[0].play();
            }
        };

        tareaZumbido=worker.schedule(task, 500, TimeUnit.MILLISECONDS);




        mySounds[1].play();
        Object3D mano= escenaOctubre.objetosEscena.get(4);
        if(mano.visibility){
            mano.visibility=false;
        }
    }

    /**
     * Starts the 500 ms switch-off. Zeroing iniTimeAnim makes calcAlphaObj time it from the next
     * frame, even if the flicker clock was running. The hum is dealt with whether it is still
     * scheduled or already playing.
     */
    public void apagar(){

        animating=true;
        status=1;
        subStatus=0;
        minA=0.0f;
        iniTimeAnim = 0;
        if(tareaZumbido!=null) tareaZumbido.cancel(false);
        mySounds[0].stop();
        mySounds[1].play();
    }

}
