/*
 * Records the shader sources attached to each program and answers attribute and uniform lookups by
 * searching those sources for a declaration. Every name that no attached source declares is
 * appended to missing.
 */
package app.filter.model;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Test GL: keeps each program's shader sources and notes every attribute or uniform looked up
 * that no source declares.
 */
@Implements(GLES20.class)
public class ShaderNamesShadow extends ShadowGLES20 {
    static final Map<Integer, String> sources = new HashMap<>();
    static final Map<Integer, List<Integer>> programs = new HashMap<>();
    static final List<String> missing = new ArrayList<>();

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        programs.computeIfAbsent(program, p -> new ArrayList<>()).add(shader);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return find(program, "attribute", name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return find(program, "uniform", name);
    }

    static int find(int program, String kind, String name) {
        // Matches, for example, "uniform lowp float intensity;": the keyword, an optional
        // precision word, a type, then the name and a semicolon.
        Pattern declaration = Pattern.compile("\\b" + kind + "\\s+(\\w+\\s+)?\\w+\\s+" + name + "\\s*;");
        // A program with no attached shaders has nothing to search, so its lookups always count as
        // missing.
        for (int shader : programs.getOrDefault(program, new ArrayList<>())) {
            if (declaration.matcher(sources.get(shader)).find()) {
                // A found name gets location 1 and an absent one gets -1, because only whether the
                // name was found matters here.
                return 1;
            }
        }
        missing.add(name + " in program " + program);
        return -1;
    }
}
