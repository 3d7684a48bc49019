/*
 * Builds one OpenGL ES 2.0 program for a chosen SHADER_TYPE and exposes its attribute and uniform
 * locations as public fields. The constructor first turns the type into feature flags in
 * initShaderConfig. initShader then loads the matching vertex and fragment sources from raw
 * resources, compiles them with ShaderHelper, links them through createProgram, and queries only
 * the locations the flags call for. Because the flags gate those lookups, they must be set before
 * initShader runs. The whole constructor issues GLES20 calls, so it needs a current GL context on
 * the calling thread.
 */
package com.telvarel.UTCalendario2016.Engine3D.Shaders;

import android.app.Activity;
import android.opengl.GLES20;
import android.util.Log;

import com.telvarel.UTCalendario2016.R;

public class Shader {
    /**
     * Used only to read the shader sources from raw resources.
     */
    Activity mActivityContext;
    /**
     * Each of the 17 types maps to one flag set, one pair of source files and one attribute list.
     * A new constant needs a case in all four switches; otherwise its flags stay false, both
     * sources come back null and createProgram leaves mProgramHandle at 0.
     */
    public enum SHADER_TYPE{
        colorShader,
        colorLightShader,
        colorTextureShader,
        colorTextureLightShader,
        solidShader,
        solidLightShader,
        textureShader,
        textureAnimShader,
        textureLightShader,
        textureLightAnimShader,
        textureAlphaFocusShader,
        videoTextureShader,
        videoTextureLightShader,
        videoChromaTextureShader,
        videoChromaTextureLightShader,
        lightSourceShader,
        pickerShader
    };

    /**
     * Set once in the constructor, and the flags and handles below all derive from it, so changing
     * it later does not reload or relink anything.
     */
    public SHADER_TYPE shaderType;

    //Configuracion
    public boolean haveSolidColor = false;
    /**
     * Written only by initShaderConfig; they tell which handles below were looked up.
     * lightSourceShader and pickerShader set only their own is-flag and none of the have-flags.
     */
    public boolean haveVertexColor = false;
    public boolean haveTextures = false;
    public boolean haveVideo = false;
    public boolean haveAnimation = false;
    public boolean haveChroma = false;
    public boolean haveLight = false;
    public boolean isLightSource = false;
    public boolean isPicker = false;

    //Todos
    public int mProgramHandle;
    /**
     * Handles for features the type lacks are never queried and keep Java's default 0, which GL
     * also accepts as a real location, so test the flags rather than the handle value.
     * mProgramHandle is whatever ShaderHelper.createAndLinkProgram returned.
     */
    public int mPositionHandle;
    public int mMVPMatrixHandle;
    public int mTextureUniformHandle;
    public int mTextureCoordinateHandle;
    public int mVideoTextureTransMatrixUniformHandle;
    public int mTextureMatrixUniformHandle;
    public int mColorHandle;

    //Solidcolor
    public int mSolidColorHandle;

    //Alphavalue
    public int alphaValueHandler;

    //Chroma
    public int chromaValueHandler;

    //Light
    public int mLightCantHandle;
    /**
     * Looked up only when haveLight is set; for lightSourceShader and pickerShader,
     * mLightColorHandle, and for lightSourceShader also mLightAttenuationHandle, are filled from
     * other uniforms instead.
     */
    public int mMVMatrixHandle;
    public int mLightPosHandle;
    public int mNormalHandle;
    public int mLightColorHandle;
    public int mLightAttenuationHandle;
    public int mLightDiffuseAbsorcionHandle;
    public int mLightMatBrilloHandle;
    public int mLightSpecularAbsorcionHandle;

    //Luz ambiente
    public int ambientValueHandler;

    /**
     * Order matters: initShaderConfig fills the flags that initShader reads to decide which
     * locations to fetch.
     */
    public Shader(SHADER_TYPE tipoShaderInit, Activity mActivityContextInit){
        mActivityContext = mActivityContextInit;
        shaderType = tipoShaderInit;

        initShaderConfig();
        initShader();
    }

