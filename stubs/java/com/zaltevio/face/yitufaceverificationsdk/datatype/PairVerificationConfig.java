// Stand-in for the vendor face SDK: pair-verification session settings (type only).
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class PairVerificationConfig {
}
