/*
 * Mutable holder pairing an int result code with a double similarity, both zero on construction.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class PairVerificationResult{

    public int result;
    public double similarity;
    
    public PairVerificationResult() {
        result = 0;
        similarity = 0.0;
    }
}
