package app.ui.devices;

import android.os.CountDownTimer;

/**
 * Countdown timer that updates the parent controller's countdown text.
 */
class CountdownTimer extends CountDownTimer {

	/** Parent controller. */
	private final ScanDashboardController owner;

	/**
	 * Constructor.
	 *
	 * @param controller parent controller.
	 * @param millisInFuture The number of millis in the future from the call
   *   to {@link #start()} until the countdown is done and {@link #onFinish()}
   *   is called.
	 * @param countDownInterval The interval along the way to receive
   *   {@link #onTick(long)} callbacks.
	 */
	CountdownTimer(
			final ScanDashboardController controller,
			final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		owner = controller;
	}
	/**
	 * Runs only if the timer expires without cancel(); the controller then shows error -1.
	 */
	@Override
	public void onFinish() {
		owner.showError(-1);
	}

	/**
	 * Called once per interval with the remaining millis, which the controller formats into the
	 * countdown text.
	 */
	@Override
	public void onTick(final long millisUntilFinished) {
		owner.countdownText.setText(owner.formatCountdown(millisUntilFinished));
	}
}
