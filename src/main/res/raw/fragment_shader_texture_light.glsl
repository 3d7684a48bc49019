precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;
uniform sampler2D u_Texture;

varying vec2 v_TexCoordinate;
varying vec3 v_Diffuse;
varying vec3 v_Specular;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(color.rgb * (ambient_light_color + v_Diffuse) + v_Specular, color.a * alphaValue);
}
