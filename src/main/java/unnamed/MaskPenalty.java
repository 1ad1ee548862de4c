package unnamed;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskPenalty {

  private MaskPenalty() {
  }

  // Penalize consecutive cells in rows or columns.
  // Compute the penalty by looking for groups of consecutive cells having n or
  // more identical cells.
  static int computePenalty(ByteMatrix matrix, boolean isHorizontal) {
    int penalty = 0;
    // Horizontal scans walk each row (array[row][col]), vertical scans each column, so the limits
    // swap with the direction.
    int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getArray();
    for (int i = 0; i < iLimit; i++) {
      int numSameBitCells = 0;
      // After the first cell the count is 1 whether or not it matched this starting value.
      int prevBit = -1;
      for (int j = 0; j < jLimit; j++) {
        int bit = isHorizontal ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          numSameBitCells += 1;
        } else {
          if (numSameBitCells >= 5) {
            // A run of 5 adds 3 and each extra cell adds 1, so a run of 7 adds 5.
            penalty += 3 + (numSameBitCells - 5);
          }
          numSameBitCells = 1;
          prevBit = bit;
        }
      }
      // A run that reaches the end of the line is only scored here.
      if (numSameBitCells >= 5) {
        penalty += 3 + (numSameBitCells - 5);
      }
    }
    return penalty;
  }

  // Returns true when no cell in the given range of a row is set. Used for
  // checking ranges in both vertical and horizontal orders respectively.
  static boolean isRowRangeClear(byte[] row, int from, int to) {
    // Bounds are clamped, so a range partly outside the row is checked only where it overlaps, and
    // an empty range counts as clear. Only value 1 counts as set.
    from = Math.max(from, 0);
    to = Math.min(to, row.length);
    for (int j = from; j < to; ++j) {
      if (row[j] == 1) {
        return false;
      }
    }
    return true;
  }

  static boolean isColumnRangeClear(byte[][] matrix, int column, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, matrix.length);
    for (int i = from; i < to; ++i) {
      if (matrix[i][column] == 1) {
        return false;
      }
    }
    return true;
  }
}
