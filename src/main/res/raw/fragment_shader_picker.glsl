precision mediump float;

uniform vec3 u_LightCol;   // color que identifica al objeto

void main()
{
    gl_FragColor = vec4(u_LightCol, 1.0);
}
