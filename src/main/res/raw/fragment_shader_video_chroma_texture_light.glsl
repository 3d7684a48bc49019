#extension GL_OES_EGL_image_external : require

precision mediump float;

uniform float alphaValue;
uniform vec3 ambient_light_color;
uniform samplerExternalOES u_Texture;
uniform vec4 keying_color;           // rgb: color a quitar; a: distancia maxima

varying vec2 v_TexCoordinate;
varying vec3 v_Diffuse;
varying vec3 v_Specular;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    // Transparente donde el color esta a menos de keying_color.a del color clave.
    color.a *= step(keying_color.a, distance(color.rgb, keying_color.rgb));
    gl_FragColor = vec4(color.rgb * (ambient_light_color + v_Diffuse) + v_Specular, color.a * alphaValue);
}