    /**
     * Each case only sets flags to true on fields that start false, so one call per instance
     * yields exactly the type's set; textureAlphaFocusShader gets the same flags as
     * textureLightShader and differs only in its fragment source.
     */
    private void initShaderConfig() {
        switch(shaderType){
            case colorShader:
                haveVertexColor = true;
            break;
            case colorLightShader:
                haveLight = true;
                haveVertexColor = true;
            break;
            case colorTextureShader:
                haveVertexColor = true;
                haveTextures = true;
            break;
            case colorTextureLightShader:
                haveVertexColor = true;
                haveTextures = true;
                haveLight = true;
            break;
            case solidShader:
                haveSolidColor = true;
            break;
            case solidLightShader:
                haveLight = true;
                haveSolidColor = true;
            break;
            case textureShader:
                haveTextures = true;
            break;
            case textureAnimShader:
                haveAnimation = true;
                haveTextures = true;
            break;
            case textureLightShader:
                haveTextures = true;
                haveLight = true;
            break;
            case textureLightAnimShader:
                haveAnimation = true;
                haveTextures = true;
                haveLight = true;
            break;
            case textureAlphaFocusShader:
                haveTextures = true;
                haveLight = true;
                break;
            case videoTextureShader:
                haveTextures = true;
                haveVideo = true;
            break;
            case videoTextureLightShader:
                haveTextures = true;
                haveLight = true;
                haveVideo = true;
            break;
            case videoChromaTextureShader:
                haveChroma = true;
                haveTextures = true;
                haveVideo = true;
            break;
            case videoChromaTextureLightShader:
                haveChroma = true;
                haveTextures = true;
                haveLight = true;
                haveVideo = true;
            break;
            case lightSourceShader:
                isLightSource = true;
            break;
            case pickerShader:
                isPicker = true;
            break;
        }
    }

    /**
     * Compiles both stages, links them, then fetches locations by the names the GLSL sources
     * declare; glGetAttribLocation and glGetUniformLocation return -1 for a name not active in the
     * linked program, and glUniform calls with -1 are ignored, so a misspelled name fails silently
     * rather than throwing.
     */
    private void initShader(){
        String vertexShaderCode = getVertexShader(shaderType);
        String fragmentShaderCode = getFragmentShader(shaderType);

        //Compilo Vertex Shader
        Log.e("ShaderHelper", "Compiling vshader "+shaderType);
        int vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);

        //Compilo Fragment Shader
        Log.e("ShaderHelper", "Compiling fshader "+shaderType);
        int fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        //Creo programa
        createProgram(vertexShaderHandle, fragmentShaderHandle, shaderType);

        //Inicio variables
        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
        // Position and the MVP matrix are fetched for every type, matching that every attribute
        // list in createProgram starts with a_Position.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");

        if(haveVertexColor)
            mColorHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Color");

        // Texture types fetch the u_Texture sampler and the per-vertex a_TexCoordinate; all video
        // types also set haveTextures, so they get both as well.
        if(haveTextures) {
            mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
            mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
        }

