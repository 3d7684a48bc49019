/*
 * Reads a Wavefront OBJ text asset into flat arrays for vertex buffers. loadData collects the v,
 * vt and vn records into lists. It builds each f record as a Face of Vertex objects that point
 * into those lists. It then unrolls every face vertex into its own slot with a sequential index,
 * and packs the results into float and short arrays through the three static converters. When
 * scaleAndCenter is set, the same pass gathers sums and bounds so each position can be moved to
 * the mean and scaled so its largest extent becomes 1.
 */
package com.telvarel.UTCalendario2016.Engine3D.Objects.loader3D;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class loader3dsData {

	/**
	 * Interleaved x,y,z for each face vertex; a vertex shared by several faces is repeated, not
	 * deduplicated.
	 */
	public float[] dataVertices;
	public float[] dataTexcoords;
	public float[] dataNormals;
	/**
	 * Holds 0, 1, 2, ... in emission order, so every entry equals its own position.
	 */
	public short[] dataIndices;
	/**
	 * Equals numIndex, since each unrolled vertex gets exactly one index.
	 */
	public int numVertex;
	public int numIndex;
	
	/**
	 * Scratch state for scaleAndCenter, filled while parsing v lines and read after the loop; it
	 * lives on the object, so a second loadData call keeps adding to it instead of starting from
	 * zero.
	 */
	int numVer=0;
	float xsum, ysum, zsum, xmax, ymax, zmax, xmin, ymin, zmin, xdiff, ydiff;
	float zdiff, scalefac;
	float xcen, ycen, zcen;
	
	/**
	 * Components per element in the packed arrays; numVertex divides by the vertex size.
	 */
	public static final int mVertexDataSize = 3;//3 floats por vertice
	public static final int mTextureCoordinateDataSize = 2;
	public static final int mNormalDataSize = 3;
	public static final int mColorDataSize = 4;

    /**
     * Hold the unrolled data only while loadData runs; they are set to null once the packed arrays
     * exist.
     */
    public ArrayList<Vector3f> VBOVertices;
    public ArrayList<Vector2f> VBOTextureCoords;
    public ArrayList<Vector3f> VBONormals;
    public ArrayList<Integer> VBOIndices;
	
	public loader3dsData(AssetManager assetManager, String filename, boolean scaleAndCenter) throws IOException {
  		loadData(assetManager, filename, scaleAndCenter);
    }
	
	public void loadData(AssetManager assetManager, String filename, boolean scaleAndCenter) throws IOException {
		
    	//las listas que se usaran para reformatear los elementos del modelo
    	ArrayList<Vector3f> allVertices = new ArrayList<Vector3f>( );
    	ArrayList<Vector2f> allTextureCoords = new ArrayList<Vector2f>( );
    	ArrayList<Vector3f> allNormals = new ArrayList<Vector3f>( );

    	ArrayList<Face> faces = new ArrayList<Face>( );
    	
    	//obtengo verices y coordenadas
        ArrayList<String> lines = parseOBJ(assetManager,filename); //.obj
        
        //recorro el arreglo
        for ( String line : lines ) {
     	   if ( line == null ) { 
     		   break; 
     	   }
     	   //si se encuentra vertices "v "
     	   if ( line.startsWith("v ") ) {
     		   // Fields must be separated by single spaces, because split(" ") yields empty tokens
     		   // for runs of spaces and index 1 would then not be the x value.
     		   String[] lineSplit = line.split(" ");
     		   float vX = Float.valueOf(lineSplit[1]);
     		   float vY = Float.valueOf(lineSplit[2]);
     		   float vZ = Float.valueOf(lineSplit[3]);
     		   if (scaleAndCenter)
     		   {
     			   xsum+=vX;
     			   ysum+=vY;
     			   zsum+=vZ;
     			   // The first vertex seeds all six bounds and later ones widen them; else-if is
     			   // enough because min never exceeds max once seeded.
     			   if (numVer==0)
     			   { xmin=vX; xmax=vX;
     		       ymin=vY; ymax=vY;
     		       zmin=vZ; zmax=vZ;}
     			   else
     		       { if (vX<xmin) {xmin=vX;} else if (vX>xmax) {xmax=vX;}
     		         if (vY<ymin) {ymin=vY;} else if (vY>ymax) {ymax=vY;}
     		         if (vZ<zmin) {zmin=vZ;} else if (vZ>zmax) {zmax=vZ;}	 
     		       }
     			   numVer++;
     		   }
     		   allVertices.add( new Vector3f(vX, vY, vZ));
     	   }
     	   //si no se encuentran vert textuarles "vt" quiere decir el modelo no tiene textura
     	   if ( line.startsWith("vt ") ) {
     		   String[] lineSplit = line.split(" ");
     		   float vX = Float.valueOf(lineSplit[1]);
     		   float vY = Float.valueOf(lineSplit[2]);
     		   allTextureCoords.add(new Vector2f (vX, vY));
     	   }
     	   if ( line.startsWith("vn ") ) {
     		   String[] lineSplit = line.split(" ");
     		   float vX = Float.valueOf(lineSplit[1]);
     		   float vY = Float.valueOf(lineSplit[2]);
     	       float vZ = Float.valueOf(lineSplit[3]);
     		   allNormals.add(new Vector3f (vX, vY, vZ));
     	   }
     	   if ( line.startsWith("f ") ) {
     		   Face f = new Face();
     		   String[] faceVertexArray = line.split(" ");
     		   //trae la parte de la cara
     		   for ( int index = 1; index < faceVertexArray.length; index++ ) {	  				   
     			   //divide la parte de la cara "f" en vertice/textura/normal
     			   String[] valueArray = faceVertexArray[ index ].split( "/" );
     			   //se crea el vertice VBO y se agrega a la cara
     			   if(allTextureCoords.size()>0){//modelos con textura
     			   f.addVertex( 
     				   new Vertex( 
     					   allVertices.get( Integer.valueOf( valueArray[ 0 ] ) - 1 ), 
     					   allNormals.get( Integer.valueOf( valueArray[ 2 ] ) - 1 ),
     					   allTextureCoords.get( Integer.valueOf( valueArray[ 1 ] ) - 1 )
     				   )
     			   	);	   
            	   } else {//modelos sin textura
          			   f.addVertex( 
           				   new Vertex( 
           					   allVertices.get( Integer.valueOf( valueArray[ 0 ] ) - 1 ), 
           					   allNormals.get( Integer.valueOf( valueArray[ 2 ] ) - 1 ),
           					   new Vector2f(0,0)
           				   )
           			   );	   
          		   }
     		   
     		   }
     		   faces.add( f );
     	   }
        }// recorrido de las linea	
        
        if (scaleAndCenter)
        {
         // The center is the mean of all vertex positions, not the middle of the bounding box;
         // with no v lines numVer is 0 and these become NaN.
         xcen=xsum/numVer;
         ycen=ysum/numVer;
         zcen=zsum/numVer;
         
         xdiff=xmax-xmin;
         ydiff=ymax-ymin;
         zdiff=zmax-zmin;
         // Example: x in -2..4, y in 0..1, z in 0..3 gives diffs 6, 1 and 3, so scalefac becomes
         // 1/6; ties go to x, then y. If every diff is 0, the reciprocal is Infinity.
         if (xdiff>=ydiff && xdiff>=zdiff)
         { scalefac=xdiff;
         }
         else if (ydiff>=xdiff && ydiff>=zdiff)
         { scalefac=ydiff;
         }
         else { scalefac=zdiff;}
         scalefac=1/scalefac;
        }
        //se crean las listas se vertices
        VBOVertices = new ArrayList<Vector3f>( );
        VBOTextureCoords = new ArrayList<Vector2f>( );
        VBONormals = new ArrayList<Vector3f>( );
        VBOIndices = new ArrayList<Integer>( );

        int counter = 0;
        for ( Face face : faces ) {       	
         for ( Vertex v : face.vertices ) {
          //se llenan las lista de datos
        	if (scaleAndCenter)
        	{ //se escala y se centra el modelo
        	 float vdX,vdY,vdZ;
        	 Vector3f positionActual = v.position;
			 // Continuing the example with a mean x of 1, a vertex at x 4 maps to (4-1)/6 = 0.5,
			 // so the widest axis ends up spanning length 1.
			 vdX=(positionActual.x-xcen)*scalefac;
			 vdY=(positionActual.y-ycen)*scalefac;
			 vdZ=(positionActual.z-zcen)*scalefac;
			 v.position.setTo(vdX, vdY, vdZ);
        	}
          
          VBOVertices.add( v.position );
          VBONormals.add( v.normal );
          VBOTextureCoords.add( v.textureCoord );
          // Faces with more than three vertices are unrolled as they are, not split into
          // triangles.
          VBOIndices.add( counter );
          counter++;
         }
        }
        //a los vbo que se usaran en el engine
        dataVertices = vector3fListToFloatArray(VBOVertices);
        dataTexcoords = vector2fListToFloatArray(VBOTextureCoords);
        dataNormals = vector3fListToFloatArray(VBONormals);
        dataIndices = integerListToShortArray(VBOIndices);
        
        numVertex= dataVertices.length / mVertexDataSize;
        numIndex = dataIndices.length;
        
        //se libera el espacio utilizado por las listas
        VBOVertices = null;
        VBONormals = null;
        VBOTextureCoords = null;
        VBOIndices = null;
	}

	/**
	 * Reads the whole asset into memory, one string per line without terminators, decoding the
	 * bytes with the platform default charset.
	 */
	private static ArrayList<String> parseOBJ(AssetManager assetManager, String modelLocation) throws IOException {
             
        InputStream is = assetManager.open(modelLocation);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        
        ArrayList<String> lines = new ArrayList<String>();
        // Reads until readLine reports the end of the file (ready() may be false before it).
        String line;
        while ((line = reader.readLine()) != null) {
         lines.add(line); 
        }
        reader.close();
        return lines;
       }
  
      public static float[] vector3fListToFloatArray(ArrayList<Vector3f> list) {
         // Writes x, y, z of each vector in list order; an empty list gives an empty array.
         float[] returnArray = new float[ list.size() * 3 ];
         int counter = 0;
         for ( Vector3f v : list ) {
          returnArray[ counter ] = v.x;
          counter++;
          returnArray[ counter ] = v.y;
          counter++;
          returnArray[ counter ] = v.z;
          counter++;
         }
         return returnArray;
        }
      
      public static float[] vector2fListToFloatArray(ArrayList<Vector2f> list) {
          float[] returnArray = new float[ list.size() * 2 ];
          int counter = 0;

          for ( Vector2f v : list ) {
           returnArray[ counter ] = v.x;
           counter++;
           returnArray[ counter ] = v.y;
           counter++;
          }
          return returnArray;
         }
      
      public static short[] integerListToShortArray(ArrayList<Integer> list) {
          short[] returnArray = new short[ list.size() ];
          int counter = 0;
          
          for ( Integer integer : list ) {
           // The cast keeps the low 16 bits, so counters above 32767 come out negative.
           returnArray[ counter ] = (short) integer.intValue();
           counter++;
          }
          return returnArray;
         }
}
