/*
 * Holds the geometry of one 3D shape as direct little-endian NIO buffers ready to pass to GL,
 * built either from built-in cube data or from a 3DS file read through the asset manager. The
 * constructor only records which source to use, so initForma must run before the getters return
 * anything other than null. A cube has no index buffer and a loaded model has no color buffer, so
 * callers must check which buffers exist before use. deinitForma drops the buffers but keeps the
 * vertex and index counts.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects;

import android.content.res.AssetManager;

import com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D.loader3dsData;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Forma3D {
    public enum BUFFER_TYPE
    {
        BUFFER_TYPE_VERTEX,
        BUFFER_TYPE_TEXTURE_COORD,
        BUFFER_TYPE_NORMALS,
        BUFFER_TYPE_INDICES,
        BUFFER_TYPE_COLORS
    };

    private Buffer  mVertBuff;
    private Buffer  mTexCoordBuff;
    private Buffer  mNormBuff;
    private Buffer  mIndBuff;
    private Buffer  mColBuff;
    public int numVertex = 0;
    public int numIndex = 0;
    /**
     * Components per vertex for each attribute, set to the same values in both branches of
     * initForma.
     */
    int                 mVertexDataSize = 3;
    int                 mColorDataSize = 4;
    int                 mNormalDataSize = 3;
    int                 mTextureCoordinateDataSize = 2;
    public loader3dsData load3dsData;
    String tipoForma;
    AssetManager theAssetManager;
    String theFilename;
    boolean mustScaleAndCenter;

    public Forma3D(String tipoFormaIn, AssetManager assetManager, String filename, boolean scaleAndCenter) {
        tipoForma = tipoFormaIn;
        theAssetManager = assetManager;
        theFilename = filename;
        mustScaleAndCenter = scaleAndCenter;
    }

    /**
     * Any shape type other than the two handled here leaves every buffer null and both counts at
     * zero.
     */
    public void initForma() throws IOException {
        switch (tipoForma) {
            case "cubo":
                mVertexDataSize = 3;
                mColorDataSize = 4;
                mNormalDataSize = 3;
                mTextureCoordinateDataSize = 2;

                mVertBuff = fillBuffer(cubeData.dataVertices);
                mTexCoordBuff = fillBuffer(cubeData.dataTexcoords);
                mNormBuff = fillBuffer(cubeData.dataNormals);
                // The cube is drawn without indices, so getIndices returns null for it.
                mIndBuff = null;
                mColBuff = fillBuffer(cubeData.dataColors);

                this.numVertex = cubeData.numVertex;
                this.numIndex = cubeData.numIndex;
                break;
            case "loader3ds":
                // Reads and, if requested, scales and centers the model at this point, so IO
                // errors surface from initForma.
                load3dsData = new loader3dsData(theAssetManager, theFilename, mustScaleAndCenter);

                mVertexDataSize = 3;
                mColorDataSize = 4;
                mNormalDataSize = 3;
                mTextureCoordinateDataSize = 2;

                mVertBuff = fillBuffer(load3dsData.dataVertices);
                mTexCoordBuff = fillBuffer(load3dsData.dataTexcoords);
                mNormBuff = fillBuffer(load3dsData.dataNormals);
                mIndBuff = fillBuffer(load3dsData.dataIndices);
                // Models from the loader carry no per-vertex colors, so getColors returns null for
                // them.
                mColBuff = null;

                this.numVertex = load3dsData.numVertex;
                this.numIndex = load3dsData.numIndex;

                //Una vez ha cargado, liberar registros donde (posiblemente) almaceno muchos datos. Ya están en los Buffers
                load3dsData.dataVertices = null;
                load3dsData.dataTexcoords = null;
                load3dsData.dataNormals = null;
                load3dsData.dataIndices = null;

                load3dsData = null;
        }
    }

    public void deinitForma() {
        // Only the references are dropped, so the direct memory is freed once nothing else holds
        // these buffers, and numVertex and numIndex keep their old values.
        mVertBuff = null;
        mTexCoordBuff = null;
        mNormBuff = null;
        mIndBuff = null;
        mColBuff = null;
    }

    public Buffer getVertices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_VERTEX);
    }

    public Buffer getTexCoords() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_TEXTURE_COORD);
    }

    public Buffer getNormals() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_NORMALS);
    }

    public Buffer getIndices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_INDICES);
    }

    public Buffer getColors() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_COLORS);
    }

    /**
     * Narrows each double to a 4-byte float, so 9 values become a 36-byte buffer.
     */
    protected Buffer fillBuffer(double[] array)
    {
        // Each float takes 4 bytes
        ByteBuffer bb = ByteBuffer.allocateDirect(4 * array.length);
        // The order must be set before the first put because it controls how each value is
        // written.
        bb.order(ByteOrder.LITTLE_ENDIAN);

        for (double d : array)
            bb.putFloat((float)d);
        // Rewinding moves the position back to 0 so that readers such as GL start at the first
        // value and not after the last one written.
        bb.rewind();

        return bb;
    }

    // Method for creating a Buffer of floats, from an input array
    protected Buffer fillBuffer(float[] array)
    {
        // Each float takes 4 bytes
        ByteBuffer bb = ByteBuffer.allocateDirect(4 * array.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        for (float d : array)
            bb.putFloat(d);
        bb.rewind();

        return bb;
    }

    // Method for creating a Buffer of shorts, from an input array
    protected Buffer fillBuffer(short[] array)
    {
        // Each short takes 2 bytes
        ByteBuffer bb = ByteBuffer.allocateDirect(2 * array.length);
        // Indices take 2 bytes each, so 6 indices become a 12-byte buffer.
        bb.order(ByteOrder.LITTLE_ENDIAN);

        for (short s : array)
            bb.putShort(s);
        bb.rewind();

        return bb;
    }

    /**
     * Returns the buffer for the requested kind, or null when that kind was never filled or has
     * been released by deinitForma.
     */
    public Buffer getBuffer(BUFFER_TYPE bufferType)
    {
        Buffer result = null;
        switch (bufferType)
        {
            case BUFFER_TYPE_VERTEX:
                result = mVertBuff;
                break;
            case BUFFER_TYPE_TEXTURE_COORD:
                result = mTexCoordBuff;
                break;
            case BUFFER_TYPE_NORMALS:
                result = mNormBuff;
                break;
            case BUFFER_TYPE_INDICES:
                result = mIndBuff;
                break;
            case BUFFER_TYPE_COLORS:
                result = mColBuff;
            default:
                break;
        }

        return result;
    }

    public int getNumObjectVertex()
    {
        // For a cube this comes from cubeData, and for a loaded model from the loader at initForma
        // time.
        return this.numVertex;
    }


    public int getNumObjectIndex()
    {
        return this.numIndex;
    }
}
