precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;
uniform sampler2D u_Texture;

varying vec4 v_Color;
varying vec2 v_TexCoordinate;

void main()
{
    vec4 color = v_Color * texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(color.rgb * ambient_light_color, color.a * alphaValue);
}
