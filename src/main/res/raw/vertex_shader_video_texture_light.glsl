uniform mat4 u_MVPMatrix;
uniform mat4 textureTransform;    // matriz del SurfaceTexture del video

attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;

varying vec2 v_TexCoordinate;

// Luces: hasta MAX_LIGHTS, de las que u_LightCant estan activas. Posiciones en espacio de ojo;
// u_LightAtten = (constante, lineal, cuadratica).
#define MAX_LIGHTS 8
uniform mat4 u_MVMatrix;
uniform int u_LightCant;
uniform vec3 u_LightPos[MAX_LIGHTS];
uniform vec3 u_LightCol[MAX_LIGHTS];
uniform vec3 u_LightAtten[MAX_LIGHTS];
uniform vec3 u_LightDiffuseAbs;
uniform vec3 u_LightSpecularAbs;
uniform float materialShininess;

attribute vec3 a_Normal;

varying vec3 v_Diffuse;
varying vec3 v_Specular;

// Luz difusa y especular (Blinn-Phong) por vertice, ya multiplicadas por los factores del material.
void iluminar(vec4 posicionModelo)
{
    vec3 posicion = vec3(u_MVMatrix * posicionModelo);
    vec3 normal = normalize(vec3(u_MVMatrix * vec4(a_Normal, 0.0)));
    vec3 haciaOjo = normalize(-posicion);

    vec3 difusa = vec3(0.0);
    vec3 especular = vec3(0.0);
    for (int i = 0; i < MAX_LIGHTS; i++) {
        if (i >= u_LightCant)
            break;
        vec3 haciaLuz = u_LightPos[i] - posicion;
        float distancia = length(haciaLuz);
        haciaLuz = haciaLuz / distancia;
        float atenuacion = 1.0 / (u_LightAtten[i].x + u_LightAtten[i].y * distancia
                                  + u_LightAtten[i].z * distancia * distancia);
        float lambert = max(dot(normal, haciaLuz), 0.0);
        difusa += u_LightCol[i] * lambert * atenuacion;
        if (lambert > 0.0 && materialShininess > 0.0) {
            float brillo = pow(max(dot(normal, normalize(haciaLuz + haciaOjo)), 0.0), materialShininess);
            especular += u_LightCol[i] * brillo * atenuacion;
        }
    }
    v_Diffuse = difusa * u_LightDiffuseAbs;
    v_Specular = especular * u_LightSpecularAbs;
}

void main()
{
    v_TexCoordinate = (textureTransform * vec4(a_TexCoordinate, 0.0, 1.0)).xy;
    iluminar(a_Position);
    gl_Position = u_MVPMatrix * a_Position;
}
