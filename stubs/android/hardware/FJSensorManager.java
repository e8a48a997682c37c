package android.hardware;

/**
 * Stand-in for the handset's pedometer sensor (a device, not available here), handed in by the
 * host as system service "fjsensor". Counts move only when the host feeds readings with feed(),
 * and only while the sensor counts (pedometer mode 1; exercise while activity mass is on).
 */
public class FJSensorManager {

	/** 計測中 */
	public static final int PEDOMETER_MODE_ON = 1;

	private final PedometerData data = new PedometerData();
	private int pedometerMode;
	private boolean activemassOn;

	/** @return a copy of today's counts */
	public synchronized PedometerData getPedometerData() {
		PedometerData copy = new PedometerData();
		copy.stepNumber = data.stepNumber;
		copy.firmStepNumber = data.firmStepNumber;
		copy.calorie = data.calorie;
		copy.distance = data.distance;
		copy.firmTime = data.firmTime;
		copy.exercise = data.exercise;
		copy.firmExercise = data.firmExercise;
		return copy;
	}

	/** 1: count, any other mode: pause */
	public synchronized void requestPedometerMode(int mode) {
		pedometerMode = mode;
	}

	/** 1: measure activity mass, 0: stop */
	public synchronized void requestActivemassMode(int mode) {
		activemassOn = mode == 1;
	}

	public synchronized void resetPedometerData() {
		data.stepNumber = 0;
		data.firmStepNumber = 0;
		data.calorie = 0;
		data.distance = 0;
		data.firmTime = 0;
	}

	public synchronized void resetActivemassData() {
		data.exercise = 0;
		data.firmExercise = 0;
	}

	/** The host's reading: what the handset measured since the last one. */
	public synchronized void feed(long steps, long firmSteps, int calorie, int distance, int firmTime,
			double exercise, double firmExercise) {
		if (pedometerMode == PEDOMETER_MODE_ON) {
			data.stepNumber += steps;
			data.firmStepNumber += firmSteps;
			data.calorie += calorie;
			data.distance += distance;
			data.firmTime += firmTime;
		}
		if (activemassOn) {
			data.exercise += exercise;
			data.firmExercise += firmExercise;
		}
	}
}
