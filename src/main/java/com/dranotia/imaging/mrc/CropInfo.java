package com.dranotia.imaging.mrc;

/**
 * Result of a corner detection, filled by the native crop functions: the quad corners (normalised:
 * top left, bottom left, bottom right, top right), the debug quad, and the quality metrics.
 */
public class CropInfo {
    public float[] quadX = new float[4];
    public float[] quadY = new float[4];
    public float[] dbgQuadX = new float[4];
    public float[] dbgQuadY = new float[4];
    public float sharpness;
    public int sharp_mode;
    public float glare;
    public boolean glare_tested;
    public boolean check_set;
    public boolean passport_set;
    public float cntry_corr;

    public float quad_quality;
    public float aspect_ratio;
    public float signature_ratio;
    public float micr_quality;
    public float transit_ratio;
    public float name_quality;
    public float reco_quality;

    public float quadQuality() {
        return quad_quality;
    }

    public float aspectRatio() {
        return aspect_ratio;
    }

    public float signatureRatio() {
        return signature_ratio;
    }

    public float micrQuality() {
        return micr_quality;
    }

    public float transitRatio() {
        return transit_ratio;
    }

    public float nameQuality() {
        return name_quality;
    }

    public float recoQuality() {
        return reco_quality;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("quad=");
        for (int i = 0; i < 4; i++) {
            sb.append(i == 0 ? "" : ";").append(quadX[i]).append(',').append(quadY[i]);
        }
        sb.append(" qq=").append(quad_quality).append(" ar=").append(aspect_ratio)
                .append(" sh=").append(sharpness).append(" shMode=").append(sharp_mode)
                .append(" glare=").append(glare).append(" sigR=").append(signature_ratio)
                .append(" micrQ=").append(micr_quality).append(" trR=").append(transit_ratio)
                .append(" nameQ=").append(name_quality).append(" recoQ=").append(reco_quality)
                .append(" cntry=").append(cntry_corr);
        return sb.toString();
    }
}
