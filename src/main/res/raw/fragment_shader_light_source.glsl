precision mediump float;

uniform vec3 u_LightCol;
uniform vec3 u_LightInt;   // atenuacion (constante, lineal, cuadratica) de la luz

void main()
{
    // Punto del color de la luz, tan intenso como la luz a distancia 1.
    float intensidad = clamp(1.0 / (u_LightInt.x + u_LightInt.y + u_LightInt.z), 0.0, 1.0);
    gl_FragColor = vec4(u_LightCol * intensidad, 1.0);
}
