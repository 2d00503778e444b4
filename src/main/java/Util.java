/*
 * Holds the shared random source and reads text resources, decoding their bytes as UTF-8, into
 * trimmed lines.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class Util
{
  public static Random random;
  
  // Reads a text resource, one string a line
  public static String[] readLines(String name)
    throws IOException
  {
    InputStream in = Util.class.getResourceAsStream(name);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int b = in.read(); b >= 0; b = in.read()) {
      bytes.write(b);
    }
    in.close();
    String text = new String(bytes.toByteArray(), "UTF-8");
    Vector lines = new Vector();
    // Only text followed by a newline becomes a line, so text after the last newline is dropped,
    // and trim also strips a carriage return before each newline.
    for (int start = 0, end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
      lines.addElement(text.substring(start, end).trim());
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
