#extension GL_OES_EGL_image_external : require

precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;
uniform samplerExternalOES u_Texture;

varying vec2 v_TexCoordinate;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(color.rgb * ambient_light_color, color.a * alphaValue);
}
