// Stand-in for the vendor face SDK: generator of liveness actions (type only).
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

public interface ActionGeneratorIf {
}
