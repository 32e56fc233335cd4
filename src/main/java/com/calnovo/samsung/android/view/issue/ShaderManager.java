/*
 * Builds two OpenGL ES 2.0 programs and switches between them for drawing: a textured one that
 * samples a 2D texture for image quads, and a solid-colour one that fills every fragment with one
 * uniform colour for lines. useProgram builds both on its first call, while the textured handle is
 * still 0, and then picks one by DrawMode. createPrograms compiles each shader pair through
 * compileShader and linkProgram, looks up the attribute and uniform locations, and keeps them in
 * static fields that drawing code reads when it sets matrices, vertices and colours. All of this
 * state is static, so every caller shares one set of handles; release zeroes them so the next
 * useProgram builds the programs again.
 */
package com.calnovo.samsung.android.view.issue;

import android.opengl.GLES20;

/**
 * <p>
 * Manages the GLSL programs and uniform parameters.
 * </p>
 * <p>
 * Two programs are set up: a textured one for image quads and a solid color
 * one for lines.
 * </p>
 */

public final class ShaderManager {
   /**
    * Locations in the textured program, set by createPrograms after it links; a lookup that
    * returns -1 makes createPrograms throw instead of leaving a usable value.
    */
   public static int uMMatrixLocation;
   public static int uPMatrixLocation;
   public static int aPositionLocation;
   public static int aTextureCoordLocation;
   private static int sTextureLocation;
   /**
    * The colour program's matrix, position and colour locations. They are filled the same way, but
    * only after the textured program has linked.
    */
   static int colorMMatrixLocation;
   static int colorPMatrixLocation;
   static int colorAPositionLocation;
   static int uColorLocation;

   /**
    * Shared instance; createPrograms replaces it when it rebuilds programs that already exist.
    */
   private static ShaderManager instance = new ShaderManager();
   /**
    * GL handle recorded as in use; applyProgram calls glUseProgram only when the requested handle
    * differs from it.
    */
   private static int currentProgram = 0;
   /**
    * A value of 0 means not built or released, and useProgram tests this field alone to decide
    * whether to build both programs.
    */
   private static int texProgram = 0;
   private static int colorProgram = 0;

   public static ShaderManager getInstance() {
      return instance;
   }

   /**
    * Skips the GL call when the handle already equals the recorded current program.
    */
   private static void applyProgram(int program) {
      if (ShaderManager.currentProgram != program) {
         GLES20.glUseProgram(program);
      }
   }

   /**
    * Must run on the thread that holds the GL context, because it may compile shaders. Any mode
    * other than TEX_QUAD or COL_LINE leaves the bound program as it is.
    */
   public final void useProgram(DrawMode mode) {
      if (ShaderManager.texProgram == 0) {
         this.createPrograms();
      }

      if (mode == DrawMode.TEX_QUAD) {
         ShaderManager.applyProgram(ShaderManager.texProgram);
      } else if (mode == DrawMode.COL_LINE) {
         ShaderManager.applyProgram(ShaderManager.colorProgram);
      }
   }

