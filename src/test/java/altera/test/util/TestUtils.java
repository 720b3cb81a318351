package altera.test.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Random;

import junit.framework.TestCase;

public class TestUtils {
  public static void compareReaders(Reader a, Reader b, boolean ignoreCR) throws IOException {
    String sa, sb;

    // Both readers are wrapped with seed 0, so chunk sizes are reproducible. Since sa comes from b
    // and sb from a, a is the expected side in the assertion below.
    sa = getReader(new JumpyReader(b, 0, 1000));
    sb = getReader(new JumpyReader(a, 0, 1000));
    if (ignoreCR) {
      // Ignore line endings by removing all CRs
      sa = sa.replace("\r", "");
      sb = sb.replace("\r", "");
    }
    TestCase.assertEquals(sb, sa);
  }

  /**
   * Read a whole reader and return as a string
   */
  static String getReader(Reader gen) throws IOException {
    StringBuffer buf = new StringBuffer();
    int b;
    do {
      b = gen.read();
      if (b != -1)
        buf.append((char) b);
    } while (b != -1);
    return buf.toString();
  }

  /** Has a Reader which supplies values read from the underlying Reader
   * on one-at-a-time basis. This checks the underlying Reader's basic
   * behaviour. Not intended to be used seriously. */
  static class JumpyReader extends Reader {
    /** The contained Reader */
    private final Reader source;

    /** The PRNG which is used to pick how many values to read */
    private final Random random;

    /** The maximum number of values to read from source in a go */
    private final int maxread;

    /** Buffer of values read from source */
    private final char buffer[];

    /** Read position in buffer */
    private int pos = 0;

    /** Amount of data in buffer */
    private int length = 0;

    /** Have we hit end of file */
    private boolean eof = false;

    JumpyReader(Reader source, int seed, int maxread) {
      this.source = source;
      this.maxread = maxread;
      random = new Random(seed);
      buffer = new char[maxread];
    }

    @Override
    public void close() throws IOException {
      source.close();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      // Exactly one char is returned per call, whatever len asks for.
      checkDataAvailable();
      if (eof)
        return -1; // No more data to read
      cbuf[off] = buffer[pos++];
      return 1;
    }

    private void checkDataAvailable() throws IOException {

      // Refill only once every buffered char has been handed out.
      if (length == pos) {
        // Need to read some more data
        // We fill the buffer with a sentinel value to check for people scribbling
        // past the data.
        int sentinel = 0xd80;
        for (int j = 0; j < buffer.length; j++) {
          buffer[j] = (char) sentinel;
        }

        // We randomly decide how much data to read
        int size = random.nextInt(maxread - 1) + 1;
        // A return of 0 falls to the last branch and throws.
        int reallysize = source.read(buffer, 0, size);
        if (reallysize > size)
          throw new RuntimeException("Calling" + source + ".read() gave us too many characters");
        else if (reallysize > 0) {
          // If there's data to read, we'll check that no-one scribbled anything other than the data at the end of the
          // array
          for (int j = reallysize; j < buffer.length; j++) {
            // Any changed slot beyond reallysize means the source wrote past the count it
            // reported.
            if (buffer[j] != sentinel)
              throw new RuntimeException("Reader scribbled on address" + j);
          }

          // arrange things to read from the start of the freshly filled buffer.
          length = reallysize;
          pos = 0;
        } else if (reallysize == -1) {
          // There's no data to read; note that we've hit the end of file
          eof = true;
        } else
          throw new RuntimeException("Reader returned " + reallysize);
      }
    }
  }

}
