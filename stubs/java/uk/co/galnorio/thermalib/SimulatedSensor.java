// Part of the stand-in for the ThermaLib SDK (the probe maker's library, not served): the
// concrete sensor of a SimulatedProbe. Readings are in Celsius; the n-th reading is
// initialReading + n * readingStep + a random offset within +/- randomVariation, plus the trim
// value.
package uk.co.galnorio.thermalib;

import java.util.Locale;
import java.util.Random;

public class SimulatedSensor implements Sensor {

    private final SimulatedProbe mDevice;
    private final int mIndex;
    private final SimulatedDevice.SensorParameters mParameters = new SimulatedDevice.SensorParameters();
    private final Device.DateStamp mTrimSetDate = new Device.DateStamp();
    private String mName;
    private boolean mEnabled = true;
    private float mReading = NO_VALUE;
    private float mMaxReading = NO_VALUE;
    private float mMinReading = NO_VALUE;
    private long mReadingTimestamp;
    private float mTrimValue;
    private float mLowAlarm;
    private float mHighAlarm;
    private boolean mLowAlarmEnabled;
    private boolean mHighAlarmEnabled;

    SimulatedSensor(SimulatedProbe device, int index) {
        mDevice = device;
        mIndex = index;
        mName = "Sensor " + (index + 1);
    }

    SimulatedDevice.SensorParameters getParameters() {
        return mParameters;
    }

    void takeReading(int readingNumber, Random random, long timestamp) {
        float variation = (random.nextFloat() * 2f - 1f) * mParameters.randomVariation;
        mReading = mParameters.initialReading + readingNumber * mParameters.readingStep + variation + mTrimValue;
        mReadingTimestamp = timestamp;
        if (mMaxReading == NO_VALUE || mReading > mMaxReading) {
            mMaxReading = mReading;
        }
        if (mMinReading == NO_VALUE || mReading < mMinReading) {
            mMinReading = mReading;
        }
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public float getReading() {
        return mReading;
    }

    @Override
    public float getMaxReading() {
        return mMaxReading;
    }

    @Override
    public float getMinReading() {
        return mMinReading;
    }

    @Override
    public long getReadingTimestamp() {
        return mReadingTimestamp;
    }

    @Override
    public void resetMaxReading() {
        mMaxReading = mReading;
    }

    @Override
    public void resetMinReading() {
        mMinReading = mReading;
    }

    @Override
    public State getState() {
        if (!mEnabled) {
            return State.DISABLED;
        }
        switch (mDevice.getConnectionState()) {
            case CONNECTED:
                return isFault() ? State.FAULT : State.OK;
            case CONNECTING:
                return State.CONNECTING;
            default:
                return State.DISCONNECTED;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean setName(String name) {
        mName = name;
        return true;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public LimitTrimUnit getLimitTrimUnit() {
        return LimitTrimUnit.LIMIT_TRIM_UNIT_DEG_CELSIUS;
    }

    @Override
    public void getTrimSetDate(Device.DateStamp dateStamp) {
        dateStamp.year = mTrimSetDate.year;
        dateStamp.month = mTrimSetDate.month;
        dateStamp.day = mTrimSetDate.day;
    }

    @Override
    public void setTrimSetDate(Device.DateStamp dateStamp) {
        mTrimSetDate.copyFrom(dateStamp);
    }

    @Override
    public float getTrimValue() {
        return mTrimValue;
    }

    @Override
    public void setTrimValue(float trimValue) {
        mTrimValue = trimValue;
    }

    @Override
    public Type getType() {
        return Type.INPUT_TYPE_SIMULATED;
    }

    @Override
    public GenericType getGenericType() {
        return getType().getGenericType();
    }

    @Override
    public Range getRange() {
        return getType().getRange();
    }

    @Override
    public Device.Unit getReadingUnit() {
        return getGenericType().getUnit();
    }

    @Override
    public Device.Unit getDisplayUnit() {
        return mDevice.getDisplayedUnitForGenericSensorType(getGenericType());
    }

    @Override
    public float inCurrentUnits(float value) {
        return w.a(value, getDisplayUnit());
    }

    /**
     * Empty until the first reading.
     */
    @Override
    public String getReadingAsDisplayed() {
        if (mReading == NO_VALUE) {
            return "";
        }
        return String.format(Locale.US, "%.1f%s", inCurrentUnits(mReading), getDisplayUnit().getUnitString());
    }

    /**
     * A reading outside the sensor type's range is a fault.
     */
    @Override
    public boolean isFault() {
        return mReading != NO_VALUE && (mReading < getRange().low || mReading > getRange().high);
    }

    @Override
    public boolean isLowAlarmBreached() {
        return mLowAlarmEnabled && mReading != NO_VALUE && mReading < mLowAlarm;
    }

    @Override
    public boolean isHighAlarmBreached() {
        return mHighAlarmEnabled && mReading != NO_VALUE && mReading > mHighAlarm;
    }

    @Override
    public boolean isLowAlarmEnabled() {
        return mLowAlarmEnabled;
    }

    @Override
    public boolean isHighAlarmEnabled() {
        return mHighAlarmEnabled;
    }

    @Override
    public float getLowAlarm() {
        return mLowAlarm;
    }

    @Override
    public float getHighAlarm() {
        return mHighAlarm;
    }

    /**
     * The simulated probe signals an alarm exactly while it is breached.
     */
    @Override
    public boolean isLowAlarmSignalled() {
        return isLowAlarmBreached();
    }

    @Override
    public boolean isHighAlarmSignalled() {
        return isHighAlarmBreached();
    }

    @Override
    public void setLowAlarm(float value) {
        mLowAlarm = value;
        mLowAlarmEnabled = true;
    }

    @Override
    public void setHighAlarm(float value) {
        mHighAlarm = value;
        mHighAlarmEnabled = true;
    }

    @Override
    public void disableLowAlarm() {
        mLowAlarmEnabled = false;
    }

    @Override
    public void disableHighAlarm() {
        mHighAlarmEnabled = false;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(boolean enable) {
        mEnabled = enable;
    }
}