   /**
    * When programs already exist, release drops their handles and the instance is replaced, so the
    * block below always rebuilds both programs from source.
    */
   public final void createPrograms() {
      if (ShaderManager.texProgram != 0) {
         release();
         ShaderManager.instance = new ShaderManager();
      }

      if (ShaderManager.texProgram == 0) {
         String vshaderTex =
            "uniform mat4 uPMatrix;\n" +
            "uniform mat4 uMMatrix;\n" +
            "attribute vec3 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  mat4 mvp = uPMatrix * uMMatrix;\n" +
            "  gl_Position = mvp * vec4(aPosition.x, aPosition.y, aPosition.z, 1);\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "}\n";
         String fshaderTex =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

         // linkProgram returns 0 on any compile or link failure. Nothing else is then set, and
         // since the handle stays 0, the next useProgram tries again.
         ShaderManager.texProgram = linkProgram(vshaderTex, fshaderTex);
         if (ShaderManager.texProgram != 0) {
            GLES20.glUseProgram(ShaderManager.texProgram);
            PageDrawable.checkGlError("glUseProgram");

            ShaderManager.aPositionLocation = GLES20.glGetAttribLocation(ShaderManager.texProgram, "aPosition");
            PageDrawable.checkGlError("glGetAttribLocation aPosition");
            if (ShaderManager.aPositionLocation == -1) {
               throw new RuntimeException("Could not get attrib location for aPosition");
            }
            ShaderManager.aTextureCoordLocation = GLES20.glGetAttribLocation(ShaderManager.texProgram, "aTextureCoord");
            PageDrawable.checkGlError("glGetAttribLocation aTextureCoord");
            if (ShaderManager.aTextureCoordLocation == -1) {
               throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }

            ShaderManager.sTextureLocation = GLES20.glGetUniformLocation(ShaderManager.texProgram, "sTexture");
            PageDrawable.checkGlError("glGetUniformLocation sTexture");
            if (ShaderManager.sTextureLocation == -1) {
               throw new RuntimeException("Could not get uniform location for sTexture");
            }
            // Sampler uniforms keep their value in a linked program, so setting it once here while
            // the program is bound is enough for every later draw.
            GLES20.glUniform1i(ShaderManager.sTextureLocation, 0); // always binds
                                                                      // to
                                                                      // GL_TEXTURE0

            ShaderManager.uPMatrixLocation = GLES20.glGetUniformLocation(ShaderManager.texProgram, "uPMatrix");
            PageDrawable.checkGlError("glGetUniformLocation uPMatrix");
            if (ShaderManager.uPMatrixLocation == -1) {
               throw new RuntimeException("Could not get uniform location for uPMatrix");
            }
            ShaderManager.uMMatrixLocation = GLES20.glGetUniformLocation(ShaderManager.texProgram, "uMMatrix");
            PageDrawable.checkGlError("glGetUniformLocation uMMatrix");
            if (ShaderManager.uMMatrixLocation == -1) {
               throw new RuntimeException("Could not get uniform location for uMMatrix");
            }

            // Unbinds before the second program is built so that its lookups run against its own
            // handle.
            GLES20.glUseProgram(0);
         
            // color program
            String vshaderCol =
                "uniform mat4 uPMatrix;\n" +
                "uniform mat4 uMMatrix;\n" +
                "attribute vec3 aPosition;\n" +
                "void main() {\n" +
                "  mat4 mvp = uPMatrix * uMMatrix;\n" +
                "  gl_Position = mvp * vec4(aPosition.x, aPosition.y, aPosition.z, 1);\n" +
                "}\n";
             String fshaderCol =
                "precision mediump float;\n" +
                "uniform vec4 uColor;\n" +
                "void main() {\n" +
                "  gl_FragColor = uColor;\n" +
                "}\n";

             // If this link fails, colorProgram stays 0 while texProgram is set, and useProgram
             // does not rebuild in that case.
             ShaderManager.colorProgram = linkProgram(vshaderCol, fshaderCol);
             if (ShaderManager.colorProgram != 0) {
                GLES20.glUseProgram(ShaderManager.colorProgram);
                PageDrawable.checkGlError("glUseProgram");

                ShaderManager.colorAPositionLocation = GLES20.glGetAttribLocation(ShaderManager.colorProgram, "aPosition");
                PageDrawable.checkGlError("glGetAttribLocation aPosition");
                if (ShaderManager.colorAPositionLocation == -1) {
                   throw new RuntimeException("Could not get attrib location for aPosition");
                }

                ShaderManager.uColorLocation = GLES20.glGetUniformLocation(ShaderManager.colorProgram, "uColor");
                PageDrawable.checkGlError("glGetUniformLocation uColor");
                if (ShaderManager.uColorLocation == -1) {
                   throw new RuntimeException("Could not get uniform location for uColor");
                }
                
                ShaderManager.colorPMatrixLocation = GLES20.glGetUniformLocation(ShaderManager.colorProgram, "uPMatrix");
                PageDrawable.checkGlError("glGetUniformLocation uPMatrix");
                if (ShaderManager.colorPMatrixLocation == -1) {
                   throw new RuntimeException("Could not get uniform location for uPMatrix");
                }
                ShaderManager.colorMMatrixLocation = GLES20.glGetUniformLocation(ShaderManager.colorProgram, "uMMatrix");
                PageDrawable.checkGlError("glGetUniformLocation uMMatrix");
                if (ShaderManager.colorMMatrixLocation == -1) {
                   throw new RuntimeException("Could not get uniform location for uMMatrix");
                }
                
                // make sure current program is 0
                GLES20.glUseProgram(0);
                // glUseProgram(0) was just called, so recording 0 keeps applyProgram's comparison
                // in step with the real GL state.
                ShaderManager.currentProgram = 0;
             }
         }
      }
   }

   /**
    * Only zeroes the handles and makes no GL calls, so it can run when no context is current.
    */
   public static void release() {
      if (ShaderManager.texProgram != 0) {
         ShaderManager.texProgram = 0;
      }
      if (ShaderManager.colorProgram != 0) {
         ShaderManager.colorProgram = 0;
      }
   }

   /**
    * Returns a compiled shader handle, or 0 when glCreateShader fails or compilation fails; a
    * shader that fails to compile is deleted before returning.
    */
   private static int compileShader(int shaderType, String source) {
      int shader = 0;

      shader = GLES20.glCreateShader(shaderType);
      if (shader != 0) {
         GLES20.glShaderSource(shader, source);
         GLES20.glCompileShader(shader);

         // Get the compilation status.
         int[] compiled = new int[1];
         // GL writes 0 into compiled[0] when compilation failed.
         GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
         if (compiled[0] == 0) {
            String info = "Could not compile shader " + shaderType + ":";
            info += GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
         }
      }
      return shader;
   }

   /**
    * Compiles the vertex shader first and only compiles the fragment shader if that succeeds. It
    * returns the linked program or 0, and in both cases deletes whatever shaders it made.
    */
   private int linkProgram(String vertexSource, String fragmentSource) {
      int program = 0;

      int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
      if (vertexShader != 0) {
         int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
         if (pixelShader != 0) {
            // Create the program object
            program = GLES20.glCreateProgram();
            if (program != 0) {
               // Bind the vertex shader to the program object
               GLES20.glAttachShader(program, vertexShader);
               PageDrawable.checkGlError("glAttachShader");

               // Bind the fragment shader to the program object
               GLES20.glAttachShader(program, pixelShader);
               PageDrawable.checkGlError("glAttachShader");

               // Link the program
               GLES20.glLinkProgram(program);

               // Check the link status
               int[] linkStatus = new int[1];
               GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
               // GL_TRUE is 1; any other status is treated as a failed link and the program is
               // deleted.
               if (linkStatus[0] != 1) {
                  String info = GLES20.glGetProgramInfoLog(program);
                  GLES20.glDeleteProgram(program);
                  program = 0;
               }
            }
            // Deleting an attached shader only flags it, so the linked program keeps working and
            // the shader is freed with it.
            GLES20.glDeleteShader(pixelShader);
         }
         GLES20.glDeleteShader(vertexShader);
      }

      return program;
   }
}
