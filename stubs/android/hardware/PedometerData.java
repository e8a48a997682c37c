package android.hardware;

/**
 * Stand-in for the handset's pedometer reading (a device, not available here): today's counts of
 * the sensor, as FJSensorManager hands them out.
 */
public class PedometerData {

	long stepNumber;
	long firmStepNumber;
	int calorie;
	int distance;
	int firmTime;
	double exercise;
	double firmExercise;

	public long getStepNumber() {
		return stepNumber;
	}

	public long getFirmStepNumber() {
		return firmStepNumber;
	}

	public int getCalorie() {
		return calorie;
	}

	public int getDistance() {
		return distance;
	}

	public int getFirmTime() {
		return firmTime;
	}

	public double getExercise() {
		return exercise;
	}

	public double getFirmExercise() {
		return firmExercise;
	}
}
