/*
 * Common read view of a scheduled audit that the handlers use to get ids, dates and location data,
 * with one setter for the location abbreviation.
 */
package com.app.workpulse.audit.audit_list.scheduled.interfaces;

import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;

import java.io.Serializable;

/**
 * Extending Serializable lets every implementation go through Java serialization.
 */
public interface ScheduleAuditInterface extends Serializable{

    String getId();

    String getScheduleName();

    String getFormId();

    String getFormName();

    String getLocationId();

    String getLocationAbbr();

    String getEmpId();

    String getIsLocationAudit();

    String getScheduleStartTime();

    String getScheduleEndTime();

    String getStartedDateTime();

    String getAuditId();

    String getEmpName();

    int getStatusId();

    String getLastSeqNo();

    String getStartDate();

    /**
     * Checked by DateService.isScheduleAuditExpire to decide whether a stored audit is deleted.
     */
    String getEndDate();

    String getSyncDate();

    /**
     * This is the only setter; GetScheduleAuditsFromDB fills it from stored location details after
     * loading.
     */
    public void setLocationAbbr(String locationAbbr);

    int getAuditMenuType();

    ScheduledAuditsResponse.EmpInfo getAssignedTo();

    ScheduledAuditsResponse.EmpInfo getSubmittedBy();

    String getSubmittedOn();

    String getReviewAuditId();

    boolean getSelfAssessment();

    String getSelfAssessmentMessage();

    String getFrequency();

    boolean allowAssign();

    boolean allowSelfAssign();

    boolean allowDiscard();
}
