/*
 * Holds quality measures for a previewed check image, filled from two parallel float arrays it
 * shares with its parent class. The constructor sizes both arrays to twelve slots and resets
 * everything. unpackValues then copies slots 4–7 of each array into eight named scalars and slots
 * 8–11 into the four trquad corner points. It must run after the arrays are filled and before the
 * fields are read by toString or transitRatioValid.
 */
package com.dranotia.imaging.mrc;

public class PreviewCheckInfo extends PreviewInfo {

  public float aspectRatio;
  public float quadQuality;
  public float sharpness;
  public float micrQuality;
  public float routingCorrelation;
  public float routingChecksum;
  public float transitLength;
  public float transitRightEdgeLength;
  public float[] trquadXarray;
  public float[] trquadYarray;

  /**
   * Default constructor
   */
  public PreviewCheckInfo() {
    super();
    // Twelve slots: four below the offset that unpackValues starts from, four scalar pairs, then
    // four trquad corners.
    xArray = new float[8 + 4];
    yArray = new float[8 + 4];
    trquadXarray = new float[4];
    trquadYarray = new float[4];
    // reset writes into every slot of all four arrays, so it must come after they are allocated.
    reset();
  }

  /**
   * Reset all values to their defaults
   */
  @Override
  public void reset() {

    aspectRatio          = 0.0f;
    quadQuality          = 0.0f;
    sharpness            = 0.0f;
    micrQuality          = 0.0f;
    routingCorrelation   = 0.0f;
    routingChecksum      = 0.0f;
    transitLength        = 0.0f;
    transitRightEdgeLength = 0.0f;

    for (int i = 0; i < xArray.length; i++) {
      xArray[i] = 0.0f;
      yArray[i] = 0.0f;
    }
    // Default trquad corners trace the unit square: (0,0), (0,1), (1,1), (1,0).
    trquadXarray[0] = 0.0f; trquadYarray[0] = 0.0f;
    trquadXarray[1] = 0.0f; trquadYarray[1] = 1.0f;
    trquadXarray[2] = 1.0f; trquadYarray[2] = 1.0f;
    trquadXarray[3] = 1.0f; trquadYarray[3] = 0.0f;
  }

  /**
   * Override toString() method
   */
  @Override
  public String toString() {
    StringBuilder rval = new StringBuilder();

    rval.append("ar=");        rval.append(aspectRatio);
    rval.append(" qq=");       rval.append(quadQuality);
    rval.append(" sh=");       rval.append(sharpness);
    rval.append(" micrQ=");    rval.append(micrQuality);
    rval.append(" rtCorr="); rval.append(routingCorrelation);
    rval.append(" rtChk="); rval.append(routingChecksum);
    rval.append(" tl=");       rval.append(transitLength);
    rval.append(" trel=");     rval.append(transitRightEdgeLength);
    rval.append(" trRat=");    rval.append(transitRatio());

    return rval.toString();
  }

  /**
   * Ratio of transit length to transit right edge length, 1 if the
   * right edge length is not positive.
   *
   * @return float
   */
  public float transitRatio() {
    float rval = 1.0f;
    // A zero or negative right edge leaves the ratio at 1, which transitRatioValid rejects.
    if (transitRightEdgeLength > 0.0f) {
      rval = transitLength / transitRightEdgeLength;
    }
    return rval;
  }

  public boolean transitRatioValid() {
    boolean rval = false;
    double tratio = transitRatio();
    // Accepts ratios in [0.27, 0.3] inclusive; for example, lengths 28 and 100 give 0.28, which is
    // valid.
    if ((0.27 <= tratio) && (0.3 >= tratio)) {
      rval = true;
    }
    return rval;
  }

  /**
   * Unpack the values from the arrays into the meaningful slots
   */
  @Override
  public void unpackValues() {
    int nima = 4;
    aspectRatio        = this.xArray[nima+0];
    quadQuality        = this.yArray[nima+0];
    sharpness          = this.xArray[nima+1];
    micrQuality        = this.yArray[nima+1];
    routingCorrelation = this.xArray[nima+2];
    routingChecksum    = this.yArray[nima+2];
    transitLength      = this.xArray[nima+3];
    transitRightEdgeLength = this.yArray[nima+3];
    for (int i = 0; i < 4; i++) {
      // With the offset of 4, i from 0 to 3 reads array indices 8 through 11.
      trquadXarray[i] = this.xArray[nima + i + 4];
      trquadYarray[i] = this.yArray[nima + i + 4];
    }
  }

}
