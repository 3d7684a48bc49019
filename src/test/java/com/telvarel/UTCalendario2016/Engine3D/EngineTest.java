/*
 * Checks the 3D engine's loading and hit-testing under Robolectric: plane meshes through Forma3D,
 * shader sources per Shader type, and PNG textures from the APK and from external storage. The tap
 * tests share helpers: sesionConCamara gives a session with projection and video background set,
 * poseDelante places a target in front of the camera, and enPantalla projects an origin to pixels
 * that PositionRotationClick is checked against. floats, rgba and declara read raw buffers and
 * shader text.
 */
package com.telvarel.UTCalendario2016.Engine3D;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Renderer;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Forma3D;
import com.telvarel.UTCalendario2016.Engine3D.Objects.Object3D;
import com.telvarel.UTCalendario2016.Engine3D.Shaders.Shader;
import com.telvarel.UTCalendario2016.RealidadAumentada.Calendario;
import com.telvarel.UTCalendario2016.RealidadAumentada.Control.SampleApplicationSession;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.PositionRotationClick;
import com.telvarel.UTCalendario2016.RealidadAumentada.Utiles.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;
import java.nio.*;
import java.util.*;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * The test application's asset manager; every load below reads the app's assets.
     */
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    @Test
    public void losPlanosCarganPorForma3D() throws Exception {
        Forma3D plano = new Forma3D("loader3ds", assets, "modelos/3ds_plano.obj", false);
        Forma3D doble = new Forma3D("loader3ds", assets, "modelos/3ds_plano_doble.obj", false);
        plano.initForma();
        doble.initForma();
        // The single plane has 6 vertices and 6 indices; the double one has twice as many.
        assertEquals(6, plano.getNumObjectVertex());
        assertEquals(6, plano.getNumObjectIndex());
        assertEquals(12, doble.getNumObjectVertex());
        assertEquals(12, doble.getNumObjectIndex());
        // Lado 1 centrado en el origen, en z=0; la cara trasera del doble mira a -z.
        float[] v = floats(plano.getVertices());
        // Each vertex has |x| = |y| = 0.5 and z = 0, so the plane is a 1 by 1 square on the
        // origin; a tolerance of 0 demands exact values.
        for (int i = 0; i < v.length; i += 3)
            assertArrayEquals(new float[]{0.5f, 0.5f, 0f}, new float[]{Math.abs(v[i]), Math.abs(v[i + 1]), v[i + 2]}, 0f);
        float[] n = floats(doble.getNormals());
        // The first normal's z is +1 and the last one's is -1, so the back face comes after the
        // front in the buffer.
        assertEquals(1f, n[2], 0f);
        assertEquals(-1f, n[n.length - 1], 0f);
    }

    @Test
    @Config(shadows = AssetSinDatosEnEspera.class)
    public void elPlanoSeLeeEnteroAunqueElAssetNoTengaDatosEnEspera() throws Exception {
        // Every asset stream reports nothing waiting here, so a reader that stops on available()
        // == 0 would get no vertices; the full 6 are required.
        Forma3D plano = new Forma3D("loader3ds", assets, "modelos/3ds_plano.obj", false);
        plano.initForma();
        assertEquals(6, plano.getNumObjectVertex());
    }

    /** Como un asset comprimido o grande: antes del final puede no haber nada en espera (ready() false). */
    @Implements(AssetManager.AssetInputStream.class)
    public static class AssetSinDatosEnEspera {
        @Implementation
        protected int available() {
            // Only available() is replaced; reads still return the real bytes.
            return 0;
        }
    }

    @Test
    public void cadaShaderLeeLasFuentesConLosNombresQueBusca() {
        // The activity is built without setup; it only supplies a context to Shader.
        Activity actividad = Robolectric.buildActivity(Activity.class).get();
        for (Shader.SHADER_TYPE tipo : Shader.SHADER_TYPE.values()) {
            ShaderLeido s = new ShaderLeido(tipo, actividad);
            // A zero program handle fails with the type's name.
            assertNotEquals(tipo.toString(), 0, s.mProgramHandle);

            // Expected names follow the type's flags; every shader needs a position and the MVP
            // matrix.
            ArrayList<String> atributos = new ArrayList<>(Arrays.asList("a_Position"));
            ArrayList<String> uniformes = new ArrayList<>(Arrays.asList("u_MVPMatrix"));
            if (s.haveVertexColor) atributos.add("a_Color");
            if (s.haveTextures) { atributos.add("a_TexCoordinate"); uniformes.add("u_Texture"); }
            if (s.haveAnimation) uniformes.add("texture_matrix");
            if (s.haveChroma) uniformes.add("keying_color");
            if (s.haveVideo) uniformes.add("textureTransform");
            if (s.haveSolidColor) uniformes.add("u_SolidCol");
            if (s.haveLight) {
                atributos.add("a_Normal");
                uniformes.addAll(Arrays.asList("u_MVMatrix", "u_LightCant", "u_LightPos", "u_LightCol",
                        "u_LightAtten", "u_LightDiffuseAbs", "u_LightSpecularAbs", "materialShininess"));
            }
            if (s.isLightSource) uniformes.addAll(Arrays.asList("u_LightInt", "u_LightCol"));
            // Pickers need u_LightCol; other shaders, except light sources, also need alphaValue
            // and ambient_light_color.
            if (s.isPicker) uniformes.add("u_LightCol");
            else if (!s.isLightSource) uniformes.addAll(Arrays.asList("alphaValue", "ambient_light_color"));

            for (String a : atributos)
                assertTrue(tipo + " " + a, declara(s.vertice, "attribute", a));
            for (String u : uniformes)
                assertTrue(tipo + " " + u, declara(s.vertice + s.fragmento, "uniform", u));
            // Solo los de vídeo muestrean la textura externa del reproductor.
            assertEquals(tipo.toString(), s.haveVideo, s.fragmento.contains("samplerExternalOES u_Texture"));
        }
    }

    @Test
    public void cadaTexturaSeDecodificaConSuTamano() {
        // Each entry is "name width height", and the PNG must decode to that size.
        String[] texturas = {"trans 16 16", "replay_video 64 64", "loading_video 64 64", "video_black 128 64",
                "plato 128 64", "boton 128 64", "manoSel 64 64", "textoSel 128 32", "aguja 16 64",
                "texto_ini 256 64", "texto1 256 64", "texto2 256 64", "sobreCafetera 64 64"};
        for (String t : texturas) {
            String[] p = t.split(" ");
            Texture textura = Texture.loadTextureFromApk("texturas/" + p[0] + ".png", assets);
            assertEquals(p[0], Integer.parseInt(p[1]), textura.mWidth);
            assertEquals(p[0], Integer.parseInt(p[2]), textura.mHeight);
            // Four bytes per pixel, for example boton at 128x64 gives 32768 bytes.
            assertEquals(p[0], textura.mWidth * textura.mHeight * 4, textura.mData.capacity());
        }
        // RGBA, filas de abajo arriba como las lee GL: el botón pulsado es verde y la mano apunta hacia abajo.
        assertEquals(0xff00c800, rgba(Texture.loadTextureFromApk("texturas/boton.png", assets), 96, 32));
        Texture mano = Texture.loadTextureFromApk("texturas/manoSel.png", assets);
        // A pixel at row 13 is zero, so fully transparent, while row 50 is opaque.
        assertEquals(0, rgba(mano, 13, 13));
        assertEquals(0xffffc896, rgba(mano, 13, 50));
        // A missing asset gives null instead of throwing.
        assertNull(Texture.loadTextureFromApk("texturas/no_existe.png", assets));
    }

    @Test
    public void laImagenDeUnDiaSeLeeDeLoDescargadoOSinoDeLosAssets() throws Exception {
        Texture.loadTextureFromApk("texturas/trans.png", assets);
        String dir = "com.telvarel.TelvarelCalendario2015";
        // With nothing on storage yet, the name is found among the assets.
        assertEquals(64, Texture.loadTextureFromDir("reyes.png", "dias", dir).mWidth);

        // La copia que guarda ControlImagen tiene prioridad sobre el asset.
        File guardada = new File(Environment.getExternalStorageDirectory(), "Android/data/" + dir + "/files/dias/reyes.png");
        guardada.getParentFile().mkdirs();
        // Writes aguja.png's bytes, 16 wide in the table above, under reyes.png's name, so a width
        // of 16 proves the stored copy was read.
        try (InputStream in = assets.open("texturas/aguja.png"); FileOutputStream out = new FileOutputStream(guardada)) {
            out.write(in.readAllBytes());
        }
        assertEquals(16, Texture.loadTextureFromDir("reyes.png", "dias", dir).mWidth);
        // Null when neither storage nor the assets have the file.
        assertNull(Texture.loadTextureFromDir("no_existe.png", "dias", dir));
    }

    @Test
    public void unToqueDentroDelPlanoAciertaYDevuelveElIndiceDelObjetoTocado() throws Exception {
        // Built without setup; only its window manager and context are used.
        Calendario actividad = Robolectric.buildActivity(Calendario.class).get();
        SampleApplicationSession sesion = sesionConCamara(actividad);
        float[] centro = enPantalla(actividad, sesion, poseDelante());
        assertTrue(PositionRotationClick.isTapOnScreenInsideTarget(poseDelante(), centro[0], centro[1], actividad, null, sesion));
        // x = 2 lies near the screen's left edge, away from the plane, so it misses.
        assertFalse(PositionRotationClick.isTapOnScreenInsideTarget(poseDelante(), 2, centro[1], actividad, null, sesion));

        ArrayList<Object3D> botones = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Button centres sit at x = -0.45, -0.15, 0.15 and 0.45, with y = 0.2, so they are 0.3
            // apart.
            Object3D boton = new Object3D(null, 0, new float[]{0.15f, 0.15f, 1f}, new float[]{-0.45f + 0.3f * i, 0.2f, 0f},
                    new float[4], 1f, true, false, actividad, sesion);
            // Computing the model-view from the front pose gives getModelViewMatrix each button's
            // placement for enPantalla.
            boton.calculaMatrixObject(poseDelante(), null, true);
            botones.add(boton);
        }
        float[] c = enPantalla(actividad, sesion, botones.get(2).getModelViewMatrix());
        float[] d = enPantalla(actividad, sesion, botones.get(3).getModelViewMatrix());
        // The result is the index in the list, or -1 when no button is hit.
        assertEquals(2, PositionRotationClick.isTapOnScreenInsideTargets(botones, c[0], c[1], actividad, null, sesion));
        assertEquals(3, PositionRotationClick.isTapOnScreenInsideTargets(botones, d[0], d[1], actividad, null, sesion));
        // Entre dos botones no hay ninguno.
        assertEquals(-1, PositionRotationClick.isTapOnScreenInsideTargets(botones, (c[0] + d[0]) / 2,
                (c[1] + d[1]) / 2, actividad, null, sesion));
    }

    /** Proyección y fondo de vídeo como los deja la sesión al iniciar la cámara. */
    private static SampleApplicationSession sesionConCamara(Calendario actividad) throws Exception {
        // AsyncTasks run inline, so initAR and startAR finish before returning and leave the
        // projection and video background set.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SampleApplicationSession sesion = new SampleApplicationSession(actividad);
        sesion.initAR(actividad, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sesion.startAR(CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT);
        return sesion;
    }

    /** Target de frente a la cámara, a 2 anchos de página. */
    private static float[] poseDelante() {
        float[] pose = new float[16];
        Matrix.setIdentityM(pose, 0);
        // Identity rotation; index 14 is the z translation in column-major order.
        pose[14] = 2f;
        return pose;
    }

    /** Píxel del origen del objeto; la proyección ocupa el fondo de vídeo, centrado. */
    private static float[] enPantalla(Calendario actividad, SampleApplicationSession sesion, float[] modelView) {
        float[] mvp = new float[16], clip = new float[4];
        // Projection times model-view applied to (0,0,0,1) gives clip coordinates. Dividing by w
        // gives NDC in -1..1, scaled by half the video background size about the screen centre,
        // with y flipped because screen y grows downward. NDC x of 0 maps to widthPixels / 2.
        Matrix.multiplyMM(mvp, 0, sesion.getProjectionMatrix().getData(), 0, modelView, 0);
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[]{0, 0, 0, 1}, 0);
        DisplayMetrics dm = new DisplayMetrics();
        actividad.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] fondo = Renderer.getInstance().getVideoBackgroundConfig().getSize().getData();
        return new float[]{dm.widthPixels / 2f + clip[0] / clip[3] * fondo[0] / 2f,
                dm.heightPixels / 2f - clip[1] / clip[3] * fondo[1] / 2f};
    }

    private static int rgba(Texture t, int x, int fila) {
        // Byte offset of the pixel; for width 128, x 96 and row 32, (32*128+96)*4 = 16768.
        int i = (fila * t.mWidth + x) * 4;
        // The result is ARGB; alpha needs no mask because the shift by 24 pushes the
        // sign-extension bits out of the int.
        return (t.mData.get(i) & 255) << 16 | (t.mData.get(i + 1) & 255) << 8 | (t.mData.get(i + 2) & 255) | t.mData.get(i + 3) << 24;
    }

    private static boolean declara(String fuente, String tipo, String nombre) {
        // Matches, for example, "uniform vec4 u_SolidCol", with exactly one type word in between;
        // \b stops a name matching the start of a longer one. A precision word such as "uniform
        // highp vec4" would not match.
        return Pattern.compile(tipo + "\\s+\\w+\\s+" + nombre + "\\b").matcher(fuente).find();
    }

    private static float[] floats(Buffer b) {
        // duplicate() leaves the shared buffer's position untouched, and floats are read
        // little-endian. The cast throws if the buffer is not a ByteBuffer.
        FloatBuffer f = ((ByteBuffer) b).duplicate().order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        float[] r = new float[f.remaining()];
        f.get(r);
        return r;
    }

    /** Guarda las fuentes que el Shader elige para su tipo. */
    static class ShaderLeido extends Shader {
        /**
         * Read after the superclass constructor has run, for the same type.
         */
        final String vertice, fragmento;

        ShaderLeido(SHADER_TYPE tipo, Activity actividad) {
            super(tipo, actividad);
            vertice = getVertexShader(tipo);
            fragmento = getFragmentShader(tipo);
        }
    }
}
