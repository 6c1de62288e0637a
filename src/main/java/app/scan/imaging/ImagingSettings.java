/*
 * Puts reusable adjustments to a CaptureOptions behind one apply method, so ImageProcessor can
 * configure a job without knowing which adjustment it received. JobSettings variants go to
 * editWithSettings, CropSettings variants to crop, and lists of ImagingSettings to
 * captureWithSettings.
 */
package app.scan.imaging;

import com.dranotia.imaging.mobile.api.CaptureOptions;

public interface ImagingSettings {
	public void apply(CaptureOptions options);

	public interface JobSettings extends ImagingSettings {
		public static class EnableCleanSettings implements JobSettings {
			public void apply(CaptureOptions options) {
				options.setTuning("enableClean", "true");
				options.setTuning("cleanFactor", "75");
			}
		}

		/**
		 * Sets cleanFactor as well as enableClean, so both clean tunings are written.
		 */
		public static class DisableCleanSettings implements JobSettings {
			public void apply(CaptureOptions options) {
				options.setTuning("enableClean", "false");
				options.setTuning("cleanFactor", "0");
			}
		}
		
		public static class Rotate270Settings implements JobSettings {
			public void apply(CaptureOptions options) {
				options.setRotate(270);
			}
		}
	}

	/**
	 * The two crop variants differ in crop method and in whether the crop-mode control is shown.
	 */
	public interface CropSettings extends ImagingSettings {
		public static class RectangularCropSettings implements CropSettings {
			public void apply(CaptureOptions options) {
				options.setCropMethod("rectangular");
				options.setTuning("showControlCropMode", "false");
			}
		}

		public static class PerspectiveCropSettings implements CropSettings {
			public void apply(CaptureOptions options) {
				options.setCropMethod("perspective");
				options.setTuning("showControlCropMode", "true");
			}
		}
	}
}