        // The anim types differ from their plain texture pairs only in the vertex source and this
        // texture matrix uniform, since getFragmentShader gives each pair the same fragment file.
        if(haveAnimation)
            mTextureMatrixUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "texture_matrix");

        // Chroma and video are independent flags: the chroma video types fetch both keying_color
        // and textureTransform, the plain video types only textureTransform.
        if(haveChroma)
            chromaValueHandler = GLES20.glGetUniformLocation(mProgramHandle, "keying_color");

        if(haveVideo)
            mVideoTextureTransMatrixUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "textureTransform");

        // Lit types fetch the normal attribute, a model-view matrix kept apart from the MVP one,
        // and the light and material uniforms; unlit types leave all nine handles unqueried.
        if(haveLight){
            mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Normal");
            mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");
            mLightCantHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightCant");
            mLightPosHandle  = GLES20.glGetUniformLocation(mProgramHandle, "u_LightPos");
            mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightCol");
            mLightAttenuationHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightAtten");
            mLightDiffuseAbsorcionHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightDiffuseAbs");
            mLightSpecularAbsorcionHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightSpecularAbs");
            mLightMatBrilloHandle = GLES20.glGetUniformLocation(mProgramHandle, "materialShininess");
        }

        // Queried for every type regardless of flags; a type whose sources lack these uniforms
        // gets -1, so setting them there has no effect.
        alphaValueHandler = GLES20.glGetUniformLocation(mProgramHandle, "alphaValue");
        ambientValueHandler = GLES20.glGetUniformLocation(mProgramHandle, "ambient_light_color");

        if(haveSolidColor)
            mSolidColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_SolidCol");

        // The light-source program reuses mLightAttenuationHandle for u_LightInt and
        // mLightColorHandle for u_LightCol, so code drawing light sources reads those two fields
        // with different meanings; haveLight is false for this type, so nothing earlier in this
        // method fills them.
        if(isLightSource){
            mLightAttenuationHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightInt");
            mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightCol");
        }

        // The picker program reports its one extra uniform, u_LightCol, through mLightColorHandle
        // as well.
        if(isPicker){
            mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_LightCol");
        }
    }

    /**
     * Maps the type to its vertex source text; it returns null for a type with no case. It is
     * protected, so a subclass can override it, but it runs inside the base constructor, before
     * any subclass field initializers. textureAlphaFocusShader shares the texture-light vertex
     * source.
     */
    protected String getVertexShader(SHADER_TYPE tipoShader){
        String vertexShader = null;

        switch(tipoShader) {
            case colorShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_color);
            break;
            case colorLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_color_light);
            break;
            case colorTextureShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_color_texture);
            break;
            case colorTextureLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_color_texture_light);
            break;
            case solidShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_solid);
            break;
            case solidLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_solid_light);
            break;
            case textureShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_texture);
            break;
            case textureAnimShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_texture_anim);
            break;
            case textureLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_texture_light);
            break;
            case textureLightAnimShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_texture_light_anim);
            break;
            case textureAlphaFocusShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_texture_light);
                break;
            case videoTextureShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_video_texture);
            break;
            case videoTextureLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_video_texture_light);
            break;
            case videoChromaTextureShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_video_chroma_texture);
            break;
            case videoChromaTextureLightShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_video_chroma_texture_light);
            break;
            case lightSourceShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_light_source);
                break;
            case pickerShader:
                vertexShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.vertex_shader_picker);
            break;
        }

        return vertexShader;
    }

    /**
     * Same mapping for fragment sources; textureAnimShader shares fragment_shader_texture with
     * textureShader, and textureLightAnimShader shares fragment_shader_texture_light with
     * textureLightShader.
     */
    protected String getFragmentShader(SHADER_TYPE tipoShader){
        String fragmentShader = null;

        switch(tipoShader) {
            case colorShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_color);
            break;
            case colorLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_color_light);
            break;
            case colorTextureShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_color_texture);
            break;
            case colorTextureLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_color_texture_light);
            break;
            case solidShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_solid);
            break;
            case solidLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_solid_light);
            break;
            case textureShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_texture);
            break;
            case textureAnimShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_texture);
            break;
            case textureLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_texture_light);
            break;
            case textureLightAnimShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_texture_light);
            break;
            case textureAlphaFocusShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_texture_alpha_focus);
                break;
            case videoTextureShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_video_texture);
            break;
            case videoTextureLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_video_texture_light);
            break;
            case videoChromaTextureShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_video_chroma_texture);
            break;
            case videoChromaTextureLightShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_video_chroma_texture_light);
            break;
            case lightSourceShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_light_source);
            break;
            case pickerShader:
                fragmentShader = RawResourceReader.readTextFileFromRawResource(mActivityContext, R.raw.fragment_shader_picker);
            break;
        }

        return fragmentShader;
    }

    /**
     * Links the two compiled stages through ShaderHelper and stores the result in mProgramHandle.
     * Every list starts with a_Position; a_Color, a_Normal and a_TexCoordinate appear when the
     * type has vertex color, light or textures, and lightSourceShader lists a_Color too. Where
     * a_Normal sits varies: second for textureLightShader but last for videoTextureLightShader.
     */
    protected void createProgram(int vertexShaderHandle, int fragmentShaderHandle, SHADER_TYPE tipoShader){
        switch(tipoShader) {
            case colorShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position",  "a_Color"});
            break;
            case colorLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position",  "a_Color", "a_Normal"});
            break;
            case colorTextureShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position",  "a_Color", "a_TexCoordinate"});
            break;
            case colorTextureLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position",  "a_Color", "a_Normal", "a_TexCoordinate"});
            break;
            case solidShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position"});
            break;
            case solidLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position",  "a_Normal"});
            break;
            case textureShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate"});
            break;
            case textureAnimShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate"});
            break;
            case textureLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
            break;
            case textureLightAnimShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
            break;
            case textureAlphaFocusShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
                break;
            case videoTextureShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate"});
            break;
            case videoTextureLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate", "a_Normal"});
            break;
            case videoChromaTextureShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate"});
            break;
            case videoChromaTextureLightShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_TexCoordinate", "a_Normal"});
            break;
            case lightSourceShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position", "a_Color"});
                break;
            case pickerShader:
                mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                        new String[] {"a_Position"});
            break;
        }
    }
}
