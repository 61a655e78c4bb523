/*
 * Reads one unsigned 32-bit little-endian integer from a stream, or throws EOFException if the
 * stream ends early.
 */
package msa.apps.podcastplayer.utility;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianReader
{
  public static long readUnsignedIntLE(InputStream inputStream)
    throws IOException
  {
    // Bytes 01 00 00 80 give 1 + (0x80L << 24) = 2147483649. The last byte is widened to long
    // before shifting, so its top bit is not sign-extended.
    return (((readByte(inputStream) & 0xFF) << 0) + ((readByte(inputStream) & 0xFF) << 8) + ((readByte(inputStream) & 0xFF) << 16) & 0xFFFFFFFFL) + ((long)(readByte(inputStream) & 0xFF) << 24);
  }

  private static int readByte(InputStream inputStream)
    throws IOException
  {
    int result = inputStream.read();
    if (-1 == result) {
      throw new EOFException("Unexpected EOF reached");
    }
    return result;
  }
}
