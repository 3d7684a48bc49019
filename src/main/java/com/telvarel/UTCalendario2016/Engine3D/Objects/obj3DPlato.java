/*
 * Runs a record player in scene 2 with four track buttons (objects 1 to 4), a needle (5), a helper
 * text and hand (6 and 7) and an info object (8). initMes loads a click and four tracks and stamps
 * the start time. selectAudio starts, switches or stops a track and sets posicion. preRenderObject
 * reads posicion on each frame to alternate this object's sprite and sweep the needle, or to
 * animate the helper hand, and fades in object 8 one second after initMes. deinitMes releases the
 * sounds and deinitialises object 8.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.os.SystemClock;
import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Scene3D.Scene3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.MyMediaPlaySound;

public class obj3DPlato extends Object3D {

    public boolean inited=false;
    public boolean initing=false;
    /**
     * Slot 0 is the button click and slots 1 to 4 are the tracks, so posicion indexes the playing
     * track directly.
     */
    private static int MAX_AUDIO=5;

    private MyMediaPlaySound[] mySounds=new MyMediaPlaySound[MAX_AUDIO];
    /**
     * 0 when no track plays, otherwise 1 to 4. It is the button object index and the sound slot of
     * the current track, and posicion - 1 is its tiempos entry.
     */
    private int posicion=0;

    private float maxDesp=67.0f;

    /**
     * One duration in ms per track, read at posicion - 1, over which the needle sweeps.
     */
    private long[] tiempos={169000,247000,278000,137000};
    private long timeInitAppear;

    /**
     * timeInitMes times the one-second delay before object 8 appears; timeInitAudio marks when the
     * current track started, for the needle.
     */
    private long timeInitMes;
    private long timeInitAudio;
    /**
     * Set once, on the first frame more than 1000 ms after initMes; timeInitAppear then clocks the
     * fade.
     */
    private boolean botAppear=false;
    float minA=0.0f;
    float maxA=1.0f;

    /**
     * Toggled on every frame while a track plays, so this object alternates between sprite frames
     * 0 and 1.
     */
    boolean frameNum = true;

    Calendario actividadMain;
    private int posMano=0;

    public obj3DPlato(Shader objShader, int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible, boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess) {
        super(objShader, texture, size, position, rotation, alpha, visible, mustBlending, actividad, vuforiaAppSess);
        actividadMain=actividad;
    }


    /**
     * Loads the sounds in slot order, so slot n + 1 is the track of button index n; none of them
     * loops or plays on load.
     */
    public void initMes(){
        inited=true;
        initing=true;

        mySounds[0]= new MyMediaPlaySound(actividadMain);
        mySounds[0].ciclic=false;
        mySounds[0].playAtLoad=false;
        mySounds[0].loadFile("audio/click.mp3");
        mySounds[0].setVolume(1.0f);

        mySounds[1]= new MyMediaPlaySound(actividadMain);
        mySounds[1].ciclic=false;
        mySounds[1].playAtLoad=false;
        mySounds[1].loadFile("audio/audio_1.mp3");
        mySounds[1].setVolume(1.0f);

        mySounds[2]= new MyMediaPlaySound(actividadMain);
        mySounds[2].ciclic=false;
        mySounds[2].playAtLoad=false;
        mySounds[2].loadFile("audio/audio_2.mp3");
        mySounds[2].setVolume(1.0f);

        mySounds[3]= new MyMediaPlaySound(actividadMain);
        mySounds[3].ciclic=false;
        mySounds[3].playAtLoad=false;
        mySounds[3].loadFile("audio/audio_3.mp3");
        mySounds[3].setVolume(1.0f);

        mySounds[4]= new MyMediaPlaySound(actividadMain);
        mySounds[4].ciclic=false;
        mySounds[4].playAtLoad=false;
        mySounds[4].loadFile("audio/audio_4.mp3");
        mySounds[4].setVolume(1.0f);
        timeInitMes=System.currentTimeMillis();

    }
    /**
     * Releases every sound and returns to idle. With posicion 0 and botAppear false, the next
     * initMes shows the helpers again and repeats the delayed appearance of object 8.
     */
    public void deinitMes(){
        Scene3D escenaMes = actividadMain.mRenderer.scenes.get(2);

        inited=false;
        initing=false;
        for(int i=0;i<MAX_AUDIO;i++) {
            if (mySounds[i] != null) {
                mySounds[i].release();
                mySounds[i]=null;
            }
        }

        posicion=0;
        botAppear=false;

        obj3DInfoFebrero objAAnalizar= (obj3DInfoFebrero) escenaMes.objetosEscena.get(8);
        objAAnalizar.deinitMes();
    }

    /**
     * Expects num from 0 to 3, matching the four buttons and tiempos entries. All four buttons are
     * first reset to the unpressed frame, so at most the newly chosen one shows as pressed. The
     * click restarts on every call.
     */
    public void selectAudio(int num){
        Scene3D escenaMes = actividadMain.mRenderer.scenes.get(2);

        //actualizamos posicion de botones
        for(int i=0;i<4;i++){
            Object3D objADespulsar = escenaMes.objetosEscena.get(i + 1);
            objADespulsar.setSpritePos(new float[]{0.0f, 0.0f});
        }
        int numBot=num+1;
        mySounds[0].stop();
        mySounds[0].play();

        // Example with track 2 playing: selectAudio(1) stops it and leaves no button pressed;
        // selectAudio(3) stops it and starts mySounds[4]; from idle, any num starts mySounds[num +
        // 1]. Each new track restarts timeInitAudio, so the needle sweeps again from the start.
        if(posicion==0){
            Object3D objAPulsar = escenaMes.objetosEscena.get(numBot);
            objAPulsar.setSpritePos(new float[]{1.0f, 0.0f});
            posicion=num+1;
            mySounds[posicion].play();
            Log.e("TOCADISCOS","INICIAR cancion");
            timeInitAudio=System.currentTimeMillis();
        }else if(posicion==numBot){
            Log.e("TOCADISCOS","parar cancion");
            mySounds[posicion].stop();
            posicion=0;
        }else{
            Object3D objAPulsar = escenaMes.objetosEscena.get(numBot);
            objAPulsar.setSpritePos(new float[]{1.0f, 0.0f});
            mySounds[posicion].stop();
            posicion=num+1;
            mySounds[posicion].play();
            Log.e("TOCADISCOS","cambiar cancion");
            timeInitAudio=System.currentTimeMillis();
        }


    }
    @Override
    public void preRenderObject(float[] modelViewMatrixParent,CalendarioRenderer theRenderer,float alphaChannelParent,boolean appendedToMarker,boolean isPicking,boolean drawInOrder) {
        Scene3D escenaMes = actividadMain.mRenderer.scenes.get(2);
        Object3D objAguja = escenaMes.objetosEscena.get(5);
        Object3D objHelperTxt = escenaMes.objetosEscena.get(6);
        Object3D objHelperMano = escenaMes.objetosEscena.get(7);
        //actualizamos aguja
        float numSprite;
        if(posicion!=0) {
            if(frameNum){
                frameNum = false;
                numSprite=0f;
            }else {
                frameNum = true;
                numSprite=1f;

            }
            setSpritePos(new float[]{numSprite, 0.0f});

            objAguja.updateAngle(new float[]{35.0f, 0.0f, 0f, 1.0f});
            long tiempoSonando= System.currentTimeMillis()-timeInitAudio;
            // Eased over the track's duration, then held at maxDesp: past the end the needle stays
            // at 27 - 67 = -40 (the ease itself falls back after its duration).
            float despAguja=Easing.easeOutQuad(tiempoSonando, 0.0f, maxDesp, tiempos[posicion-1]);
            Log.e("despAguja","despAguja="+despAguja+"  tiempoSonando="+tiempoSonando);
            if(tiempoSonando>tiempos[posicion-1]){
                despAguja=maxDesp;
            }
            // The needle starts at 27 when a track begins and ends at 27 - 67 = -40; when idle it
            // rests at 35.
            float valorAg=27.0f;
            float angAguja= valorAg-despAguja;
            objAguja.updateAngle(new float[]{angAguja, 0.0f, 0f, 1.0f});
            objHelperTxt.visibility=false;
            objHelperMano.visibility=false;

        }else{
            objAguja.updateAngle(new float[]{35.0f, 0.0f, 0f, 1.0f});
            objHelperTxt.visibility=true;
            objHelperMano.visibility=true;
            // Idle: the hand moves over the four button positions, one per second, and its y is
            // reduced by 0 to 10 in a one-second cycle. At 2500 ms into the 4000 ms cycle posMano
            // is 2, so the hand sits at x 40.7 with base y 36.6.
            float[] posicionesX={95.5f,68.1f,40.7f,13.3f};
            float[] posicionesY={74.0f,55.3f,36.6f,17.9f};
            float topMano=calcSpriteNum(10,1000);
            float myPosMano =calcSpriteNum(3,4000);
            posMano= (int) Math.floor(myPosMano);
            float myPosY =posicionesY[posMano];
            float myPosX =posicionesX[posMano];
            float destY=myPosY-topMano;
            objHelperMano.updatePosition(new float[]{myPosX,destY, 0.3f});
        }
        // botAppear latches, so timeInitAppear is stamped only once per initMes.
        if(timeInitMes+1000<System.currentTimeMillis()){
            if(!botAppear){
                botAppear=true;
                timeInitAppear=System.currentTimeMillis();

            }
        }
        if(botAppear){
            float alphaDest = calcAlphaObj();
            obj3DInfoFebrero objAAnalizar= (obj3DInfoFebrero) escenaMes.objetosEscena.get(8);
            objAAnalizar.updateTransparency(alphaDest);
        }
    }
    /**
     * Maps uptime within a timeIn-ms cycle to a whole number from 0 to max as floor((1 + max) /
     * timeIn * (uptime mod timeIn)). With max 10 and timeIn 1000, 500 ms gives 5.5 and returns 5,
     * and just under 1000 ms gives 10.989, so max is reached but never exceeded. The local
     * posicion shadows the field.
     */
    public float calcSpriteNum(float max,float timeIn) {

        long time = SystemClock.uptimeMillis() % (long) timeIn;
        float posicion=(1.0f+max)/timeIn*(int)time;

        return (float)Math.floor(posicion);
    }
    /**
     * Fades object 8 in over 1000 ms from timeInitAppear. Setting timeInitAppear to 0 at the end
     * makes cont the full clock value on later frames, so the method keeps returning maxA.
     */
    public float calcAlphaObj(){

        long timeAct = System.currentTimeMillis();
        long time = 1000;
        float destA;

        float cont = timeAct - timeInitAppear;

        if (cont > time) {
            timeInitAppear = 0;
            destA = maxA;

        } else {
            destA = Easing.easeOutQuad(cont, minA, maxA, time);
        }
        return destA;
    }
}
