package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import common.BitMatrix;
import common.DecoderResult;

import decoder.Decoder;

import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * Shared empty array, since this pure-image read reports no corner points.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a MaxiCode in an image.
   *
   * @throws NotFoundException if a MaxiCode cannot be found
   * @throws FormatException   if a MaxiCode cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only the pure-image path is used here; no general detector runs before decoding.
    BitMatrix bits = sampleGrid(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(bits, hints);
    Result result = new Result(decoderResult.i(), decoderResult.getRawBytes(), NO_POINTS,
        BarcodeFormat.MAXICODE);
    // The error-correction level is attached only when the decoder supplies one.
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   */
  private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
    // A null result aborts with NotFoundException; otherwise the four entries are used as left,
    // top, width and height.
    int[] enclosingRectangle = image.h();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits of the 30 x 33 grid
    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Each of the 33 rows is sampled at the middle of its band, capped to the last pixel row.
      // With height 66, row 0 reads pixel 1 and row 32 reads (2112 + 33) / 33 = 65.
      int iy = top + Math.min((y * height + height / 2) / 33, height - 1);
      // Odd rows add half a module width to x, so alternate rows are sampled staggered.
      for (int x = 0; x < 30; x++) {
        // The formula can walk off the image if left + width = the right boundary, so cap it.
        int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) /
                                   30,
                                 width - 1);
        if (image.get(ix, iy)) {
          bits.p(x, y);
        }
      }
    }
    return bits;
  }

}
