/*
 * Drives a click-triggered animation that runs inside the renderer's per-frame preRenderObject
 * call. The constructor adds a header sprite as child 0. The first clickHandler call switches the
 * header's frame and enters status 1, where preRenderObject creates two text cards (children 1 and
 * 2) one second apart and fades each in. A later click, once both cards exist, enters status 2:
 * the cards flip about an axis one after the other, and each takes texture 10 or 11 halfway
 * through its turn. deinitMes returns everything to the constructed state, so the sequence can run
 * again.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.util.Log;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Easing;

import java.util.Random;

public class obj3DInfoEnero extends Object3D {
    public boolean inited = false;
    public boolean initing = false;
    /**
     * Animation phase: 0 waits for the first click, 1 creates and fades in the cards, 2 flips
     * them. Only clickHandler raises it and deinitMes sets it back to 0.
     */
    private int status = 0;
    /**
     * Minimum gap in ms before the next card starts: 1000 while fading in, 400 in the flip phase,
     * and restored to 1000 by deinitMes.
     */
    private long timeEntreAppears = 1000;
    private long timeAppearing = 1000;
    /**
     * Wall-clock ms of the last click or card start; preRenderObject acts only once
     * timeEntreAppears has passed since this value.
     */
    private long timeLastAppear = 0;
    /**
     * In status 1, the number of cards created so far; in status 2, the number whose flip has
     * started. Card i sits at objetosInternos index i+1, after the header.
     */
    private int unitsAppear = 0;
    float minA = 0;
    float maxA = 1.0f;
    float minR = 0;
    float maxR = 360.0f;
    int numText=10;

    Calendario actividadMain;

    public obj3DInfoEnero(Shader objShader, int texture, float[] size, float[] position, float[] rotation, float alpha, boolean visible,
                                 boolean mustBlending, Calendario actividad, SampleApplicationSession vuforiaAppSess) {
        super(objShader, texture, size, position,  rotation, alpha, visible, mustBlending, actividad, vuforiaAppSess);
        actividadMain = actividad;

        // Header sprite at index 0; its texture is read as a 2x1 grid, with frame 0 shown until
        // the first click selects frame 1.
        Object3D objetoInitTexto  = new Object3D(actividadMain.mRenderer.shaderObjTextureAnim, actividadMain.mRenderer.mTextures.get(9).mTextureID[0], new float[] {50.0f, 32.4f, 1.0f}, new float[] {0, 0, 0}, new float[] {0, 0, 0, 0}, 1.0f, true, true, actividadMain.mRenderer.RAActivity, vuforiaAppSession);
        objetoInitTexto.setForma(actividadMain.mRenderer.formas3D.get(0));
        objetoInitTexto.setSpriteSize(new float[] {2,1});
        objetoInitTexto.setSpritePos(new float[] {0,0});
        this.addObject(objetoInitTexto);
    }

    public void initMes() {
        inited = true;
        initing= true;
    }

    public void deinitMes() {
        inited = false;
        initing= false;

        status=0;
        // Transparent again, so the next initMes fades it in anew.
        updateTransparency(0);

        objetosInternos.get(0).setSpritePos(new float[] {0,0});
        // Cards are removed from the highest index down so each get(n) still finds one; only the
        // header at index 0 is kept.
        if (objetosInternos.size()>=5) {
            objetosInternos.remove(objetosInternos.get(4));
        }
        if (objetosInternos.size()>=4) {
            objetosInternos.remove(objetosInternos.get(3));
        }
        if (objetosInternos.size()>=3) {
            objetosInternos.remove(objetosInternos.get(2));
        }
        if (objetosInternos.size()>=2) {
            objetosInternos.remove(objetosInternos.get(1));
        }

        // Counters and gap go back to their starting values, so the next first click replays the
        // fade-in from scratch.
        unitsAppear = 0;
        timeLastAppear = 0;
        numText=10;
        timeEntreAppears = 1000;
    }

    @Override
    public void preRenderObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer, float alphaChannelParent, boolean appendedToMarker, boolean isPicking, boolean drawInOrder) {
        if (status ==1) {
            // A card starts only once the gap has elapsed and fewer than two exist, so each call
            // creates at most one.
            if (timeLastAppear+timeEntreAppears < System.currentTimeMillis() && unitsAppear<2) {
                createUnit();
            }

            float alphaDest;
            //animacion alpha creados
            for(int i=0; i<unitsAppear; i++) {
                // Each card fades by the time since its own start, so the second trails the first
                // by about a second.
                Object3D objetoTexto = objetosInternos.get(i+1);
                alphaDest = calcAlphaObj(objetoTexto.iniTimeAnim);
                objetoTexto.updateTransparency(alphaDest);
            }
        } else if (status==2) {
            // Starts the next card's flip every 400 ms until both are turning; the click reset
            // unitsAppear to 0.
            if (timeLastAppear + timeEntreAppears < System.currentTimeMillis() && unitsAppear<2) {
                changeUnit();
            }

            float rotDest;
            //animacion rotacion creados
            for(int i=0; i<unitsAppear; i++) {
                Object3D objetoTexto = objetosInternos.get(i+1);
                rotDest = calcRotObj(objetoTexto.iniTimeAnim);
                // A finished flip returns exactly 360, which is stored as 0 so the card rests at
                // its starting angle.
                if (rotDest>=360) {
                    rotDest=0;
                }
                // Past 180 degrees the card's reverse faces forward, so only then is the texture
                // swapped; the inequality keeps it to one swap per flip.
                if (rotDest>180 && objetoTexto.textureID != actividadMain.mRenderer.mTextures.get(numText).mTextureID[0]) {
                    objetoTexto.textureID = actividadMain.mRenderer.mTextures.get(numText).mTextureID[0];
                }
                objetoTexto.updateAngle(new float[] {rotDest, 1, 0,0});
            }
        }
    }

    public void clickHandler() {
        if (status==0) {
            status=1;
            // The header shows its second frame, and the first card appears 1000 ms later.
            objetosInternos.get(0).setSpritePos(new float[] {1,0});
            timeLastAppear = System.currentTimeMillis();
        } else if (objetosInternos.size()>2) {
            status=2;
            timeLastAppear = System.currentTimeMillis();
            // Restarting the count replays the flip on existing units one by one, 400 ms apart;
            // changeUnit reads index unitsAppear+1, so clicks before both units exist are ignored.
            unitsAppear = 0;
            if (numText == 10) {
                numText = 11;
            } else {
                numText = 10;
            }
            timeEntreAppears = 400;
        }
    }

    public void createUnit() {
        timeLastAppear = System.currentTimeMillis();

        // The first card uses slot 1 and the second slot 3 of the four-entry layout tables; the
        // slot also picks the card's frame in its 4x1 sprite sheet.
        int idArray = 0;
        if (unitsAppear==0) {
            idArray=1;
        } else {
            idArray=3;
        }
        int iniX = -217;
        int iniY = 276;
        float[] posicionesX = new float[] {16.1f, 194.3f,202.5f,  14.8f};
        float[] posicionesY = new float[] {51.5f, 51.5f, 219.7f, 189.7f};
        // For slot 1: x = -217 + 194.3 = -22.7 and y = 276 - 51.5 = 224.5; slot 3 gives -202.2 and
        // 86.3.
        float newPosX = iniX + posicionesX[idArray];
        float newPosY = iniY - posicionesY[idArray];

        Log.e("createUnit", "newPosX=" + newPosX+"  newPosY="+newPosY);

        // The card starts fully transparent (alpha 0.0) at z 0.4 and is faded in by
        // preRenderObject.
        Object3D objetoInitTexto  = new Object3D(actividadMain.mRenderer.shaderObjTextureAnim, actividadMain.mRenderer.mTextures.get(10).mTextureID[0], new float[] {69.2f, 44.9f, 1.0f}, new float[] {newPosX, newPosY, 0.4f}, new float[] {0, 0, 0, 0}, 0.0f, true, true, actividadMain.mRenderer.RAActivity, vuforiaAppSession);
        // With face culling off, the card's reverse side is still drawn while it turns.
        objetoInitTexto.setCullFace (false);
        objetoInitTexto.setDeepTestDisable(true);
        objetoInitTexto.setForma(actividadMain.mRenderer.formas3D.get(0));
        objetoInitTexto.setSpriteSize(new float[] {4,1});
        objetoInitTexto.setSpritePos(new float[] {idArray,0});
        // Start time read by calcAlphaObj, and later by calcRotObj once changeUnit overwrites it.
        objetoInitTexto.iniTimeAnim = timeLastAppear;

        // Incremented before addObject, so the new card lands at child index unitsAppear.
        unitsAppear++;
        this.addObject(objetoInitTexto);
    }

    public void changeUnit() {
        timeLastAppear = System.currentTimeMillis();
        // Reuses the existing card at index unitsAppear+1; resetting its iniTimeAnim restarts its
        // rotation from 0.
        Object3D objetoInitTexto = objetosInternos.get(unitsAppear+1);
        objetoInitTexto.iniTimeAnim = timeLastAppear;
        unitsAppear++;
    }

    public int getRandom(int min, int max) {
        Random r = new Random();
        // Uniform over min..max inclusive; nextInt throws if max-min+1 is not positive.
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Fade factor for a card started at timeInitAppear: eased from minA over timeAppearing (1000
     * ms), then held at maxA, so 1500 ms after the start it returns 1.0.
     */
    public float calcAlphaObj(long timeInitAppear) {
        long timeAct = System.currentTimeMillis();
        long time = timeAppearing;
        float destA;
        float elapsed;
        elapsed = (timeAct - timeInitAppear);
        if (elapsed > time) {
            //obj acabado
            destA = maxA;
        } else {
            destA = Easing.easeOutQuad(elapsed, minA, maxA, time);
        }
        return destA;
    }

    /**
     * Same shape as calcAlphaObj but over a fixed 500 ms from minR, returning maxR (360) once
     * done.
     */
    public float calcRotObj(long timeInitAppear) {
        long timeAct = System.currentTimeMillis();
        long time = 500;
        float destR;
        float elapsed;
        elapsed = (timeAct - timeInitAppear);
        if (elapsed > time) {
            //obj acabado
            destR = maxR;
        } else {
            destR = Easing.easeOutQuad(elapsed, minR, maxR, time);
        }
        return destR;
    }
}
