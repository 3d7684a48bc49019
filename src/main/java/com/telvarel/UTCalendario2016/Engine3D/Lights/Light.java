/*
 * Places a point light under a parent model-view matrix, keeps its position in two derived spaces
 * for lighting, and can draw it as a single GL point for debugging. calculaMatrixLight builds the
 * light's own matrix from the queued transforms, the position, the optional rotation and a fixed
 * scale, then fills mLightPosInWorldSpace, mLightPosInEyeSpace and modelViewMatrix as side
 * effects. renderLight runs that calculation only when the light is both visible and enabled, and
 * draws it only when the renderer's debugLights flag is set. Position, rotation and attenuation
 * arrays are stored by reference, so later changes by the caller show up on the next calculation.
 */
package com.telvarel.UTCalendario2016.Engine3D.Lights;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;

import java.util.ArrayList;

public class Light {
    /**
     * Starts as all zeros, so the rotation step in calculaMatrixLight is skipped until updateAngle
     * supplies a non-zero axis.
     */
    float[] myRotation = new float[4];
    /**
     * Applied in insertion order on every calculation, and updateTransform addresses entries by
     * their list index.
     */
    ArrayList<objTransformaciones> listadoTransformaciones = new ArrayList<>();
    public float[] myPosition = new float[3];
    public float[] modelViewMatrix;
    /**
     * The w of 1 makes translations in the object matrix move this origin point, while the fixed
     * scale leaves it unchanged.
     */
    public final float[] mLightPosInModelSpace = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
    public final float[] mLightPosInWorldSpace = new float[4];
    public final float[] mLightPosInEyeSpace = new float[4];
    /**
     * Holds three coefficients that drawLight sends to the shader in this order, with a default of
     * (0, 1, 0).
     */
    float[] lightAtenuations;
    public float[] lightColorValues;
    public boolean visibility;
    public boolean enabled;
    public Shader objectShader;
    Activity ARActivity;
    SampleApplicationSession vuforiaAppSession;

    public enum TRANS_TYPE {TRANS_SCALE, TRANS_ROTATE, TRANS_TRANSLATE}

    public class objTransformaciones {

        /**
         * Inner record of one queued transform; calculaMatrixLight reads only tipoTrans, offSet,
         * the three axis values and angle.
         */
        public objTransformaciones(TRANS_TYPE tipoTransIn, int numTransIn, int offSetIn, float xValueIn, float yValueIn, float zValueIn, float angleIn) {
            tipoTrans = tipoTransIn;
            numTrans = numTransIn;
            offSet = offSetIn;
            xValue = xValueIn;
            yValue = yValueIn;
            zValue = zValueIn;
            angle = angleIn;
        }

        TRANS_TYPE tipoTrans;
        int offSet;
        int numTrans;
        float xValue, yValue, zValue, angle;
    }

    public Light (Shader objShader, float[] position, boolean visible, boolean enable, Activity actividad, SampleApplicationSession vuforiaAppSess) {
        lightAtenuations = new float[3];
        lightColorValues = new float[3];
        visibility = visible;
        enabled = enable;
        // Kept by reference and read as three components at index 0, 1 and 2.
        myPosition = position;
        objectShader = objShader;
        ARActivity = actividad;
        vuforiaAppSession = vuforiaAppSess;
        // Valores por defecto de color de la luz
        lightColorValues[0] = 1.0f; lightColorValues[1] = 1.0f; lightColorValues[2] = 1.0f;    // Valor por defecto
        // Valores por defecto de atenuación de la luz
        lightAtenuations[0] = 0.0f; lightAtenuations[1] = 1.0f; lightAtenuations[2] = 0.0f;
    }

    public void setLightColorValues (float[] lightColors){
        // Turns 0-255 channels into the 0-1 range, so (255, 128, 0) becomes (1.0, about 0.502,
        // 0.0).
        lightColorValues[0] = lightColors[0]/255; lightColorValues[1] = lightColors[1]/255; lightColorValues[2] = lightColors[2]/255;
    }

    public void setAttenuation (float[] intensidades) {
        // Replaces the array rather than copying it, and drawLight later reads its first three
        // entries.
        lightAtenuations = intensidades;
    }

    public float[] getAttenuations () {
        return lightAtenuations;
    }

    public void updateAngle(float[] rotation){
        // Expects four values, with the angle in degrees first and then the axis.
        myRotation = rotation;
    }

    public void updatePosition(float[] position) {
        myPosition = position;
    }

    public void renderLight(float[] modelViewMatrixParent, CalendarioRenderer theRenderer, float alphaChannelParent, boolean appendedToMarker) {
        // The matrices and light positions are refreshed only in this branch, so a hidden or
        // disabled light keeps its last computed values.
        if (visibility == true && enabled == true) {
            float[] objectModelViewProjectionMatrixProj = calculaMatrixLight(modelViewMatrixParent, theRenderer, appendedToMarker);
            if (theRenderer.debugLights == true) {
                drawLight(objectModelViewProjectionMatrixProj, theRenderer);
            }
        }
    }

