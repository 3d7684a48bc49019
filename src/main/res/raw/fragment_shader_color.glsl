precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;

varying vec4 v_Color;

void main()
{
    vec4 color = v_Color;
    gl_FragColor = vec4(color.rgb * ambient_light_color, color.a * alphaValue);
}
