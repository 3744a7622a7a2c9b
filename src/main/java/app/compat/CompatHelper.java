/*
 * Static wrappers over NIO file calls and Android bitmap and canvas calls, each doing a single
 * field write or library call.
 */
package app.compat;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public abstract class CompatHelper {
  /**
   * Names start with FileBackedOutputStream; a null suffix makes Files use .tmp, and attrs are
   * applied when the file is created.
   */
  public static Path createTempFile(Path dir, FileAttribute<?>[] attrs) throws IOException {
    return Files.createTempFile(dir, "FileBackedOutputStream", null, attrs);
  }

  /**
   * Grants the owner read and write and gives group and others nothing;
   * PosixFilePermissions.asFileAttribute can turn the set into a creation attribute.
   */
  public static Set<PosixFilePermission> posixOwnerOnlyPermissions() {
    return PosixFilePermissions.fromString("rw-------");
  }

  public static void clearOutConfig(BitmapFactory.Options options) {
    options.outConfig = null;
  }

  public static void clearPreferredColorSpace(BitmapFactory.Options options) {
    options.inPreferredColorSpace = null;
  }

  public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
    options.inPreferredColorSpace = colorSpace;
  }

  public static void clearOutColorSpace(BitmapFactory.Options options) {
    options.outColorSpace = null;
  }

  /**
   * Removes rect from the canvas's current clip, so later drawing lands only outside it.
   */
  public static void clipCanvasOutRect(Canvas canvas, RectF rect) {
    canvas.clipOutRect(rect);
  }
}