    /**
     * Android's Matrix helpers multiply on the right, so the object matrix becomes list transforms
     * times position times rotation times scale, and vertices are scaled first, then rotated, then
     * moved to myPosition, then put through the list transforms in reverse order.
     */
    public float[] calculaMatrixLight(float[] modelViewMatrixParent, CalendarioRenderer theRenderer, boolean appendedToMarker) {
        float[] objectMatrix = new float[16];
        Matrix.setIdentityM(objectMatrix, 0);
        // Aplicar las transformaciones adicionales en el orden en que se añadieron
        for (int i = 0; i < listadoTransformaciones.size(); i++) {
            objTransformaciones transfObj = listadoTransformaciones.get(i);
            switch (transfObj.tipoTrans) {
                case TRANS_SCALE:
                    // offSet is used as the start index inside objectMatrix, so only 0 addresses
                    // the whole 16-element matrix.
                    Matrix.scaleM(objectMatrix, transfObj.offSet, transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
                case TRANS_ROTATE:
                    Matrix.rotateM(objectMatrix, transfObj.offSet, transfObj.angle, transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
                case TRANS_TRANSLATE:
                    Matrix.translateM(objectMatrix, transfObj.offSet, transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
                default:
                    break;
            }
        }
        Matrix.translateM(objectMatrix, 0, myPosition[0], myPosition[1], myPosition[2]);
        //myRotation tiene el ángulo de rotación en el angulo 0 y los ejes en 1, 2, 3
        if ((myRotation[1] != 0) || (myRotation[2] != 0) || (myRotation[3] != 0)) {
            // rotateM takes the angle in degrees and an axis that need not be normalized.
            Matrix.rotateM(objectMatrix, 0, myRotation[0], myRotation[1], myRotation[2], myRotation[3]);
        }
        // Escala fija de la luz
        Matrix.scaleM(objectMatrix, 0, 2.0f, 2.0f, 2.0f);
        float[] objectModelViewMatrix = new float[16];
        Matrix.multiplyMM(objectModelViewMatrix, 0, modelViewMatrixParent, 0, objectMatrix, 0);
        // Kept as a field so that other code can read the latest model-view matrix after this
        // call.
        this.modelViewMatrix = objectModelViewMatrix;
        // Matrix Light Calculalo
        Matrix.multiplyMV(mLightPosInWorldSpace, 0, objectMatrix, 0, mLightPosInModelSpace, 0);
        Matrix.multiplyMV(mLightPosInEyeSpace, 0, modelViewMatrixParent, 0, mLightPosInWorldSpace, 0);
        float[] objectModelViewProjectionMatrixProj = new float[16];
        // Projection times model-view produces the clip-space matrix that drawLight hands to the
        // shader.
        Matrix.multiplyMM(objectModelViewProjectionMatrixProj, 0, vuforiaAppSession.getProjectionMatrix().getData(), 0, objectModelViewMatrix, 0);
        return objectModelViewProjectionMatrixProj;
    }

    public void drawLight(float[] objectModelViewProjectionMatrixProj, CalendarioRenderer theRenderer){
        // The renderer caches the active program, so glUseProgram runs only on a change, and any
        // other code that switches programs must update shaderActivo to keep the cache correct.
        if (theRenderer.shaderActivo != this.objectShader.mProgramHandle) {
            GLES20.glUseProgram(this.objectShader.mProgramHandle);
            theRenderer.shaderActivo = this.objectShader.mProgramHandle;
        }

        GLES20.glVertexAttrib3f(objectShader.mPositionHandle, mLightPosInModelSpace[0], mLightPosInModelSpace[1], mLightPosInModelSpace[2]);
        // With the array disabled, GL feeds the constant attribute value set just above to the
        // single vertex.
        GLES20.glDisableVertexAttribArray(objectShader.mPositionHandle);

        float[] atenuaciones = getAttenuations();
        GLES20.glUniform3f(objectShader.mLightAttenuationHandle, atenuaciones[0], atenuaciones[1], atenuaciones[2]);
        GLES20.glUniform3f(objectShader.mLightColorHandle, lightColorValues[0], lightColorValues[1], lightColorValues[2]);

        GLES20.glUniformMatrix4fv(objectShader.mMVPMatrixHandle, 1, false, objectModelViewProjectionMatrixProj, 0);
        // Draws one point, whose on-screen position comes entirely from the MVP matrix applied to
        // the model-space origin.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }

    public void addTransform(TRANS_TYPE tipoTrans, int numTrans, int offSetVal, float xVal, float yVal, float zVal, float aVal){
        // New transforms go to the end of the list, so they are applied after the existing ones in
        // calculaMatrixLight.
        this.listadoTransformaciones.add(new objTransformaciones(tipoTrans, numTrans, offSetVal, xVal, yVal, zVal, aVal));
    }

    public void updateTransform(TRANS_TYPE tipoTransVal, int numTrans, int offSetVal, float xVal, float yVal, float zVal, float aVal){
        // numTrans is used here as the list index, and an index outside the list throws
        // IndexOutOfBoundsException, while the stored numTrans field is left unchanged.
        objTransformaciones transfObj = this.listadoTransformaciones.get(numTrans);
        transfObj.tipoTrans = tipoTransVal; transfObj.offSet = offSetVal; transfObj.xValue = xVal; transfObj.yValue = yVal; transfObj.zValue = zVal; transfObj.angle = aVal;
    }
}
