/*
 * Builds and draws a tree of 3D objects with OpenGL ES 2.0 over a Vuforia camera view, with
 * support for Phong lights, textures, video, sprite sheets and colour picking. renderObject is the
 * entry point for each frame. It calls calculaMatrixObject to combine the parent model-view matrix
 * with this object's transforms, draws the object's own Forma3D geometry through drawObject, and
 * then recurses into the child objects with the new matrix and the combined alpha. The renderer
 * and this class share the currently bound program through theRenderer.shaderActivo, so
 * glUseProgram runs only when the program changes. drawLineLights depends on the matrices and
 * eye-space position stored by the last renderObject call.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.annotation.SuppressLint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.telvarel.UTCalendario2016.Engine3D.Lights.Light;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.CalendarioRenderer;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.VideoPlayerHelper;
import com.qualcomm.vuforia.Renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Object3D {

    public int textureID;
    public boolean        visibility;
    public float[]        mySize = new float[3];
    public float[]        myPosition = new float[3];
    /**
     * Rotation in axis-angle form: index 0 is the angle in degrees as used by Matrix.rotateM, and
     * indices 1 to 3 are the axis.
     */
    public float[]        myRotation = new float[4];
    /**
     * RGB in the 0 to 1 range plus a fourth value that setChromaValues stores without scaling;
     * sent to the shader only for chroma video shaders.
     */
    float[] chromaValues = new float[4];
    public float[] ambLightValues = new float[3];
    float[] solidColorValues = new float[3];
    public float[] pickerValues = new float[3];
    public Shader         objectShader;
    Forma3D  objForma = null;
    float alphaChannel;
    /**
     * Extra scale, rotate and translate steps, applied in list order in calculaMatrixObject before
     * position, rotation and size.
     */
    ArrayList<objTransformaciones> listadoTransformaciones = new ArrayList<>();
    public ArrayList<Object3D> objetosInternos = new ArrayList<>();
    /**
     * Lights owned by this object in the scene tree; renderObject renders them with this object's
     * model-view matrix.
     */
    public ArrayList<Light> lucesInternas    = new ArrayList<>();
    /**
     * Lights that shade this object; drawObject packs the visible and enabled ones into the Phong
     * uniforms.
     */
    ArrayList<Light> phongLight = new ArrayList<>();
    /**
     * mustDisableDeep turns the depth test off only while this object is drawn, and drawObject
     * turns it back on afterwards.
     */
    boolean               mustBlend, cullFacing, mustDisableDeep;
    public float[]        specularColorAbsorciones = new float[3];
    public float[]        diffuseColorAbsorciones = new float[3];
    public float          materialBrillo;
    /**
     * The model-space origin in homogeneous form (w = 1), transformed into the two arrays below
     * every time the matrix is recalculated.
     */
    public final float[]  mObjPosInModelSpace = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    public final float[]  mObjPosInWorldSpace = new float[4];
    public final float[]  mObjPosInEyeSpace = new float[4];
    public long           iniTimeAnim = 0;
    /**
     * UV transform for sprite sheets; it is rebuilt by setSpritePos and setSpriteSize and sent
     * only to shaders with haveAnimation.
     */
    float[] textureMatrix = new float[16];
    float[] spritePos = new float[2];
    float[] spriteSize = new float[2];
    Calendario ARActivity;
    SampleApplicationSession vuforiaAppSession;
    VideoPlayerHelper mVideoPlayerHelper;
    /**
     * Projection × model-view for the last frame, kept so that drawLineLights can reuse it after
     * the children have been drawn.
     */
    float[] objectModelViewProjectionMatrixProj;
    /**
     * Set as a side effect of calculaMatrixObject and passed to children and internal lights as
     * their parent matrix; it is null until the first calculation.
     */
    float[] modelViewMatrix;

    /**
     * The size, position and rotation arrays are kept by reference and not copied, so if the
     * caller later changes those arrays, the object moves on the next frame. The defaults give
     * white ambient light, red solid colour, no specular or diffuse absorption, back-face culling
     * on, and an identity texture matrix.
     */
    public Object3D(Shader objShader, int texture, float[] size,
                    float[] position, float[] rotation, float alpha,
                    boolean visible, boolean mustBlending, Calendario actividad,
                    SampleApplicationSession vuforiaAppSess) {

        textureID = texture;
        this.visibility = visible;
        this.mustBlend = mustBlending;
        this.ARActivity = actividad;
        this.vuforiaAppSession = vuforiaAppSess;
        objectShader = objShader;
        this.mySize = size;
        this.myPosition = position;
        this.myRotation = rotation;
        this.alphaChannel = alpha;

        this.chromaValues[0] = 0.0f;
        this.chromaValues[1] = 0.0f;
        this.chromaValues[2] = 0.0f;
        this.chromaValues[3] = 0.45f;

        this.ambLightValues[0] = 1.0f;
        this.ambLightValues[1] = 1.0f;
        this.ambLightValues[2] = 1.0f;

        this.solidColorValues[0] = 1.0f;
        this.solidColorValues[1] = 0.0f;
        this.solidColorValues[2] = 0.0f;

        this.specularColorAbsorciones[0] = 0.0f;
        this.specularColorAbsorciones[1] = 0.0f;
        this.specularColorAbsorciones[2] = 0.0f;

        this.diffuseColorAbsorciones[0] = 0.0f;
        this.diffuseColorAbsorciones[1] = 0.0f;
        this.diffuseColorAbsorciones[2] = 0.0f;

        this.materialBrillo = 0.0f;

        this.cullFacing = true;

        spritePos[0] = 0.0f;
        spritePos[1] = 0.0f;

        spriteSize[0] = 1.0f;
        spriteSize[1] = 1.0f;

        // With spritePos (0,0) and spriteSize (1,1), translate and scale leave the identity, which
        // is the whole texture.
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.translateM(textureMatrix, 0, spritePos[0], spritePos[1], 0.0f);
        Matrix.scaleM(textureMatrix, 0, spriteSize[0], spriteSize[1], 1.0f);

        mustDisableDeep = false;
    }

    public void addPhongLight(Light laLuz)
    {
        phongLight.add(laLuz);
    }

    public void setMatBrillo(float brightValue)
    {
        this.materialBrillo = brightValue;
    }

    public void setForma(Forma3D formaObjeto)
    {
        this.objForma = formaObjeto;
    }

    public void initObject() {

    }

    public void setCullFace(boolean mustCull) {
        this.cullFacing = mustCull;
    }

    public void setDeepTestDisable(boolean deepTest) {
        this.mustDisableDeep = deepTest;
    }

    /**
     * Returns the matrix from the latest calculaMatrixObject call, or null if the object has never
     * been rendered.
     */
    public float[] getModelViewMatrix() {
        return modelViewMatrix;
    }

    public void addObject(Object3D objetoAMeter) {
        objetosInternos.add(objetoAMeter);
    }

    public void addLight(Light luzAMeter)
    {
        lucesInternas.add(luzAMeter);
    }

    /**
     * The RGB values are given in 0 to 255 and divided down to 0 to 1, while the fourth value is
     * stored unchanged; for example {0, 255, 0, 0.45} becomes {0, 1, 0, 0.45}.
     */
    public void setChromaValues(float[] chromaColors) {

        this.chromaValues[0] = chromaColors[0] / 255.0f;
        this.chromaValues[1] = chromaColors[1] / 255.0f;
        this.chromaValues[2] = chromaColors[2] / 255.0f;
        this.chromaValues[3] = chromaColors[3];
    }

    /**
     * Converts 0 to 255 input to the 0 to 1 range the shader uniform expects; 128 becomes about
     * 0.502.
     */
    public void setAmbLightValues(float[] ambColors) {

        this.ambLightValues[0] = ambColors[0] / 255.0f;
        this.ambLightValues[1] = ambColors[1] / 255.0f;
        this.ambLightValues[2] = ambColors[2] / 255.0f;
    }

    /**
     * Values are copied as given, with no 0 to 255 scaling, unlike the colour setters.
     */
    public void setLightSpecularFactors(float[] lightAbsorciones)
    {
        this.specularColorAbsorciones[0] = lightAbsorciones[0];
        this.specularColorAbsorciones[1] = lightAbsorciones[1];
        this.specularColorAbsorciones[2] = lightAbsorciones[2];
    }

    public void setLightDiffuseFactors(float[] lightAbsorciones)
    {
        this.diffuseColorAbsorciones[0] = lightAbsorciones[0];
        this.diffuseColorAbsorciones[1] = lightAbsorciones[1];
        this.diffuseColorAbsorciones[2] = lightAbsorciones[2];
    }

    /**
     * Stored unscaled; in picking mode drawObject uploads these as the flat colour that identifies
     * this object.
     */
    public void setPickerValues(float[] pickColors) {

        this.pickerValues[0] = pickColors[0];
        this.pickerValues[1] = pickColors[1];
        this.pickerValues[2] = pickColors[2];
    }

    /**
     * Only the first three entries of the input are read, each divided by 255.
     */
    public void setSolidValues(float[] solidColors) {

        this.solidColorValues[0] = solidColors[0] / 255.0f;
        this.solidColorValues[1] = solidColors[1] / 255.0f;
        this.solidColorValues[2] = solidColors[2] / 255.0f;
    }

    /**
     * Keeps the caller's array; the angle is index 0 and the axis is indices 1 to 3.
     */
    public void updateAngle(float[] rotation) {

        this.myRotation = rotation;
    }

    public void updateSize(float[] size) {

        this.mySize = size;
    }

    public void updatePosition(float[] position) {

        this.myPosition = position;
    }

    public void updateTransparency(float elAlpha) {

        alphaChannel = elAlpha;
    }

    public float getTransparency() {

        return alphaChannel;
    }

    /**
     * Selects a cell of a sprite sheet with spriteSize columns and rows, counting rows from the
     * top. For example, with size {4,2} and position {1,0}: destX = 0.25, destY = 1 − 0.5 × 1 =
     * 0.5, and the scale is (0.25, 0.5). UV 0 to 1 then maps to u 0.25 to 0.5 and v 0.5 to 1.0.
     */
    public void setSpritePos(float[] spritePosition) {

        spritePos[0] = spritePosition[0];
        spritePos[1] = spritePosition[1];

        float destX = 1.0f / spriteSize[0] * spritePos[0];
        float destY = 1.0f - ((1.0f / spriteSize[1]) * (spritePos[1] + 1.0f));
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.translateM(textureMatrix, 0, destX, destY, 0.0f);
        Matrix.scaleM(textureMatrix, 0, 1.0f / spriteSize[0], 1.0f / spriteSize[1], 1.0f);
    }

    /**
     * Uses the same formula as setSpritePos, so a later change to either value rebuilds the matrix
     * from both; a size of 0 makes the divisions infinite.
     */
    public void setSpriteSize(float[] spriteTamano) {

        spriteSize[0] = spriteTamano[0];
        spriteSize[1] = spriteTamano[1];

        float destX = 1.0f / spriteSize[0] * spritePos[0];
        float destY = 1.0f - ((1.0f / spriteSize[1]) * (spritePos[1] + 1.0f));
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.translateM(textureMatrix, 0, destX, destY, 0.0f);
        Matrix.scaleM(textureMatrix, 0, 1.0f / spriteSize[0], 1.0f / spriteSize[1], 1.0f);
    }

    /**
     * Must be set before drawing with a shader that has haveVideo, because drawObject reads its
     * video matrix.
     */
    public void setVideoPlayerHelper(VideoPlayerHelper plHlpr) {

        mVideoPlayerHelper = plHlpr;
    }

    /**
     * Called first by renderObject with the same arguments; its body is empty in this class.
     */
    public void preRenderObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer,
                                 float alphaChannelParent, boolean appendedToMarker, boolean isPicking,
                                 boolean drawInOrder) {

    }

    /**
     * Draws this object and then its subtree. Picking passes draw only the objects listed in
     * theRenderer.objectsToPick and skip the internal lights. Each level multiplies alpha, so a
     * child at 0.8 under parents at 0.5 and 1.0 is drawn at 0.4.
     */
    public void renderObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer,
                             float alphaChannelParent, boolean appendedToMarker, boolean isPicking,
                             boolean drawInOrder) {

        preRenderObject(modelViewMatrixParent, theRenderer, alphaChannelParent, appendedToMarker,
                        isPicking, drawInOrder);

        // Must come before the light and child rendering, because it refreshes modelViewMatrix,
        // which they use as their parent matrix.
        objectModelViewProjectionMatrixProj = calculaMatrixObject(modelViewMatrixParent, theRenderer, appendedToMarker);

        if (visibility == true && isPicking == false) {
            for (int i = 0; i < lucesInternas.size(); i++) {
                Light luzARenderizar = lucesInternas.get(i);

                // Lights get this object's own alpha, not the alpha combined with the parent's.
                luzARenderizar.renderLight(modelViewMatrix, theRenderer, alphaChannel, appendedToMarker);
            }
        }

        float alphaDestiny = alphaChannelParent * alphaChannel;

        if(visibility == true) {

            if (objForma != null) {

                // A null Forma3D skips only this object's own geometry; its children are still
                // drawn.
                if (!isPicking)
                    drawObject(objectModelViewProjectionMatrixProj, alphaDestiny, theRenderer, isPicking);
                else if (theRenderer.objectsToPick.contains(this))
                    drawObject(objectModelViewProjectionMatrixProj, alphaDestiny, theRenderer, isPicking);
            }

            int i;

            // Groups the children by shader, in the order of theRenderer.shaders, so children that
            // share a program are drawn together and glUseProgram switches less often. In this
            // mode a child whose shader is not in that list is not drawn, and the check costs
            // shaders × children comparisons.
            if (drawInOrder == false) {
                for (int u = 0; u < theRenderer.shaders.size(); u++) {
                    Shader shaderARenderizar = theRenderer.shaders.get(u);

                    for (i = 0; i < objetosInternos.size(); i++) {
                        Object3D objetoARenderizar = objetosInternos.get(i);

                        if (objetoARenderizar.objectShader == shaderARenderizar) {
                            objetoARenderizar.renderObject(modelViewMatrix, theRenderer, alphaDestiny,
                                                            appendedToMarker, isPicking, drawInOrder);
                        }
                    }
                }
            }
            else
            {
                // drawInOrder keeps the insertion order of the children, which matters when their
                // overlap or blending depends on draw order.
                for (i = 0; i < objetosInternos.size(); i++) {
                    Object3D objetoARenderizar = objetosInternos.get(i);

                    objetoARenderizar.renderObject(modelViewMatrix, theRenderer, alphaDestiny,
                                                    appendedToMarker, isPicking, drawInOrder);
                }
            }

            // The debug markers are drawn after all children have rendered, so each child's stored
            // matrices belong to this frame.
            if (isPicking == false && theRenderer.debugLights == true) {
                for (i = 0; i < objetosInternos.size(); i++) {
                    Object3D objetoARenderizar = objetosInternos.get(i);

                    objetoARenderizar.drawLineLights(theRenderer);
                }
            }
        }
    }

    /**
     * Matrix.scaleM, rotateM and translateM multiply on the right, so a vertex is scaled by mySize
     * first, then rotated, then moved to myPosition, and then run through listadoTransformaciones
     * from last to first. The result is projection × parent model-view × object matrix.
     */
    public float[] calculaMatrixObject(float[] modelViewMatrixParent, CalendarioRenderer theRenderer,
                                        boolean appendedToMarker)
    {
        float[] objectMatrix = new float[16];

        Matrix.setIdentityM(objectMatrix, 0);

        for(int i = 0; i < listadoTransformaciones.size(); i++)
        {
            objTransformaciones transfObj = listadoTransformaciones.get(i);

            switch (transfObj.tipoTrans)
            {
                case TRANS_SCALE:
                        // offSet is the start index inside objectMatrix that Matrix writes to;
                        // with a 16-float array only 0 fits.
                        Matrix.scaleM(objectMatrix, transfObj.offSet,
                                        transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
                case TRANS_ROTATE:
                        Matrix.rotateM(objectMatrix, transfObj.offSet, transfObj.angle,
                                        transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
                case TRANS_TRANSLATE:
                        Matrix.translateM(objectMatrix, transfObj.offSet,
                                            transfObj.xValue, transfObj.yValue, transfObj.zValue);
                    break;
            }
        }

        Matrix.translateM(objectMatrix, 0, myPosition[0], myPosition[1], myPosition[2]);

        // The rotation is skipped when the axis is all zeros, so a rotation of {0,0,0,0} adds no
        // rotation.
        if(myRotation[1] != 0.0f || myRotation[2] != 0.0f || myRotation[3] != 0.0f)
            Matrix.rotateM(objectMatrix, 0, myRotation[0], myRotation[1], myRotation[2], myRotation[3]);

        Matrix.scaleM(objectMatrix, 0, mySize[0], mySize[1], mySize[2]);

        float[] objectModelViewMatrix = new float[16];

        Matrix.multiplyMM(objectModelViewMatrix, 0, modelViewMatrixParent, 0, objectMatrix, 0);

        // The object keeps a fresh array each frame, so a child holding the old matrix does not
        // see it change.
        modelViewMatrix = objectModelViewMatrix;

        //Cálculo posición del objeto en el 'world space'
        Matrix.multiplyMV(mObjPosInWorldSpace, 0, objectMatrix, 0, mObjPosInModelSpace, 0);

        //Cálculo posición del objeto en el 'eye space'
        Matrix.multiplyMV(mObjPosInEyeSpace, 0, modelViewMatrixParent, 0, mObjPosInWorldSpace, 0);

        // Uses the Vuforia session's current projection matrix, so the session must already have
        // its projection set up before any render.
        float[] objectModelViewProjectionMatrixProj = new float[16];

        Matrix.multiplyMM(objectModelViewProjectionMatrixProj, 0,
                          vuforiaAppSession.getProjectionMatrix().getData(), 0, objectModelViewMatrix, 0);

        return objectModelViewProjectionMatrixProj;
    }

    /**
     * Sets the GL state for this object, binds its attributes and uniforms according to the
     * shader's flags, draws, and then restores culling, blending and depth. The picking shader
     * receives no alpha, and it takes pickerValues in place of the ambient colour.
     */
    @SuppressLint("InlinedApi")
    public void drawObject(float[] objectModelViewProjectionMatrixProj, float alphaDestiny,
                                CalendarioRenderer theRenderer, boolean isPicking) {

        if (mustDisableDeep)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        if (mustBlend == true && isPicking == false)
            GLES20.glEnable(GLES20.GL_BLEND);

        if (cullFacing) {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);

            // Reflected video background flips the winding order
            if (Renderer.getInstance().getVideoBackgroundConfig().getReflection() == 1)
                GLES20.glFrontFace(GLES20.GL_CW);
            else
                GLES20.glFrontFace(GLES20.GL_CCW);
        }

        Shader shaderForUse;

        if(!isPicking)
            shaderForUse = objectShader;
        else
            shaderForUse = theRenderer.shaderPicker;

        // Caching the bound program in theRenderer.shaderActivo avoids redundant switches. Any
        // other code that calls glUseProgram has to update the same field, or a needed switch may
        // be skipped.
        if (theRenderer.shaderActivo != shaderForUse.mProgramHandle) {
            GLES20.glUseProgram(shaderForUse.mProgramHandle);
            theRenderer.shaderActivo = shaderForUse.mProgramHandle;
        }

        if (!shaderForUse.isPicker)
            GLES20.glUniform1f(shaderForUse.alphaValueHandler, alphaDestiny);

        // The attribute data is passed directly from client-side buffers, with a stride of 0,
        // meaning tightly packed, and a component count set by Forma3D.
        GLES20.glVertexAttribPointer(shaderForUse.mPositionHandle, objForma.mVertexDataSize,
                GLES20.GL_FLOAT, false, 0, objForma.getVertices());
        GLES20.glEnableVertexAttribArray(shaderForUse.mPositionHandle);

        if(shaderForUse.haveVertexColor)
        {
            GLES20.glVertexAttribPointer(shaderForUse.mColorHandle, objForma.mColorDataSize, GLES20.GL_FLOAT, false, 0, objForma.getColors());
            GLES20.glEnableVertexAttribArray(shaderForUse.mColorHandle);
        }

        if (shaderForUse.haveLight)
        {
            GLES20.glVertexAttribPointer(shaderForUse.mNormalHandle, objForma.mNormalDataSize, GLES20.GL_FLOAT, false, 0, objForma.getNormals());
            GLES20.glEnableVertexAttribArray(shaderForUse.mNormalHandle);

            GLES20.glUniformMatrix4fv(shaderForUse.mMVMatrixHandle, 1, false, modelViewMatrix, 0);

            // First counts the visible, enabled lights so the arrays fit exactly. With three
            // lights where only the first and third are active, each array holds 6 floats, and the
            // third light's values go to indices 3 to 5.
            int lucesActivas = 0;
            int i;

            for(i = 0; i < phongLight.size(); i++)
            {
                if(phongLight.get(i).visibility && phongLight.get(i).enabled)
                    lucesActivas++;
            }

            float[] locations = new float[lucesActivas * 3];
            float[] colors = new float[lucesActivas * 3];
            float[] atenuaciones = new float[lucesActivas * 3];

            int numLocation = 0;

            for(i = 0; i < phongLight.size(); i++)
            {

                if(phongLight.get(i).visibility && phongLight.get(i).enabled) {
                    locations[numLocation] = phongLight.get(i).mLightPosInEyeSpace[0];
                    locations[numLocation + 1] = phongLight.get(i).mLightPosInEyeSpace[1];
                    locations[numLocation + 2] = phongLight.get(i).mLightPosInEyeSpace[2];

                    colors[numLocation] = phongLight.get(i).lightColorValues[0];
                    colors[numLocation + 1] = phongLight.get(i).lightColorValues[1];
                    colors[numLocation + 2] = phongLight.get(i).lightColorValues[2];

                    float[] atenuacionesLuz = phongLight.get(i).getAttenuations();

                    atenuaciones[numLocation] = atenuacionesLuz[0];
                    atenuaciones[numLocation + 1] = atenuacionesLuz[1];
                    atenuaciones[numLocation + 2] = atenuacionesLuz[2];

                    numLocation += 3;
                }
            }

            // Each light adds three floats (an eye-space position, an RGB colour and an
            // attenuation triple), read as they stand at draw time. With no active lights the
            // arrays are empty and the count uniform is 0.
            FloatBuffer mLightPosBuff = getFloatBuffer(locations);
            FloatBuffer mLightColBuff = getFloatBuffer(colors);
            FloatBuffer mLightAttenBuff = getFloatBuffer(atenuaciones);

            GLES20.glUniform1i(shaderForUse.mLightCantHandle, lucesActivas);
            GLES20.glUniform3fv(shaderForUse.mLightPosHandle, lucesActivas, mLightPosBuff);
            GLES20.glUniform3fv(shaderForUse.mLightColorHandle, lucesActivas, mLightColBuff);
            GLES20.glUniform3fv(shaderForUse.mLightAttenuationHandle, lucesActivas, mLightAttenBuff);
            GLES20.glUniform3f(shaderForUse.mLightDiffuseAbsorcionHandle,
                    diffuseColorAbsorciones[0], diffuseColorAbsorciones[1], diffuseColorAbsorciones[2]);
            GLES20.glUniform3f(shaderForUse.mLightSpecularAbsorcionHandle,
                    specularColorAbsorciones[0], specularColorAbsorciones[1], specularColorAbsorciones[2]);
            GLES20.glUniform1f(shaderForUse.mLightMatBrilloHandle, materialBrillo);
        }

        if(shaderForUse.haveTextures)
        {
            // Set the active texture unit to texture unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            // Video frames use the external OES texture target together with the player's texture
            // transform; every other texture is bound as a plain 2D texture.
            if (shaderForUse.haveVideo)
            {
                GLES20.glUniformMatrix4fv(shaderForUse.mVideoTextureTransMatrixUniformHandle, 1, false, mVideoPlayerHelper.getVideoMatrix(), 0);

                if (shaderForUse.haveChroma)
                    GLES20.glUniform4f(shaderForUse.chromaValueHandler, chromaValues[0], chromaValues[1], chromaValues[2], chromaValues[3]);

                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID);
            } else
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);

            // The sampler is set to unit 0 to match glActiveTexture(GL_TEXTURE0) above.
            GLES20.glUniform1i(shaderForUse.mTextureUniformHandle, 0);

            // Pass in the texture coordinate information
            GLES20.glVertexAttribPointer(shaderForUse.mTextureCoordinateHandle, objForma.mTextureCoordinateDataSize, GLES20.GL_FLOAT, false, 0, objForma.getTexCoords());
            GLES20.glEnableVertexAttribArray(shaderForUse.mTextureCoordinateHandle);
        }

        if(shaderForUse.haveAnimation)
            GLES20.glUniformMatrix4fv(shaderForUse.mTextureMatrixUniformHandle, 1, false, textureMatrix, 0);

        // For the picking shader, the colour uniform slot is filled with pickerValues, so every
        // pixel of the object takes its picking colour.
        if(!shaderForUse.isPicker)
            GLES20.glUniform3f(shaderForUse.ambientValueHandler, ambLightValues[0], ambLightValues[1], ambLightValues[2]);
        else
            GLES20.glUniform3f(shaderForUse.mLightColorHandle, pickerValues[0], pickerValues[1], pickerValues[2]);

        if(shaderForUse.haveSolidColor)
            GLES20.glUniform3f(shaderForUse.mSolidColorHandle, solidColorValues[0], solidColorValues[1], solidColorValues[2]);


        // Apply the projection and view transformation.
        GLES20.glUniformMatrix4fv(shaderForUse.mMVPMatrixHandle, 1, false, objectModelViewProjectionMatrixProj, 0);

        // Draw the geometry.
        if (objForma.getNumObjectIndex() != 0)
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, objForma.getNumObjectIndex(), GLES20.GL_UNSIGNED_SHORT, objForma.getIndices());
        else
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, objForma.getNumObjectVertex());

        // Disables only the attribute arrays this call enabled, so the next object starts from a
        // known attribute state.
        GLES20.glDisableVertexAttribArray(shaderForUse.mPositionHandle);

        if (shaderForUse.haveLight)
            GLES20.glDisableVertexAttribArray(shaderForUse.mNormalHandle);

        if (shaderForUse.haveVertexColor)
            GLES20.glDisableVertexAttribArray(shaderForUse.mColorHandle);

        if (shaderForUse.haveTextures)
            GLES20.glDisableVertexAttribArray(shaderForUse.mTextureCoordinateHandle);

        if (cullFacing)
            GLES20.glDisable(GLES20.GL_CULL_FACE);

        if (mustBlend == true)
            GLES20.glDisable(GLES20.GL_BLEND);

        if (mustDisableDeep)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Creates a direct buffer in native byte order, 4 bytes per float, and rewinds it to position
     * 0 so OpenGL reads from the first value. A new buffer is allocated on every call.
     */
    public FloatBuffer getFloatBuffer(float[] floatArray)
    {
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(floatArray.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer theFloatBuffer = byteBuf.asFloatBuffer();
        theFloatBuffer.put(floatArray);
        theFloatBuffer.position(0);

        return theFloatBuffer;
    }

    /**
     * Uses the matrix and eye-space position stored by the last renderObject call, so it should
     * run only after this object has been rendered in the same frame.
     */
    public void drawLineLights(CalendarioRenderer theRenderer) {

        drawObjectPoint(objectModelViewProjectionMatrixProj, theRenderer);

        for(int i = 0; i < phongLight.size(); i++)
        {
            if(phongLight.get(i).visibility && phongLight.get(i).enabled)
                drawLineObjectLight(theRenderer, phongLight.get(i));
        }
    }

    /**
     * Draws a single point at the object's model-space origin with the light shader, using a fixed
     * attenuation of (0, 1, 0) and a red colour.
     */
    public void drawObjectPoint(float[] objectModelViewProjectionMatrixProj, CalendarioRenderer theRenderer) {

        Shader lightShader = theRenderer.shaderLight;

        if (theRenderer.shaderActivo != lightShader.mProgramHandle) {
            GLES20.glUseProgram(lightShader.mProgramHandle);
            theRenderer.shaderActivo = lightShader.mProgramHandle;
        }

        // With the attribute array disabled, OpenGL uses this constant value for the vertex, so no
        // buffer is needed to draw one point.
        GLES20.glVertexAttrib3f(lightShader.mPositionHandle, mObjPosInModelSpace[0], mObjPosInModelSpace[1], mObjPosInModelSpace[2]);
        GLES20.glDisableVertexAttribArray(lightShader.mPositionHandle);

        GLES20.glUniform3f(lightShader.mLightAttenuationHandle, 0.0f, 1.0f, 0.0f);
        GLES20.glUniform3f(lightShader.mLightColorHandle, 1.0f, 0.0f, 0.0f);

        GLES20.glUniformMatrix4fv(lightShader.mMVPMatrixHandle, 1, false, objectModelViewProjectionMatrixProj, 0);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }

    /**
     * Draws a line from the object's eye-space origin to the light's eye-space position, in the
     * light's own colour and attenuation.
     */
    public void drawLineObjectLight(CalendarioRenderer theRenderer, Light theLight) {

        Shader lightShader = theLight.objectShader;
        float[] color = theLight.lightColorValues;

        if (theRenderer.shaderActivo != lightShader.mProgramHandle) {
            GLES20.glUseProgram(lightShader.mProgramHandle);
            theRenderer.shaderActivo = lightShader.mProgramHandle;
        }

        // Both endpoints are already in eye space, so further down the MVP is only the projection
        // times an identity view.
        float[] lineCoords = new float[]{
                                         mObjPosInEyeSpace[0], mObjPosInEyeSpace[1], mObjPosInEyeSpace[2],
                                         theLight.mLightPosInEyeSpace[0], theLight.mLightPosInEyeSpace[1], theLight.mLightPosInEyeSpace[2]
                                        };

        float[] atenuaciones = theLight.getAttenuations();

        GLES20.glUniform3f(lightShader.mLightAttenuationHandle, atenuaciones[0], atenuaciones[1], atenuaciones[2]);
        GLES20.glUniform3f(lightShader.mLightColorHandle, color[0], color[1], color[2]);

        // Two vertices of three floats each give vertexCount = 6 / 3 = 2 and a stride of 12 bytes.
        int COORDS_PER_VERTEX = 3;
        int vertexCount = lineCoords.length / COORDS_PER_VERTEX;
        int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

        ByteBuffer bb = ByteBuffer.allocateDirect(lineCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(lineCoords);
        vertexBuffer.position(0);

        GLES20.glEnableVertexAttribArray(lightShader.mPositionHandle);

        GLES20.glVertexAttribPointer(lightShader.mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT,
                false, vertexStride, vertexBuffer);

        float[] mainViewMatrix = new float[16];

        Matrix.setIdentityM(mainViewMatrix, 0);

        float[] mainModelViewProjectionMatrix = new float[16];

        Matrix.multiplyMM(mainModelViewProjectionMatrix, 0, vuforiaAppSession.getProjectionMatrix().getData(),
                0, mainViewMatrix, 0);

        GLES20.glUniformMatrix4fv(lightShader.mMVPMatrixHandle, 1, false, mainModelViewProjectionMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(lightShader.mPositionHandle);
    }

    /**
     * The new step goes to the end of the list, and calculaMatrixObject applies the steps in that
     * order.
     */
    public void addTransform(TRANS_TYPE tipoTrans, int numTrans, int offSetVal,
                             float xVal, float yVal, float zVal, float aVal)
    {
        listadoTransformaciones.add(new objTransformaciones(tipoTrans, numTrans, offSetVal, xVal, yVal, zVal, aVal));
    }

    /**
     * numTrans is used as the list index, so it must match the step's insertion position, starting
     * at 0. An index outside the list throws IndexOutOfBoundsException. The step's stored numTrans
     * field is not changed.
     */
    public void updateTransform(TRANS_TYPE tipoTransVal, int numTrans,
                                int offSetVal, float xVal, float yVal, float zVal, float aVal)
    {
        objTransformaciones transfObj = listadoTransformaciones.get(numTrans);

        transfObj.tipoTrans = tipoTransVal;
        transfObj.offSet = offSetVal;
        transfObj.xValue = xVal;
        transfObj.yValue = yVal;
        transfObj.zValue = zVal;
        transfObj.angle = aVal;
    }

    /**
     * A single transform step; angle is read only for TRANS_ROTATE, and numTrans is stored but not
     * read when the matrix is built.
     */
    public class objTransformaciones
    {
        TRANS_TYPE tipoTrans;
        int numTrans, offSet;
        float xValue, yValue, zValue, angle;

        public objTransformaciones(TRANS_TYPE tipoTransIn, int numTransIn, int offSetIn,
                                   float xValueIn, float yValueIn, float zValueIn, float angleIn)
        {
            tipoTrans = tipoTransIn;
            numTrans = numTransIn;
            offSet = offSetIn;
            xValue = xValueIn;
            yValue = yValueIn;
            zValue = zValueIn;
            angle = angleIn;
        }
    }

    /**
     * The kinds of step calculaMatrixObject understands, each mapped to the Matrix method of the
     * same kind.
     */
    public enum TRANS_TYPE
    {
        TRANS_SCALE,
        TRANS_ROTATE,
        TRANS_TRANSLATE
    }
}
