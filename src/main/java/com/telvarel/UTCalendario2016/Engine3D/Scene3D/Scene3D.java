/*
 * Holds one scene's objects and lights and draws them through the CalendarioRenderer it was given.
 * A scene either follows a tracked marker, getting its view from updateViewMatrix each frame, or
 * uses a fixed camera set up in the constructor. renderScene draws the lights, then the objects,
 * then optional light debug lines, passing viewMatrix, alphaChannel and appendedToMarker to each
 * of those calls.
 */
package com.telvarel.UTCalendario2016.Engine3D.Scene3D;

import android.opengl.Matrix;

import com.telvarel.UTCalendario2016.Engine3D.Lights.Light;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.qualcomm.vuforia.Matrix44F;

import java.util.ArrayList;

public class Scene3D {
    CalendarioRenderer theRenderer;

    public ArrayList<Object3D> objetosEscena;
    public ArrayList<Light> lucesEscena;

    float[] viewMatrix;
    float[] modelViewMatrix;

    float anchoTarget = 0.0f;
    float altoTarget = 0.0f;

    boolean appendedToMarker;
    float alphaChannel; //OPACITY VALUE
    public int iniDiasEspeciales = -1;
    boolean drawInOrder;

    public Scene3D(CalendarioRenderer theRendererPar, boolean appendedToMarkerPar) {
        objetosEscena = new ArrayList<Object3D>();
        lucesEscena = new ArrayList<Light>();
        theRenderer = theRendererPar;
        appendedToMarker = appendedToMarkerPar;

        alphaChannel = 1.0f;
        modelViewMatrix = new float[16];
        drawInOrder = false;

        // A marker-attached scene keeps viewMatrix null until updateViewMatrix runs, so that call
        // must come before its first renderScene.
        if(!appendedToMarker) {
            viewMatrix = new float[16];
            // Eye at the origin looking down negative Z, with negative X as the up direction.
            Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.0f, //Camara
                    0f, 0f, -1.0f, //Target
                    -1f, 0f, 0f); //IMPORTANTE: Determino cual es el eje vectical
        }
    }

    public void initScene(){
    }

    public void setDrawInOrder(boolean value){
        drawInOrder = value;
    }

    public void addObject(Object3D objetoAMeter){
        objetosEscena.add(objetoAMeter);
    }

    public void addLight(Light luzAMeter){
        lucesEscena.add(luzAMeter);
    }

    /**
     * Keeps the tracker's matrix as viewMatrix and builds modelViewMatrix as that view scaled to
     * the target: scaleM multiplies the first column by the width and the second by the height, so
     * 0.2 and 0.1 turn a unit square into 0.2 by 0.1 while Z is unchanged.
     */
    public void updateViewMatrix(Matrix44F viewMatrixIn, float anchoTargetIn, float altoTargetIn) {
        viewMatrix = viewMatrixIn.getData();

        anchoTarget = anchoTargetIn;
        altoTarget = altoTargetIn;

        System.arraycopy(viewMatrix, 0, modelViewMatrix, 0, viewMatrix.length); //Paso la matriz del frustum a la matriz que voy a usar en las operaciones

        Matrix.scaleM(modelViewMatrix, 0, anchoTarget, altoTarget, 1.0f); //Achico el objeto 3D

    }

    public void setAlpha(float alpha){
        alphaChannel = alpha;
    }

    public void renderScene(boolean picking){
        Shader shaderARenderizar;
        Object3D objetoARenderizar;
        Light luzARenderizar;

        // Picking passes draw objects only, no lights.
        if(!picking) {
            for (int i = 0; i < lucesEscena.size(); i++) {
                luzARenderizar = lucesEscena.get(i);
                luzARenderizar.renderLight(viewMatrix, theRenderer, alphaChannel, appendedToMarker);
            }
        }

        // Grouped mode draws objects shader by shader in the renderer's order: with shaders [A, B]
        // and objects x(B), y(A), z(B) it draws y, x, z, and skips any object whose shader is not
        // in that list; in-order mode draws x, y, z.
        if(!drawInOrder) {
            for (int i = 0; i < theRenderer.shaders.size(); i++) {
                shaderARenderizar = theRenderer.shaders.get(i);
                for (int j = 0; j < objetosEscena.size(); j++) {
                    objetoARenderizar = objetosEscena.get(j);
                    if (objetoARenderizar.objectShader == shaderARenderizar)
                        objetoARenderizar.renderObject(viewMatrix, theRenderer, alphaChannel, appendedToMarker, picking, drawInOrder);
                }
            }
        }else{
            for (int j = 0; j < objetosEscena.size(); j++) {
                objetoARenderizar = objetosEscena.get(j);
                objetoARenderizar.renderObject(viewMatrix, theRenderer, alphaChannel, appendedToMarker, picking, drawInOrder);
            }
        }

        if(!picking) {
            if (theRenderer.debugLights) {
                for (int j = 0; j < objetosEscena.size(); j++) {
                    objetoARenderizar = objetosEscena.get(j);
                    objetoARenderizar.drawLineLights(theRenderer);
                }
            }
        }
    }
}
