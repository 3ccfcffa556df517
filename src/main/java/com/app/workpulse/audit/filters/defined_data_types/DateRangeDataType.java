/*
 * Preset and custom date ranges offered in the filter screen, each with a display title, the id of
 * its radio button, and start and end dates as YYYYMMDD strings. Presets work out their dates from
 * today when asked, while CUSTOM returns the dates stored by setCustomDateRange. Each constant
 * exists once per app, so the custom dates set from one screen are what every later reader of
 * CUSTOM sees.
 */
package com.app.workpulse.audit.filters.defined_data_types;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.util.DateService;

public enum DateRangeDataType {

    /**
     * The first number is the day offset from today for the start, the second for the end:
     * THIRTY_DAYS runs from today minus 29 through today, 30 days counting both ends.
     */
    SEVEN_DAYS(-6,0),
    THIRTY_DAYS(-29,0),
    SIXTY_DAYS(-59,0),
    NINETY_DAYS(-89,0),
    /**
     * Until setCustomDateRange is called, both of its dates are the day the class was loaded.
     */
    CUSTOM(0,0);


    private String DATE_RANGE_CUSTOM = "Custom (maximum 180 Days)";
    private String DATE_RANGE_7_DAYS = "Last 7 Days";
    private String DATE_RANGE_30_DAYS = "Last 30 Days";
    private String DATE_RANGE_60_DAYS = "Last 60 Days";
    private String DATE_RANGE_90_DAYS = "Last 90 Days";
    private String startDate;   //YYYYMMDD
    private String endDate;     //YYYYMMDD
    /**
     * Kept so that presets can recompute their start day; the end offset is not stored, because
     * every preset ends today.
     */
    private int minusDays;

    /**
     * The enum constants are built once, when the class loads, so these stored dates are fixed to
     * the day of loading; getStartDate and getEndDate work out the preset ranges from the current
     * day instead. A SEVEN_DAYS range covers today plus the previous
     * 6 days, which makes 7 days inclusive.
     */
    DateRangeDataType(int minusDaysForGivenDate, int plusDaysForGivenDate) {
        minusDays = minusDaysForGivenDate;
        startDate = DateService.getDayUpdatedCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD,minusDaysForGivenDate);
        endDate = DateService.getDayUpdatedCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD,plusDaysForGivenDate);
    }

    public String getTitle(){
        switch (this)
        {
            case SEVEN_DAYS:
                return DATE_RANGE_7_DAYS;
            case THIRTY_DAYS:
                return DATE_RANGE_30_DAYS;
            case SIXTY_DAYS:
                return DATE_RANGE_60_DAYS;
            case NINETY_DAYS:
                return DATE_RANGE_90_DAYS;
            case CUSTOM:
                return DATE_RANGE_CUSTOM;
            default:
                return "";
        }
    }

    /**
     * For NINETY_DAYS this yields the date 89 days before the current day.
     */
    public String getStartDate(){
        if (this == CUSTOM)
            return startDate;
        return DateService.getDayUpdatedCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD,minusDays);
    }

    /**
     * getDateRangeType reverses this mapping, so each constant needs a distinct id.
     */
    public int getCheckedBtnId(){
        switch (this)
        {
            case SEVEN_DAYS:
                return R.id.rb_last_7_days;
            case THIRTY_DAYS:
                return R.id.rb_last_30_days;
            case SIXTY_DAYS:
                return R.id.rb_last_60_days;
            case NINETY_DAYS:
                return R.id.rb_last_90_days;
            case CUSTOM:
                return R.id.rb_custom_date;
            default:
                return 0;
        }
    }

    /**
     * Presets give the same text as getTitle; CUSTOM joins its two stored YYYYMMDD strings with "
     * to ".
     */
    public String getValue(){
        switch (this)
        {
            case SEVEN_DAYS:
                return DATE_RANGE_7_DAYS;
            case THIRTY_DAYS:
                return DATE_RANGE_30_DAYS;
            case SIXTY_DAYS:
                return DATE_RANGE_60_DAYS;
            case NINETY_DAYS:
                return DATE_RANGE_90_DAYS;
            case CUSTOM:
                return startDate + " to " + endDate;
            default:
                return "";
        }
    }

    /**
     * Linear search over all constants; it returns null when the id belongs to no range button, so
     * callers must check for null.
     */
    public static DateRangeDataType getDateRangeType(int checkedBtnId){
        for (DateRangeDataType dateRangeDataType : DateRangeDataType.values()){
            if (dateRangeDataType.getCheckedBtnId() == checkedBtnId)
                return dateRangeDataType;
        }
        return null;
    }

    /**
     * An offset for the earliest custom start: today minus 179 through today is 180 days, the
     * maximum named in the custom title.
     */
    public static int getMinCustomStartDate(){
        return -179;
    }

    /**
     * Stores the strings as given, without checking their format or order. Only CUSTOM's getters
     * read them back, so calling this on a preset has no visible effect.
     */
    public void setCustomDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Every preset ends on the current day.
     */
    public String getEndDate() {
        switch (this)
        {
            case CUSTOM:
                return endDate;
            default:
                return DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD);
        }
    }
}
