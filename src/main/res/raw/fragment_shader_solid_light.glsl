precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;
uniform vec3 u_SolidCol;

varying vec3 v_Diffuse;
varying vec3 v_Specular;

void main()
{
    vec4 color = vec4(u_SolidCol, 1.0);
    gl_FragColor = vec4(color.rgb * (ambient_light_color + v_Diffuse) + v_Specular, color.a * alphaValue);
}
