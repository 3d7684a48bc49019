precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;

varying vec4 v_Color;
varying vec3 v_Diffuse;
varying vec3 v_Specular;

void main()
{
    vec4 color = v_Color;
    gl_FragColor = vec4(color.rgb * (ambient_light_color + v_Diffuse) + v_Specular, color.a * alphaValue);
}
