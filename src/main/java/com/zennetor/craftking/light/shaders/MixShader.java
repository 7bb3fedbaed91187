/*
 * Builds a shader program that lights a diffuse texture using a light texture and an ambient
 * colour. createShader compiles the two GLSL sources held in the static strings and returns the
 * program. The vertex stage passes colour and texture coordinates through. The fragment stage
 * samples both textures at the same coordinates and combines them with the u_ambientColor uniform,
 * which the caller must set.
 */
package com.zennetor.craftking.light.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class MixShader {

    public static ShaderProgram createShader() {

        // This is a static flag on ShaderProgram, so turning it off affects every program compiled
        // afterwards, not only this one.
        ShaderProgram.pedantic = false;

        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);

        // A failed compile is only logged and the program is still returned, so callers must check
        // isCompiled themselves.
        if (!shader.isCompiled())
            Gdx.app.log("ERROR", shader.getLog());

        return shader;
    }

    /**
     * a_position goes to gl_Position with no projection matrix, so vertices must already be in
     * clip coordinates (-1 to 1).
     */
    private static final String vertexShader = "" +
            "attribute vec4 a_position;\n" +
            "attribute vec4 a_color;\n" +
            "attribute vec2 a_texCoord0;\n" +

            "varying vec2 v_texCoords;\n" +
            "varying vec4 v_Color;\n" +

            "void main() {\n" +
                "    v_Color = a_color;\n" +
                "    v_texCoords = a_texCoord0;\n" +
                "    gl_Position = a_position;\n" +
            "}";

    /**
     * Example for one channel: diffuse 0.8, ambient 0.5, light alpha 1 gives tempLight 0.4 and
     * final 0.8 + 0.4 - 0.5 = 0.7; with light alpha 0 it is 0.4 - 0.5, clamped to 0.
     */
    private static final String fragmentShader = "" +
            "#ifdef GL_ES\n" +
                "precision lowp float;\n" +
                "#define LOWP lowp\n" +
                "#define MEDP mediump\n" +
            "#else\n" +
                "#define LOWP\n" +
                "#define MEDP\n" +
            "#endif\n" +
            "varying LOWP vec4 v_Color;\n" +
            "varying MEDP vec2 v_texCoords;\n" +

            "uniform LOWP vec4 u_ambientColor;\n" +
            // diffuse
            "uniform sampler2D u_texture0;\n" +
            // light
            "uniform sampler2D u_texture1;\n" +

            "void main() {\n" +
                "    vec4 diffuse = texture2D(u_texture0, v_texCoords);\n" +
                "    vec4 light = texture2D(u_texture1, v_texCoords);\n" +
                "    vec3 tempLight = vec3(" +
                        "clamp(diffuse.r * u_ambientColor.r, 0.0, diffuse.r), " +
                        "clamp(diffuse.g * u_ambientColor.g, 0.0, diffuse.g), " +
                        "clamp(diffuse.b * u_ambientColor.b, 0.0, diffuse.b)" +
                ");\n"+
                "    vec3 finalColor = clamp((diffuse.rgb * light.a) + (tempLight.rgb - u_ambientColor.rgb), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(finalColor, diffuse.a);\n" +
            "}";
}
